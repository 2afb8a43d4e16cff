/*
 * Response shape whose data object carries no fields, matching the sample reply.
 */
package com.norlemex.ly.jasonbean;

public class Captcha {

    /**
     * msg : success
     * data : {}
     * code : 0
     */

    public int code;
    public String msg;
    public Data data;

    public static class Data {

        /**
         * {"code":0,"msg":"success","data":{}}
         */

    }
}
