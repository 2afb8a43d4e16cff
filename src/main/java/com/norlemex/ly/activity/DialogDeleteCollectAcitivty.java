/*
 * Confirms deletion of one saved collect entry. On confirm, sendmessage reads id, user_id and
 * position from the launching Intent. If a network is available, it posts id and user_id through
 * HttpClientUtil, whose callback parses the reply into Collect and shows a toast chosen by its
 * code. onClick then returns position with RESULT_OK and finishes, whichever branch sendmessage
 * took. Quitting closes the dialog with no result set here.
 */
package com.norlemex.ly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.base.BaseActivity;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.Collect;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;

@ContentView(R.layout.dialog_delete_collect)
public class DialogDeleteCollectAcitivty extends BaseActivity implements
		OnClickListener {
	@ViewInject(R.id.btn_dialog_delet_collect_quit)
	private Button btn_dialog_delet_collect_quit;
	@ViewInject(R.id.btn_dialog_delet_collect_ok)
	private Button btn_dialog_delet_collect_ok;
	private String id;
	private String user_id;
	/**
	 * This defaults to 0 when the extra is missing. It is filled only inside sendmessage.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();

	}

	private void initView() {
		btn_dialog_delet_collect_ok.setOnClickListener(this);
		btn_dialog_delet_collect_quit.setOnClickListener(this);
		System.out.println("collectid==>" + id);
		System.out.println("collectuser_id==>" + user_id);
		System.out.println("collectposition==>" + position);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_delet_collect_quit:
			onBackPressed();
			break;

		case R.id.btn_dialog_delet_collect_ok:
			// sendmessage must run first because it is the only place where position is read from
			// the Intent. Without it, the result would carry 0.
			sendmessage();
			Intent intent = new Intent();
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:

			break;
		}

	}

	private void sendmessage() {
		Intent i = getIntent();
		id = i.getStringExtra("id");
		user_id = i.getStringExtra("user_id");
		position = i.getIntExtra("position", 0);

		// With no network no request is sent, yet onClick still returns RESULT_OK with the
		// position.
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					System.out.println("DialogDeletecollectreuslt==>" + result);
					// A null parse result counts as a server error. Code 200 means success, and
					// any other code shows the server's msg.
					Collect bean = GsonUtils.jsonToBean(result, Collect.class);
					if (bean != null) {
						if (bean.code == 200) {
							Mytoast.makeText(
									DialogDeleteCollectAcitivty.this, "删除成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Mytoast.makeText(
									DialogDeleteCollectAcitivty.this,
									bean.msg,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Mytoast.makeText(DialogDeleteCollectAcitivty.this,
								"服务器异常", Toast.LENGTH_SHORT).show();
					}

				}
			});
			// An exception from postRequest is printed and swallowed, and no toast is shown for
			// it.
			try {
				String url = "http://203.0.113.10:8080/mobile/collect/delete";
				// The form body carries only id and user_id. A missing extra goes in as a null
				// value, which HashMap accepts.
				HashMap<String, String> keys = new HashMap<String, String>();
				keys.put("id", id);
				keys.put("user_id", user_id);
				util.postRequest(url, keys);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
