/*
 * Response whose data carries one group_id string.
 */
package com.norlemex.ly.jasonbean;

public class CreateGroup {
	public int code;
	public String msg;
	public Data data;

	public static class Data {
		public String group_id;

	}
}
