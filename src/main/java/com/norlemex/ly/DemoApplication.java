package com.norlemex.ly;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norlemex.ly.bean.SeachInfo;
import com.norlemex.ly.manager.SPManager;

public class DemoApplication extends Application {
	private static DemoApplication instance;
	/** 当前用户的环信昵称 */
	public static String currentUserNick = "";

	/** 发布成功后置为 true，动态列表在 onResume 里重新加载 */
	public boolean PUBLISH_NOTICE_SUCCESS = false;
	/** 精华照片需要重新加载 */
	public boolean isfresh = false;

	private Boolean qzSelf = false;
	private boolean deletQzPhoto = false;
	private String deletQzPhotoUrl;
	private SeachInfo searchInfo;
	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SPManager.getInstance(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	public static Toast showToast(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setQzSelf(Boolean qzSelf) {
		this.qzSelf = qzSelf;
	}

	public Boolean getQzSelf() {
		return qzSelf;
	}

	public boolean getDeletQzPhoto() {
		return deletQzPhoto;
	}

	public void setDeletQzPhoto(boolean deletQzPhoto) {
		this.deletQzPhoto = deletQzPhoto;
	}

	public String getDeletQzPhotoUrl() {
		return deletQzPhotoUrl;
	}

	public void setDeletQzPhotoUrl(String deletQzPhotoUrl) {
		this.deletQzPhotoUrl = deletQzPhotoUrl;
	}

	public void setSearchInfo(SeachInfo searchInfo) {
		this.searchInfo = searchInfo;
	}
}
