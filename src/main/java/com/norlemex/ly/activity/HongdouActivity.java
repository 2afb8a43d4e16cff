/*
 * Shows the signed-in user's hongdou balance and opens three further screens. getGoldnum fetches
 * the balance from the server and runs from onCreate and again from every onResume. It is
 * therefore requested twice on first launch and refreshed whenever the user returns from a child
 * screen. A successful reply updates tv_goldnum and also stores the value in SPManager under
 * user_hongdou.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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
import com.norlemex.ly.view.Mytoast;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;

@ContentView(R.layout.activity_my_hongdou)
public class HongdouActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.ll_my_hongdou_back)
	private LinearLayout ll_my_hongdou_back;
	@ViewInject(R.id.my_hongdou_tixian)
	private LinearLayout my_hongdou_tixian;
	@ViewInject(R.id.my_hongdou_huoqu)
	private LinearLayout my_hongdou_huoqu;
	@ViewInject(R.id.my_hongdou_whathongdou)
	private LinearLayout my_hongdou_whathongdou;
	@ViewInject(R.id.tv_goldnum)
	private TextView tv_goldnum;

	/**
	 * Last balance string from the server; null until a code-200 reply arrives.
	 */
	private String goldnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
		getGoldnum();
	}

	private void initView() {
		ll_my_hongdou_back.setOnClickListener(this);
		my_hongdou_tixian.setOnClickListener(this);
		my_hongdou_whathongdou.setOnClickListener(this);
		my_hongdou_huoqu.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.ll_my_hongdou_back:
			onBackPressed();
			break;
		case R.id.my_hongdou_tixian:
			// Each navigation case uses the left-slide pair, the mirror of the right-slide pair
			// used when going back.
			Intent intent4 = new Intent(HongdouActivity.this,
					HongdouGetActivity.class);
			startActivity(intent4);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.my_hongdou_huoqu:
			Intent intent = new Intent(HongdouActivity.this,HongdouCashActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.my_hongdou_whathongdou:
			Intent intent2 = new Intent(HongdouActivity.this,HongdouWhatActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		}
	}

	private void getGoldnum() {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				Log.e("getGoldnum", result);				
				PersonDetailInfo persondetail = GsonUtils.jsonToBean(result, PersonDetailInfo.class);
				// A null from jsonToBean, such as for an unparsable reply, is reported as a slow
				// network.
				if (persondetail == null) {
					Mytoast.makeText(HongdouActivity.this, "网速不给力", Toast.LENGTH_SHORT).show();
				} else if (persondetail.code == 200) {	
					// A code-200 reply must carry data.user, because the field is read with no
					// null checks.
					goldnum = persondetail.data.user.hongdou;
					// 赠送红豆（DialogEditHongdouActivity）按这个余额检查
					SPManager.setString("user_hongdou", goldnum);
					SPManager.EditCommit();
					// An empty balance leaves the previous text in tv_goldnum instead of blanking
					// it, though the stored value is still overwritten.
					if(!TextUtils.isEmpty(goldnum))
					tv_goldnum.setText(goldnum);
				} else if (!TextUtils.isEmpty(persondetail.msg)) {
					// Non-200 replies show the server's msg and stay silent when it is empty.
					Mytoast.makeText(HongdouActivity.this, persondetail.msg,Toast.LENGTH_SHORT).show();
				}
			}
		});
		String url = "http://203.0.113.10:8080/mobile/user/getDetailInfo";
		HashMap<String, String> map = new HashMap<String, String>();
		SPManager.getInstance(this);
		// Falls back to id 1 when no user_id is stored, unlike the cash-out screen, which sends an
		// empty id.
		map.put("id", SPManager.getString("user_id", "1"));
		try {
			// A failure raised while posting is only printed, and the balance keeps its old text.
			util.postRequest(url, map);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetching here makes a balance changed on a child screen show on return.
		getGoldnum();
	}
}
