/*
 * Single-method callback; implementers react in onBottom, which takes no arguments.
 */
package com.norlemex.ly.base;

/**
 * 滑动到底监听接口
 *
 */
public interface OnBottomListener {
	public void onBottom();
}
