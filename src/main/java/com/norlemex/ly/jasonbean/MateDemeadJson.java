/*
 * Mirrors the matched-needs response: a list under data.data of entries, each pairing a user's
 * name and icon with one Need. Fields are private with getters only, so their values come from the
 * parsed JSON alone.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

/**
 * 匹配的需求 /mobile/need/matches
 */
public class MateDemeadJson {
	private int code;
	private DataEntity data;

	public int getCode() {
		return code;
	}

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		/**
		 * Null, not empty, when the response has no list.
		 */
		private List<DatEntity> data;

		public List<DatEntity> getData() {
			return data;
		}

		public static class DatEntity {
			private String name;
			private String icon;
			private Need need;

			public String getName() {
				return name;
			}

			public String getIcon() {
				return icon;
			}

			public Need getNeed() {
				return need;
			}
		}
	}

	public static class Need {
		private int id;
		private int small_id;
		private int user_id;
		private String detail;
		/**
		 * appointmentTime and deadTime are kept as the strings the server sends; nothing here
		 * parses them.
		 */
		private String appointmentTime;
		private String deadTime;

		public int getId() {
			return id;
		}

		public int getSmall_id() {
			return small_id;
		}

		public int getUser_id() {
			return user_id;
		}

		public String getDetail() {
			return detail;
		}

		public String getAppointmentTime() {
			return appointmentTime;
		}

		public String getDeadTime() {
			return deadTime;
		}
	}
}
