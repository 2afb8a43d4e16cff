package com.norlemex.ly;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import com.google.gson.JsonObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.norlemex.ly.bean.Bimp;
import com.norlemex.ly.db.DbOpenHelper;
import com.norlemex.ly.manager.SPManager;
import com.umeng.socialize.controller.UMServiceFactory;
import com.norlemex.ly.utils.HttpClientUtil;

/** Starts the backend stand-in on a free port and points the app's server setting at it; a fresh app state. */
public class BackendRule extends ExternalResource {
	public Backend backend;

	@Override
	protected void before() throws Throwable {
		// singletons outlive a test's application: the device starts fresh
		set(SPManager.class, "mSpManager", null);
		SPManager.getInstance(RuntimeEnvironment.getApplication());
		set(DbOpenHelper.class, "instance", null);
		set(EMChatManager.class, "instance", new EMChatManager());
		set(EMGroupManager.class, "instance", new EMGroupManager());
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		UMServiceFactory.setAccount(null, null, null, null);
		backend = new Backend().start(0);
		System.setProperty(HttpClientUtil.SERVER_PROPERTY, backend.url());
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	@Override
	protected void after() {
		stopTimers();
		settle();
		// the test's windows close: a screen's late thread or reply can't lay them out while the next test sets up
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			WindowManagerGlobal.getInstance().removeView(window, true);
		}
		backend.stop();
		System.clearProperty(HttpClientUtil.SERVER_PROPERTY);
	}

	/** Cancels the test's java.util.Timers (the tickers' reloads) as Timer.cancel does: the next device starts without them. */
	private static void stopTimers() {
		try {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getClass().getName().equals("java.util.TimerThread")) {
					Field queue = thread.getClass().getDeclaredField("queue");
					Field open = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
					queue.setAccessible(true);
					open.setAccessible(true);
					Object tasks = queue.get(thread);
					synchronized (tasks) {
						open.setBoolean(thread, false);
						Method clear = tasks.getClass().getDeclaredMethod("clear");
						clear.setAccessible(true);
						clear.invoke(tasks);
						tasks.notify();
					}
				}
			}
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
