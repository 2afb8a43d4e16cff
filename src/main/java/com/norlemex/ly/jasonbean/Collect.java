/*
 * Response wrapping a list of collected items, each keeping every field as a string.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class Collect {
	public int code;
	public String msg;
	public Data data;

	public static class Data {
		public List<collcetitem> list;

	}

	public static class collcetitem {
		/**
		 * {
		 id: 26,
		 user_id: 84,
		 type: 1
		 url: "",
		 content: "",
		 photo: ""
		 create_time: 1450782341000,
		 }*/
		public String id;
		/**
		 * create_time is a string even though the sample shows a bare number.
		 */
		public String create_time;
		public String user_id;
		public String type;
		public String content;
		public String photo;
		public String url;
	}
}
