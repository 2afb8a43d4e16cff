/*
 * Maps the VIP offer reply: both prices, the method and the benefit text, each as a string.
 */
package com.norlemex.ly.jasonbean;

public class VipInfo {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        public String vip_year_price;
        public String vip_price;
        public String vip_method;
        public String vip_benefit;
    }
}
