/*
 * Mirrors the red bean balance response; the amounts sit two levels down, in data.data.
 */
package com.norlemex.ly.jasonbean;

/**
 * 红豆余额 /mobile/need/hongdou
 */
public class GetMoney {
	public int code;
	public String msg;
	public Data data;

	public static class Data {
		public Money data;
	}

	public static class Money {
		/** 红豆 */
		public int hongdou;
		/** 可提现 */
		public int tixian;
	}
}
