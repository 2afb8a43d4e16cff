// Stand-in for Umeng social SDK's UMServiceFactory: one UMSocialService per descriptor. There is no
// QQ/WeChat account on this device: sign-in and share refuse until a test's own call to
// setAccount gives one.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import android.os.Bundle;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();
	private static Bundle account;

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}

	/** 测试用：设定第三方账号；uid 为 null 时取消账号 */
	public static synchronized void setAccount(String uid, String screenName, String profileImageUrl, String gender) {
		if (uid == null) {
			account = null;
			return;
		}
		account = new Bundle();
		account.putString("uid", uid);
		account.putString("screen_name", screenName);
		account.putString("profile_image_url", profileImageUrl);
		account.putString("gender", gender);
	}

	/** 当前账号的一份拷贝，没有账号时为 null */
	static synchronized Bundle getAccount() {
		return account == null ? null : new Bundle(account);
	}
}
