// Stand-in for Umeng social SDK's SocializeConfig: the platforms the share panel offers. A handler's
// addToSocialSDK() adds its platform; removePlatform takes platforms off the panel.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private static final SocializeConfig config = new SocializeConfig();
	private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();

	public static SocializeConfig getConfig() {
		return config;
	}

	public synchronized void addHandler(UMSsoHandler handler) {
		handlers.put(handler.getPlatform(), handler);
	}

	public synchronized void removePlatform(SHARE_MEDIA... platforms) {
		for (SHARE_MEDIA platform : platforms) {
			handlers.remove(platform);
		}
	}

	public synchronized List<UMSsoHandler> getHandlers() {
		return new ArrayList<UMSsoHandler>(handlers.values());
	}
}
