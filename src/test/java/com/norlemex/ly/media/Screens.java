package com.norlemex.ly.media;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.norlemex.ly.BackendRule;

/** What the media tests share: screens kept with their controllers, the device's camera, waiting. */
class Screens {

	/** The activity (a camera, a recorder, another screen) that the screen started for a result answers. */
	static void answer(ActivityController<Activity> screen, int resultCode, Intent data) {
		shadowOf(screen.get()).getNextStartedActivity();
		ShadowActivity.IntentForResult request = shadowOf(screen.get()).getNextStartedActivityForResult();
		screen.pause();
		shadowOf(screen.get()).receiveResult(request.intent, resultCode, data);
		screen.resume();
		BackendRule.settle();
	}

	/** A finger held on the view until it counts as a long press. */
	static void longPress(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
	}

	/** Taps the grid's cell at the position. */
	static void tap(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
		BackendRule.settle();
	}

	/** The file that the camera or recorder was asked to write (EXTRA_OUTPUT of the last request). */
	static File output(Activity screen) {
		ShadowActivity.IntentForResult request = shadowOf(screen).peekNextStartedActivityForResult();
		Uri uri = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (uri == null) {
			// a capture request carries its output as clip data too
			uri = request.intent.getClipData().getItemAt(0).getUri();
		}
		return new File(uri.getPath());
	}

	/** What the camera writes: a small picture. */
	static void photo(File file, int color) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color == 0 ? Color.BLUE : color);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/** What the recorder writes: some bytes of a video. */
	static byte[] video(File file) throws IOException {
		byte[] bytes = ("video " + file.getName()).getBytes("UTF-8");
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		return bytes;
	}

}
