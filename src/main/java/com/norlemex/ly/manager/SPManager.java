/*
 * Wraps the app's default SharedPreferences in one shared instance. Its static getters read those
 * preferences directly, and its static setters only stage changes on a single shared Editor.
 * getInstance must run before any other static call, because they all go through mSpManager.
 * Staged puts and removes reach storage only when EditCommit is called. The three-argument
 * getString reads a separate "config" preferences file instead, which is cached in sp on first
 * use.
 */
package com.norlemex.ly.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SPManager {
	protected static SPManager mSpManager;
	private SharedPreferences prefs;
	private SharedPreferences.Editor edit;
	private static SharedPreferences sp;
	private static String tag = SPManager.class.getSimpleName();

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public SPManager(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		edit = prefs.edit();
	}

	/**
	 * 获取实例
	 * 
	 * @param context
	 *            上下文
	 * @return
	 */
	public static SPManager getInstance(Context context) {
		// The instance is created on the first call only; later calls return that same instance
		// and ignore the context passed in.
		if (mSpManager == null) {
			mSpManager = new SPManager(context);
		}
		return mSpManager;
	}

	/***
	 * 提交
	 */
	public static void EditCommit() {
		// commit() writes, synchronously, everything staged by setString, setInt, setBoolean and
		// remove since the previous commit.
		mSpManager.edit.commit();
	}

	/***
	 * 获取String
	 */
	public static String getString(String key, String defValue) {
		return mSpManager.prefs.getString(key, defValue);
	}

	/**
	 * 设置String
	 */
	public static void setString(String key, String value) {
		mSpManager.edit.putString(key, value);
	}

	/**
	 * 获取Int
	 */
	public static int getInt(String key, int defValue) {
		return mSpManager.prefs.getInt(key, defValue);
	}

	/**
	 * 设置Int
	 */
	public static void setInt(String key, int value) {
		mSpManager.edit.putInt(key, value);
	}

	/**
	 * 获取Boolean
	 */
	public static Boolean getBoolean(String key, Boolean defValue) {
		return mSpManager.prefs.getBoolean(key, defValue);
	}

	/**
	 * 设置Boolean
	 */
	public static void setBoolean(String key, Boolean value) {
		mSpManager.edit.putBoolean(key, value);
	}

	/**
	 * 移除值
	 * 
	 * @param key
	 *            键
	 */
	public static void remove(String key) {
		mSpManager.edit.remove(key);
	}

	/**
	 * 从config配置中获取String
	 */
	public static String getString(Context ct, String key, String defValue) {
		// sp is cached after the first call, so any Context passed in later calls is not used.
		if (sp == null) {
			sp = ct.getSharedPreferences("config", ct.MODE_PRIVATE);
		}
		return sp.getString(key, defValue);
	}

}
