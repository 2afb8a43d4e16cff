/*
 * Maps an update-check reply: data holds version, android and android_url, all as strings.
 */
package com.norlemex.ly.jasonbean;

public class ReflashInfo {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        public String android_url;
        public String android;
        public String version;
    }
}
