/*
 * Runs after each new location has been stored; GetLocationListener logs any exception it throws.
 */
package com.map;

/**
 * 定位结果到达后更新界面
 */
public interface ModifyLocationListener {
	void modifyUI() throws Exception;
}
