/*
 * Maps a login reply: data carries four switch strings alongside the user's profile in User and
 * the contact and service details in UserDetail. It has the same Data layout as UMQQ, but here
 * User holds the full profile with auth statuses, while UMQQ holds account fields.
 */
package com.norlemex.ly.jasonbean;

public class UMLoginQQ {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        /**
         * The switches are strings, so test them by text comparison rather than as booleans.
         */
        public String check_switch;
        public String playVideo_switch;
        public String publishVideo_switch;
        public String send_switch;
        public User user;
        public UserDetail userDetail;

    }

    public static class User {
        public String icon;
        public String signature;
        public String type;
        public String vip;
        public String mobile;
        public String score;
        public String sex;
        public String id;
        public String status;
        public String auth_video;
        public String age;
        public String auth_car;
        public String auth_edu;
        public String auth_identity;
        public String name;
        public String edu;
        public String is_show;
    }

    public static class UserDetail {

        public String alipay_id;
        public String weixin_id;
        public String user_id;
        public String contact;
        public String explain;
        public String service_price;
        public String provide_stay;
        public String province;
        public String city;
        public String country;
        public String service_content;
        public String industry;
        public String vip_time;
    }
}
