/*
 * Mirrors the friend list response and gives each FriendInfo a sort name and an identity by id.
 * getUsername turns the display name into pinyin initials through CharacterParser, while header
 * holds the index letter, which the caller sets.
 */
package com.norlemex.ly.jasonbean;

import com.norlemex.ly.utils.CharacterParser;

import java.util.List;

/**
 * 好友列表 /mobile/userFriend/list
 */
public class FriendList {
	public int code;
	public String msg;
	public Data data;

	public static class Data {
		public List<FriendInfo> list;
	}

	public static class FriendInfo {
		public String id;
		public String friend_user_id;
		public String name;
		public String icon;
		public String remark;
		/** 索引字母 */
		private String header;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		/** 排序和取索引字母用的名字：昵称各字的拼音首字母（大写），联系人因此按字母排列；没有名字时为 "#" */
		public String getUsername() {
			// The name is converted again on every call and never cached; a null or empty name
			// yields "#", which toUpperCase leaves as it is.
			return CharacterParser.getInstance().getSpellingForPingYin4J(name).toUpperCase();
		}

		public String getHeader() {
			return header;
		}

		public void setHeader(String header) {
			this.header = header;
		}

		/** 同一个用户即相等（按用户 id）：好友列表和群成员列表来自不同的请求 */
		@Override
		public boolean equals(Object o) {
			// Entries with null ids are equal only to themselves, which matches the hashCode of 0
			// that they share.
			return o == this || o instanceof FriendInfo && id != null && id.equals(((FriendInfo) o).id);
		}

		@Override
		public int hashCode() {
			// Agrees with equals, so FriendInfo objects behave correctly as keys in hash sets and
			// maps.
			return id == null ? 0 : id.hashCode();
		}
	}
}
