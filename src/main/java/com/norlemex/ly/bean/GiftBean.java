/*
 * Response of the gift list: a status code and message, with data holding the gifts. Each gift has
 * id, name, price and icon, all kept as strings.
 */
package com.norlemex.ly.bean;

import java.util.List;

/**
 * 礼物列表 /mobile/gift/giftlist
 */
public class GiftBean {
	public int code;
	public String msg;
	public Data data;

	public static class Data {
		public List<giftdetail> giftlist;

		public static class giftdetail {
			private String id;
			private String name;
			private String price;
			private String icon;

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getPrice() {
				return price;
			}

			public String getIcon() {
				return icon;
			}
		}
	}
}
