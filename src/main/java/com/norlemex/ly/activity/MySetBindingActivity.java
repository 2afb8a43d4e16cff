/*
 * Account binding screen that posts the stored user id to the server and marks the WeChat and
 * Alipay rows as filled when the reply carries non-empty ids for them. Four rows open the
 * per-service binding screens. The details request runs in onCreate, onResume and onPause, so the
 * first open sends two requests and each later pause and resume sends two more. The status views
 * are only ever switched to the filled state, never back.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.PersonDetailInfo;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定账户
 */
@ContentView(R.layout.activity_my_set_binding)
public class MySetBindingActivity extends Activity implements OnClickListener {
	
	@ViewInject(R.id.ll_my_set_binding_back)
	private LinearLayout ll_my_set_binding_back;
	@ViewInject(R.id.ll_my_set_binding_alipaly)
	private LinearLayout ll_my_set_binding_alipaly;
	@ViewInject(R.id.ll_my_set_binding_weixin)
	private LinearLayout ll_my_set_binding_weixin;
	@ViewInject(R.id.ll_my_set_binding_sina)
	private LinearLayout ll_my_set_binding_sina;
	@ViewInject(R.id.ll_my_set_binding_qq)
	private LinearLayout ll_my_set_binding_qq;
	/**
	 * Text and icon pairs that show whether the WeChat and Alipay ids are filled.
	 */
	@ViewInject(R.id.tv_bangding_weixinpay)
	private TextView tv_bangding_weixinpay;
	@ViewInject(R.id.tv_bangding_alipay)
	private TextView tv_bangding_alipay;
	@ViewInject(R.id.iv_bangding_weixinpay)
	private ImageView iv_bangding_weixinpay;
	@ViewInject(R.id.iv_bangding_alipay)
	private ImageView iv_bangding_alipay;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// getInstance runs with the base context before the static getString reads "user_id", with
		// "" passed as the fallback.
		sp = SPManager.getInstance(getBaseContext());
		ID = SPManager.getString("user_id", "");
		// ID must be set before this call, because getBangdingInfo puts it into the request map.
		getBangdingInfo();
		initView();
	}
	
	/**
	 * Assigned in onCreate and read by each later getBangdingInfo call.
	 */
	private String ID;
	private SPManager sp;
	
	/**
	 * 初始化
	 */
	private void initView() {
		// Only the back row and the four service rows get click handlers; the status text and icon
		// views are not clickable.
		ll_my_set_binding_back.setOnClickListener(this);
		ll_my_set_binding_alipaly.setOnClickListener(this);
		ll_my_set_binding_sina.setOnClickListener(this);
		ll_my_set_binding_weixin.setOnClickListener(this);
		ll_my_set_binding_qq.setOnClickListener(this);
	}

	/**
	 * 获取绑定状态
	 */
	private void getBangdingInfo() {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {

				// A null parse shows the server-error toast; a parsed reply whose code is not 200
				// changes nothing and shows nothing.
				PersonDetailInfo persondetail = GsonUtils.jsonToBean(result, PersonDetailInfo.class);
				if (persondetail == null) {
					Mytoast.makeText(MySetBindingActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				} else if (persondetail.code == 200) {
					
					// On code 200, data.userDetail is read directly, and a non-empty weixin_id
					// switches the icon and text to the filled state.
					if (!TextUtils.isEmpty(persondetail.data.userDetail.weixin_id)) {
						iv_bangding_weixinpay.setImageResource(R.drawable.weixined);
						tv_bangding_weixinpay.setText("已填写");
					}
					
					if (!TextUtils.isEmpty(persondetail.data.userDetail.alipay_id)) {
						tv_bangding_alipay.setText("已填写");
						iv_bangding_alipay.setImageResource(R.drawable.alipayed);
					}
				}
			}
		});
		try {
			String url = "http://203.0.113.10:8080/mobile/user/getDetailInfo";
			Map<String, String> maps = new HashMap<String, String>();
			// The id is sent even when it is the "" fallback.
			maps.put("id", ID);
			util.postRequest(url, maps);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_my_set_binding_back:
			onBackPressed();
			break;
		case R.id.ll_my_set_binding_alipaly://支付宝
			Intent intent1 = new Intent(MySetBindingActivity.this,MySetBindingAlipalyActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.ll_my_set_binding_sina://新浪微博
			Intent intent3 = new Intent(MySetBindingActivity.this,MySetBindingSinaActivity.class);
			startActivity(intent3);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.ll_my_set_binding_weixin://微信
			Intent intent4 = new Intent(MySetBindingActivity.this,MySetBindingWeixinActivity.class);
			startActivity(intent4);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.ll_my_set_binding_qq://腾讯QQ
			Intent intent5 = new Intent(MySetBindingActivity.this,MySetBindingQQActivity.class);
			startActivity(intent5);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the status when returning from a binding screen, where the user may have
		// filled an id.
		getBangdingInfo();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// A request is also sent when the screen goes to the background.
		getBangdingInfo();
	}
}
