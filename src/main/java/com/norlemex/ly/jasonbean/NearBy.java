/*
 * Holds a code, a msg and a Data list of NearByUser entries, all as public fields.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class NearBy {
	public int code;
	public String msg;
	public Data data;

	public static class Data {
		public List<NearByUser> list;
	}

	/**
	 * Every field is a String, including distance, age and score, so any numeric sorting or
	 * comparison needs parsing first.
	 */
	public static class NearByUser {
		public String sex;
		public String status;// 是否开放
		public String distance;
		public String score;
		public String icon;// 头像名
		public String id;
		public String name;
		public String signature;// 签名
		public String age;
		public String type;
		public String auth_identity;// 身份验证0是未通过，1是通过通过
		public String auth_car;
		public String edu;// 学历
		public String auth_edu;// 学历验证
		public String vip;// 是否可以发布就业
		public String mobile;
		public String auth_video;// 视频认证
	}
}
