package com.norlemex.ly;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import com.google.gson.JsonObject;
import com.norlemex.ly.db.DbOpenHelper;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.HttpClientUtil;

/** Starts the backend stand-in on a free port and points the app's server setting at it; a fresh app state. */
public class BackendRule extends ExternalResource {
	public Backend backend;

	@Override
	protected void before() throws Throwable {
		// the app's preferences singleton outlives a test's application: bind it to this one
		Field field = SPManager.class.getDeclaredField("mSpManager");
		field.setAccessible(true);
		field.set(null, null);
		SPManager.getInstance(RuntimeEnvironment.getApplication());
		backend = new Backend().start(0);
		System.setProperty(HttpClientUtil.SERVER_PROPERTY, backend.url());
	}

	@Override
	protected void after() {
		backend.stop();
		System.clearProperty(HttpClientUtil.SERVER_PROPERTY);
		// so does the app's database singleton (the friend cache): drop it with this test's application
		try {
			Field db = DbOpenHelper.class.getDeclaredField("instance");
			db.setAccessible(true);
			db.set(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A registered user in the stand-in: the row, its id as "id". */
	public JsonObject addUser(String mobile, String password, String name) {
		JsonObject user = new JsonObject();
		user.addProperty("mobile", mobile);
		user.addProperty("password", password);
		user.addProperty("name", name);
		user.addProperty("sex", false);
		user.addProperty("vip", false);
		user.addProperty("hongdou", 0);
		return backend.store.insert("user", user);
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
