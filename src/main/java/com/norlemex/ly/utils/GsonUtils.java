/*
 * Wraps Gson to turn a JSON string into an instance of the given class, returning null for null or
 * empty input or when parsing throws.
 */
package com.norlemex.ly.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Gson工具类
 */

public class GsonUtils {

    /**
     * 把json数据转换成Bean对象
     */

    public static <T> T jsonToBean(String jsonResult, Class<T> clz) {
        T t = null;
        if (jsonResult != null) {
            String json = jsonResult;
            try {
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    t = gson.fromJson(json, clz);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return t;
    }

}
