/*
 * Maps a friend search reply: data.user is a list of User rows in which every field, including
 * location, score, age and the auth statuses, is a String. The latitude and longitude values
 * therefore need Double.parseDouble before any distance math.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class SerachFriend {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        public List<User> user;
    }

    public static class User {
        public String create_time;
        public String easemob_user_name;
        public String type;
        public String icon;
        public String auth_car;
        public String last_time;
        public String name;
        public String auth_identity;
        public String signature;
        public String mobile;
        public String score;
        public String vip;
        public String sex;
        public String id;
        public String age;
        public String status;
        public String edu;
        public String password;
        public String latitude;
        public String auth_edu;
        public String longitude;
        public String auth_video;
    }
}
