/*
 * Sets the view's height from its measured width and the drawable's aspect ratio, unless the
 * height is already fixed exactly.
 */
package com.norlemex.ly.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按图片宽高比定高的ImageView：高度没有给定时，随宽度按比例缩放
 */
public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		// Falls back to normal measuring when the height is exact or there is no drawable with a
		// positive intrinsic size, such as one that reports -1.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY || d == null
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Integer division rounds down: width 300 with a 400×200 image gives height 150; the width
		// is the spec size in any width mode.
		int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
		setMeasuredDimension(width, height);
	}
}
