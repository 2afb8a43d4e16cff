/*
 * Maps a list of groups: data.list holds TopicList entries whose fields, including member_count
 * and max_users, are all strings; the same field set appears in SearchGroup.Group.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class PublicList {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        public List<TopicList> list;
    }

    public static class TopicList {
        public String easemob_id;
        public String create_user_id;
        public String icon;
        public String member_count;
        public String create_time;
        public String desc;
        public String update_time;
        public String name;
        public String type;
        public String city;
        public String max_users;
        public String id;
    }
}
