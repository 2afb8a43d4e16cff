/*
 * Holds only a data list of MyMinsuItem entries, which have the same String fields as
 * MinsuList.MinsuItem but no user.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class MyMinsuList {
	public Data data;

	public static class Data {
		public List<MyMinsuItem> list;
	}

	public static class MyMinsuItem {
		public String create_time;
		public String photos;
		public String content;
		public String city;
		public String id;
		public String price;
		public String update_time;
		public String name;
		public String create_userID;
	}
}
