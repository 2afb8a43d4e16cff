/*
 * Shares one lazily created instance that, on first construction, copies a city-code SQLite file
 * from assets into the app's database directory and opens it read-only. The copy is written to a
 * .tmp file and renamed only once it is complete, so a failed copy never leaves a partial file
 * under the real name. Queries return raw cursors for the caller to close, or null if the database
 * never opened.
 */
package com.norlemex.ly.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlemex.ly.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PubDBM {

	private static Context mContext;
	public static final String TABLE_CHINA_CITY_CODE = "china_city_code";
	public static final String CCC_CODE = "code";
	public static final String CCC_PROVINCE = "province";
	public static final String CCC_CITY = "city";
	public static final String CCC_COUNTY = "county";
	
	private static final String DBNAME = "china_city_code.db";
	
	private String dbPath;
	private SQLiteDatabase db = null;
	private static PubDBM dbm;
	
	private PubDBM(){
		dbPath = mContext.getDatabasePath(DBNAME).getParent() + "/";
		initPublicDataBase();
	}
	/**
	 * Each call overwrites mContext, but only the first call constructs, so later contexts never
	 * affect the open database.
	 */
	public static PubDBM getInstance(Context ctx){
		mContext = ctx;
		if(dbm == null ){
			dbm = new PubDBM();
		}
 		return dbm;
	}
	
	/** 首次使用时把assets中的城市数据库拷贝到应用数据库目录后打开 */
	private void initPublicDataBase(){
		File f = new File(dbPath);
		if(!f.exists()){
			f.mkdirs();
		}
		File fp = new File(dbPath + DBNAME);
		// An existing file is never recopied, so a changed asset database is not picked up while
		// the old file stays.
		if(!fp.exists()){
			File tmp = new File(dbPath + DBNAME + ".tmp");
			InputStream is = null;
			OutputStream os = null;
			try{
				tmp.createNewFile();
				is = mContext.getResources().getAssets().open(DBNAME);
				os = new FileOutputStream(tmp);
				byte[] buff = new byte[1024];
				int len = 0;
				while((len = is.read(buff)) > 0){
					os.write(buff, 0, len);
				}
				os.flush();
				os.close();
				os = null;
				// renameTo reports failure by returning false, so that is turned into an
				// IOException to reach the cleanup below.
				if(!tmp.renameTo(fp)){
					throw new IOException("rename failed: " + tmp);
				}
			}catch(IOException e){
				e.printStackTrace();
				FileUtils.closeQuietly(os);
				os = null;
				tmp.delete();
				// Returning here leaves db null, so every query then returns null.
				return;
 			}finally{
				FileUtils.closeQuietly(is);
				FileUtils.closeQuietly(os);
			}
		}
		
		if(db == null){
			db = SQLiteDatabase.openDatabase(dbPath + DBNAME, null, SQLiteDatabase.OPEN_READONLY);
		}

	}
	
	public void close(){
		if(db != null && db.isOpen()){
			db.close();
		}
	}
	
	public Cursor queryAllData(){
		Cursor cursor = null;
		if(db == null){
			System.out.println("db==null");
		}else{
			String sql = "select * from "+TABLE_CHINA_CITY_CODE;
			sql += " order by "+CCC_CODE+" asc";
			cursor = db.rawQuery(sql, null);
		}
		return cursor;
	}
	
	
	public Cursor queryProvinceList(){
		// The first five characters of each code become _id, the column name Android's
		// CursorAdapter expects; distinct drops repeated prefix and province pairs.
		String sql = "select distinct "+
				"substr("+CCC_CODE+",1,5) as _id,"+ 
				CCC_PROVINCE;
		sql += " from "+TABLE_CHINA_CITY_CODE;
		System.out.println(sql);
		return db!=null?db.rawQuery(sql, null):null;
	}
	
	public Cursor queryCityList(String province){
		String sql = "select * from "+TABLE_CHINA_CITY_CODE;
		sql += " where "+CCC_PROVINCE + " = ?";
		sql += " group by "+CCC_CITY;
		return db!=null?db.rawQuery(sql, new String[]{province}):null;
	}
	
	public Cursor queryProvinceAndCity(String code){
		String sql = "select "+CCC_PROVINCE +", "+CCC_CITY;
		sql += " from "+TABLE_CHINA_CITY_CODE;
		sql += " where "+CCC_CODE + " = ?";
		return db!=null?db.rawQuery(sql, new String[]{code}):null;
	}
}
