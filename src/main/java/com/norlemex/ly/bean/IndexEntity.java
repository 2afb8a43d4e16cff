/*
 * Nested data types whose field names match the keys in the sample comments: IndexEntity wraps one
 * DataEntity, which holds a message, a list of ImgsEntity image entries and a list of ListEntity
 * user entries, and each user entry carries its own list of VisitEntity visits. All fields are
 * private and reached through paired getters and setters, and nothing here validates or converts
 * values.
 */
package com.norlemex.ly.bean;

import java.util.List;

public class IndexEntity {
	private DataEntity data;

	public void setData(DataEntity data) {
		this.data = data;
	}

	public DataEntity getData() {
		return data;
	}

	/**
	 * Static nested class, so it can be created without an IndexEntity; both lists stay null until
	 * their setters run.
	 */
	public static class DataEntity {
		/**
		 * message : ok
		 */
		private String message;
		/**
		 * createtime : 2015-08-08 08:22:50
		 * img_name : Uploads/2015-08/55c5ca4aec297.jpg
		 * img_percent : http://
		 */
		private List<ImgsEntity> imgs;
		/**
		 * age : 25
		 * distance : 0
		 * icon : Public/img/icon3_02.png
		 * id : 20
		 * img : Uploads/2015-06/55781092af0f6.JPG
		 * img_percent : http://
		 * sex : true
		 * vip : false
		 * visitor_num : 16
		 */
		private List<ListEntity> list;

		public void setMessage(String message) {
			this.message = message;
		}

		public void setImgs(List<ImgsEntity> imgs) {
			this.imgs = imgs;
		}

		public void setList(List<ListEntity> list) {
			this.list = list;
		}

		public String getMessage() {
			return message;
		}

		/**
		 * Returns the list reference held, not a copy, so changes the caller makes show up in this
		 * object.
		 */
		public List<ImgsEntity> getImgs() {
			return imgs;
		}

		public List<ListEntity> getList() {
			return list;
		}

		/**
		 * One image entry; createtime stays a raw string and user_id an int, with no conversion in
		 * the accessors.
		 */
		public static class ImgsEntity {
			private String createtime;
			private String img_name;
			private String img_percent;
			private String intro;//简介
			private int user_id;//用户id

			public void setCreatetime(String createtime) {
				this.createtime = createtime;
			}

			public void setImg_name(String img_name) {
				this.img_name = img_name;
			}

			public void setImg_percent(String img_percent) {
				this.img_percent = img_percent;
			}

			public void setIntro(String intro) {
				this.intro = intro;
			}

			public void setUser_id(int user_id) {
				this.user_id = user_id;
			}

			public String getCreatetime() {
				return createtime;
			}

			public String getImg_name() {
				return img_name;
			}

			public String getImg_percent() {
				return img_percent;
			}

			public String getIntro() {
				return intro;
			}

			public int getUser_id() {
				return user_id;
			}
		}

		/**
		 * One user entry; distance and wallet are doubles, sex and vip are booleans, age, id,
		 * visitor_num and auth_video are ints, and the rest are strings.
		 */
		public static class ListEntity {
			private int age;
			private double distance;
			private String icon;
			/**
			 * icon_persent and img_percent are separate string fields with differently spelled
			 * names; each accessor pair reads and writes only its own field.
			 */
			private String icon_persent;
			private int id;
			private String img;
			private String img_percent;
			private String name;
			private boolean sex;
			private String signature;
			private boolean vip;
			private String visitor_date;
			private String visitor_logs;
			private int visitor_num;
			private double wallet;//钱包数
			private int auth_video;//视频认证

			public int getAuth_video() {
				return auth_video;
			}

			public void setAuth_video(int auth_video) {
				this.auth_video = auth_video;
			}

			/**
			 * icon : Uploads/2015-06/5578080a84876.JPG
			 * id : 11
			 * visitor_time : 2015-08-08 08:27:51
			 */
			private List<VisitEntity> visit;

			public void setAge(int age) {
				this.age = age;
			}

			public void setDistance(double distance) {
				this.distance = distance;
			}

			public void setIcon(String icon) {
				this.icon = icon;
			}

			public void setIcon_persent(String icon_persent) {
				this.icon_persent = icon_persent;
			}

			public void setId(int id) {
				this.id = id;
			}

			public void setImg(String img) {
				this.img = img;
			}

			public void setImg_percent(String img_percent) {
				this.img_percent = img_percent;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setSex(boolean sex) {
				this.sex = sex;
			}

			public void setSignature(String signature) {
				this.signature = signature;
			}

			public void setVip(boolean vip) {
				this.vip = vip;
			}

			public void setVisitor_date(String visitor_date) {
				this.visitor_date = visitor_date;
			}

			public void setVisitor_logs(String visitor_logs) {
				this.visitor_logs = visitor_logs;
			}

			public void setVisitor_num(int visitor_num) {
				this.visitor_num = visitor_num;
			}

			public void setWallet(double wallet) {
				this.wallet = wallet;
			}

			public void setVisit(List<VisitEntity> visit) {
				this.visit = visit;
			}

			public int getAge() {
				return age;
			}

			public double getDistance() {
				return distance;
			}

			public String getIcon() {
				return icon;
			}

			public String getIcon_persent() {
				return icon_persent;
			}

			public int getId() {
				return id;
			}

			public String getImg() {
				return img;
			}

			public String getImg_percent() {
				return img_percent;
			}

			public String getName() {
				return name;
			}

			/**
			 * Boolean getters use the is prefix, so code that finds accessors by name must look
			 * for isSex and isVip, not getSex or getVip.
			 */
			public boolean isSex() {
				return sex;
			}

			public String getSignature() {
				return signature;
			}

			public boolean isVip() {
				return vip;
			}

			public String getVisitor_date() {
				return visitor_date;
			}

			public String getVisitor_logs() {
				return visitor_logs;
			}

			/**
			 * visitor_num is an int count kept apart from the visit list; nothing here keeps it
			 * equal to the list's size.
			 */
			public int getVisitor_num() {
				return visitor_num;
			}

			public double getWallet() {
				return wallet;
			}

			/**
			 * Returns the stored list itself, or null if setVisit never ran.
			 */
			public List<VisitEntity> getVisit() {
				return visit;
			}

			/**
			 * One visitor: an icon string, an int id and visitor_time kept as an unparsed string.
			 */
			public static class VisitEntity {
				private String icon;
				private int id;
				private String visitor_time;

				public void setIcon(String icon) {
					this.icon = icon;
				}

				public void setId(int id) {
					this.id = id;
				}

				public void setVisitor_time(String visitor_time) {
					this.visitor_time = visitor_time;
				}

				public String getIcon() {
					return icon;
				}

				public int getId() {
					return id;
				}

				public String getVisitor_time() {
					return visitor_time;
				}
			}
		}
	}
}
