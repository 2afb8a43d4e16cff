/*
 * Writes the chat contact list into the contact table, one row per User with username, nick and
 * header columns. The column name constants are public so that other code can use the same names.
 */
package com.norlemex.ly.db;

import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norlemex.ly.bean.User;

/**
 * 聊天联系人的数据库操作
 */
public class UserDao {
	public static final String TABLE_NAME = "contact";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_HEADER = "header";

	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/** 用这份名单替换库里的联系人 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The delete and all the writes run in one transaction. setTransactionSuccessful is
		// reached only if every row was written, so a failure partway through leaves the old
		// contacts in place.
		db.beginTransaction();
		try {
			// Clearing first makes the table hold exactly the given list; an empty list leaves the
			// table empty.
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				values.put(COLUMN_NAME_NICK, user.getNick());
				values.put(COLUMN_NAME_HEADER, user.getHeader());
				db.replace(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
