/*
 * Holds only a data field, with no code or msg, whose list holds MinsuItem entries that each carry
 * a User; apart from that user, every field is a public String.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class MinsuList {
	public Data data;

	public static class Data {
		public List<MinsuItem> list;
	}

	public static class MinsuItem {
		public User user;
		public String create_time;
		public String photos;
		public String content;
		public String city;
		/**
		 * id and price are Strings, so ordering by price needs parsing rather than string
		 * comparison, where "100" sorts before "9".
		 */
		public String id;
		public String price;
		public String update_time;
		public String name;
		public String create_userID;
	}

	/**
	 * Every field is a String, unlike JiujiList.User, so flags such as sex and vip come in as
	 * text.
	 */
	public static class User {
		public String sex;
		public String status;// 是否开放
		public String score;
		public String icon;// 头像名
		public String id;
		public String name;
		public String signature;// 签名
		public String age;
		public String auth_identity;// 身份验证0是未通过，1是通过通过
		public String auth_car;
		public String edu;// 学历
		public String auth_edu;// 学历验证
		public String mobile;
		public String vip;// 是否可以发布就业
		public String auth_video;// 视频认证
		public String type;
	}
}
