/*
 * Maps an order creation reply: data.pay carries the payment parameters prepayid, appid,
 * partnerid, noncestr, timestamp and sign, all as strings.
 */
package com.norlemex.ly.jasonbean;

public class WXCreateOrder {

    public int code;
    public DataContent data;
    public String msg;

    public static class DataContent {

        public TradeInfo trade;
        public PayInfo pay;
    }

    /**
     * Declares no fields; only pay carries values.
     */
    public static class TradeInfo {
    }

    public static class PayInfo {

        public String prepayid;
        public String appid;
        public String timestamp;
        public String sign;
        public String noncestr;
        public String partnerid;
    }
}
