/*
 * Single SQLiteOpenHelper for ly.db, created lazily by the synchronized getInstance. onCreate runs
 * only when the database file is first created, and it builds both tables using column names from
 * UserInfoDao and UserDao. The version is 1 and onUpgrade does nothing, so raising the version
 * would leave the existing tables unchanged.
 */
package com.norlemex.ly.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：好友资料（UserInfoDao）和聊天联系人（UserDao）
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "ly.db";

	/**
	 * user_id is the primary key, so inserting the same id twice fails unless the insert replaces
	 * on conflict.
	 */
	private static final String CREATE_USERINFO_TABLE = "CREATE TABLE " + UserInfoDao.USER_TABLE_NAME + " ("
			+ UserInfoDao.USER_COLUMN_USER_ID + " TEXT PRIMARY KEY, "
			+ UserInfoDao.USER_COLUMN_NAME + " TEXT, "
			+ UserInfoDao.USER_COLUMN_REMARK + " TEXT, "
			+ UserInfoDao.USER_COLUMN_ICON + " TEXT)";

	private static final String CREATE_CONTACT_TABLE = "CREATE TABLE " + UserDao.TABLE_NAME + " ("
			+ UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
			+ UserDao.COLUMN_NAME_NICK + " TEXT, "
			+ UserDao.COLUMN_NAME_HEADER + " TEXT)";

	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the singleton from holding the first caller's Activity
			// alive.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_USERINFO_TABLE);
		db.execSQL(CREATE_CONTACT_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
