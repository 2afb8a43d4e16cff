/*
 * Supplies the pull-to-refresh base with a ListView and tells it when the list sits at its top or
 * bottom edge, so a pull in that direction can start. Both edge checks read the adapter and the
 * laid-out children, and a missing or empty adapter makes both true. The created list listens to
 * its own scrolling, calls onScrolledToEnd whenever scrolling comes to rest, and passes every
 * scroll event on to any listener a caller sets.
 */
package com.norlemex.ly.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉（或滚动到底）加载更多的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new InnerListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = getRefreshableView();
		Adapter adapter = lv.getAdapter();
		if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
			return true;
		}
		// True only when scrolled fully to the top: with a top padding of 8, a first child at top
		// 8 is ready, while one at -3 is partly scrolled off and is not.
		return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = getRefreshableView();
		Adapter adapter = lv.getAdapter();
		if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
			return true;
		}
		View last = lv.getChildAt(lv.getChildCount() - 1);
		// With 20 items and a height of 800 without bottom padding, the last row at index 19 with
		// bottom 800 is ready; bottom 820 still hides part of it.
		return lv.getLastVisiblePosition() == adapter.getCount() - 1
				&& last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	/**
	 * 自己监听滚动（停在末端时加载更多）；调用者设的OnScrollListener照样收到滚动事件
	 */
	private class InnerListView extends ListView implements AbsListView.OnScrollListener {
		private AbsListView.OnScrollListener outerListener;

		InnerListView(Context context) {
			super(context);
			// Must go through super: the overridden setter below would only store this as the
			// outer listener and forward each event back into itself.
			super.setOnScrollListener(this);
		}

		@Override
		public void setOnScrollListener(AbsListView.OnScrollListener l) {
			// Stores the caller's listener instead of replacing the list's own, so the idle check
			// keeps running.
			outerListener = l;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				onScrolledToEnd();
			}
			if (outerListener != null) {
				outerListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (outerListener != null) {
				outerListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}
}
