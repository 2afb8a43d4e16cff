/*
 * A TosGallery that paints two 1 dp grey lines over its rows, after they are drawn, bounding the
 * centred row that settle selects. E.g. height 500 and 100 px rows put the lines at y 200 and 300.
 */
package com.norlemex.ly.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 滚轮选择器：TosGallery加上正中选中行的上下两条线
 */
public class WheelView extends TosGallery {
	private final Paint linePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float top = (getHeight() - mItemHeight) / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, linePaint);
	}
}
