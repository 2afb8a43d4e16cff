/*
 * Sends typed feedback to the server. A tap on the submit button trims the text and passes it to
 * sendSuggest, which rejects empty text, checks the network, then posts user_id and content. On a
 * 200 reply it thanks the user and leaves through onBackPressed. On any other code it shows the
 * server's message and stays open, so the text can be sent again. The back bar leaves the same way
 * as the back key.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;

/**
 * 意见反馈
 */
@ContentView(R.layout.activity_set_suggest)
public class SetSuggestActitvity extends Activity implements OnClickListener {

	@ViewInject(R.id.ll_set_suggest_back)
	private LinearLayout ll_set_suggest_back;
	@ViewInject(R.id.et_set_suggest)
	private EditText et_set_suggest;
	@ViewInject(R.id.btn_set_suggest)
	private Button btn_set_suggest;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		ll_set_suggest_back.setOnClickListener(this);
		btn_set_suggest.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_set_suggest_back:
			onBackPressed();
			break;
		case R.id.btn_set_suggest:
			sendSuggest(et_set_suggest.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	private void sendSuggest(String content) {
		// Trimming happens in onClick, so text made only of spaces counts as empty here and
		// nothing is sent.
		if (TextUtils.isEmpty(content)) {
			Mytoast.makeText(SetSuggestActitvity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					// A null result stands for an unreadable reply; only code 200 closes the
					// screen.
					GetRespnse res = GsonUtils.jsonToBean(result, GetRespnse.class);
					if (res == null) {
						Mytoast.makeText(SetSuggestActitvity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					} else if (res.code == 200) {
						Mytoast.makeText(SetSuggestActitvity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
						onBackPressed();
					} else {
						Mytoast.makeText(SetSuggestActitvity.this, res.msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/user/suggest";
				HashMap<String, String> map = new HashMap<String, String>();
				SPManager.getInstance(this);
				// The stored user_id identifies the sender; an empty string is posted when none is
				// stored.
				map.put("user_id", SPManager.getString("user_id", ""));
				map.put("content", content);
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(SetSuggestActitvity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// overridePendingTransition follows finish so the slide-right animation applies to this
		// closing screen.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
