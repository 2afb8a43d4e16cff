/*
 * Shows an order fetched by the "orderId" intent extra. It lets the user choose a one-to-five star
 * rating and pass it to an evaluation dialog, request a refund, or chat with or call the seller.
 * onCreate injects the views, wires the listeners and stars, then posts the detail request. On
 * code 200, handlerData stores the seller's phone and id for onClick. RATING is shared between the
 * star taps and the evaluate button. refundOrder shows a loading overlay and finishes the screen
 * when the server replies with code 200.
 */
package com.norlemex.ly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is set through this annotation and applied, along with the injected views, by
 * ViewUtils.inject in onCreate.
 */
@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity implements OnClickListener{
	@ViewInject(R.id.ll_order_detail_add_back)
	private LinearLayout ll_order_detail_add_back;
	@ViewInject(R.id.order_detail_call)
	private LinearLayout order_detail_call;
	@ViewInject(R.id.order_detail_message)
	private LinearLayout order_detail_message;
	private String orderId;
	private OrderDetail orderDetail;
	/**
	 * Loading overlay that is shown only while the refund request is pending.
	 */
	@ViewInject(R.id.load_content)
	private FrameLayout load_content;
	@ViewInject(R.id.btn_order_sure_refund)
	private Button btn_order_sure_refund;
	@ViewInject(R.id.btn_order_sure_server)
	private Button btn_order_sure_server;
	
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
	
	/**
	 * Stars in order, so index i is star i+1; it is filled in initOnClick before any tap or
	 * onClickCommentStar call.
	 */
	private List<ImageView> comment_stars = new ArrayList<ImageView>();
	
	/**
	 * The chosen rating, from 1 to 5; it starts at 5, so evaluating without tapping a star sends
	 * 5, and only onClickCommentStar changes it.
	 */
	private int RATING = 5;
	
	@ViewInject(R.id.order_total_value)
	private TextView order_total_value;
	
	@ViewInject(R.id.buyer)
	private TextView buyer;
	
	@ViewInject(R.id.begin_time)
	private TextView begin_time;
	
	@ViewInject(R.id.end_time)
	private TextView end_time;
	
	@ViewInject(R.id.content)
	private TextView content;
	
	@ViewInject(R.id.seller)
	private TextView seller;
	
	@ViewInject(R.id.tv_order_number)
	private TextView tv_order_number;
	
	@ViewInject(R.id.out_order_no)
	private TextView out_order_no;
	
	@ViewInject(R.id.success_time)
	private TextView success_time;
	
	@ViewInject(R.id.order_state)
	private TextView order_state;
	
	/**
	 * Here phone and seller_id always come from the trade's seller; both stay null until the
	 * detail has loaded.
	 */
	private String phone;
	
	private String seller_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before ViewUtils.inject applies the layout, since window features cannot be
		// added once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		orderId = getIntent().getStringExtra("orderId");
		initOnClick();
		initData();
	}
	
	public void initOnClick() {
		btn_order_sure_refund.setOnClickListener(this);
		ll_order_detail_add_back.setOnClickListener(this);
		btn_order_sure_server.setOnClickListener(this);
		comment_stars.add(comment_star1);
		comment_stars.add(comment_star2);
		comment_stars.add(comment_star3);
		comment_stars.add(comment_star4);
		comment_stars.add(comment_star5);
		// Every star gets this activity as its listener, and onClick maps each star id to its
		// rank.
		for (int i = 0; i < comment_stars.size(); i++) {
			comment_stars.get(i).setOnClickListener(this);
		}
		order_detail_call.setOnClickListener(this);
		order_detail_message.setOnClickListener(this);
	}
	private void initData() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				// An empty reply is ignored, JSON errors are logged, and only code 200 fills the
				// screen.
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.getInt("code") == 200){
							handlerData(result);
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
			httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/order/orderDetail", datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Unlike the completed-order screen, this always treats the seller as the other party and
	 * leaves the stars untouched.
	 */
	private void handlerData(String result) {
		if(orderDetail != null){
			orderDetail = null;
		}
		orderDetail = GsonUtils.jsonToBean(result, OrderDetail.class);
		if(orderDetail != null){
			phone = orderDetail.data.trade.seller.mobile;
			seller_id = orderDetail.data.trade.seller.id;
			order_total_value.setText("￥ " + orderDetail.data.trade.amount);
			buyer.setText(orderDetail.data.trade.buyer.name);
			// The first ten characters of each time string are kept; a shorter string makes
			// substring throw.
			begin_time.setText(orderDetail.data.trade.begin_time.substring(0, 10));
			end_time.setText(orderDetail.data.trade.end_time.substring(0, 10));
			content.setText(orderDetail.data.trade.content);
			seller.setText(orderDetail.data.trade.seller.name);
			tv_order_number.setText(orderDetail.data.trade.order_no);
			out_order_no.setText(orderDetail.data.trade.out_order_no);
			success_time.setText(orderDetail.data.trade.create_time);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_order_detail_add_back:
			// The header back button goes through onBackPressed, so it gets the same exit
			// animation as the system back key.
			onBackPressed();
			break;
		case R.id.btn_order_sure_server:
			// Evaluating needs the loaded trade's own id, not the intent's orderId, so a tap
			// before loading does nothing.
			if(orderDetail == null){
				break;
			}
			Intent intentpinjia = new Intent(OrderDetailActivity.this, DialogTextOrderActivity.class);
			intentpinjia.putExtra("orderId", orderDetail.data.trade.id);
			// The rating is passed as a string; for example, RATING 3 is sent as "3".
			intentpinjia.putExtra("evaluation", RATING + "");
			startActivity(intentpinjia);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
			
		// Each star passes its own position, so tapping star 2 fills stars 1 and 2 and sets RATING
		// to 2.
		case R.id.comment_star1:
			onClickCommentStar(1);
			break;
			
		case R.id.comment_star2:
			onClickCommentStar(2);
			break;
			
		case R.id.comment_star3:
			onClickCommentStar(3);
			break;
			
		case R.id.comment_star4:
			onClickCommentStar(4);
			break;
			
		case R.id.comment_star5:
			onClickCommentStar(5);
			break;
			
		case R.id.order_detail_message:
			if(seller_id == null){
				break;
			}
			// The seller id is compared with the stored "username" (default "1"); on a match a
			// toast replaces the chat screen.
			if(seller_id.equals(SPManager.getInstance(this).getString("username","1"))){
				Toast.makeText(this, "不能跟自己聊天", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(OrderDetailActivity.this, ChatListBoxActivity.class);
				intent.putExtra("userId", seller_id);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
			break;
		case R.id.order_detail_call:
			if(seller_id == null){
				break;
			}
			if(seller_id.equals(SPManager.getInstance(this).getString("username","1"))){
				Toast.makeText(this, "不能跟自己打电话", Toast.LENGTH_SHORT).show();
			}else{
				// The call dialog opens only for a number MyUtils.isPhone accepts; otherwise a
				// toast is shown.
				if(MyUtils.isPhone(phone)){
					Intent intent2 = new Intent(getApplicationContext(), DialogActivity_callus.class);
					intent2.putExtra("phone", phone);
					startActivity(intent2);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}else{
					Toast.makeText(this, "当前导游为填写联系方式，请私信联系", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.btn_order_sure_refund:
			refundOrder();
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the orderId with a fixed reason text; only code 200 closes the screen, while any other
	 * reply leaves the user here with the overlay hidden.
	 */
	private void refundOrder() {
		// The overlay is hidden as soon as any reply arrives, or when sending throws.
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				load_content.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						if(jsonObject.getInt("code") == 200){
							load_content.setVisibility(View.GONE);
							finish();
						}
					} catch (JSONException e) {
						load_content.setVisibility(View.GONE);
						e.printStackTrace();
					}
				}
			}
		});
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("orderId", orderId);
		// The refund reason is always this constant text; the user cannot enter their own.
		datas.put("refundReason", "申请退款");
		try {
			httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/order/orderRefund", datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	/**
	 * Paints stars 1..rank red and the rest white, then records rank in RATING for the evaluate
	 * button; rank is always 1 to 5, as every call comes from a star tap.
	 */
	private void onClickCommentStar(int rank) {
		for (int i = 0; i < rank; i++) {
			comment_stars.get(i).setImageResource(R.drawable.star_red);
		}
		if(rank < 5){
			for (int i = rank; i < 5; i++) {
				comment_stars.get(i).setImageResource(R.drawable.star_w);
			}
		}
		RATING = rank;
	}
}
