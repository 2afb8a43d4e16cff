/*
 * Has public code and msg plus Data listing topicsinfo records. In those records id and isOnline
 * are ints that default to 0, and both inner classes are non-static.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class HottopivBean {

    public int code;
    public Data data;
    public String msg;

    public class Data {

        public List<topicsinfo> topics;

        public class topicsinfo {
            public String back_img;
            public String creatTime;
            public int id;
            public String intro;
            public int isOnline;
            public String lastChangeTime;
            public String title;
        }
    }
}
