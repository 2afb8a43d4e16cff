/*
 * Maps a login reply with the same data layout as UMLoginQQ, but User holds only account fields
 * such as mobile, chat user name and the create and last times, and UserDetail holds only umeng_id
 * and user_id.
 */
package com.norlemex.ly.jasonbean;

public class UMQQ {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        public String check_switch;
        public String playVideo_switch;
        public String publishVideo_switch;
        public String send_switch;
        public User user;
        public UserDetail userDetail;

    }

    public static class User {

        public String name;
        public String id;
        public String icon;
        public String sex;
        public String mobile;
        public String create_time;
        public String last_time;
        public String easemob_user_name;
    }

    public static class UserDetail {

        public String umeng_id;
        public String user_id;
    }
}
