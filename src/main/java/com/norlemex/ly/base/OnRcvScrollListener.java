/*
 * Turns RecyclerView scroll events into two hooks that subclasses override. Every scroll step
 * calls getReflash. When scrolling settles with the last item visible, onBottom is called. Both
 * hooks do nothing here.
 */
package com.norlemex.ly.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView 滚动监听：滚动时调用 getReflash，停在最后一项时调用 onBottom（加载下一页）
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		getReflash(recyclerView);
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		// Only the idle state counts, and an empty adapter or a missing layout manager never
		// triggers.
		if (newState != RecyclerView.SCROLL_STATE_IDLE || manager == null || manager.getItemCount() == 0) {
			return;
		}
		int last = -1;
		// GridLayoutManager extends LinearLayoutManager, so it takes this branch. A staggered grid
		// uses the largest last position across its spans. Any other manager leaves last at -1, so
		// onBottom is not called.
		if (manager instanceof LinearLayoutManager) {
			last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
		} else if (manager instanceof StaggeredGridLayoutManager) {
			for (int p : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
				last = Math.max(last, p);
			}
		}
		// Example: with 20 items, a last visible position of 19 meets 19 and fires. This fires
		// again every time scrolling stops at the end, so callers must ignore repeats while a page
		// is loading.
		if (last >= manager.getItemCount() - 1) {
			onBottom();
		}
	}

	/** 滚动时调用，子类据此开关下拉刷新 */
	public void getReflash(RecyclerView rv) {
	}

	@Override
	public void onBottom() {
	}
}
