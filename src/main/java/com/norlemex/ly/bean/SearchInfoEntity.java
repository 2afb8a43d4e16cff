/*
 * Response of a search, where the list sits two levels down as getData().getData(). Each user
 * keeps id, name, age, icon and signature as strings. sex and vip keep Java's default false when
 * not set.
 */
package com.norlemex.ly.bean;

import java.util.List;

/**
 * 搜索结果 /mobile/need/search
 */
public class SearchInfoEntity {
	private UserList data;

	public UserList getData() {
		return data;
	}

	public static class UserList {
		private List<UserInfo> data;

		public List<UserInfo> getData() {
			return data;
		}

		public static class UserInfo {
			private String id;
			private String name;
			private String age;
			private String icon;
			private String signature;
			private boolean sex;
			private boolean vip;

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

			public String getSignature() {
				return signature;
			}

			public boolean isSex() {
				return sex;
			}

			public boolean isVip() {
				return vip;
			}
		}
	}
}
