package com.norlemex.ly.jasonbean;

import java.util.List;

/**
 * 首页动态界面
 */
public class NoticeList {

    public int code;
    public String msg;
    public DataContent data;

	/**
	 * infoNum, pageNum and pageSize are ints, so any value never set reads as 0.
	 */
	public static class DataContent{
        /** 动态点赞数。*/
		public int infoNum;
        public List<Notice> noticeList;
        public int pageNum;
        public int pageSize;
    }
	
	/**
	 * noticeList里面的变量
	 */
	public static class Notice
	{
		/** 此条广播发布者的id*/
		public String user_id;
		/** 此条广播的创建时间*/
		public String create_time;
		/** 此条广播发布者的用户信息*/
		public String notice_user;
		/** 此条广播发布者的用户头像*/
		public String icon;
		/** 广播id*/
		public String id;
		/** 广播内容*/
		public String notice_detail;
		/** 广播发布时的图片信息*/
		public String photos;
		/** 广播更新时间*/
		public String update_time;
		/** 广播点赞信息*/
		public List<Praise> praiseList;
		/** 广播评论信息*/
		public List<Comment> commentList;

		/**
		 * isHot, hot_id and nType default to 0. Because 0 in nType already means no type, a
		 * missing value looks the same as an untyped broadcast.
		 */
		public int isHot;
		public int hot_id;
		public String hotName;
		/** 0 无类型 1话题 2相亲宝 3人脉榜*/
		public int nType;
		/** 晒兜的视频地址*/
		public String videoUrl;
		public int notice_type;
	}

	public static class Praise
	{
		/** 点赞用户id*/
		public String praise_user_id;
		/** 点赞id*/
		public String praise_id;
		/** 点赞用户信息*/
		public String praise_user;
		/** 广播id*/
		public String notice_id;
	}

	/**
	 * Type 0 means a comment on the original poster, and 0 is also the int default. An unset
	 * comment therefore reads as type 0.
	 */
	public static class Comment
	{
		/** 评论的类型（0是评论楼主，1是评论回复，2是转发文字，3. 点赞）*/
		public int type;
		/** 被评论的用户id*/
		public String reply_user_id;
		/** 评论内容*/
		public String detail;
		/** 评论id*/
		public String comment_id;
		/** 被评论的用户信息*/
		public String reply_user;
		/** 评论用户id*/
		public String comment_user_id;
		/** 评论用户信息*/
		public String comment_user;
	}
}
