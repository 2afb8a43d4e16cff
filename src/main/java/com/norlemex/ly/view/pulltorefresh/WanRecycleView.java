/*
 * Wraps a plain RecyclerView in the pull-to-refresh base, supporting pull-down refresh and turning
 * off pull-up loading at construction.
 */
package com.norlemex.ly.view.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 只支持下拉刷新的RecyclerView
 */
public class WanRecycleView extends PullToRefreshBase<RecyclerView> {

    public WanRecycleView(Context context) {
        this(context, null);
    }

    public WanRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WanRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // Refresh only, no pull-up loading
        this.setPullLoadEnabled(false);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // Pull-down starts only when the list is scrolled fully to the top.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullUp() {
        // Compares the scroll offset with the first child's height minus this view's height. For
        // example, a 1500 px child in a 1000 px view is ready once scrollY reaches 500.
        return getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight());
    }
}
