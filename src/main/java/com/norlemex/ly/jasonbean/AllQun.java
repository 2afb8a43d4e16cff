/*
 * Response holding a list of group records in which every field, numbers included, is a string.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class AllQun {
	public int code;
	public String msg;
	public Data data;
	public static class Data {
		public List<Group> list;

	}

	public static class Group {
		public String id;
		/**
		 * member_count and max_users are strings, so parse them before comparing; as text, "9"
		 * sorts after "10".
		 */
		public String member_count;
		public String create_user_id;
		public String type;
		public String city;
		public String desc;
		public String name;
		public String max_users;
		public String create_time;
		public String easemob_id;
		public String update_time;
		public String icon;

	}
}
