package com.norlemex.ly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击时只通知监听者想切到哪一边（toggleToOn/toggleToOff），由监听者调用toggleSwitch()真正切换；
 * 没有监听者时自己切换。setState()直接设状态，不通知。
 */
public class SwitchView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean isOn;
	private OnStateChangedListener listener;

	public interface OnStateChangedListener {
		void toggleToOn();

		void toggleToOff();
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null) {
					toggleSwitch(!isOn);
				} else if (isOn) {
					listener.toggleToOff();
				} else {
					listener.toggleToOn();
				}
			}
		});
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	public void setState(boolean isOn) {
		this.isOn = isOn;
		invalidate();
	}

	public void toggleSwitch(boolean isOn) {
		setState(isOn);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(isOn ? Color.rgb(0x4E, 0xBE, 0x5A) : Color.rgb(0xDD, 0xDD, 0xDD));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(isOn ? w - r : r, r, r - 2, paint);
	}
}
