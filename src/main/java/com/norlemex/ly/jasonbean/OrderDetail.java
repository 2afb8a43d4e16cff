/*
 * Maps the detail of one order: data.trade carries the order numbers, amount, times, channel and
 * an int status, with the parties as nested Seller and Buyer objects that each hold name, id and
 * mobile.
 */
package com.norlemex.ly.jasonbean;

public class OrderDetail {

    public int code;
    public DataContent data;
    public String msg;

    public static class DataContent {

        public Trade trade;
    }

    public static class Trade {
        public String order_no;
        public Seller seller;
        public String create_time;
        public String content;
        public int evaluation;
        public String out_order_no;
        /**
         * The amount is a string; parse it before doing arithmetic or comparing sizes.
         */
        public String amount;
        public String begin_time;
        public String pay;
        public String end_time;
        public String id;
        public String channel;
        /** 订单流程: 0 待交易  1 交易中  2 待评价（交易结束）  3 交易失败  4 交易关闭  5 交易成功*/
        public int status;
        public Buyer buyer;
        public String create_ip;
    }

    public static class Seller {
        public String name;
        public String id;
        public String mobile;
    }

    public static class Buyer {
        public String name;
        public String id;
        public String mobile;
    }
}
