/*
 * Mirrors one user's video list response. VideoItem here is also the base class of
 * VideoList.VideoItem, which adds user_id to the same fields.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

/**
 * 某个用户的视频 /mobile/video/userList
 */
public class VideoListMY {
	public int code;
	public String msg;
	public Data data;

	public static class Data {
		public List<VideoItem> data;
	}

	public static class VideoItem {
		private String id;
		private String name;
		private String age;
		private String icon;
		private String video;
		private String describe;
		private String create_time;
		/**
		 * praise_num and sex are public and have no getters, unlike the private fields above.
		 */
		public String praise_num;
		public String sex;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getAge() {
			return age;
		}

		public String getIcon() {
			return icon;
		}

		/** 视频的完整地址 */
		public String getVideo() {
			return video;
		}

		public String getDescribe() {
			return describe;
		}

		public String getCreate_time() {
			return create_time;
		}
	}
}
