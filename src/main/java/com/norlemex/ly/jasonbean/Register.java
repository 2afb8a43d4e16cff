/*
 * Maps a registration reply: data.user holds the new account's id, name, mobile, icon, chat user
 * name and times, while data.userDetail carries only user_id.
 */
package com.norlemex.ly.jasonbean;

public class Register {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        public User user;
        public UserDetail userDetail;
    }

    public static class User {

        public String create_time;
        public String easemob_user_name;
        public String icon;
        public String last_time;
        public String name;
        public String mobile;
        public String id;
    }

    public static class UserDetail {

        public String user_id;
    }
}
