/*
 * Chat contact: a username, a nickname and an index-letter header in a plain mutable bean. Every
 * field is null until its setter is called.
 */
package com.norlemex.ly.bean;

/**
 * 聊天联系人
 */
public class User {
	private String username;
	private String nick;
	/** 索引字母 */
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
