/*
 * Mirrors the video type response: a list under data.data of pairs of id and display value.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

/**
 * 视频类型 /mobile/video/videoType
 */
public class VideoType {
	public int code;
	public String msg;
	public Data data;

	public static class Data {
		public List<Type> data;
	}

	public static class Type {
		private String id;
		private String value;

		public String getId() {
			return id;
		}

		/** 类型名 */
		public String getValue() {
			return value;
		}
	}
}
