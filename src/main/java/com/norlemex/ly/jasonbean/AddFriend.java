/*
 * Response shape with a status code, a message and a data object that has no fields.
 */
package com.norlemex.ly.jasonbean;

public class AddFriend {
	public int code;
	public String msg;
	public Data data;
	public static class Data {

	}
}
