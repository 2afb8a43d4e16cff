/*
 * Shows a dialog-style screen for answering an invitation with a short message. initView reads
 * theotherside_id from the intent, and the OK button posts dating_id, user_id and request_info
 * through HttpClientUtil. The reply is parsed into GetRespnse: code 200 shows a success toast and
 * closes the screen. Any other reply shows the server's msg, or a fixed error text when parsing
 * yields null.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.GetRespnse;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;

import java.util.HashMap;

/**
 * 应邀对话框：填写留言后发送应邀请求
 * */
@ContentView(R.layout.dialog_atinvitation)
public class DialogAtInvitationActivity extends Activity implements
		View.OnClickListener {

	@ViewInject(R.id.et_dialog_leaveword)
	private EditText et_dialog_leaveword;
	@ViewInject(R.id.btn_dialog_ask_quit)
	private Button btn_dialog_ask_quit;
	@ViewInject(R.id.ib_dialog_invitation_clear)
	private Button ib_dialog_invitation_clear;
	@ViewInject(R.id.btn_dialog_ask_ok)
	private Button btn_dialog_ask_ok;

	/**
	 * Set only when the extra is non-empty; sent as user_id in the request.
	 */
	private String theotherside_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(DialogAtInvitationActivity.this);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// An empty or missing id calls onBackPressed, which finishes the activity, yet the method
		// still goes on to attach the listeners.
		if (TextUtils.isEmpty(intent.getStringExtra("theotherside_id"))) {
			onBackPressed();
		} else {
			theotherside_id = intent.getStringExtra("theotherside_id");
		}
		btn_dialog_ask_quit.setOnClickListener(this);
		ib_dialog_invitation_clear.setOnClickListener(this);
		btn_dialog_ask_ok.setOnClickListener(this);
		et_dialog_leaveword.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_dialog_invitation_clear:
			// The clear button is not hidden here; afterTextChanged has just made it visible
			// again.
			et_dialog_leaveword.setText("");
			break;
		case R.id.btn_dialog_ask_quit:
			onBackPressed();
			break;
		case R.id.btn_dialog_ask_ok:
			HttpClientUtil hc=new HttpClientUtil(new OnGetResponseData() {
				
				@Override
				public void OnGetData(String msg) {
					GetRespnse res = GsonUtils.jsonToBean(msg, GetRespnse.class);
					if (res != null && res.code == 200) {
						Toast.makeText(DialogAtInvitationActivity.this, "应邀成功，请等待对方回复", Toast.LENGTH_LONG).show();
						onBackPressed();
					} else {
						// res is checked for null before msg is read, so an unparsable reply falls
						// back to the fixed text instead of throwing.
						Toast.makeText(DialogAtInvitationActivity.this, res != null ? res.msg : "服务器出错,应邀失败", Toast.LENGTH_LONG).show();
					}
				}
			});
			try {
				String url="http://203.0.113.10:8080//mobile/group/enterRequest";
				HashMap<String, String> params=new HashMap<String, String>();
				//传递参数
				params.put("dating_id", getIntent().getStringExtra("dating_id"));//约会的id
				params.put("user_id", theotherside_id);//被邀请人的id
				params.put("request_info", et_dialog_leaveword.getText().toString());
				hc.postRequest(url, params);
			} catch (Exception e) {
				// A failure while sending is shown to the user and the screen closes, unlike the
				// apply and binding dialogs, which only log it.
				e.printStackTrace();
				Toast.makeText(this, "服务器出错,应邀失败", Toast.LENGTH_LONG).show();
				onBackPressed();
			}
			break;
		default:
			break;
		}
	}

	// 增加文字的监听和移除
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			ib_dialog_invitation_clear.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
