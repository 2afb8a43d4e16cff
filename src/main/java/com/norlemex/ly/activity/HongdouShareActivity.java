/*
 * Shares a fixed invitation (text, image and link) through the Umeng share panel. onCreate sets
 * the content on the shared UMSocialService. It then registers handlers for WeChat, WeChat
 * Moments, QQ and QZone, all with the same target link. The share button removes four other
 * platforms from the panel config and opens it.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 分享获取红豆：把旅约分享到微信、朋友圈、QQ、QQ空间（友盟分享面板）
 */
@ContentView(R.layout.activity_hongdou_share)
public class HongdouShareActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.ll_hongdou_share_back)
	private LinearLayout ll_hongdou_share_back;
	@ViewInject(R.id.btn_hongdou_share)
	private Button btn_hongdou_share;

	private static final String SHARE_URL = "http://203.0.113.10:8080/assets/index";
	private static final String SHARE_TITLE = "旅约，一起去旅行";
	/**
	 * Content set on this controller applies to every platform handler registered below.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		ll_hongdou_share_back.setOnClickListener(this);
		btn_hongdou_share.setOnClickListener(this);

		mController.setShareImage(new UMImage(this, R.drawable.shareicon));
		mController.setShareContent("我在旅约找到了一起旅行的伙伴，快来加入吧！");

		String wxAppID = "";
		String wxAppSecret = "";
		UMWXHandler wxHandler = new UMWXHandler(this, wxAppID, wxAppSecret);
		wxHandler.setTitle(SHARE_TITLE);
		wxHandler.setTargetUrl(SHARE_URL);
		wxHandler.addToSocialSDK();
		// A second WeChat handler is needed because Moments is a separate target, selected by
		// setToCircle below.
		UMWXHandler wxCircleHandler = new UMWXHandler(this, wxAppID, wxAppSecret);
		wxCircleHandler.setTitle(SHARE_TITLE);
		wxCircleHandler.setTargetUrl(SHARE_URL);
		// true makes this handler post to Moments instead of a chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		String qqAppID = "";
		String qqAppKey = "";
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, qqAppID, qqAppKey);
		qqSsoHandler.setTitle(SHARE_TITLE);
		qqSsoHandler.setTargetUrl(SHARE_URL);
		qqSsoHandler.addToSocialSDK();
		// QZone gets the link but no setTitle call here.
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, qqAppID, qqAppKey);
		qZoneSsoHandler.setTargetUrl(SHARE_URL);
		qZoneSsoHandler.addToSocialSDK();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_hongdou_share_back:
			onBackPressed();
			break;
		case R.id.btn_hongdou_share:
			// Removes Renren, Douban, Sina and Tencent from the panel before it opens.
			mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SINA,
					SHARE_MEDIA.TENCENT);
			mController.openShare(this, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Closes the screen with the slide-right exit animation.
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
