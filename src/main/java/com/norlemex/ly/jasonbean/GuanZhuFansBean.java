/*
 * Has public code and msg plus Data with a users list. Data and usersinfo are non-static inner
 * classes, so each needs an enclosing instance.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class GuanZhuFansBean {

    public int code;
    public Data data;
    public String msg;

    public class Data {

        public List<usersinfo> users;

        public class usersinfo {
            public String icon;
            public String id;
            public String isgz;
            public String name;
            public String signature;
        }
    }
}
