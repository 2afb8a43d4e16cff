/*
 * Lets the user leave a short help message for another user and posts it. The target user id comes
 * from the "theotherside_id" extra, and without it the dialog closes at once. OK posts the message
 * together with that id. A toast appears only when the reply fails to parse or carries code 200,
 * and the dialog stays open after sending.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.GetRespnse;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;

/**帮帮他的弹窗
 * 
 *
 */
@ContentView(R.layout.dialog_jiuji_help)
public class DialogJiujiHelpActivity extends Activity implements OnClickListener {
	@ViewInject(R.id.btn_dialog_ask_quit)
	private Button btn_dialog_ask_quit;
	@ViewInject(R.id.btn_dialog_ask_ok)
	private Button btn_dialog_ask_ok;
	@ViewInject(R.id.ib_dialog_jiuji_clear)
	private Button ib_dialog_jiuji_clear;
	@ViewInject(R.id.et_dialog_leaveword)
	private EditText et_dialog_leaveword;
	@ViewInject(R.id.tv_jiuji_title)
	private TextView tv_jiuji_title;
	private String theotherside_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		if (TextUtils.isEmpty(intent.getStringExtra("theotherside_id"))) {
			// onBackPressed finishes the activity, but initView still goes on to attach the
			// listeners and set the texts.
			onBackPressed();
		}else{
			theotherside_id = intent.getStringExtra("theotherside_id");
		}
		btn_dialog_ask_quit.setOnClickListener(this);
		ib_dialog_jiuji_clear.setOnClickListener(this);
		btn_dialog_ask_ok.setOnClickListener(this);
		et_dialog_leaveword.addTextChangedListener(watcher);
		// The hint and the title are set here in code.
		et_dialog_leaveword.setHint("帮个小忙");
		tv_jiuji_title.setText("帮助他");
	}
	private TextWatcher watcher=new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start,
									  int count, int after) {
		
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Shown on every change. Unlike the other dialogs, the clear action never hides it.
			ib_dialog_jiuji_clear.setVisibility(View.VISIBLE);

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_dialog_jiuji_clear:
				// Clearing fires the watcher, so the clear button stays visible.
				et_dialog_leaveword.setText("");
				break;
			case R.id.btn_dialog_ask_quit:
				onBackPressed();
				break;
			case R.id.btn_dialog_ask_ok:
				HttpClientUtil util=new HttpClientUtil(new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						GetRespnse res = GsonUtils.jsonToBean(result, GetRespnse.class);
						// A reply that cannot be parsed shows the server-error toast. A parsed
						// reply with any code other than 200 shows nothing.
						if(res==null){
							Mytoast.makeText(DialogJiujiHelpActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}else{
							if(res.code==200){
								Mytoast.makeText(DialogJiujiHelpActivity.this, "你已经帮到他啦！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
				try {
					String url="http://203.0.113.10:8080/mobile/group/enterRequest";
					HashMap<String,String> map=new HashMap<String, String>();
					// dating_id is sent as a fixed value, and user_id carries the other user's id
					// rather than the current user's.
					map.put("dating_id", "11");
					map.put("user_id", theotherside_id);
					map.put("request_info", et_dialog_leaveword.getText().toString());
					util.postRequest(url, map);
				} catch (Exception e) {
					// Failures while building or sending the request are only printed.
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
