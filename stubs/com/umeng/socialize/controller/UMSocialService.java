// Stand-in for Umeng social SDK's UMSocialService: the share panel (openShare) and third-party
// sign-in (doOauthVerify). Without an account (UMServiceFactory.setAccount) a share fails and a
// sign-in is cancelled.
package com.umeng.socialize.controller;

import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stands in for the share panel and third-party sign-in, but unlike Umeng's service, which hands a
 * share or sign-in to the chosen platform, it only logs and shows a toast, opens no login screen,
 * and answers from the account that UMServiceFactory.setAccount holds.
 */
public class UMSocialService {
	private static final String TAG = "UMSocialService";
	private String shareContent;
	private UMImage shareImage;

	UMSocialService() {
	}

	public void setShareContent(String content) {
		this.shareContent = content;
	}

	public void setShareImage(UMImage image) {
		this.shareImage = image;
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getConfig();
	}

	/** 分享面板：列出已加入的平台，选一个就分享到那里（第二个参数应用总传 false，这里不用） */
	public void openShare(final Activity activity, boolean unused) {
		final List<UMSsoHandler> handlers = getConfig().getHandlers();
		String[] names = new String[handlers.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = handlers.get(i).getPlatform().getShowWord();
		}
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						share(activity, handlers.get(which));
					}
				}).show();
	}

	private void share(Activity activity, UMSsoHandler handler) {
		if (UMServiceFactory.getAccount() == null) {
			Log.w(TAG, "no " + handler.getPlatform() + " account, share refused");
			Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Log.i(TAG, handler.getPlatform() + " <- " + handler.getTitle() + " " + shareContent + " "
				+ handler.getTargetUrl() + (shareImage == null ? "" : " image " + shareImage.getResId()));
		Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
	}

	/** 第三方登录，回调在主线程：有账号时 onComplete 带账号资料，没有时 onCancel */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		final Bundle account = UMServiceFactory.getAccount();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (account == null) {
					listener.onCancel(platform);
				} else {
					listener.onComplete(account, platform);
				}
			}
		});
	}
}
