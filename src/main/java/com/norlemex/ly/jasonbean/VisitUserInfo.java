/*
 * Maps a visitor list whose code and msg sit inside Data rather than at the top, so the list is
 * read as data.data and the status as data.code. Each VisitUser mixes booleans, doubles for
 * coordinates and score, ints for counts, age and auth states, and strings for times.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class VisitUserInfo
{

	public Data data;

	public static class Data
	{

		public int code;
		public String msg;
		public List<VisitUser> data;
	}

	public static class VisitUser
	{

		public boolean provide_stay;
		public String visitor_logs;
		public double latitude;
		public boolean type;
		public String last_time;
		public int visitor_num;
		public String visitor_time;
		public String visitor_date;
		public int age;
		public double score;
		public boolean sex;
		public String id;
		public boolean status;
		public double longitude;
		public boolean vip;
		public int auth_car;
		public String icon;
		public int auth_identity;
		public String signature;
		public String circle_cover;
		public int auth_video;
		public String easemob_user_name;
		public String name;
		public String mobile;
		public String create_time;
		public int auth_edu;
		public String is_show;
		public String edu;
		public String password;

	}
}
