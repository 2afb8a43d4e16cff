/*
 * Maps a detailed profile reply in which, unlike PersonBaseInfo, many fields are typed: ids,
 * counts, age and auth statuses are ints, score is a float, and sex, type, vip and status are
 * booleans. data also carries int fansCount and focusCount, two switch strings, and noticeList as
 * plain strings rather than Notice objects.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class PersonDetailInfo {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        /**用户信息(基本信息)*/
        public User user;
        /**用户信息(详细)*/
        public UserDetail userDetail;
        public int fansCount;
        public int focusCount;
        public List<String> noticeList;
        public String send_switch;
        public String check_switch;

    }

    public static class User {
        public int id;
        public float score;
        public boolean sex;
        public int wealth;
        public String icon;
        public String circle_cover;
        public String signature;
        public boolean type;
        public String is_show;
        public boolean vip;
        public String mobile;
        public int age;
        public int charm;
        public boolean status;
        public String name;
        public String edu;
        public int auth_car;
        public int auth_edu;
        public int auth_identity;
        public int auth_video;
        /** 是否有购买红豆*/
        public String hongdou;
    }

    public static class UserDetail {
        public String explain;
        public String provide_stay;
        public String city;
        public String cityName;
        public String country;
        public String countryName;
        public String industry;
        public String province;
        public String service_content;
        public String provinceName;
        /**
         * An int here, as is User.id, so the two compare directly with == without parsing.
         */
        public int user_id;
        public String weixin_id;
        public String contact;
        public String alipay_id;
        public String vip_time;
        public String service_price;
    }

    /**
     * Shape of one post with its owner, type, text, photos and times; its ids are ints.
     */
    public static class Notice
    {
        public String photos;
        public int user_id;
        public int id;
        public int notice_type;
        public String update_time;
        public String notice_detail;
        public String create_time;
    }
}
