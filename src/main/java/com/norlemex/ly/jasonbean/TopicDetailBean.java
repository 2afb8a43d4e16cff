/*
 * Maps a topic detail reply with the topic at data.topic; id, partNums and isOnline are ints,
 * while the times stay strings.
 */
package com.norlemex.ly.jasonbean;

public class TopicDetailBean {

    public int code;
    public Data data;
    public String msg;

    public class Data {

        public topicsinfo topic;

        public class topicsinfo {
            public String back_img;
            public int id;
            public String intro;
            public String title;
            public String lastChangeTime;
            public int partNums;
            public String creatTime;
            public int isOnline;
        }

    }
}
