/*
 * Response wrapping a list of area records, each with its own id, a parent_id and a level name.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class CountryList {
	public int code;
	public String msg;
	public Data data;

	public static class Data {
		public List<CountryItem> list;

	}

	public static class CountryItem {
		/**
		 * { status: 0
		 id: 1,
		 parent_id: 0,
		 name: "中国",
		 level: "country" }*/
		public String id;
		public String parent_id;
		public String name;
		public String level;
		/**
		 * status is the only int here; when the key is absent it stays 0.
		 */
		public int status;
	}
}
