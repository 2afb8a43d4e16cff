/*
 * Maps a user's profile page: data combines the base User, the extended UserDetail, counts and
 * flags kept as strings, two lists of plain strings in img and photos, and a list of Video
 * records. Every user attribute, including the auth_* statuses, arrives as a String, so numeric
 * checks need either a parse or a text comparison such as "1".equals(auth_car).
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class PersonBaseInfo {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        public String remark;
        /**用户信息(基本信息)*/
        public User user;
        /**用户信息(详细)*/
        public UserDetail userDetail;
        /**
         * A count kept as text; Integer.parseInt(fansNum) turns it into a number but throws
         * NumberFormatException on null or non-numeric text, so guard before parsing.
         */
        public String fansNum;
        public List<String> img;
        public String isFocus;
        public String isdefault;
        public String status;
        public String tradeNum;
        public List<String> photos;
        /**
         * Each entry describes one video with its id, owner, type, describe text and the video
         * string itself.
         */
        public List<Video> video;

    }

    public static class User {

        public String name;
        public String score;
        public String sex;
        public String icon;
        public String is_show;
        public String signature;
        public String type;
        public String vip;
        public String mobile;
        public String age;
        public String wealth;
        public String id;
        public String status;
        public String charm;
        public String auth_video;
        public String auth_car;
        public String auth_edu;
        public String auth_identity;
        /** 学历证书*/
        public String edu;

    }

    public static class UserDetail {
        public String provinceName;
        public String cityName;
        public String countryName;
        public String explain;
        public String provide_stay;
        public String industry;
        public String alipay_id;
        public String city;
        public String country;
        public String province;
        public String service_content;
        public String vip_time;
        public String contact;
        public String user_id;
        public String service_price;
        public String weixin_id;
        public String auth_video_path;
    }

    public static class Video {
        public String create_time;
        public String describe;
        public String id;
        public String type;
        public String user_id;
        public String video;

        /**
         * Each getter returns its field as stored; the fields stay public, so direct access and
         * the getters read the same value.
         */
        public String getCreate_time() {
            return create_time;
        }

        public String getDescribe() {
            return describe;
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getVideo() {
            return video;
        }
    }
}
