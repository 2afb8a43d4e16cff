/*
 * Maps a reply listing friend requests: code and msg report the outcome, data.list holds one
 * myNewFriendList per request, and each request embeds a NewFriendUser with the other party's
 * profile. Every value, including the numeric codes documented on NewFriendUser, is kept as a
 * String, so callers compare against text such as "1" rather than against numbers.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class NewFriwndList {
    public int code;
    public String msg;
    public Data data;

    public static class Data {

        public List<myNewFriendList> list;

    }

    public static class myNewFriendList {
        public String id;
        public String user_id;
        public String other_user_id;
        public String other_id;
        public String status;
        public String type;
        public String request_info;
        public String create_time;


        /**
         * Profile of the user behind the request, read as request.user.name, request.user.icon and
         * so on.
         */
        public NewFriendUser user;


    }

    public static class NewFriendUser {
        public String id;
        /*用户姓名*/
        public String name;
        /*用户头像地址*/
        public String icon;
        /*用户性别*/
        public String sex;
        /*用户类型,-1为未认证,0为添加关注的审核,2为交换信息的审核,1为已经认证*/
        public String type;
        /*用户手机号*/
        public String mobile;
        /*用户签名*/
        public String signature;
        /*用户评分*/
        public String score;
        /*用户年龄*/
        public String age;
        /*用户vip等级*/
        public String vip;
        /*用户车辆认证状态,-1为未认证,2为未审核,1为已认证*/
        public String auth_car;
        /*用户收入认证状态,-1为未认证,2为未审核,1为已认证*/
        public String auth_identity;
        /*用户学历认证状态,-1为未认证,2为未审核,1为已认证*/
        public String auth_edu;
        /*用户状态*/
        public String status;
        /*用户视频认证状态,-1为未认证,2为未审核,1为已认证*/
        public String auth_video;
        /*是不是已经认证过的用户 1 为认证过 0 为没认证过*/
        public String is_show;
        /*学历证书*/
        public String edu;
    }
}
