/*
 * Hub screen for hongdou. Its back button closes it with a slide-right animation, and its two
 * entries open the purchase screen (HongdouBuyActivity) and the share screen
 * (HongdouShareActivity) with a slide-left animation.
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

/**
 * @Title: HongdouCashActivity
 * @Package com.norlemex.ly.activity
 * @Description: 我的-红豆兑换界面
 */
@ContentView(R.layout.activity_hongdou_cash)
public class HongdouCashActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.ll_my_hongdou_cash_back)
	private LinearLayout ll_my_hongdou_cash_back;// 返回按钮

	@ViewInject(R.id.my_hongdou_cash_payhongdou)
	private LinearLayout my_hongdou_cash_payhongdou;// 充值红豆

	@ViewInject(R.id.my_hongdou_cash_share_gethongdou)
	private LinearLayout my_hongdou_cash_share_gethongdou;// 分享获取红豆

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must run before initView, because the injected layouts stay null until then.
		ViewUtils.inject(this);// 将该类中所有使用@ViewInject注解的成员变量进行初始化
		initView();// 初始化界面
	}

	/**
	 * @Description:初始化视图
	 */
	private void initView() {

		// 设置点击监听器
		ll_my_hongdou_cash_back.setOnClickListener(this);
		my_hongdou_cash_payhongdou.setOnClickListener(this);
		my_hongdou_cash_share_gethongdou.setOnClickListener(this);

		my_hongdou_cash_payhongdou.setOnClickListener(this);
	}

	/**
	 * @Description:点击事件处理
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the view id; ids other than the three layouts are ignored.
		switch (v.getId()) {

		case R.id.ll_my_hongdou_cash_back:
			onBackPressed();
			break;
			
			case R.id.my_hongdou_cash_payhongdou:
			// 充值红豆
			Intent intent = new Intent(HongdouCashActivity.this,
					HongdouBuyActivity.class);
			// Opens the purchase screen on top of this one, so this screen stays in the back
			// stack.
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			break;

		case R.id.my_hongdou_cash_share_gethongdou:
			// 分享获取红豆
			Intent intent1 = new Intent(HongdouCashActivity.this,
					HongdouShareActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			break;

		default:
			break;
		}
	}

	/**
	 * @Description: 返回时关闭界面并播放退出动画
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Plays the slide-right exit animation, mirroring the slide-left entry animation used when
		// this screen opens the other screens.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	};

}
