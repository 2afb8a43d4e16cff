/*
 * Serializable holder of an int code, a String msg and a Data whose list holds JhpicInfo items,
 * all as public fields with no methods or checks.
 */
package com.norlemex.ly.jasonbean;

import java.io.Serializable;
import java.util.List;

public class JhPicBean implements Serializable {
	/**
	 * Changing this number makes previously serialized JhPicBean forms fail to load.
	 */
	private static final long serialVersionUID = 8L;
	public int code;
	public String msg;
	public Data data;

	public static class Data implements Serializable {
		public List<JhpicInfo> list;

		public class JhpicInfo implements Serializable {
			public String createtime;
			public String img_name;// 图片url
			public String intro;// 图片描述
			public int isBo;// 是否被宝过
			public int isReview;// 是否在审
			public int bounty;// 宝到的积分
			public int user_id;
			public int id;
		}
	}

}
