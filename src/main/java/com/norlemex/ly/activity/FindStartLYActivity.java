/*
 * Menu screen with a back row and five category rows, all injected from the layout. initOnClick
 * sends every row to the single onClick handler. onClick switches on the view id: back leaves, and
 * each category row opens its own detail activity with a left-slide transition. Leaving always
 * uses the right-slide transition in onBackPressed.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

@ContentView(R.layout.activity_find_startly)
public class FindStartLYActivity extends Activity implements OnClickListener {

	
	@ViewInject(R.id.ll_find_startly_back)
	private LinearLayout ll_find_startly_back;
	@ViewInject(R.id.ll_find_startly_shendu)
	private LinearLayout ll_find_startly_shendu;
	@ViewInject(R.id.ll_find_startly_xiangchun)
	private LinearLayout ll_find_startly_xiangchun;
	@ViewInject(R.id.ll_find_startly_chujing)
	private LinearLayout ll_find_startly_chujing;
	@ViewInject(R.id.ll_find_startly_bendi)
	private LinearLayout ll_find_startly_bendi;
	@ViewInject(R.id.ll_find_startly_qita)
	private LinearLayout ll_find_startly_qita;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before inject, because inject sets the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initOnClick();
	}

	/**
	 * All six rows share one listener, so onClick tells them apart only by view id.
	 */
	private void initOnClick() {
		ll_find_startly_back.setOnClickListener(this);
		ll_find_startly_shendu.setOnClickListener(this);
		ll_find_startly_xiangchun.setOnClickListener(this);
		ll_find_startly_chujing.setOnClickListener(this);
		ll_find_startly_bendi.setOnClickListener(this);
		ll_find_startly_qita.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Intent stays null for the back row and for unknown ids.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_find_startly_back:
			onBackPressed();
			break;
		// Each category case creates a new detail activity and starts it with the left-slide pair.
		case R.id.ll_find_startly_shendu:// 深度
			intent = new Intent(this, FindStartLYDetailActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.ll_find_startly_xiangchun:// 享纯
			intent = new Intent(this, FindStartLYDetailXCActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.ll_find_startly_chujing:// 触景
			intent = new Intent(this, FindStartLYDetailCJActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.ll_find_startly_bendi:// 本地
			intent = new Intent(this, FindStartLYDetailBDActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.ll_find_startly_qita:// 其它
			intent = new Intent(this, FindStartLYDetailQTActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;

		// Views that are not registered here are ignored.
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		// The right-slide pair plays as this screen closes.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

}
