/*
 * Checks that a WanRecycleView starts a pull-down refresh only when its RecyclerView is scrolled
 * to the top. The list gets 50 rows of 100px each, and a listener records "down" or "up" into
 * calls. The same dragDown gesture is played twice: once after scrolling 1000px down, and once
 * after returning to position 0. The main looper is idled after each layout change so the scroll
 * position has settled before the drag.
 */
package com.norlemex.ly.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase;
import com.norlemex.ly.view.pulltorefresh.WanRecycleView;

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
public class WanRecycleViewTest {
	/**
	 * Kept across both drags, so the final assertion sees the total from the whole test.
	 */
	private final List<String> calls = new ArrayList<String>();

	/** 列表滚下去后往下拉只是滚动，不刷新；回到顶端再下拉才刷新 */
	@Test
	public void pullingDownRefreshesOnlyWhenTheListIsAtTheTop() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WanRecycleView view = new WanRecycleView(activity);
		RecyclerView list = view.getRefreshableView();
		// A RecyclerView lays out no rows without a layout manager, so the manager is set before
		// the adapter.
		list.setLayoutManager(new LinearLayoutManager(activity));
		list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
				TextView row = new TextView(parent.getContext());
				// Fixed 100px rows, 50 of them, add up to 5000px, which makes the list tall enough
				// for scrollBy(0, 1000) to leave the top.
				row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
				return new RecyclerView.ViewHolder(row) {
				};
			}

			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				((TextView) holder.itemView).setText("第" + position + "行");
			}

			public int getItemCount() {
				return 50;
			}
		});
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				calls.add("down");
			}

			public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				calls.add("up");
			}
		});
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();

		// With the first rows scrolled off, the drag should only scroll the list back, so calls
		// must stay empty.
		list.scrollBy(0, 1000);
		shadowOf(Looper.getMainLooper()).idle();
		dragDown(view);
		assertEquals(Arrays.asList(), calls);

		// Putting row 0 back at the top makes the next, identical drag a pull on the header, which
		// must refresh once.
		list.scrollToPosition(0);
		shadowOf(Looper.getMainLooper()).idle();
		dragDown(view);
		assertEquals(Arrays.asList("down"), calls);
	}

	private static void dragDown(WanRecycleView view) {
		long t = SystemClock.uptimeMillis();
		// A 200px pull from y 100 to 300, lifted where it stopped; ys and actions are read in
		// pairs by index.
		float[] ys = {100, 150, 300, 300};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			MotionEvent ev = MotionEvent.obtain(t, SystemClock.uptimeMillis(), actions[i], 50, ys[i], 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}
}
