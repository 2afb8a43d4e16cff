/*
 * Takes a cash-out amount typed in yuan and checks it against the hongdou balance passed in
 * through the user_hongdou intent extra and against a minimum, then posts the request to the
 * server. initView parses the balance once into num_user_hongdou. cashHongdou reads the field,
 * converts it to hongdou in number, and sends user_id from SPManager with num only when both
 * checks pass and NetWorkUtil reports a network. On code 200 the response callback leaves the
 * screen through onBackPressed; other replies show a failure toast.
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
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_my_hongdou_accounts_get)
public class HongdouAccountsGetActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.ll_my_hongdou_accounts_get_back)
	private LinearLayout ll_my_hongdou_accounts_get_back;
	@ViewInject(R.id.my_hongdou_buy_next)
	private Button my_hongdou_buy_next;
	@ViewInject(R.id.my_hongdou_out_jine)
	private EditText my_hongdou_out_jine;

	private String NumeberHongdou;

	/**
	 * Amount converted to hongdou (yuan times 100); this is the value sent as num.
	 */
	private int number = 0;

	private String user_hongdou;
	private int num_user_hongdou = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		user_hongdou = getIntent().getStringExtra("user_hongdou");
		// The extra must be a decimal integer string; a missing or non-numeric value makes
		// Integer.valueOf throw from onCreate.
		num_user_hongdou = Integer.valueOf(user_hongdou);
		ll_my_hongdou_accounts_get_back.setOnClickListener(this);
		my_hongdou_buy_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.ll_my_hongdou_accounts_get_back:
			onBackPressed();
			break;
		case R.id.my_hongdou_buy_next:
			cashHongdou();
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The success callback also uses this path, so a successful request leaves the screen with
		// the right-slide exit animation.
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	private void cashHongdou() {
		NumeberHongdou = my_hongdou_out_jine.getText().toString().trim();
		// Empty input stops here. Non-numeric input, including decimals such as 12.5, stops at the
		// parse below.
		if(NumeberHongdou.equals("")){
			Mytoast.makeText(this, "提现金额不能为空", Toast.LENGTH_SHORT).show();
			return;
		}else{
			// entered amount is in yuan, 100 hongdou per yuan
			try {
				number = Integer.parseInt(NumeberHongdou) * 100;
			} catch (NumberFormatException e) {
				Mytoast.makeText(this, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// The balance check runs before the minimum check. For example, typing 60 gives 6000: with
		// a balance of 5000 the shortfall toast shows, and with 8000 it passes on to the next
		// test, since 6000 is at least 5000.
		if(num_user_hongdou < number){
			Mytoast.makeText(this, "红豆数不足提现这么多金额", Toast.LENGTH_SHORT).show();
		}else{
			number = Integer.parseInt(NumeberHongdou) * 100;
			// 5000 hongdou is the 50-yuan floor, so 49 (4900) is rejected and 50 (5000) passes.
			if(number < 5000){
				Mytoast.makeText(this, "提现金额最少50元", Toast.LENGTH_SHORT).show();
			}else{			
				if (NetWorkUtil.isNetWork(this)) {
					
					HttpClientUtil util = new HttpClientUtil(
							new OnGetResponseData() {

								@Override
								public void OnGetData(String result) {
									System.out.println("提现后台的数据：：" + result);
									// A null result does nothing, so the user stays on the screen
									// with no message.
									if (result != null) {
										JSONObject obj;
										try {
											obj = new JSONObject(result);
											// A body without an integer code field throws
											// JSONException and is reported as a failure, the same
											// as any non-200 code.
											int code = obj.getInt("code");
											if (code == 200) {
												Toast.makeText(
														HongdouAccountsGetActivity.this,
														"提现申请成功",
														Toast.LENGTH_SHORT).show();
												HongdouAccountsGetActivity.this.onBackPressed();
											} else {
												Toast.makeText(
														HongdouAccountsGetActivity.this,
														"提现申请失败",
														Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(
													HongdouAccountsGetActivity.this,
													"提现申请失败",
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							});
					try {
						String url = "https://203.0.113.10:8080/mobile/user/cash";
						HashMap<String, String> map = new HashMap<String, String>();
						SPManager.getInstance(this);
						map.put("user_id", SPManager.getString("user_id", ""));
						// num carries the hongdou count, not the yuan the user typed.
						map.put("num", String.valueOf(number));
						util.postRequest(url, map);
					} catch (Exception e1) {
					}
				}else{
					Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
