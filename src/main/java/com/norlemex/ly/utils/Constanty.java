/*
 * Holds shared constants: the image base URL that DataUtils puts before each key, a file name, and
 * a refresh flag starting at "0".
 */
package com.norlemex.ly.utils;

/**
 * 实现常量类的管理
 */
public class Constanty {

    //七牛基础路径
    public static final String  QINIU_BASE_PATH = "http://cdn.example/";
    //暂存图片的文件名
    public static final String SDCARD_FILE_PATH = "eagecon";
    //判读是否更新
    private static String Refresh="0";
    public static String getRefresh() {
        return Refresh;
    }

    public static void setRefresh(String refresh) {
        Refresh = refresh;
    }
}
