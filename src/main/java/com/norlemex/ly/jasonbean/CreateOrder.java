/*
 * Response for an order: data pairs a trade record with a pay block. The trade nests buyer and
 * seller user records. Every field across these nested types is a string, amounts and times
 * included, so callers must parse values before doing arithmetic or ordered comparisons.
 */
package com.norlemex.ly.jasonbean;

public class CreateOrder {

	public int code;
	public String msg;
	public Data data;

	public static class Data {
		public Trade trade;
		public Pay pay;
	}
	/**
	 * Each field keeps the reply key's exact spelling, including the underscore-led
	 * _input_charset, so renaming one needs a matching change wherever names are mapped. total_fee
	 * is text.
	 */
	public static class Pay {

		public String payment_type;
		public String partner;
		public String out_trade_no;
		public String it_b_pay;
		public String service;
		public String _input_charset;
		public String seller_id;
		public String subject;
		public String body;
		public String rsa_key;
		public String notify_url;
		public String total_fee;

	}

	public static class Trade {
		public String id;
        public String order_no;
        public String out_order_no;
        /**
         * 订单状态
         */
        public String status;
        /**
         * 订单支付渠道
         */
        public String channel;
        /**
         * 开始时间
         */
        public String begin_time;
        /**
         * 结束时间
         */
        public String end_time;
        /**
         * 订单金额
         */
        public String amount;
        /**
         * 订单内容
         */
        public String content;
        /**
         * 订单创建时间
         */
        public String create_time;
        /**
         * 订单更新时间
         */
        public String update_time;
        public String create_ip;
		/**
		 * buyer and seller are nested objects, while pay here is a plain string, separate from the
		 * Data.pay block.
		 */
		public Buyer buyer;
		public Seller seller;
		public String pay;
	}

	/**
	 * Buyer has easemob_user_name, password, create_time, last_time, longitude and latitude, which
	 * Seller lacks.
	 */
	public static class Buyer {
		public String id;
		public String name;
		public String mobile;
		public String easemob_user_name;
		public String password;
		public String status;
		public String create_time;
		public String last_time;
		public String signature;
		/**
		 * 用户类型
		 */
		public String type;
		public String sex;
		public String age;
		public String edu;
		public String vip;
		public String auth_identity;
		public String auth_edu;
		public String auth_video;
		public String auth_car;
		public String icon;
		public String score;
		public String longitude;
		public String latitude;
	}

	public static class Seller {
		public String id;
		public String name;
		public String mobile;
		public String status;
		public String signature;
		/**
		 * 用户类型
		 */
		public String type;
		public String sex;
		public String age;
		public String edu;
		public String vip;
		public String auth_identity;
		public String auth_edu;
		public String auth_video;
		public String auth_car;
		public String icon;
		public String score;
	}
}
