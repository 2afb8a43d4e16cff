package com.norlemex.ly;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase;

/** Starts the app as Android would: the manifest's launcher, then each screen that the shown one starts. */
public class Launcher {

	/** Starts the launcher activity and follows the screens it hands on to; returns the one left showing. */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		return follow(start(main));
	}

	/** Starts the app, logs in on its log-in screen and returns the screen it opens (the main screen). */
	public static Activity logIn(String mobile, String password) throws Exception {
		Activity login = launch();
		((EditText) login.findViewById(R.id.et_login_phone)).setText(mobile);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		BackendRule.settle();
		return follow(login);
	}

	/** Starts the activity that the intent names and lets its requests settle. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		BackendRule.settle();
		return activity;
	}

	/** Starts the screen that this one has asked for, if any, and so on; returns the newest. */
	public static Activity follow(Activity activity) throws Exception {
		Intent next = shadowOf(activity).getNextStartedActivity();
		while (next != null) {
			activity = start(next);
			next = shadowOf(activity).getNextStartedActivity();
		}
		return activity;
	}

	/** Starts the screen that this one has asked for and returns its controller. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen started from " + from);
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<Activity> screen = (ActivityController<Activity>) (Object) Robolectric.buildActivity(type, intent).setup();
		BackendRule.settle();
		return screen;
	}

	/** Hands the caller the result that the screen it started for a result has set. */
	public static void returnFrom(Activity callee, Activity caller) {
		ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		BackendRule.settle();
	}

	/** The content of the popup window shown last. */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Runs the main looper until background work (an upload, a download) makes the condition true. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		BackendRule.settle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			BackendRule.settle();
		}
	}

	/** The pull-to-refresh list that a list screen adds to its frame (id given). */
	@SuppressWarnings("unchecked")
	public static PullToRefreshBase<ListView> pull(Activity screen, int frameId) {
		return (PullToRefreshBase<ListView>) ((ViewGroup) screen.findViewById(frameId)).getChildAt(0);
	}

	/** A finger dragged along the view from fromY to toY. */
	public static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { fromY, (fromY + toY) / 2, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent ev = MotionEvent.obtain(t, SystemClock.uptimeMillis(), actions[i], 50, ys[i], 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
		BackendRule.settle();
	}

	/** The texts shown on the screen, one a line. */
	public static String text(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text != null && text.length() > 0) {
				sb.append(text).append('\n');
			} else if (hint != null && hint.length() > 0) {
				sb.append('(').append(hint).append(")\n");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** Draws the screen at 480x800 into a PNG file. */
	public static void savePng(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
