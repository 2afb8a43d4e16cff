/*
 * Sets up process-wide services at start-up and keeps a few flags and values that screens share.
 * onCreate publishes the singleton, initialises SPManager, and makes the image loader pass every
 * image URL through HttpClientUtil.toPictureServer before downloading. It then initialises the
 * chat helper and logs in again if a username and password were saved. setUserName and setPassword
 * write the credentials and logout removes them, each followed by EditCommit.
 */
package com.norlemex.ly;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.norlemex.ly.bean.SeachInfo;
import com.norlemex.ly.bean.User;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.HttpClientUtil;

public class DemoApplication extends Application {
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static DemoApplication instance;
	/** 当前用户的环信昵称 */
	public static String currentUserNick = "";

	/** 发布成功后置为 true，动态列表在 onResume 里重新加载 */
	public boolean PUBLISH_NOTICE_SUCCESS = false;
	/** 精华照片需要重新加载 */
	public boolean isfresh = false;

	/**
	 * Boxed Boolean: setQzSelf(null) makes getQzSelf return null, and unboxing that value would
	 * throw.
	 */
	private Boolean qzSelf = false;
	private boolean deletQzPhoto = false;
	private String deletQzPhotoUrl;
	private SeachInfo searchInfo;
	private Map<String, User> contactList = new HashMap<String, User>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// SPManager has to be initialised here, before the saved credentials are read below.
		SPManager.getInstance(this);
		// 图片主机（*.example）上的图片和请求一样发往设置的后台
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).imageDownloader(new BaseImageDownloader(this) {
			@Override
			protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
				return super.getStreamFromNetwork(HttpClientUtil.toPictureServer(imageUri), extra);
			}
		}).build());
		new DemoHXSDKHelper().onInit(this);
		// 上次登录过环信的用户自动登录
		String userName = SPManager.getString("hx_username", "");
		String password = SPManager.getString("hx_password", "");
		// Auto-login needs both values to be non-empty. The callbacks are empty, so neither
		// success nor failure is reported.
		if (userName.length() > 0 && password.length() > 0) {
			EMChatManager.getInstance().login(userName, password, new EMCallBack() {
				public void onSuccess() {
				}

				public void onError(int code, String message) {
				}

				public void onProgress(int progress, String status) {
				}
			});
		}
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	/**
	 * Only builds the toast; the caller still has to call show() on it.
	 */
	public static Toast showToast(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	/** 保存环信用户名 */
	public void setUserName(String userName) {
		// Stored under the same key that onCreate reads for auto-login.
		SPManager.setString("hx_username", userName);
		SPManager.EditCommit();
	}

	/** 保存环信密码 */
	public void setPassword(String password) {
		SPManager.setString("hx_password", password);
		SPManager.EditCommit();
	}

	public void setContactList(Map<String, User> contactList) {
		// Keeps the caller's map reference instead of copying it, so the caller's later changes
		// are visible here.
		this.contactList = contactList;
	}

	/** 退出环信登录 */
	public void logout(EMCallBack callback) {
		// Logs out and removes both saved credentials so the next start does not log in
		// automatically. callback.onSuccess runs straight away on the calling thread, because
		// nothing here waits for the logout.
		EMChatManager.getInstance().logout();
		SPManager.remove("hx_username");
		SPManager.remove("hx_password");
		SPManager.EditCommit();
		if (callback != null) {
			callback.onSuccess();
		}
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
