/*
 * Plain data for one post: author, time, text, image URLs, replyNum and zanNum counts, and
 * ReplyInfo entries.
 */
package com.norlemex.ly.bean;

import java.util.List;

/**
 * 我的朋友圈结构
 */
public class Friendster {
	public String head;
	public String name;
	public String time;
	public String contentText;
	public List<String> contentImg;
	//-----------------------------------
	public int replyNum;
	public int zanNum;

	//-----------------------------------
	public List<ReplyInfo> replyInfos;
	
	public static class ReplyInfo{
		public String name;
		public String replyed;  // 被回复者
		public String text;
	}
	
	//本地标志
	public List<Integer> contentImgRes;//测试
	/**
	 * Only contentImgRes is set here; all other fields start null or zero.
	 */
	public Friendster(List<Integer> contentImgRes) {
		this.contentImgRes = contentImgRes;
	}		
}
