/*
 * Gets the shared DbOpenHelper for the given context and keeps it as this object's only state.
 */
package com.norlemex.ly.db;

import android.content.Context;

/**
 * 好友申请消息的数据库操作（聊天页只创建它）
 */
public class InviteMessgeDao {
	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}
}
