package com.norlemex.ly;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import backend.Backend;
import com.norlemex.ly.utils.HttpClientUtil;

/** Starts the backend stand-in on a free port and points the app's server setting at it. */
public class BackendRule extends ExternalResource {
	public Backend backend;

	@Override
	protected void before() throws Throwable {
		backend = new Backend().start(0);
		System.setProperty(HttpClientUtil.SERVER_PROPERTY, backend.url());
	}

	@Override
	protected void after() {
		backend.stop();
		System.clearProperty(HttpClientUtil.SERVER_PROPERTY);
	}

	/** Runs the main looper until every request has been answered and its callback has run. */
	public static void settle() {
		long deadline = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (HttpClientUtil.isPending() && System.currentTimeMillis() < deadline) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
