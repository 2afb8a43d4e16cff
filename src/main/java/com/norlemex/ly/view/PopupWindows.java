/*
 * Inflates the photo-choice layout into a full-width, focusable popup and shows it at the bottom
 * of parent's window as soon as it is constructed, so parent must already be attached to a window;
 * callers reach the buttons through getContentView().
 */
package com.norlemex.ly.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.norlemex.ly.R;

/**
 * 选图片的底部弹窗（拍照、从相册中选择、取消），建好即在parent底部弹出；按钮由调用者通过getContentView()取到并设监听
 */
public class PopupWindows extends PopupWindow {

	public PopupWindows(Context mContext, View parent) {
		super(View.inflate(mContext, R.layout.item_popupwindows, null), LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// The transparent background together with outside-touchable lets a touch outside the
		// popup dismiss it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
