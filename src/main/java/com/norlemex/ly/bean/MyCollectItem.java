package com.norlemex.ly.bean;

/**
 * 我的收藏中的一项（收藏页只声明了这个字段）
 */
public class MyCollectItem {
}
