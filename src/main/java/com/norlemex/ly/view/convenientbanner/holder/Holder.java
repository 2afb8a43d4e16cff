package com.norlemex.ly.view.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * 广告栏一页的视图：createView建视图，UpdateUI把第position条数据显示上去
 */
public interface Holder<T> {
	View createView(Context context);

	void UpdateUI(Context context, int position, T data);
}
