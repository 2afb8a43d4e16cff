/*
 * Shows a yes/no prompt, reusing the call-me dialog layout, that asks whether to go and become a
 * member. Confirming starts MyVIPInfoActivity and closes this screen; cancelling only closes it.
 * Each path uses its own slide animation.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.manager.SPManager;

public class DialogActivity_BuyVip extends Activity implements View.OnClickListener{
	@ViewInject(R.id.ll_dialog_callme_cancle)private LinearLayout ll_cancle;
	@ViewInject(R.id.ll_dialog_callme_call)private LinearLayout ll_call;
	@ViewInject(R.id.tv_dialog_callme_tel)private TextView tv_tel;
	@ViewInject(R.id.quit_sure)private TextView quit_sure;
	private SharedPreferences s = null;
	private SPManager sp;
	private ActivityManager aManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_callme);
		ViewUtils.inject(this);
		sp=SPManager.getInstance(this);
		s = getPreferences(MODE_PRIVATE);
		aManager=(ActivityManager) getSystemService(ACTIVITY_SERVICE);
		tv_tel.setText("前往成为会员？");
		tv_tel.setTextColor(getResources().getColor(R.color.topicred));
		quit_sure.setText("确定");
		quit_sure.setTextColor(getResources().getColor(R.color.topicred));
		ll_call.setOnClickListener(this);
		ll_cancle.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel slides out to the right, the opposite direction from the confirm path.
		case R.id.ll_dialog_callme_cancle:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.ll_dialog_callme_call:
			// startActivity runs before finish. overridePendingTransition comes after finish so
			// that the slide-left pair replaces the default transition for this switch.
			Intent intent=new Intent(this, MyVIPInfoActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		default:
			break;
		}
	}
}
