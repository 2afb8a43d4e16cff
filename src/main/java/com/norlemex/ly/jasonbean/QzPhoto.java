/*
 * Maps a photo list reply: data.list holds QzPhotoInfo entries with a bounty amount, image name,
 * intro and essence flag. The outer class and the two nested classes implement Serializable, and
 * the outer class fixes serialVersionUID at 1L.
 */
package com.norlemex.ly.jasonbean;

import java.io.Serializable;
import java.util.List;

public class QzPhoto implements Serializable{

    private static final long serialVersionUID = 1L;

    public int code;
    public Data data;
    public String msg;

    public static class Data implements Serializable {

        public List<QzPhotoInfo> list;

    }

    public class QzPhotoInfo implements Serializable {
        public int bounty;
        public String createtime;
        public String img_name;
        public String intro;
        public String user_id;
        /** 1为精华 0为非精华*/
        public int isEssence;
        public String id;
    }
}
