/*
 * Shows a single-line notice on top of TextSwitcher: the factory supplies the TextViews the
 * switcher alternates between. next() sets slide animations, so the following setText moves the
 * old line up and out while the new one rises from below.
 */
package com.norlemex.ly.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

/**
 * 上下滚动的单行公告：先next()再setText()，旧的一条向上移出，新的一条从下面移入
 */
public class AutoTextView extends TextSwitcher implements TextSwitcher.ViewFactory {

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFactory(this);
	}

	@Override
	public View makeView() {
		TextView t = new TextView(getContext());
		t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		t.setSingleLine(true);
		t.setEllipsize(TextUtils.TruncateAt.END);
		t.setTextSize(14);
		t.setTextColor(Color.DKGRAY);
		return t;
	}

	/** 下一条：设置向上滚动的进出动画 */
	public void next() {
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	/**
	 * Offsets are fractions of the view's own height: 1 starts one height below, -1 ends one
	 * height above, and the move takes 300 ms.
	 */
	private Animation slide(float fromY, float toY) {
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		a.setDuration(300);
		return a;
	}
}
