/*
 * Sina Weibo binding screen: the back row closes it with the right-slide transition, and the bind
 * button opens DialogBdActivity with "BD_SELECT" set to "sina". The Alipay and WeChat screens open
 * the same dialog under that key with "zfb" and "wxzf".
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

/**
 * 绑定新浪微博
 */
@ContentView(R.layout.activity_my_set_binding_sina)
public class MySetBindingSinaActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.ll_my_set_binding_sina_back)
	private LinearLayout ll_my_set_binding_sina_back;
	@ViewInject(R.id.btn_bangding_sina)
	private Button btn_bangding_sina;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before ViewUtils.inject sets the content view, since window features cannot be
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		// Click handlers are attached only after inject has filled both fields; before that, these
		// fields are null.
		ll_my_set_binding_sina_back.setOnClickListener(this);
		btn_bangding_sina.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_set_binding_sina_back:
			onBackPressed();
			break;
		case R.id.btn_bangding_sina:
			Intent intent = new Intent(MySetBindingSinaActivity.this,DialogBdActivity.class);
			// "sina" is passed as a literal, unlike the Alipay screen's ZFB constant.
			intent.putExtra("BD_SELECT", "sina");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() follows the default back handling, and the right-slide pair reverses the
		// left-slide used when screens open.
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
