/*
 * Maps a member list reply in which data.list holds FriendList.FriendInfo entries.
 */
package com.norlemex.ly.jasonbean;

import java.util.List;

public class getMembers {

    public int code;
    public Data data;
    public String msg;

    public static class Data {

        public List<FriendList.FriendInfo> list;
    }
}
