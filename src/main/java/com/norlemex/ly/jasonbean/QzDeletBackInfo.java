/*
 * Maps a reply whose data reuses forgetPwd.Data, so its only payload is the exist string.
 */
package com.norlemex.ly.jasonbean;

public class QzDeletBackInfo {

    public int code;
    public forgetPwd.Data data;
    public String msg;
}
