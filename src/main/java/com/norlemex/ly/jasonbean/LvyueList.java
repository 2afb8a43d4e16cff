/*
 * Holds a code, a msg and a Data list of LvyueListDetail entries, each carrying a User, all as
 * public fields read and written directly.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class LvyueList {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public List<LvyueListDetail> list;
    }

    /**
     * Non-static inner class, so every instance needs an enclosing LvyueList and is created with
     * list.new LvyueListDetail().
     */
    public class LvyueListDetail {
        public String create_time;
        public int status;
        public int group_id;
        public int id;
        public int type;
        public String title;
        public String update_time;
        public User user;
        public String content;
        /**
         * longitude and latitude are kept as text; any distance math needs them parsed first, for
         * example with Double.parseDouble.
         */
        public String longitude;
        /**
         * A single string, with no splitting into several items done here.
         */
        public String photos;
        public String distance;
        public int create_user_id;
        public String latitude;
    }

    public static class User {
        public boolean type;
        public boolean sex;
        public boolean status;// 是否开放
        public float score;
        public String icon;// 头像名
        public int id;
        public String name;
        public String signature;// 签名
        public int age;
        public int auth_identity;// 身份验证0是未通过，1是通过通过
        public int auth_car;
        public String edu;// 学历
        public int auth_edu;// 学历验证
        public String mobile;
        public boolean vip;// 是否可以发布就业
        public int auth_video;// 视频认证
    }
}
