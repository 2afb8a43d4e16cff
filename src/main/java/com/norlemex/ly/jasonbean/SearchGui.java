/*
 * Maps a user search reply: data.userList holds searchinfo rows that carry profile, detail,
 * location and auth fields together. Most values are strings, but type, sex and status are
 * primitive booleans and vip is a boxed Boolean.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class SearchGui {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        public List<searchinfo> userList;

    }

    public static class searchinfo {
        public String create_time;
        public String easemob_user_name;
        public String icon;
        public String last_time;
        public String name;
        public String explain;
        public String mobile;
        public String latitude;
        public boolean type;
        public String service_content;
        public String contact;
        public String id;
        public String user_id;
        public String service_price;
        public String password;
        public String auth_edu;
        /**
         * A boxed Boolean, so it can hold null; unboxing a null in an if test throws
         * NullPointerException, so use Boolean.TRUE.equals(vip) or check for null first.
         */
        public Boolean vip;
        public boolean sex;
        public String vip_time;
        public String id_card_no;
        public String alipay_id;
        public String score;
        public boolean status;
        public String auth_identity;
        public String auth_identity_path;
        public String provide_stay;
        public String is_show;
        public String edu;
        public String industry;
        public String longitude;
        public String auth_video_path;
        public String auth_car;
        public String signature;
        public String auth_car_path;
        public String country;
        public String weixin_id;
        public String umeng_id;
        public String city;
        public String auth_video;
        public String auth_edu_path;
        public String real_name;
        public String province;
        public String age;
        /**
         * Each photo entry wraps one string in Visitphotos.photos, read as photos.get(i).photos.
         */
        public List<Visitphotos> photos;
        public List<HomeGuide.Visit> visit;
    }

    public static class Visitphotos
    {
        public String photos;
    }
}
