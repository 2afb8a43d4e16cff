/*
 * Callback with one method that takes no arguments and returns nothing.
 */
package com.norlemex.ly.interfaces;

/**
 * 信息详情点击购买邀请，后更新滴聚 接口
 * */
public interface UpdateDatingList {

	void UpdateDatingList();
}
