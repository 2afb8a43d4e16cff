/*
 * Chooses where the app starts. If SPManager holds a non-empty user_id, the user goes straight to
 * LYActivity, otherwise to LoginActivity. The splash then finishes at once, so back never returns
 * to it.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.norlemex.ly.R;
import com.norlemex.ly.manager.SPManager;

/**
 * 启动页：已登录的用户进主界面，其他人进登录界面
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		SPManager.getInstance(this);
		String userId = SPManager.getString("user_id", "");
		Intent intent;
		// Only emptiness is checked, so any stored id skips the login screen.
		if (TextUtils.isEmpty(userId)) {
			intent = new Intent(this, LoginActivity.class);
		} else {
			intent = new Intent(this, LYActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
