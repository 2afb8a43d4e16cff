/*
 * Links a QQ account to the signed-in user. A button starts QQ authorization through the Umeng
 * social SDK, and on completion the returned uid is posted with the stored user id to the user
 * update endpoint. Control passes from onClick to the auth listener to bangding. A 200 reply
 * closes the screen, and cancelling authorization only shows a toast.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.GetRespnse;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;

/**
 * 绑定腾讯QQ：QQ授权后把QQ账号记到自己的资料上，之后可以用QQ登录
 */
@ContentView(R.layout.activity_my_set_binding_qq)
public class MySetBindingQQActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.ll_my_set_binding_qq_back)
	private LinearLayout ll_my_set_binding_qq_back;
	@ViewInject(R.id.btn_bangding_qq)
	private Button btn_bangding_qq;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		ll_my_set_binding_qq_back.setOnClickListener(this);
		btn_bangding_qq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_set_binding_qq_back:
			onBackPressed();
			break;
		case R.id.btn_bangding_qq:
			// The "com.umeng.login" descriptor selects the social service instance. The listener
			// handles only completion and cancel.
			UMServiceFactory.getUMSocialService("com.umeng.login").doOauthVerify(this, SHARE_MEDIA.QQ,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							// The "uid" entry of the auth result bundle is what gets stored as
							// umeng_id. If the bundle lacks it, null is sent.
							bangding(value.getString("uid"));
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							Mytoast.makeText(MySetBindingQQActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * Sends id set to the stored user_id (empty string when absent) and umeng_id set to uid. Code
	 * 200 shows a toast and leaves via onBackPressed. Any other code shows the server message, and
	 * an unparseable reply shows a generic server error.
	 */
	private void bangding(String uid) {
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					GetRespnse resp = GsonUtils.jsonToBean(result, GetRespnse.class);
					if (resp == null) {
						Mytoast.makeText(MySetBindingQQActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					} else if (resp.code == 200) {
						Mytoast.makeText(MySetBindingQQActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
						onBackPressed();
					} else {
						Mytoast.makeText(MySetBindingQQActivity.this, "绑定失败:" + resp.msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/user/update";
				HashMap<String, String> map = new HashMap<String, String>();
				// Called for its side effect before the static getString reads user_id.
				SPManager.getInstance(this);
				map.put("id", SPManager.getString("user_id", ""));
				map.put("umeng_id", uid);
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Exit path for both the back link and a successful bind, with the slide-right transition.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
