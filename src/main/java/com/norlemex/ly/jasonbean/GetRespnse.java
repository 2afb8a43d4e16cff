/*
 * Has public code, msg and data fields, where Data is a non-static, empty inner class.
 */
package com.norlemex.ly.jasonbean;

public class GetRespnse {

    public int code;
    public Data data;
    public String msg;
    public class Data{

    }
}
