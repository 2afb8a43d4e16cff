package com.norlemex.ly.view.convenientbanner.listener;

/**
 * 广告栏某页被点击
 */
public interface OnItemClickListener {
	void onItemClick(int position);
}
