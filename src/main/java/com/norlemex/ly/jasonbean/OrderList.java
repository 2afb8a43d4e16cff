/*
 * Maps a page of orders: data.orderList holds MyOrderList rows, with pageNum and pageSize as
 * strings. Unlike OrderDetail, status is a String here, so checking for a finished trade means
 * comparing with "2" rather than 2, and seller and buyer are plain strings, with the names held in
 * the separate seller_name and buyer_name fields.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class OrderList {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        public List<MyOrderList> orderList;
        public String pageNum;
        public String pageSize;
    }

    public static class MyOrderList {

        public String order_no;
        public String seller;
        public String update_time;
        public String create_time;
        public String content;
        public String out_order_no;
        public String amount;
        public String begin_time;
        public String pay;
        public String end_time;
        public String buyer_name;
        public String id;
        public String channel;
        /** 订单流程: 0 待交易  1 交易中  2 待评价（交易结束）  3 交易失败  4 交易关闭  5 交易成功*/
        public String status;
        public String buyer;
        public String seller_name;
        public String create_ip;

    }
}
