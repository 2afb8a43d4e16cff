/*
 * Asks whether to sign out and, on confirm, ends the session. It calls the app-level logout,
 * clears the stored ids and sends a logout request to the server. It then starts LoginActivity and
 * removes every other screen in ScreenManager's stack. Cancel only closes the dialog.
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
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.Captcha;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;

import java.util.HashMap;

public class DialogActivity_quit  extends Activity implements View.OnClickListener{
	@ViewInject(R.id.ll_dialog_callme_cancle)private LinearLayout ll_cancle;
	@ViewInject(R.id.ll_dialog_callme_call)private LinearLayout ll_call;
	@ViewInject(R.id.tv_dialog_callme_tel)private TextView tv_tel;
	@ViewInject(R.id.quit_sure)private TextView quit_sure;
	/**
	 * getPreferences returns this activity's own private preferences, separate from the SPManager
	 * store.
	 */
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
		tv_tel.setText("是否退出帐号");
		tv_tel.setTextColor(getResources().getColor(R.color.topicred));
		quit_sure.setText("确定");
		quit_sure.setTextColor(getResources().getColor(R.color.topicred));
		ll_call.setOnClickListener(this);
		ll_cancle.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_dialog_callme_cancle:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.ll_dialog_callme_call:
			DemoApplication.getInstance().logout(null);
			ScreenManager.getScreenManager().pushActivity(this);
			// Order matters here. This activity's preferences are cleared before LogOut reads
			// them, so the user_id it sends falls back to SPManager's value. That value is blanked
			// only after LogOut has built its request.
			SharedPreferences.Editor et = s.edit();
			et.clear();
			et.commit();
			LogOut();
			SPManager.setString("user_id", "");
			SPManager.EditCommit();
			finish();
			Intent intent=new Intent(this,LoginActivity.class);
			startActivity(intent);
			ScreenManager.getScreenManager().popAllActivityExceptOne(LoginActivity.class);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		default:
			break;
		}
	}	
	private void LogOut(){
		// The response is parsed but not acted on either way; sign-out continues locally without
		// waiting for it.
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				Captcha bean = GsonUtils.jsonToBean(result, Captcha.class);
				if (bean!=null) {
					if (bean.code==200) {
						
					}
				}
			}
		});	
		try {			
			String url = "http://203.0.113.10:8080/mobile/logout";
			HashMap<String, String> map = new HashMap<String,String>();//创建请求的
			SPManager.getInstance(this);
			// Reads this activity's preferences first, then SPManager's user_id, and uses "1" when
			// neither has the key.
			map.put("user_id", s.getString("user_id", SPManager.getString("user_id", "1")) );
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
