/*
 * Keeps friend records in the userinfo table through the shared DbOpenHelper, mapping rows to
 * FriendInfo objects by four column names. add writes with replace, which in SQLite inserts a row
 * or replaces one that conflicts on a unique constraint, and update only builds a FriendInfo from
 * its arguments and passes it to add.
 */
package com.norlemex.ly.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlemex.ly.jasonbean.FriendList.FriendInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息sql的数据库操作
 */
public class UserInfoDao {
	
	public static final String USER_TABLE_NAME      = "userinfo";
	
	public static final String USER_COLUMN_USER_ID  = "user_id";
	public static final String USER_COLUMN_NAME     = "name";
	public static final String USER_COLUMN_REMARK   = "remark";
	public static final String USER_COLUMN_ICON     = "icon";
	
	private DbOpenHelper dbHelper;
	public UserInfoDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}
	
	/**添加 */
	public void add(FriendInfo f) {
		SQLiteDatabase  db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(USER_COLUMN_USER_ID, f.getId());
		values.put(USER_COLUMN_ICON, f.getIcon());
		// A null name or remark is left out of the values, so that column gets its default instead
		// of a supplied value.
		if(f.getName()!=null){
			values.put(USER_COLUMN_NAME, f.getName());
		}
		if(f.getRemark()!=null){
			values.put(USER_COLUMN_REMARK, f.getRemark());
		}
		// When the database is not open, nothing is written and no error is raised.
		if(db.isOpen()){
			db.replace(USER_TABLE_NAME, null, values);
		}
	}
	
	
	/**删除 */
	public void delete(FriendInfo f){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(db.isOpen()){
			// Matches on id alone; the other fields of f are not used.
			db.delete(USER_TABLE_NAME, USER_COLUMN_USER_ID+" = ?", new String[]{f.getId()});
		}
	}
	
	/**查询单个 */
	public FriendInfo select(String user_id){
		// Returns null when no row matches. If several rows match, the last one wins.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		FriendInfo f = null;
		if(db.isOpen()){
			Cursor cursor = db.rawQuery("select * from "+USER_TABLE_NAME+" where "+USER_COLUMN_USER_ID+" = ?", new String[]{user_id});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					f = new FriendInfo();
					f.setIcon(cursor.getString(cursor.getColumnIndex(USER_COLUMN_ICON)));
					f.setId(cursor.getString(cursor.getColumnIndex(USER_COLUMN_USER_ID)));
					f.setName(cursor.getString(cursor.getColumnIndex(USER_COLUMN_NAME)));
					f.setRemark(cursor.getString(cursor.getColumnIndex(USER_COLUMN_REMARK)));					
				}
				cursor.close();
			}else{
				// Reached only when rawQuery returns null; a closed database instead falls through
				// and returns the still-null f.
				return null;
			}
		}
		return f;
	}
	
	
	/**查询所有 */
	public Map<String, FriendInfo> selectAll(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, FriendInfo> map = new HashMap<String,FriendInfo>();
		if(db.isOpen()){
			Cursor cursor = db.rawQuery("select * from "+USER_TABLE_NAME, null);
			while (cursor.moveToNext()) {
				FriendInfo f = new FriendInfo();
				f.setIcon(cursor.getString(cursor.getColumnIndex(USER_COLUMN_ICON)));
				f.setId(cursor.getString(cursor.getColumnIndex(USER_COLUMN_USER_ID)));
				f.setName(cursor.getString(cursor.getColumnIndex(USER_COLUMN_NAME)));
				f.setRemark(cursor.getString(cursor.getColumnIndex(USER_COLUMN_REMARK)));
				//添加f
				map.put(f.getId(), f);
			}
			cursor.close();
		}
	
		// An empty map, never null, comes back when the database is closed or the table is empty.
		return map;
	}
	
	
	/**
	 * 更改
	 * @param userid
	 */
	public void update(String userid, String icon, String name, String remark){
		
		FriendInfo f = new FriendInfo();
		f.setId(userid);
		f.setIcon(icon);
		f.setName(name);
		f.setRemark(remark);
		//更新执行
		add(f);
	}
	
	
}
