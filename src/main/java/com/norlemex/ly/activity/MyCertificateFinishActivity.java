/*
 * Confirmation screen shown after a certification is submitted. Both the back arrow and the finish
 * button end in onBackPressed, which clears the static Bimp.drr list and plays the slide-right
 * exit. The finish button first calls ScreenManager.popAllActivityExceptOne with
 * MyCertificatedActivity, which pushes itself onto ScreenManager before opening each certification
 * form.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.Bimp;
import com.norlemex.ly.manager.ScreenManager;

/**
  * 名字：完成提交Activity
  */
@ContentView(R.layout.activity_my_certificates_finish)
public class MyCertificateFinishActivity extends Activity implements View.OnClickListener {

	
	@ViewInject(R.id.ll_my_certified_finish_back)
	private LinearLayout    ll_my_certified_finish_back;

	@ViewInject(R.id.btn_my_certificates_finish)
	private Button    btn_my_certificates_finish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
	}
	

	private void initView() {
		
		ll_my_certified_finish_back.setOnClickListener(this);
		btn_my_certificates_finish.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_my_certified_finish_back:
			onBackPressed();
			break;
		case R.id.btn_my_certificates_finish:
			ScreenManager.getScreenManager().popAllActivityExceptOne(MyCertificatedActivity.class);
			onBackPressed();
			
			break;

		default:
			break;
		}
		
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Bimp.drr is static, so unless it is cleared here its contents outlive this screen.
		Bimp.drr.clear();
		 finish();
		 overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
