// Stand-in for the common part of Umeng social SDK's platform handlers: title and link of the share,
// and addToSocialSDK(), which puts the platform on the share panel.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	private String title;
	private String targetUrl;

	public abstract SHARE_MEDIA getPlatform();

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void addToSocialSDK() {
		SocializeConfig.getConfig().addHandler(this);
	}
}
