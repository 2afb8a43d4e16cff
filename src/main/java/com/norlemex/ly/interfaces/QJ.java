/*
 * Shared constants: one server base address, relative endpoint paths, an image host prefix,
 * numeric edit-item codes and placeholder texts for empty entries.
 */
package com.norlemex.ly.interfaces;

//全局
public interface QJ {

	/**
	 * 服务器接口
	 * 
	 * */
	String TEST_FORNT_PATH = "http://203.0.113.10:8080/";
	/**
	 * The base ends with a slash and every relative path below starts without one, so plain
	 * concatenation such as PATH + SEARCH_PATH gives exactly one separator.
	 */
	String PATH = "http://203.0.113.10:8080/";
	String AD_PATH = "assets/homeImg";
	String SEARCH_PATH = "mobile/user/GuideByCondition";
	String INFOSEARCH = "mobile/need/search";
	String GUIDE_PATH = "mobile/user/guide2";
	String VERSION_PATH = "assets/getVersion";
	String PERSONDETAILINFO_PATH = "mobile/userFriend/getInfo";//获取个人信息详情
	String QZPHOTO_PATH = "mobile/user/imgList";//获取朋友圈图片
	String QZPHOTO_DELET_PATH = "mobile/user/deleteImg";//删除朋友圈图片
	String LOCATION_PATH = "mobile/area/list";//获取地理信息接口
	String MINSU_PATH = "mobile/hostel/list";//获取鸟宿信息接口
	String MYMINSU_PATH = "mobile/hostel/hostelList";//获取我的鸟宿信息接口
	String COLLECT_PATH = "mobile/collect/list";//拿到用户收藏信息的接口
	String SKILLDEMANDPATH = "mobile/need/skillTypeList";//获取技能种类

	/**
	 * 图片文件服务器地址
	 * 
	 * */
	String PICPREFIX = "http://images.example/";

	/**
	 * 个人信息编辑项标识
	 * 
	 * */
	int PERSONINFO_EDIT_NAME = 0;
	/**
	 * The codes skip values (0, 2, 5, 6, 7, 11, 12, 13, 20), so they can't serve as gap-free array
	 * indexes.
	 */
	int PERSONINFO_EDIT_SEX = 2;
	int PERSONINFO_EDIT_AGE = 5;
	int PERSONINFO_EDIT_PRICE = 6;
	int PERSONINFO_EDIT_INDUSTRY = 7;
	int PERSONINFO_EDIT_DO = 11;
	int PERSONINFO_EDIT_STAY = 12;
	int PERSONINFO_EDIT_CONNECT = 13;
	int PERSONINFO_EDIT_GXQM = 20;
	/**
	 * 个人信息编辑时为空的监听判断标注
	 * 
	 * */
	String NULL_TEXT = "未填写";
	String NULL_TEXT_GXQM = "填写个性签名";
	String NULL_DO = "我们可以一起做…";
	String NULL_CONTECT = "联系方式";
	String NULL_INDUS = "您所在行业";
	String NULL_PRICE = "你的服务价格";
}
