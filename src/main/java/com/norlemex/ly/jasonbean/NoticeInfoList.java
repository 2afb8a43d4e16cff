/*
 * Maps the interaction notices reply: data.aList holds one NoticeInfo per like or comment, each
 * naming the acting user and embedding the Notice it refers to.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

/**
 * 互动 广播评论赞
 */
public class NoticeInfoList {

    public int code;
    public String msg;
    public DataContent data;

	public static class DataContent{
        public List<NoticeInfo> aList;
    }

	public static class NoticeInfo
	{
		public String notice_id;
		/** 评论或赞的用户名*/
		public String name;
		/** 评论或赞的用户头像*/
		public String icon;
		/** 动态信息*/
		public Notice notice;
		/** 评论全文内容*/
		public String detail;
		/** 评论或赞的用户id*/
		public String comment_user_id;
		/** 评论或赞的时间*/
		public String create_time;
		/** 1为赞，2为评论*/
		public int type;
	}

	/**
	 * Only the text, photos and id of the target post are carried here.
	 */
	public static class Notice
	{
		public String notice_detail;
		public String photos;
		public String id;
	}
}
