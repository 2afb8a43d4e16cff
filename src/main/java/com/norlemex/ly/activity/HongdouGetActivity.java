/*
 * Shows the red-bean balance and the bound Alipay and WeChat accounts, fetched from getDetailInfo
 * every time the screen resumes. The withdraw button is gated on that data. If nothing has loaded
 * yet it only shows a toast. If neither account is bound it opens MySetBindingActivity. Otherwise
 * it opens HongdouAccountsGetActivity with the balance. The response callback fills hongdou and
 * bound, which carry the state from the fetch to the click.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.PersonDetailInfo;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;

/**
 * 红豆提现：显示红豆数和收款账号，提现金额在 HongdouAccountsGetActivity 填写（user_hongdou 为红豆数）。
 * 没有绑定支付宝或微信账号时先去绑定。
 */
@ContentView(R.layout.activity_hongdou_get)
public class HongdouGetActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.ll_hongdou_get_back)
	private LinearLayout ll_hongdou_get_back;
	@ViewInject(R.id.tv_hongdou_get_num)
	private TextView tv_hongdou_get_num;// 红豆数
	@ViewInject(R.id.tv_hongdou_get_alipay)
	private TextView tv_hongdou_get_alipay;// 支付宝账号
	@ViewInject(R.id.tv_hongdou_get_weixin)
	private TextView tv_hongdou_get_weixin;// 微信账号
	@ViewInject(R.id.btn_hongdou_get_next)
	private Button btn_hongdou_get_next;// 提现

	/**
	 * Stays null until a successful response, and the click handler uses that as the "not loaded"
	 * signal. An empty value from the server is stored as "0".
	 */
	private String hongdou;
	/**
	 * True when at least one of the two accounts is non-empty.
	 */
	private boolean bound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		ll_hongdou_get_back.setOnClickListener(this);
		btn_hongdou_get_next.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 绑定账号或提现回来后重新取
		getAccountInfo();
	}

	private void getAccountInfo() {
		// When offline, values from an earlier fetch stay on screen.
		if (!NetWorkUtil.isNetWork(this)) {
			Mytoast.makeText(HongdouGetActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				PersonDetailInfo persondetail = GsonUtils.jsonToBean(result, PersonDetailInfo.class);
				// Null means the body did not parse into PersonDetailInfo.
				if (persondetail == null) {
					Mytoast.makeText(HongdouGetActivity.this, "网速不给力", Toast.LENGTH_SHORT).show();
				} else if (persondetail.code == 200) {
					hongdou = TextUtils.isEmpty(persondetail.data.user.hongdou) ? "0" : persondetail.data.user.hongdou;
					tv_hongdou_get_num.setText(hongdou);
					String alipay = persondetail.data.userDetail.alipay_id;
					String weixin = persondetail.data.userDetail.weixin_id;
					tv_hongdou_get_alipay.setText(TextUtils.isEmpty(alipay) ? "未绑定" : alipay);
					tv_hongdou_get_weixin.setText(TextUtils.isEmpty(weixin) ? "未绑定" : weixin);
					// One bound account is enough to allow withdrawal.
					bound = !TextUtils.isEmpty(alipay) || !TextUtils.isEmpty(weixin);
				} else {
					Mytoast.makeText(HongdouGetActivity.this, persondetail.msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			SPManager.getInstance(this);
			map.put("id", SPManager.getString("user_id", ""));
			util.postRequest("http://203.0.113.10:8080/mobile/user/getDetailInfo", map);
		} catch (Exception e) {
			// A failed request is only logged. If nothing loaded before, hongdou stays null and
			// the button shows the slow-network toast.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_hongdou_get_back:
			onBackPressed();
			break;
		case R.id.btn_hongdou_get_next:
			// The button was pressed before any successful response arrived.
			if (hongdou == null) {
				Mytoast.makeText(HongdouGetActivity.this, "网速不给力", Toast.LENGTH_SHORT).show();
			} else if (!bound) {
				Mytoast.makeText(HongdouGetActivity.this, "请先绑定支付宝或微信账号", Toast.LENGTH_SHORT).show();
				// Coming back from binding triggers onResume, and the refetch there updates bound.
				startActivity(new Intent(this, MySetBindingActivity.class));
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			} else {
				Intent intent = new Intent(this, HongdouAccountsGetActivity.class);
				// The balance is passed as the same string shown on screen.
				intent.putExtra("user_hongdou", hongdou);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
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
