/*
 * Maps a group search reply: data.group is a list of Group entries with the same string fields as
 * PublicList.TopicList, so member_count and max_users need parsing before any numeric comparison.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class SearchGroup {

    public int code;
    public Data data;
    public String msg;

    public static class Data {
        public List<Group> group;
    }

    public static class Group {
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
