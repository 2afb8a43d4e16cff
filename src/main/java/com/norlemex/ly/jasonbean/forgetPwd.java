/*
 * Maps a reply whose data holds one exist string; QzDeletBackInfo reuses this Data.
 */
package com.norlemex.ly.jasonbean;

public class forgetPwd {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        public String exist;
    }
}
