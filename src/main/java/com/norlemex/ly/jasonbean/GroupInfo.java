/*
 * Has public code and msg plus a Data holder that pairs one Group with one User. All fields are
 * public and mutable, with no accessors.
 */
package com.norlemex.ly.jasonbean;

/**
 * 群聊信息
 */
public class GroupInfo {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        public Group group;

        public User user;
    }

    /**
     * Every field is a String, including counts such as max_users and member_count, so callers
     * must parse them to get numbers.
     */
    public static class Group {
        public String city;
        public String create_time;
        public String create_user_id;
        public String desc;
        public String easemob_id;
        public String icon;
        public String id;
        public String max_users;
        public String member_count;
        public String name;
        public String type;
        public String update_time;
    }

    /**
     * Every field is a String, including age, score and vip, which are int, double and boolean in
     * DemanJson's FUsersEntity.
     */
    public static class User {
        public String age;
        public String auth_car;
        public String auth_edu;
        public String auth_identity;
        public String auth_video;
        public String edu;
        public String icon;
        public String id;
        public String is_show;
        public String mobile;
        public String name;
        public String score;
        public String sex;
        public String signature;
        public String status;
        public String type;
        public String vip;
    }
}
