/*
 * Keeps a process-wide list of open activities in push order, so that every activity except one
 * class can be finished at once.
 */
package com.norlemex.ly.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.app.Activity;

/**
 * 打开的界面栈
 */
public class ScreenManager {
	private static ScreenManager instance;
	private List<Activity> activityStack = new ArrayList<Activity>();

	public static synchronized ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	/** 入栈，已在栈内的不重复加入 */
	public void pushActivity(Activity activity) {
		// contains uses equals, which for activities means identity, so pushing twice keeps a
		// single entry.
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/** 移出栈，不关闭界面 */
	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 关闭栈内除 cls 以外的所有界面 */
	public void popAllActivityExceptOne(Class<?> cls) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (!activity.getClass().equals(cls)) {
				// Removal goes through the iterator, so the list changes during the loop without a
				// ConcurrentModificationException; every instance of cls stays.
				it.remove();
				activity.finish();
			}
		}
	}
}
