/*
 * Drives a PullToRefreshListView inside a Robolectric activity and records, as strings in calls,
 * which refresh callback fires. setUp attaches the view and idles the main looper so layout has
 * run before each test, and listen installs the recording listener. One test starts a refresh in
 * code before any listener exists, then checks that the header shows and hides again. The other
 * feeds a drag gesture through dispatchTouchEvent.
 */
package com.norlemex.ly.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshListViewTest {
	private PullToRefreshListView view;
	/**
	 * Each callback appends "down" or "up", so comparing the whole list checks both which side
	 * refreshed and that it fired only once.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new PullToRefreshListView(activity);
		activity.setContentView(view);
		// Runs the pending layout passes so the header has been measured before any refresh or
		// drag.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void listen() {
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
	}

	/** 调用者先doPullRefreshing(true, 0)再设监听：刷新仍要回调到监听，完成后头部收起 */
	@Test
	public void doPullRefreshingShowsHeaderAndReachesListenerSetAfterwards() {
		view.doPullRefreshing(true, 0);
		listen();
		// The listener is set only after doPullRefreshing, so "down" can appear only if the
		// callback fires once the looper runs, not during the call itself.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("down"), calls);
		// The test treats child 0 of the view as the header layout.
		View header = view.getChildAt(0);
		assertEquals(View.VISIBLE, header.getVisibility());
		view.onPullDownRefreshComplete();
		assertEquals(View.GONE, header.getVisibility());
	}

	@Test
	public void pullingDownFarEnoughAndReleasingRefreshes() {
		listen();
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 100, moves to 150 and then 300, and lifts at 300: a 200px pull
		// that the test expects to be past the refresh threshold.
		touch(t, MotionEvent.ACTION_DOWN, 100);
		touch(t, MotionEvent.ACTION_MOVE, 150);
		touch(t, MotionEvent.ACTION_MOVE, 300);
		touch(t, MotionEvent.ACTION_UP, 300);

		assertEquals(Arrays.asList("down"), calls);
	}

	private void touch(long downTime, int action, float y) {
		// Every event shares the same downTime so they form one gesture, and x stays at 50.
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 50, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
