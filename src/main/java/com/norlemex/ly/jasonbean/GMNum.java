/*
 * Has public code and msg plus Data, whose list holds Message records with every field typed as a
 * String, including id and status.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class GMNum {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        public List<Message> list;
    }
    public static class Message {
        public String content;
        public String create_time;
        public String id;
        public String status;
        public String title;
        public String user_id;
    }
}
