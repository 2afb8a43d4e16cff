/*
 * Mirrors the skill category response: seven lists under data.data, one per category, each element
 * holding a skill name and number. The element classes for types 2 to 7 add nothing to
 * Type1Entity, so every list is read the same way and the lists differ only in their declared
 * type.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

/**
 * 技能分类 /mobile/need/skillTypeList：type_1 到 type_7 依次是娱乐、健康、咨询、技术、古玩、时尚、手工
 */
public class ReleaseSiklls {
	private int code;
	private DatEntity data;

	public int getCode() {
		return code;
	}

	public DatEntity getData() {
		return data;
	}

	public static class DatEntity {
		private DataEntity data;

		public DataEntity getData() {
			return data;
		}

		public static class DataEntity {
			/**
			 * A category missing from the JSON leaves its list null, not empty.
			 */
			private List<Type1Entity> type_1;
			private List<Type2Entity> type_2;
			private List<Type3Entity> type_3;
			private List<Type4Entity> type_4;
			private List<Type5Entity> type_5;
			private List<Type6Entity> type_6;
			private List<Type7Entity> type_7;

			public List<Type1Entity> getType_1() {
				return type_1;
			}

			public List<Type2Entity> getType_2() {
				return type_2;
			}

			public List<Type3Entity> getType_3() {
				return type_3;
			}

			public List<Type4Entity> getType_4() {
				return type_4;
			}

			public List<Type5Entity> getType_5() {
				return type_5;
			}

			public List<Type6Entity> getType_6() {
				return type_6;
			}

			public List<Type7Entity> getType_7() {
				return type_7;
			}

			/** 一个技能：名字和编号 */
			public static class Type1Entity {
				private String name;
				private int number;

				public String getName() {
					return name;
				}

				public int getNumber() {
					return number;
				}
			}

			/**
			 * Gson also fills fields declared in a superclass, so name and number are read for
			 * these subclasses too.
			 */
			public static class Type2Entity extends Type1Entity {
			}

			public static class Type3Entity extends Type1Entity {
			}

			public static class Type4Entity extends Type1Entity {
			}

			public static class Type5Entity extends Type1Entity {
			}

			public static class Type6Entity extends Type1Entity {
			}

			public static class Type7Entity extends Type1Entity {
			}
		}
	}
}
