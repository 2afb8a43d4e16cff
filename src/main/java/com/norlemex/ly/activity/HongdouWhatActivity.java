/*
 * Explanation screen whose text lives entirely in the layout. Its one control is the back bar,
 * which goes through onBackPressed to close with the slide-right animation.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

/**
 * 什么是红豆：说明页，文字在布局里
 */
@ContentView(R.layout.activity_hongdou_what)
public class HongdouWhatActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.ll_hongdou_what_back)
	private LinearLayout ll_hongdou_what_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		ll_hongdou_what_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back bar is the only view that registers this listener.
		if (v.getId() == R.id.ll_hongdou_what_back) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Exit animation matching the other red-bean screens.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
