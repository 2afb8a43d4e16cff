/*
 * Response shape whose data carries a single exist value, held as text.
 */
package com.norlemex.ly.jasonbean;

public class CheckMobile {
	/**
	 * {“code”:0,"msg":"success","data":{"exist":true}}
	 *
	 */
	public int code;
	public String msg;
	public Data data;

	public static class Data {
		public String exist;
	}
}
