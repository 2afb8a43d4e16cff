/*
 * Builds a GestureDetector that reports vertical flings to a callback. A fling counts only if it
 * moves at least MIN_DISTANCE pixels vertically and further vertically than horizontally.
 */
package com.norlemex.ly.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 上下滑动手势：手指向下滑回报 GESTURE_DOWN（0），向上滑回报 GESTURE_UP（1）
 */
public class BuileGestureExt {
	public static final int GESTURE_DOWN = 0;
	public static final int GESTURE_UP = 1;
	/** 至少滑过的距离（像素） */
	private static final int MIN_DISTANCE = 50;

	public interface OnGestureResult {
		public void onGestureResult(int direction);
	}

	private Context context;
	private OnGestureResult onGestureResult;

	public BuileGestureExt(Context context, OnGestureResult onGestureResult) {
		this.context = context;
		this.onGestureResult = onGestureResult;
	}

	/**
	 * Each call makes a new detector, and the caller has to feed it touch events.
	 */
	public GestureDetector Buile() {
		return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling with a missing start or end event is ignored.
				if (e1 == null || e2 == null) {
					return false;
				}
				float dy = e2.getY() - e1.getY();
				// Example: dy 80 with dx 30 is reported; dy 40, or dy 80 with dx 100, is not.
				if (Math.abs(dy) < MIN_DISTANCE || Math.abs(dy) < Math.abs(e2.getX() - e1.getX())) {
					return false;
				}
				// A positive dy means the finger moved down the screen, since y grows downward.
				onGestureResult.onGestureResult(dy > 0 ? GESTURE_DOWN : GESTURE_UP);
				return true;
			}
		});
	}
}
