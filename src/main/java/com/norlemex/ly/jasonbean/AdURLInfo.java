/*
 * Mirrors the home banner JSON response: code, msg and a list of images, each with an image path
 * and a click link.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

/**
 * 首页 Banner /assets/homeImg
 */
public class AdURLInfo {
	public int code;
	public String msg;
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		public List<Img> imgs;
	}

	public static class Img {
		private String img;
		/** 点击后打开的链接 */
		public String actionUrl;

		public String getImg() {
			return img;
		}
	}
}
