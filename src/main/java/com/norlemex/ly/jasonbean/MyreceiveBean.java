/*
 * Holds a code, a msg and a Data list of giftinfo records; both Data and giftinfo are non-static
 * inner classes, so a giftinfo needs a Data, which needs a MyreceiveBean.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class MyreceiveBean {
	public int code;
	public Data data;
	public String msg;

	public class Data {
		public List<giftinfo> giftRecords;
		
		public class giftinfo{
			public String create_time;
			public String gift_name;
			public String icon;
			public String id;
			/**
			 * price is a String, so any totals need parsing first.
			 */
			public String price;
			public String status;
			public String userId;
			public String userName;
			public String word;
		}
	}

}
