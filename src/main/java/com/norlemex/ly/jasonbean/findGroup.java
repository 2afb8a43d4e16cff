/*
 * Maps a reply for one group: data.group is a single Group, not a list, with the same string
 * fields as SearchGroup.Group except create_user_id.
 */
package com.norlemex.ly.jasonbean;

public class findGroup {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        public Group group;
    }

    public static class Group {

        public String easemob_id;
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
