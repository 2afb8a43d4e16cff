/*
 * Shows the user's coin balance and routes to the wallet, coin, VIP and withdrawal screens.
 * getmoney posts the stored user id and, on code 200, keeps the two balance fields from the reply
 * and shows one of them. The click handler passes that cached balance to the next screen as a
 * string, and gates withdrawal on it. onResume re-fetches the balance and refreshes the VIP button
 * label from the stored "vip" flag.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.GetMoney;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;

@ContentView(R.layout.activity_my_account)
public class MyAccountActvity extends Activity implements android.view.View.OnClickListener{
	@ViewInject(R.id.btn_get_vip)
	private Button btn_get_vip;
	@ViewInject(R.id.wallet_info)
	private ImageView wallet_info;
	@ViewInject(R.id.btn_get_coin)
	private Button btn_get_coin;
	@ViewInject(R.id.rl_withdraw)
	private RelativeLayout rl_withdraw;
	@ViewInject(R.id.ll_my_account_back)
	private LinearLayout ll_my_account_back;
	@ViewInject(R.id.tv_coin)
	private TextView tv_coin;
	private  String userid;
	private Context ct;
	private String vip;
	/**
	 * Sum of money3 and money2; for hongdou 30 and tixian 40 it becomes 70.
	 */
	private int money1;
	private int money2;
	/**
	 * The hongdou balance from the last successful reply; 0 until one arrives, which makes
	 * withdrawal refuse before the balance loads.
	 */
	private int money3;
	private String goldnum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		SPManager.getInstance(this);
		userid=SPManager.getString("user_id", "");
		SPManager.getInstance(this);
		// The flag is stored as a string, "false" when absent, and compared with "true" in
		// onResume.
		vip=SPManager.getString("vip", "false");
		ct=this;
		initClick();
        initview();
	}

  	

	private void initview() {
   		// Together with the call in onResume, this fetches the balance twice when the screen first
   		// starts.
   		getmoney();
	}
	private void getmoney() {
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					// Log here is the com.umeng.socialize.utils.Log class imported by this file,
					// not android.util.Log.
					Log.e("getmoney", result+"");
					GetMoney getmoney=GsonUtils.jsonToBean(result, GetMoney.class);
					if (getmoney!=null) {
						if (getmoney.code==200) {
							money3=getmoney.data.data.hongdou;
							money2=getmoney.data.data.tixian;
							money1=money3+money2;
							
							
							// Only hongdou is displayed, so with hongdou 30 and tixian 40 the text
							// shows 30 although money1 holds 70.
							tv_coin.setText(String.valueOf(getmoney.data.data.hongdou));
						}else{
							// A non-200 reply shows the server's msg text; a reply that cannot be
							// parsed shows nothing.
							Mytoast.makeText(MyAccountActvity.this, getmoney.msg, Toast.LENGTH_SHORT).show();
						}
						
					}
					
				}
			});

			try {
				String url = "http://203.0.113.10:8080/mobile/need/hongdou";
				HashMap<String, String> map = new HashMap<String, String>();
				SPManager.getInstance(this);
				// The user id is read from preferences again here instead of from the userid
				// field.
				map.put("user_id", SPManager.getString("user_id", ""));
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Mytoast.makeText(this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
		}
		
	}
	private void initClick() {
		btn_get_vip.setOnClickListener(this);
		wallet_info.setOnClickListener(this);
		btn_get_coin.setOnClickListener(this);
		rl_withdraw.setOnClickListener(this);
		ll_my_account_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_account_back:
			onBackPressed();
			break;
		case R.id.wallet_info:
			Intent intent = new Intent(ct, WalletDetailActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.btn_get_coin:
			Intent intent1 = new Intent(ct, GetCoinActivity.class);
			intent1.putExtra("money", money3+"");   
			startActivity(intent1);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.rl_withdraw:
			// Withdrawal needs a hongdou balance of at least 50: a balance of 50 opens
			// WithdrawalsActivity, while 49 shows a toast instead.
			if (money3>=50) {
				Intent intent4 = new Intent(this, WithdrawalsActivity.class);
				intent4.putExtra("money", money3+"");
				startActivity(intent4);
			}else{
				Mytoast.makeText(this, "账户余额小于50，提现失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_get_vip:

			Intent intent3 = new Intent(ct, MyVIPInfoActivity.class);
			// The VIP screen receives the same cached hongdou balance, as a string.
			intent3.putExtra("money", money3+"");
			
			startActivity(intent3);
			
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		default:
			break;
		}
		
	}
public void onResume() {
	super.onResume();
	getmoney();
	SPManager.getInstance(this);
	vip=SPManager.getString("vip", "false");
	// The label only changes when the flag is "true"; otherwise the button keeps its layout text.
	if (vip.equals("true")) {
		btn_get_vip.setText("VIP续费");
	}
}

	
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
