/*
 * Mirrors the user's own skill list response. Each entry carries an id, name, detail, both prices
 * and a creation time, with the prices and the time kept as strings.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

/**
 * 我的技能 /mobile/need/mySkillList
 */
public class SkillListJson {
	private int code;
	private DataEntity data;

	public int getCode() {
		return code;
	}

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		/**
		 * Null when the response has no mySkills key.
		 */
		private List<MySkillsEntity> mySkills;

		public List<MySkillsEntity> getMySkills() {
			return mySkills;
		}

		public static class MySkillsEntity {
			private int id;
			private String name;
			private String detail;
			/**
			 * The price and onlinePrice fields are strings, so any arithmetic needs parsing first.
			 */
			private String price;
			private String onlinePrice;
			private String createTime;

			public int getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public String getDetail() {
				return detail;
			}

			public String getPrice() {
				return price;
			}

			public String getOnlinePrice() {
				return onlinePrice;
			}

			public String getCreateTime() {
				return createTime;
			}
		}
	}
}
