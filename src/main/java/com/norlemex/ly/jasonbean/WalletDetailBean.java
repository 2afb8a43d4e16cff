/*
 * Maps wallet history: data.details lists entries where type gives the direction and smallType the
 * cause, so type 1 with smallType 1 is tip income. price is an int.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class WalletDetailBean {

    public int code;
    public Data data;
    public String msg;

    public class Data {

        public List<WalletDetailinfo> details;

        public class WalletDetailinfo{
            /** 1是进账 0是出账*/
            public int type;
            public int userId;
            public int price;
            public String createTime;
            /** 1是打赏收入 0是vip消费 2是广播悬赏（默认冻结）*/
            public int smallType;
            public int id;

        }
    }
}
