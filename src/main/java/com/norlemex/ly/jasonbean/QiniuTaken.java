/*
 * Maps a reply whose data carries a single upload token in data.qiniuToken.
 */
package com.norlemex.ly.jasonbean;

public class QiniuTaken {
    /** 状态码*/
    public int code;
    /** 消息内容*/
    public String msg;
    /** 消息数据*/
    public Data data;

    public class Data
    {
        /** 七牛token*/
        public String qiniuToken;
    }
}
