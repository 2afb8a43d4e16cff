/*
 * Shows a confirmation dialog for an order. Confirm posts the order id and an evaluation to the
 * order-pay endpoint, and on a code-200 reply opens the order-complete screen. Cancel or Back just
 * closes it with a slide-right animation.
 */
package com.norlemex.ly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.base.BaseActivity;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论弹窗
 */
@ContentView(R.layout.dialog_order_sure_server)
public class DialogTextOrderActivity extends BaseActivity implements
		View.OnClickListener {
    /**
     * Read once from the "orderId" extra in onCreate; it is both sent in the request and forwarded
     * to the completion screen.
     */
    private String orderId;
	/** 控件 **/
	@ViewInject(R.id.btn_dialog_ask_quit)
	private Button btn_dialog_ask_quit;//取消
	@ViewInject(R.id.btn_dialog_ask_ok)
	private Button btn_dialog_ask_ok;//确定

	/** 初始化 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 初始化控件以及监听
		ViewUtils.inject(this);
		orderId = getIntent().getStringExtra("orderId");

		// 初始化数据
		initView();
	}

	/** 初始化数据 **/
	private void initView() {
		btn_dialog_ask_quit.setOnClickListener(this);
		btn_dialog_ask_ok.setOnClickListener(this);
	}

	/** 监听 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_ask_quit:// 取消
			onBackPressed();
			break;
		case R.id.btn_dialog_ask_ok:
			// The completed-order screen is opened only from the response callback in sureOrder.
			// This screen closes once the request has been sent.
			sureOrder();
			//我点击了确定后，跳转到完成订单
			
			break;
		default:
			break;
		}
	}
	// 提交确认订单，成功后跳转到完成订单
	private void sureOrder(){
		
		// Both values come from intent extras; evaluation is read at submit time rather than
		// stored.
		Map<String,String> datas = new HashMap<String, String>();
		datas.put("orderId", orderId);
		datas.put("evaluation", getIntent().getStringExtra("evaluation"));
		HttpClientUtil httpClientUtil  = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				// An empty reply, or any code other than 200, shows nothing. A body that is not
				// JSON, or has no "code", raises JSONException, which is caught and only printed.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject  = new JSONObject(result);
						int code = jsonObject.getInt("code");
						switch(code){
						case 200:
							Intent intent = new Intent(DialogTextOrderActivity.this,OrderCompleteActivity.class);
							intent.putExtra("orderId", orderId);
							startActivity(intent);
							// Slide-right transition for the opening completion screen, matching
							// the one used when this dialog closes.
							overridePendingTransition(R.anim.slide_right_in,
									R.anim.slide_right_out);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		try {
			// A failure to send keeps the dialog open so the user can try again.
			httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/order/orderPay", datas);
			// Runs only if postRequest returns without throwing.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(DialogTextOrderActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide-right transition is applied after finish so this dialog animates out.
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
