/*
 * Lets the user report another user. The typed text is trimmed and, if it is not empty, posted
 * with the stored user_id and the other_id extra from the launching intent. A 200 reply toasts and
 * closes the screen, any other parsed reply shows the server's msg, and a reply that fails to
 * parse gives no feedback.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.GetRespnse;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;

import java.util.HashMap;

@ContentView(R.layout.activity_report_ta)
public class ReportActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.ll_jiaobao_back)
	private LinearLayout ll_jiaobao_back;
	@ViewInject(R.id.btn_jiaobao_tijiao)
	private Button btn_jiaobao_tijiao;
	@ViewInject(R.id.jubao_msg)
	private EditText jubao_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before ViewUtils.inject, which applies the @ContentView layout, because a
		// window feature cannot be requested once the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		ViewUtils.inject(this);
		initView();

	}

	private void initView() {
		ll_jiaobao_back.setOnClickListener(this);
		btn_jiaobao_tijiao.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_jiaobao_back:
			onBackPressed();
			break;
		case R.id.btn_jiaobao_tijiao:
			// Only the trimmed text is checked, so input made of spaces alone counts as empty.
			if (jubao_msg.getText().toString().trim().equals("")||jubao_msg.getText().toString().trim()==null) {
				Toast.makeText(this, "举报内容不能为空", Toast.LENGTH_LONG).show();
			} else {
				HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						GetRespnse res = GsonUtils.jsonToBean(result, GetRespnse.class);
						if (res != null && res.code == 200) {
							Toast.makeText(ReportActivity.this, "举报成功，等待客服审核", Toast.LENGTH_LONG).show();
							// finish is called directly here, so this exit skips the slide
							// animation that onBackPressed adds.
							finish();
						} else if (res != null) {
							Toast.makeText(ReportActivity.this, res.msg, Toast.LENGTH_LONG).show();
						}
					}
				});
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					SPManager.getInstance(this);
					map.put("user_id", SPManager.getString("user_id", ""));
					map.put("other_id", getIntent().getStringExtra("other_id"));
					map.put("content", jubao_msg.getText().toString().trim());
					util.postRequest("http://203.0.113.10:8080/mobile/user/report", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			break;
		}
	}
}
