/*
 * Holds a code, a msg and a Data page of JiujiListDetail entries, each carrying a User, all as
 * public fields that callers read and write directly.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class JiujiList {
	public int code;
	public String msg;
	public Data data;

	public static class Data {
		public int pageNum;
		public int pageSize;
		public int infoNum;
		public String icon;
		public List<JiujiListDetail> noticeList;
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing JiujiList and is created
	 * with list.new JiujiListDetail().
	 */
	public class JiujiListDetail {
		public User user;
		/**
		 * Held as text, so sorting or comparing by distance needs parsing first.
		 */
		public String distance;
		public int id;
		public String create_time;
		public int user_id;
		public String notice_user;
		public String notice_detail;
		public String update_time;
		public int notice_type;
	}

	public static class User {
		public boolean type;
		public boolean sex;
		public boolean status;// 是否开放
		public float score;
		public String icon;// 头像名
		public int id;
		public String name;
		public String signature;// 签名
		public int age;
		public int auth_identity;// 身份验证0是未通过，1是通过通过
		public int auth_car;
		public String edu;// 学历
		public int auth_edu;// 学历验证
		public int is_show;// 是否出现在里边
		public String mobile;
		public boolean vip;// 是否可以发布就业
		public int auth_video;// 视频认证
	}
}
