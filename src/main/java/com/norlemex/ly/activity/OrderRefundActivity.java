/*
 * Shows one order, identified by the orderId extra, and lets the user message or call the other
 * party of the trade. onCreate injects the views, wires the clicks, then posts the id to the
 * order-detail endpoint, and the reply fills the views. The fields phone and seller_id stay null
 * until that reply is handled, so message and call taps made before then do nothing.
 */
package com.norlemex.ly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.base.BaseActivity;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.OrderDetail;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.MyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_order_refund)
public class OrderRefundActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.ll_order_detail_add_back)
	private LinearLayout ll_order_detail_add_back;
	@ViewInject(R.id.btn_order_refund_ing)
	private Button btn_order_refund_ing;
	@ViewInject(R.id.seller)
	private TextView seller;
	@ViewInject(R.id.buyer)
	private TextView buyer;
	@ViewInject(R.id.end_time)
	private TextView end_time;
	@ViewInject(R.id.begin_time)
	private TextView begin_time;
	@ViewInject(R.id.content)
	private TextView content;
	@ViewInject(R.id.order_total_value)
	private TextView order_total_value;
	@ViewInject(R.id.tv_order_number)
	private TextView tv_order_number;
	@ViewInject(R.id.out_order_no)
	private TextView out_order_no;
	@ViewInject(R.id.success_time)
	private TextView success_time;
	@ViewInject(R.id.order_refund_call)
	private LinearLayout order_refund_call;
	@ViewInject(R.id.order_refund_message)
	private LinearLayout order_refund_message;
	@ViewInject(R.id.comment_star1)
	private ImageView comment_star1;
	@ViewInject(R.id.comment_star2)
	private ImageView comment_star2;
	@ViewInject(R.id.comment_star3)
	private ImageView comment_star3;
	@ViewInject(R.id.comment_star4)
	private ImageView comment_star4;
	@ViewInject(R.id.comment_star5)
	private ImageView comment_star5;
	private String seller_id;
	private String phone;
	private OrderDetail orderDetail;
	private String orderId;
	@ViewInject(R.id.seller_tip)
	private TextView seller_tip;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before ViewUtils.inject, which sets the content view from @ContentView; a
		// window feature cannot be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		orderId = this.getIntent().getStringExtra("orderId");
		// Fills every @ViewInject field; initOnClick dereferences those fields, so it has to run
		// after this call.
		ViewUtils.inject(this);
		initOnClick();
		initData();
	}

	public void initOnClick() {
		ll_order_detail_add_back.setOnClickListener(this);
		btn_order_refund_ing.setOnClickListener(this);
		order_refund_call.setOnClickListener(this);
		order_refund_message.setOnClickListener(this);
	}

	private void initData() {
		HttpClientUtil hc = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String value) {
				// An empty reply, a code other than 200, a missing code key or a body that is not
				// JSON all leave the screen unchanged; only parse errors are logged.
				if (!TextUtils.isEmpty(value)) {
					try {
						JSONObject obj = new JSONObject(value);
						if (obj.getInt("code") == 200) {
							System.out.println(value);
							handlerData(value);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("orderId", orderId);
		try {
			hc.postRequest("http://203.0.113.10:8080/mobile/order/orderDetail", datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the whole reply body onto OrderDetail with Gson and copies its trade fields into the
	 * views; a null mapping result touches nothing.
	 */
	private void handlerData(String value) {

		if (orderDetail != null) {
			orderDetail = null;
		}
		orderDetail = GsonUtils.jsonToBean(value, OrderDetail.class);
		if (orderDetail != null) {
			// When the current user is the seller, the contact shown is the buyer
			if (orderDetail.data.trade.seller.id.equals(SPManager.getInstance(
					this)
					.getString("user_id", "1"))) {
				// The stored user_id defaults to "1" when absent. In this branch phone and
				// seller_id hold the buyer, so the call and message actions reach the buyer, and
				// the label beside the name is replaced.
				phone = orderDetail.data.trade.buyer.mobile;
				seller_id = orderDetail.data.trade.buyer.id;
				seller.setText(orderDetail.data.trade.buyer.name);
				seller_tip.setText("旅客姓名:");
			} else {
				// Otherwise the counterpart is the seller, and the label beside the name keeps its
				// layout text.
				phone = orderDetail.data.trade.seller.mobile;
				seller_id = orderDetail.data.trade.seller.id;
				seller.setText(orderDetail.data.trade.seller.name);
			}
			order_total_value.setText("￥ " + orderDetail.data.trade.amount);
			buyer.setText(orderDetail.data.trade.buyer.name);
			// Keeps only the first ten characters of each time string, so begin_time and end_time
			// must each be at least ten characters long or substring throws.
			begin_time.setText(orderDetail.data.trade.begin_time.substring(0,
					10));
			end_time.setText(orderDetail.data.trade.end_time.substring(0, 10));
			content.setText(orderDetail.data.trade.content);
			tv_order_number.setText(orderDetail.data.trade.order_no);
			out_order_no.setText(orderDetail.data.trade.out_order_no);
			success_time.setText(orderDetail.data.trade.create_time);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_order_detail_add_back:
			// Back opens the order list as a new activity and then closes this one.
			Intent intent = new Intent(this, MyAllordersActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.order_refund_message:
			// seller_id is null until handlerData runs. The next check compares it with the stored
			// username, default "1", and shows a toast instead of opening the chat when they
			// match.
			if (seller_id == null) {
				break;
			}
			if (seller_id.equals(SPManager.getInstance(this).getString(
					"username", "1"))) {
				Toast.makeText(this, "不能跟自己聊天", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent1 = new Intent(this, ChatListBoxActivity.class);
			intent1.putExtra("userId", seller_id);
			startActivity(intent1);
			this.overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			break;
		case R.id.order_refund_call:
			if (seller_id == null) {
				break;
			}
			if (seller_id.equals(SPManager.getInstance(this).getString(
					"username", "1"))) {
				Toast.makeText(this, "不能跟自己打电话", Toast.LENGTH_SHORT).show();
				break;
			}
			// The call dialog opens only when MyUtils.isPhone accepts the number; otherwise a
			// toast is shown and nothing is opened.
			if (MyUtils.isPhone(phone)) {
				Intent intent2 = new Intent(getApplicationContext(),
						DialogActivity_callus.class);
				intent2.putExtra("phone", phone);
				startActivity(intent2);
				this.overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
			} else {
				Toast.makeText(this, "当前导游为填写联系方式，请私信联系", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
