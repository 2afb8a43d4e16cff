/*
 * Static helpers for turning a semicolon-separated list of image keys into full URLs, describing
 * the gap between two timestamps in Chinese day, hour and minute units, and formatting epoch
 * milliseconds. The date helpers share the pattern "yyyy-MM-dd HH:mm:ss" and use the device's
 * default time zone.
 */
package com.norlemex.ly.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据工具类
 */
public class DataUtils {

    /**
     * 获取photo 组成的url获取字符串组
     */
    public static List<String> getQiNiuPicPath(String photos){
        List<String> photoList = new ArrayList<>();
        // Null input gives an empty list; scanning stops at the first empty segment, so "a;;b"
        // yields only the URL for "a".
        if(photos != null) {
            String str[] = photos.split(";");
            for (String strc : str) {
                if (TextUtils.isEmpty(strc))
                    break;
                photoList.add(Constanty.QINIU_BASE_PATH + strc);
            }
        }
        return photoList;
    }

    /**
     * Same result as getQiNiuPicPath, typed as ArrayList.
     */
    public static ArrayList<String> getQiNiuPicPath1(String photos){
        ArrayList<String> photoList = new ArrayList<>();
        if(photos != null) {
            String str[] = photos.split(";");
            for (String strc : str) {
                if (TextUtils.isEmpty(strc))
                    break;
                photoList.add(Constanty.QINIU_BASE_PATH + strc);
            }
        }
        return photoList;
    }

    /**
     * 获取时间差
     */
    public  static String getOffsetDays(String nowDay, String oldDay){
        // Returned unchanged for null input or when either date fails to parse.
        String str = "0";
        if (nowDay == null || oldDay == null) return str;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = df.parse(nowDay);
            Date d2 = df.parse(oldDay);
            long diff = d1.getTime() - d2.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - 1000 * 60 * 60 * 24 * days) / (1000 * 60 * 60);
            long minutes = (diff - 1000 * 60 * 60 * 24 * days - 1000 * 60 * 60 * hours) / (1000 * 60);

            // Only the largest nonzero unit is kept, rounded up: 1 day 2 hours gives "2天", and 1
            // hour 30 minutes gives "2小时".
            if (days != 0) {
                if (hours != 0 || minutes != 0) days += 1;
                hours = 0;
                minutes = 0;
            } else if (hours != 0) {
                if (minutes != 0) hours += 1;
                minutes = 0;
            } else if (minutes == 0) {
                minutes = 1;
            }

            String textDay = days == 0 ? "" : days + "天";
            String textHour = hours == 0 ? "" : hours + "小时";
            String textMinute = minutes == 0 ? "" : minutes + "分钟";
            str = textDay + textHour + textMinute;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    public static String getTimeByCurrentTime(long currentTime){
        String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
        return sdf.format(new Date(currentTime));
    }
}
