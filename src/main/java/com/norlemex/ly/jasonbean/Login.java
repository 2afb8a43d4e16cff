/*
 * Holds a code, a msg and a Data object carrying a UserDetail, a User and four switch strings, all
 * as public fields without accessors.
 */
package com.norlemex.ly.jasonbean;

public class Login {
	public int code;
	public Data data;
	public String msg;

	public static class Data {
		public UserDetail userDetail;
		public User user;
		public String check_switch;//审核开关
		public String playVideo_switch;
		public String publishVideo_switch;
		public String send_switch;//动态开关

	}
	public static class UserDetail {
		/**
		 * user_id is a String here, unlike the int user_id in IsVipJson's detail class, so mixing
		 * the two needs conversion.
		 */
		public String user_id;
		public String contact;
		public String explain;
		public String provide_stay;
	}
	/**
	 * Every field is a String, even age and score, so any numeric use needs parsing, for example
	 * Integer.parseInt on age.
	 */
	public static class User {
		public String id;
		public String name;
		public String icon;
		public String age;
		public String edu;
		public String sex;
		public String type;
		public String status;// 是否开放
		public String mobile;
		public String score; // 星级评分
		public String vip;
		public String signature;// 签名
		public String auth_identity;// 身份验证0是未通过，1是通过通过
		public String auth_car;
		public String auth_edu;// 学历验证
		public String auth_video;// 视频认证

	}
}
