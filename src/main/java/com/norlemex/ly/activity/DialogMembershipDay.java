/*
 * Shows how long the membership has left. It reads the expiry text from the "memday" extra and
 * prints it. When the leading yyyy-MM-dd part parses, it also shows the whole days from today's
 * midnight to that date, never below zero. Quit closes the screen; renew opens MyVIPInfoActivity
 * and then closes this one.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 会员剩余天数。memday 是会员到期时间（userDetail.vip_time，以 yyyy-MM-dd 开头）
 */
@ContentView(R.layout.dialog_membership_day)
public class DialogMembershipDay extends Activity implements OnClickListener {

	@ViewInject(R.id.tv_dialog_memday_time)
	private TextView tv_dialog_memday_time;
	@ViewInject(R.id.tv_dialog_memday_days)
	private TextView tv_dialog_memday_days;
	@ViewInject(R.id.btn_dialog_memday_quit)
	private Button btn_dialog_memday_quit;
	@ViewInject(R.id.btn_dialog_memday_renew)
	private Button btn_dialog_memday_renew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the content view is set, and ViewUtils.inject sets it from the
		// @ContentView layout, so this order has to stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		String memday = getIntent().getStringExtra("memday");
		// An empty or missing extra only shows the "unknown" text; the days view keeps its layout
		// default.
		if (TextUtils.isEmpty(memday)) {
			tv_dialog_memday_time.setText("会员到期时间未知");
		} else {
			tv_dialog_memday_time.setText("您的会员将在" + memday + "后过期");
			try {
				// parse(String) reads from the start and ignores trailing text, so a value with a
				// time after the date still parses. The result is midnight of that day in the
				// default time zone.
				Date end = new SimpleDateFormat("yyyy-MM-dd").parse(memday);
				Calendar today = Calendar.getInstance();
				today.set(Calendar.HOUR_OF_DAY, 0);
				today.set(Calendar.MINUTE, 0);
				today.set(Calendar.SECOND, 0);
				today.set(Calendar.MILLISECOND, 0);
				// Integer division by one day in milliseconds, e.g. an expiry exactly 3 days after
				// today's midnight gives 259200000 / 86400000 = 3. An expiry already past gives a
				// negative count, which Math.max turns into 0.
				long days = (end.getTime() - today.getTimeInMillis()) / (24L * 60 * 60 * 1000);
				tv_dialog_memday_days.setText("会员还剩" + Math.max(days, 0) + "天");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		btn_dialog_memday_quit.setOnClickListener(this);
		btn_dialog_memday_renew.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_memday_quit:
			finish();
			break;
		case R.id.btn_dialog_memday_renew:// 续费
			startActivity(new Intent(this, MyVIPInfoActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
