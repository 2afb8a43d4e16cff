/*
 * A vertical, adapter-fed wheel whose scroll amount mOffset decides which rows are laid out.
 * Gestures and Scroller animations change mOffset, and layoutItems rebuilds the visible children
 * from it. mScrollRunnable reposts itself every 16 ms until the Scroller finishes, then calls
 * settle, which snaps to the nearest row and commits the selection. Adapter changes go through
 * dataChanged, which clamps the selection and jumps straight to it.
 */
package com.norlemex.ly.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的条目列，选中项停在正中。手指拖动、甩动或点某一条后，滚动停下时对准最近的一条，
 * 它就成为选中项（变了就回调OnItemSelectedListener）。适配器换了或数据变了只校正选中项，不回调。
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}

	/** 不指定高度时显示的条数 */
	private static final int VISIBLE_ITEMS = 5;

	private SpinnerAdapter mAdapter;
	private final List<View> mRecycled = new ArrayList<View>();
	/** 条目高度：50dp */
	protected int mItemHeight;
	/** 滚动量：等于 位置*条目高度 时该位置的条目居中 */
	private int mOffset;
	/**
	 * The adapter position of child 0, set by layoutItems. getSelectedView subtracts it to find
	 * the selected row's child.
	 */
	private int mFirstPosition;
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Each tick copies the Scroller's current y into mOffset and lays the rows out again.
			// Once the animation has ended, settle decides whether another snap is needed.
			if (mScroller.computeScrollOffset()) {
				mOffset = mScroller.getCurrY();
				layoutItems();
				postDelayed(this, 16);
			} else {
				settle();
			}
		}
	};

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling or snap, so the finger takes over from the
				// current offset. The parent is asked not to steal the drag.
				mScroller.forceFinished(true);
				removeCallbacks(mScrollRunnable);
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which raises the offset and
				// brings later rows to the centre. The result is clamped to 0..maxOffset.
				mOffset = Math.max(0, Math.min(maxOffset(), mOffset + (int) distanceY));
				layoutItems();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mScroller.fling(0, mOffset, 0, (int) -velocityY, 0, 0, 0, maxOffset());
				// The fling's end is rounded to a whole row, e.g. 230 with 100 px rows becomes
				// 200. It stays within maxOffset, which is itself a multiple of the row height.
				mScroller.setFinalY(Math.round(mScroller.getFinalY() / (float) mItemHeight) * mItemHeight);
				post(mScrollRunnable);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Maps the tap's y to a row, taking the centre row to span half a row either side
				// of the middle. E.g. height 500, rows 100 and offset 300 with a tap at y 120 give
				// floor((120-250+50+300)/100) = 2.
				int position = (int) Math.floor((e.getY() - getHeight() / 2f + mItemHeight / 2f + mOffset) / mItemHeight);
				scrollToPosition(position);
				return true;
			}
		});
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mRecycled.clear();
		// All children and recycled views are dropped and the selection is reset, so a new adapter
		// starts at position 0 and never receives views built by the old one.
		removeAllViewsInLayout();
		mSelectedPosition = -1;
		dataChanged();
	}

	@Override
	public View getSelectedView() {
		// With no selection, or with the selected row off screen, the index falls outside the
		// children and getChildAt returns null.
		return getChildAt(mSelectedPosition - mFirstPosition);
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private int maxOffset() {
		// The offset at which the last row is centred; it is 0 for zero or one row.
		return Math.max(0, getCount() - 1) * mItemHeight;
	}

	private void dataChanged() {
		int count = getCount();
		// The old selection is kept while it is still in range and clamped otherwise. E.g.
		// selection 7 after the count drops to 5 becomes 4. It is -1 only when there are no rows.
		mSelectedPosition = count == 0 ? -1 : Math.max(0, Math.min(count - 1, mSelectedPosition));
		mScroller.forceFinished(true);
		removeCallbacks(mScrollRunnable);
		// The view jumps with no animation. Calling layoutItems directly shows the rows before the
		// next layout pass.
		mOffset = Math.max(0, mSelectedPosition) * mItemHeight;
		requestLayout();
		layoutItems();
	}

	private void scrollToPosition(int position) {
		position = Math.max(0, Math.min(getCount() - 1, position));
		mScroller.forceFinished(true);
		// Animates over 300 ms from the current offset to the clamped row. The runnable is removed
		// before it is posted, so only one tick chain runs.
		mScroller.startScroll(0, mOffset, 0, position * mItemHeight - mOffset, 300);
		removeCallbacks(mScrollRunnable);
		post(mScrollRunnable);
	}

	/** 滚动停下：对准最近的一条，对准了就选中它 */
	private void settle() {
		int count = getCount();
		if (count == 0) {
			return;
		}
		// An offset that is not exactly on a row starts a snap, and the snap's end calls settle
		// again. Only an aligned row that differs from the selection is committed and reported.
		// E.g. offset 260 with 100 px rows snaps to row 3.
		int position = Math.max(0, Math.min(count - 1, Math.round(mOffset / (float) mItemHeight)));
		if (mOffset != position * mItemHeight) {
			scrollToPosition(position);
		} else if (position != mSelectedPosition) {
			mSelectedPosition = position;
			selectionChanged();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || getCount() == 0) {
			return false;
		}
		mGestureDetector.onTouchEvent(ev);
		int action = ev.getAction();
		// After a tap or fling the detector has already started the Scroller, so this settle is
		// skipped and mScrollRunnable settles when the animation ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
			settle();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	/** 按滚动量摆放看得见的条目，旧条目视图回收给适配器再用 */
	private void layoutItems() {
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = getCount();
		int width = getWidth();
		int height = getHeight();
		// This is the top of row 0, placed so that row offset/itemHeight is centred. E.g. height
		// 500, rows 100 and offset 300 give -100, and row 3 spans 200..300.
		int top0 = height / 2 - mItemHeight / 2 - mOffset;
		// This may start one row above the first visible one: with top0 -350 and 100 px rows it
		// starts at 2, whose bottom is -50.
		mFirstPosition = Math.max(0, -top0 / mItemHeight - 1);
		for (int i = mFirstPosition; i < count; i++) {
			int top = top0 + i * mItemHeight;
			if (top >= height) {
				break;
			}
			View child = mAdapter.getView(i, mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1), this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null || !checkLayoutParams(lp)) {
				// Foreign params are converted to this class's LayoutParams so that
				// checkLayoutParams accepts them. The measure below forces full width and one row
				// regardless of the params.
				lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
			}
			addViewInLayout(child, -1, lp, true);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
			child.layout(0, top, width, top + mItemHeight);
		}
		invalidate();
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}
}
