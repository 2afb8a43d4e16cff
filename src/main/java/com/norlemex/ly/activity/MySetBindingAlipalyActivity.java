/*
 * Alipay binding screen: the back row closes it with the right-slide transition, and the bind
 * button opens DialogBdActivity with the ZFB selector as the "BD_SELECT" extra. The Sina and
 * WeChat screens open the same dialog under the same key with "sina" and "wxzf".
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

@ContentView(R.layout.activity_my_set_binding_alipaly)
public class MySetBindingAlipalyActivity extends Activity implements OnClickListener {
	
	@ViewInject(R.id.ll_my_set_binding_alipaly_back)
	private LinearLayout ll_my_set_binding_alipaly_back;
	@ViewInject(R.id.btn_bangding_alpay)
	private Button btn_bangding_alpay;
	/**
	 * Package-visible selector value sent to DialogBdActivity; the sibling binding screens pass
	 * string literals instead.
	 */
	static final String ZFB = "zfb";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before ViewUtils.inject adds the layout, as window features must precede
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		ll_my_set_binding_alipaly_back.setOnClickListener(this);
		btn_bangding_alpay.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_set_binding_alipaly_back:
			onBackPressed();
			break;
		case R.id.btn_bangding_alpay:
			Intent intent = new Intent(MySetBindingAlipalyActivity.this,DialogBdActivity.class);
			// The dialog receives "zfb" under "BD_SELECT", the key all binding screens share.
			intent.putExtra("BD_SELECT", ZFB);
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
		// finish() after the default back handling, then the right-slide pair reverses the
		// left-slide used to open screens.
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
