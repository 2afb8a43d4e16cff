/*
 * Runs the first step of phone-number registration: it checks the entered number, asks the server
 * whether the number already exists, requests an SMS code if it does not, and then hands the
 * entered data on to RegsterInfoActivity. onClick sends the get-code button through getSmsCode and
 * loadGetSmsCode, and sends the register button through loadNext. A background countdown thread
 * posts one message per second to mHandler, which locks and relabels the get-code button until the
 * count reaches zero. onDestroy stops the countdown and drops any queued messages.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.norlemex.ly.jasonbean.Captcha;
import com.norlemex.ly.jasonbean.CheckMobile;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.MyUtils;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;

@ContentView(R.layout.acivity_newregist)
public class RegisterActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.ll_register_back)
	private LinearLayout ll_register_back;
	@ViewInject(R.id.register_et_phone)
	private EditText register_et_phone;
	@ViewInject(R.id.btn_register_getsmscode)
	private Button btn_register_getsmscode;
	@ViewInject(R.id.et_register_smsCode)
	private EditText et_register_smsCode;
	@ViewInject(R.id.register_et_pwd)
	private EditText register_et_pwd;
	@ViewInject(R.id.register_et_pwd2)
	private EditText register_et_pwd2;
	@ViewInject(R.id.btn_register)
	private Button btn_register;

	/**
	 * Filled from the launching intent in initView and forwarded unchanged to RegsterInfoActivity;
	 * if an extra is missing, isThree stays false and the strings stay null.
	 */
	private boolean isThree = false;
	private String sex_1;
	private String headimgurl;
	private String nickName;
	private String uid;

	/**
	 * Built as a field, so it is created while the activity is constructed on the main thread;
	 * countdown messages are therefore handled on the thread that may change the button.
	 */
	myHandler mHandler = new myHandler();
	/**
	 * Holds the latest countdown thread so onDestroy can interrupt it; a new one replaces it each
	 * time a code is requested.
	 */
	private Thread mCountThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before ViewUtils.inject, which sets the content view from the ContentView
		// annotation; requesting a window feature after content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// initView uses the injected views, so it must follow inject.
		initView();
	}

	private void initView() {
		isThree = getIntent().getBooleanExtra("isThree", false);
		sex_1 = getIntent().getStringExtra("sex");
		headimgurl = getIntent().getStringExtra("headimgurl");
		nickName = getIntent().getStringExtra("nickName");
		uid = getIntent().getStringExtra("uid");

		ll_register_back.setOnClickListener(this);
		btn_register_getsmscode.setOnClickListener(this);
		btn_register.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_register_back:
			onBackPressed();
			break;
		case R.id.btn_register:
			// All four fields are trimmed first, so surrounding spaces do not count toward the
			// length checks.
			loadNext(register_et_phone.getText().toString().trim(),
					et_register_smsCode.getText().toString().trim(),
					register_et_pwd.getText().toString().trim(),
					register_et_pwd2.getText().toString().trim());
			break;
		case R.id.btn_register_getsmscode:
			getSmsCode(register_et_phone.getText().toString().trim());
			break;
		}

	}

	/**
	 * Checks run in a fixed order, and the first failing one shows its message and stops. For
	 * example, code "1234" with the ten-digit phone "1380013800" passes the empty-code check and
	 * then fails the 11-digit check.
	 */
	private void loadNext(String phone, String smsCode, String pwd, String pwd2) {
		if (TextUtils.isEmpty(smsCode)) {
			Mytoast.makeText(RegisterActivity.this, "请输入验证码",
					Toast.LENGTH_SHORT).show();
		} else if (phone.length() != 11) {
			Mytoast.makeText(RegisterActivity.this, "请输入11位手机号码",
					Toast.LENGTH_SHORT).show();
		} else if (smsCode.toString().length() < 4) {
			Toast.makeText(RegisterActivity.this, "验证码至少4位",
					Toast.LENGTH_SHORT).show();
		} else if (pwd.isEmpty() || pwd.length() < 6 || pwd.length() > 16) {
			Mytoast.makeText(RegisterActivity.this, "您输入的密码格式错误，请重新输入",
					Toast.LENGTH_SHORT).show();
		} else if (!pwd.equals(pwd2)) {
			Mytoast.makeText(RegisterActivity.this, "您输入两次密码格式不对",
					Toast.LENGTH_SHORT).show();
		} else if (!MyUtils.isPhone(phone) || TextUtils.isEmpty(phone)) {
			Mytoast.makeText(RegisterActivity.this, "请输入正确的手机号码",
					Toast.LENGTH_SHORT).show();
		} else {
			// Registers this activity with ScreenManager before leaving it; this activity is not
			// finished here.
			ScreenManager.getScreenManager().pushActivity(this);
			Intent intent = new Intent(RegisterActivity.this,
					RegsterInfoActivity.class);
			intent.putExtra("phone", phone);
			intent.putExtra("smsCode", smsCode);
			intent.putExtra("pwd", pwd);
			intent.putExtra("isThree", isThree);

			// The values read in initView are passed on as they were received.
			intent.putExtra("nickName", nickName);
			intent.putExtra("sex", sex_1);
			intent.putExtra("headimgurl", headimgurl);
			intent.putExtra("uid", uid);

			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
		}
	}

	/**
	 * Only a non-empty number that MyUtils.isPhone accepts reaches the server; in every other case
	 * a toast is shown and no request is made.
	 */
	private void getSmsCode(String phone) {
		if (TextUtils.isEmpty(phone)) {
			Mytoast.makeText(RegisterActivity.this, "手机号不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (!MyUtils.isPhone(phone)) {
			Mytoast.makeText(RegisterActivity.this, "请输入正确的手机号码",
					Toast.LENGTH_SHORT).show();
		} else {
			loadGetSmsCode(phone);
		}
	}

	// 判断手机号是否存在
	private void loadGetSmsCode(final String phone) {

		// Makes two chained requests. checkMobile is posted first, and the captcha request is
		// built and posted only inside its callback when code is 200 and the number does not
		// exist. A null bean or a non-200 code shows a toast instead.
		HttpClientUtil hcu = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				CheckMobile bean = GsonUtils.jsonToBean(result,
						CheckMobile.class);
				if (bean != null) {
					if (bean.code == 200) {
						// exist is compared as the text "true", so any other value, including
						// null, counts as not registered.
						if ("true".equals(bean.data.exist)) {
							Mytoast.makeText(RegisterActivity.this, "手机号已注册",
									Toast.LENGTH_SHORT).show();

						} else {
							// The countdown starts as soon as the number is found to be free,
							// before the captcha request is posted.
							myThread myT = new myThread();
							mCountThread = new Thread(myT);
							mCountThread.start();// 开启倒计时
							// 发送验证码
							HttpClientUtil hcu = new HttpClientUtil(
									new OnGetResponseData() {

										@Override
										public void OnGetData(String result) {
											Captcha bean = GsonUtils
													.jsonToBean(
															result,
															Captcha.class);
											if (bean != null) {
												if (bean.code == 200) {// 验证码发送成功
													Mytoast.makeText(
															RegisterActivity.this,
															"验证码发送成功",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													Mytoast.makeText(
															RegisterActivity.this,
															bean.msg,
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												Mytoast.makeText(
														RegisterActivity.this,
														"服务器异常",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
							try {
								// The captcha request sends only the mobile number.
								String url = "http://203.0.113.1:8080/mobile/captcha";

								HashMap<String, String> datas = new HashMap<String, String>();
								datas.put("mobile", phone);
								hcu.postRequest(url, datas);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						Mytoast.makeText(RegisterActivity.this, bean.msg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Mytoast.makeText(RegisterActivity.this, "服务器异常",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The checkMobile request is posted only after its callback has been built; the reply is
		// handled in OnGetData above.
		try {
			String url = "http://203.0.113.1:8080/mobile/checkMobile";

			HashMap<String, String> datas = new HashMap<String, String>();
			datas.put("mobile", phone);
			hcu.postRequest(url, datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The interrupt wakes the countdown from sleep, and its catch returns, so no more messages
		// are posted. Removing queued messages stops handleMessage from touching the button after
		// destruction.
		if (mCountThread != null) {
			mCountThread.interrupt();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	// 倒计时
	class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is the number of seconds left: a positive value locks the button and shows
			// the count, and 0 restores the label and makes the button clickable again.
			if (msg.what > 0) {
				btn_register_getsmscode.setText("(" + msg.what + ")秒后重发");
				btn_register_getsmscode.setTextColor(Color.rgb(180, 180, 180));
				btn_register_getsmscode.setClickable(false);
			} else {
				btn_register_getsmscode.setText("发送验证码");
				btn_register_getsmscode
						.setTextColor(Color.rgb(255, 255, 255));
				btn_register_getsmscode.setClickable(true);
			}
		}
	}

	class myThread extends Thread {
		public void run() {
			// Posts 31 messages, from 30 down to 0, about one second apart, so the button unlocks
			// roughly 30 seconds after the countdown starts.
			for (int i = 30; i >= 0; i--) {
				Message msg = new Message();
				msg.what = i;
				mHandler.sendMessage(msg);

				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
					// Ending early leaves the button in the state set by the last message.
					return;
				}
			}
		}
	}

}
