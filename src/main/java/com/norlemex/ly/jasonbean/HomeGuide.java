/*
 * Has public code and msg plus Data, which lists User records. Each User carries its own photos
 * and visit lists, and every field is a public String or List.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

/**
 * 主页内容
 */
public class HomeGuide {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        public List<User> list;
    }

    public static class User {
        public String age;
        public String auth_car;
        public String auth_edu;
        public String auth_identity;
        public String auth_video;
        public String distance;
        public String edu;
        public String icon;
        public String id;
        public String mobile;
        public String name;

        public List<Photos> photos;
        public String sex;
        public String signature;
        public String status;
        public String type;
        public String vip;

        public List<Visit> visit;
    }

    /**
     * Wraps one String per photo entry, so a User's photos list holds these wrappers rather than
     * plain Strings.
     */
    public static class Photos {
        public String photos;
    }

    public static class Visit {
        public String icon;
        public String id;
        public String visitor_time;
    }
}
