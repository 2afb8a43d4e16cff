/*
 * Carries a public int code, a String msg and an empty Data holder.
 */
package com.norlemex.ly.jasonbean;

public class EnterRequest {

    public Data data;
    public int code;
    public String msg;

    public static class Data {

    }
}
