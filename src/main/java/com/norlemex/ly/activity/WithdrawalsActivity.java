/*
 * Lets the user pick one of two payout options, enter a whole number of coins and submit a
 * cash-out request. onCreate injects the annotated views, reads the balance from the launching
 * intent's "money" extra into maxmoney, then wires the click handlers. Pressing submit validates
 * the input against a minimum of 50 and that balance before tixian posts the user id and amount.
 * The response callback always shows the server's message but closes the screen only when the code
 * is 200.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.BaseJson;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;

@ContentView(R.layout.activity_withdrawals)
public class WithdrawalsActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.iv_weixin_choose)
	private ImageView iv_weixin_choose;

	@ViewInject(R.id.rl_weixin)
	private RelativeLayout rl_weixin;

	@ViewInject(R.id.iv_zhifubao_choose)
	private ImageView iv_zhifubao_choose;

	@ViewInject(R.id.rl_zhifubao)
	private RelativeLayout rl_zhifubao;

	@ViewInject(R.id.et_input_withdrawals)
	private EditText et_input_withdrawals;

	/**
	 * 提现金额
	 */
	private int money;
	/**
	 * 金额余额
	 */
	private int maxmoney;

	private Boolean weixinischoose;
	private Boolean zhifubaoischoose;

	@ViewInject(R.id.btn_wds_withdrawals)
	private Button btn_wds_withdrawals;
	private double money11;
	@ViewInject(R.id.ll_withdrawals_back)
	private LinearLayout ll_withdrawals_back;
	private Context ct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		ct = this;
		initData();
		initClick();
	}

	private void initData() {
		getIntent();
		// The extra must be an integer string; a missing or non-integer value makes
		// Integer.parseInt throw NumberFormatException. The parsed value is the upper limit for a
		// request.
		maxmoney = Integer.parseInt(getIntent().getStringExtra("money"));
	}

	private void initClick() {
		rl_weixin.setOnClickListener(this);
		rl_zhifubao.setOnClickListener(this);
		btn_wds_withdrawals.setOnClickListener(this);
		ll_withdrawals_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_withdrawals_back:
			onBackPressed();
			break;
		case R.id.rl_weixin:
			// The two options are mutually exclusive: choosing one sets its flag and check icon
			// and clears the other's.
			weixinischoose = true;
			zhifubaoischoose = false;
			iv_weixin_choose.setImageResource(R.drawable.paytypechonse);
			iv_zhifubao_choose.setImageResource(R.drawable.paytypenotchonse);
			break;
		case R.id.rl_zhifubao:
			zhifubaoischoose = true;
			weixinischoose = false;
			iv_zhifubao_choose.setImageResource(R.drawable.paytypechonse);
			iv_weixin_choose.setImageResource(R.drawable.paytypenotchonse);
			break;
		case R.id.btn_wds_withdrawals:
			// Checks run in order: empty input, then fractional input, then the minimum of 50,
			// then the balance, and each failure shows a toast and sends nothing. With a balance
			// of 120, "80" is sent, "80.5" and "30" are refused, and "200" is refused for the
			// balance.
			if (et_input_withdrawals.getText().toString().trim().length() == 0) {
				Mytoast.makeText(this, "提现金币不能为空", Toast.LENGTH_SHORT).show();
			} else if (isWholeNumber(et_input_withdrawals.getText().toString().trim())) {
				// Parsing as a double and then truncating accepts inputs such as "80.0", which
				// isWholeNumber has already passed.
				money = (int) Double.parseDouble(et_input_withdrawals.getText()
						.toString().trim());
				if (money >= 50) {
					if (money <= maxmoney) {
						tixian();
					} else {
						Mytoast.makeText(this, "提现金币余额不足",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Mytoast.makeText(this, "提现金币最少50",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Mytoast.makeText(this, "金币提现不能是小数", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true if the number has no fractional part.
	 */
	public static boolean isWholeNumber(String n) {
		double dn;
		try {
			dn = Double.parseDouble(n);
		} catch (NumberFormatException e) {
			return false;
		}
		// Non-numeric text fails the parse and counts as not whole. The fractional part is found
		// by subtracting the truncated int: 12.5 gives 12.5 - 12 = 0.5, so false; 12.0 gives 0, so
		// true.
		int in = (int) dn;
		return (dn - in) == 0.0;
	}

	//请求提现金币
	private void tixian() {
		
		// Without a network connection nothing is sent and a toast is shown instead.
		if(NetWorkUtil.isNetWork(this)){
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			
			@Override
			public void OnGetData(String result) {
				//解析BaseJSon
				Log.e("tixian", result);
				// A null bean is treated as a server error. Otherwise the server's msg is shown
				// whatever the code is, and only code 200 closes the activity.
				BaseJson bean = GsonUtils.jsonToBean(result, BaseJson.class);
				if(bean!=null){
					if(bean.code==200){
						WithdrawalsActivity.this.finish();
						Mytoast.makeText(WithdrawalsActivity.this, bean.msg, Toast.LENGTH_SHORT).show();;
					}else{
						Mytoast.makeText(WithdrawalsActivity.this, bean.msg, Toast.LENGTH_SHORT).show();;
					}
				}else{
					Mytoast.makeText(WithdrawalsActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();;
				}
			}
		});
		
		try {
			String url ="https://203.0.113.10:8080/mobile/user/cash";
			HashMap<String, String> map = new HashMap<String, String>();
			// The manager is set up with this context before the static getString reads the stored
			// user id; an empty id is sent if none is stored.
			SPManager.getInstance(this);
			map.put("user_id", SPManager.getString("user_id", ""));
			// money holds the amount validated in onClick just before this call.
			map.put("num", String.valueOf(money));
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}else{
		Mytoast.makeText(this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();;
	}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The slide animation is applied to this exit after the activity has been asked to finish.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
