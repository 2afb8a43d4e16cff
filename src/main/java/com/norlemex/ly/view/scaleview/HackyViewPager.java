/*
 * A ViewPager whose touch interception and touch handling both delegate to ViewPager but catch
 * IllegalArgumentException, reporting the event as neither intercepted nor consumed instead of
 * letting it propagate.
 */
package com.norlemex.ly.view.scaleview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大图片用的ViewPager：双指缩放时ViewPager会抛IllegalArgumentException（pointerIndex out of range），这里吞掉
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Not intercepting leaves the gesture with the child view.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
