package com.norlemex.ly.bean;

import java.util.List;

public class UserQzJson{

	/**
	 * code : 20
	 * msg : success
			 * id : 164
 * bounty : 0
	 * createtime : 2015-08-07 02:17:36
 * img_name : Uploads/2015-08/55c4070bdf87f.jpg
 * img_percent : http://
				* id : 165
			 * bounty : 0
	 * createtime : 2015-08-07 02:17:04
 * img_name : Uploads/2015-08/55c406e005833.jpg
 * img_percent : http://
				* id : 166
			 * bounty : 0
	 * createtime : 2015-07-22 17:46:11
 * img_name : Uploads/2015-07/55af6b2bb033c.JPG
 * img_percent : http://
 */
	public int code;
	public Data data;
	public String msg;
		public class Data{
			/**
			 * null when the response has no list key; not an empty list.
			 */
			public List<QzEntity> list;
		
		}
		public class QzEntity {
			public int bounty;
			public String createtime;
			public String img_name;
			public String img_percent;
			/**
			 * id and user_id are Strings here while bounty and isEssence are ints; mixing them up
			 * fails at mapping time.
			 */
			public String id;
			public int isEssence;//1为精华贴
			public String user_id;
			public String intro;
		}

}
