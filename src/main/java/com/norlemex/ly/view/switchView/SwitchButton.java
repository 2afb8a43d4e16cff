/*
 * A CompoundButton drawn as a rounded track with a white knob. Clicking toggles the checked state
 * through CompoundButton. setChecked can be called from any thread, because calls made off the
 * main thread are reposted to the view before the state changes and the view redraws.
 */
package com.norlemex.ly.view.switchView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，OnCheckedChangeListener收到新状态
 */
public class SwitchButton extends CompoundButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setBackground(null);
	}

	/** 调用者也在工作线程里设状态，这时转到界面线程去设 */
	@Override
	public void setChecked(final boolean checked) {
		// Off the main thread, the same call is re-run through post, so the state change and any
		// listener callback happen on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			post(new Runnable() {
				@Override
				public void run() {
					setChecked(checked);
				}
			});
			return;
		}
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// The default size is 50x30 dp, e.g. 150x90 px at density 3; resolveSize keeps it unless
		// the spec is EXACTLY or a smaller AT_MOST.
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(isChecked() ? Color.rgb(0x4E, 0xBE, 0x5A) : Color.rgb(0xDD, 0xDD, 0xDD));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob radius is r-2, so a 2 px rim of track shows round it. Its centre sits r from
		// the left when unchecked and r from the right when checked.
		canvas.drawCircle(isChecked() ? w - r : r, r, r - 2, paint);
	}
}
