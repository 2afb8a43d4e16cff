package com.norlemex.ly.jasonbean;

import java.util.List;

/**
 * 认证视频 /mobile/user/auth_video_list（删除视频的回复也用它读 code 和 msg）
 */
public class VideoList {
	public int code;
	public String msg;
	public Data data;

	public static class Data {
		public Page data;
	}

	public static class Page {
		public List<VideoItem> data;
		/** 原样交给 VideoFragmentAdapter；现有代码不读它的元素，按字符串列表收 */
		public List<String> list;
	}

	/** 与用户视频列表的条目字段相同 */
	public static class VideoItem extends VideoListMY.VideoItem {
		/** 视频主人的 id，看视频时作为 openVideo 的 fid */
		public String user_id;
	}
}
