/*
 * An abstract adapter-backed ViewGroup that holds one selected position. Subclasses supply the
 * adapter and the selected view, and they call selectionChanged after changing mSelectedPosition.
 * The listener then hears either the selected item with its adapter id, or that nothing is
 * selected.
 */
package com.norlemex.ly.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 由适配器提供条目、有一个选中项的视图；选中项变了回调OnItemSelectedListener
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	/** 选中项位置，没有条目时为-1 */
	protected int mSelectedPosition = -1;
	private OnItemSelectedListener mOnItemSelectedListener;

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	/** 显示选中项的视图，不在屏幕上时为null */
	public abstract View getSelectedView();

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/** 通知监听者选中项变了 */
	protected void selectionChanged() {
		if (mOnItemSelectedListener == null) {
			return;
		}
		// A negative position means no selection. Otherwise getAdapter must be non-null, because
		// the item id is read from it.
		if (mSelectedPosition >= 0) {
			mOnItemSelectedListener.onItemSelected(this, getSelectedView(), mSelectedPosition,
					getAdapter().getItemId(mSelectedPosition));
		} else {
			mOnItemSelectedListener.onNothingSelected(this);
		}
	}
}
