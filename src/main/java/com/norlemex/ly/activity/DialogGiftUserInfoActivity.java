/*
 * Confirms sending a gift to another user and posts it when the balance covers the price. All ids,
 * the price, the balance and the gift type arrive as String extras. The confirmation text is built
 * from the gift name and the user name. When the price exceeds the balance,
 * DialogBalanceNotFullActivity opens instead and this dialog closes.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.BaseJson;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;

/**送礼物的弹窗
 *
 */
@ContentView(R.layout.dialog_gfit_user_info)
public class DialogGiftUserInfoActivity extends Activity implements OnClickListener{
	@ViewInject(R.id.btn_dialog_ask_quit)
	private Button btn_dialog_ask_quit;
	@ViewInject(R.id.btn_dialog_ask_ok)
	private Button btn_dialog_ask_ok;
	@ViewInject(R.id.tv_dialog_gift_user)
	private TextView tv_dialog_gift_user;
	private String name;
	private String user_name;
	private String other_id;
	private String gift_id;
	private String user_id;
	private String price;
	private String balance;
	private String mark;//礼物类型，作为type提交
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
	}
	private void initView() {
		Intent intent = getIntent();
		gift_id = intent.getStringExtra("GIFT_ID");
		user_id = intent.getStringExtra("USER_ID");
		other_id = intent.getStringExtra("OTHER_ID");
		name = intent.getStringExtra("GIFT_NAME");
		user_name = intent.getStringExtra("GIFT_USER_NAME");
		price = intent.getStringExtra("GIFT_PRICE");
		balance = intent.getStringExtra("USER_BALANCE");
		mark = intent.getStringExtra("mark");
		// The string resource is a format with two placeholders, filled in order with the gift
		// name and the receiving user's name.
		String text = String.format(getResources().getString(R.string.confirm_gift_user), name, user_name);
		tv_dialog_gift_user.setText(text);
		btn_dialog_ask_quit.setOnClickListener(this);
		btn_dialog_ask_ok.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_ask_quit:
			onBackPressed();
		break;
		case R.id.btn_dialog_ask_ok ://如果余额不足的话进入DialogBalanceNotFullActivity
			// Compared as integers: with price "30" and balance "20", the else branch opens the
			// low-balance dialog. Equal values still send the gift.
			if(Integer.parseInt(price)<=Integer.parseInt(balance)){
				sendgift();
			}else{
				Intent intent = new Intent(DialogGiftUserInfoActivity.this, DialogBalanceNotFullActivity.class);
				intent.putExtra("GIFT_NAME", name);
				intent.putExtra("money", balance);
				startActivity(intent);
				onBackPressed();
			}
		break;
		default:
			break;
		}
	}
	/**发送礼物的方法
	 *
	 */
	private void sendgift() {
		// Without a network only a toast is shown, and the dialog stays open.
		if(NetWorkUtil.isNetWork(this)){
			HttpClientUtil util=new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					Log.e("sendgift", result+"");
					// A null parse result shows no message. Code 200 shows success and closes the
					// dialog; any other code shows the server's msg and keeps the dialog open so
					// the user can try again.
					BaseJson code = GsonUtils.jsonToBean(result, BaseJson.class);
					if(code != null){
						if(code.code==200){
							Mytoast.makeText(DialogGiftUserInfoActivity.this, "赠送成功", Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Mytoast.makeText(DialogGiftUserInfoActivity.this,code.msg , Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			try {
				String url="http://203.0.113.10:8080/mobile/gift/present";
				HashMap<String,String> map=new HashMap<String, String>();
				map.put("userId", user_id);
				map.put("otherId", other_id);
				map.put("giftId", gift_id);
				// type carries the mark extra from the intent.
				map.put("type", mark);
				util.postRequest(url, map);
			} catch (Exception e) {
				// Exceptions thrown while building or sending the request are only printed, so the
				// user gets no feedback.
				e.printStackTrace();
			}
		}else{
			Mytoast.makeText(this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Unlike the other dialogs, this one closes without the slide animation.
		finish();
	}

}
