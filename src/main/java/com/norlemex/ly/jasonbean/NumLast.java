/*
 * Maps a reply whose data holds one Message record plus two counts, length and orderLength, both
 * kept as strings and so needing parsing before any arithmetic.
 */
package com.norlemex.ly.jasonbean;

public class NumLast {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        public Message message;
        public String length;
        public String orderLength;
    }

    public static class Message {

        public String status;
        public String create_time;
        public String id;
        public String title;
        public String content;
        public String user_id;
    }
}
