/*
 * Shows a completed order that is fetched from the server by the "orderId" extra of the launching
 * intent. It fills the detail views and a read-only five-star display of the order's evaluation,
 * and lets the user chat with or call the other party. onCreate injects the views, builds the star
 * list and then sends the request. The response callback checks for code 200 and hands the body to
 * handlerData. handlerData sets phone and seller_id, which onClick reads, so the call and message
 * buttons do nothing until a load succeeds.
 */
package com.norlemex.ly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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

@ContentView(R.layout.activity_order_complete)
public class OrderCompleteActivity extends BaseActivity implements OnClickListener{
	@ViewInject(R.id.ll_order_detail_add_back)
	private LinearLayout ll_order_detail_add_back;
	@ViewInject(R.id.order_complete_call)
	private LinearLayout order_complete_call;
	@ViewInject(R.id.order_complete_message)
	private LinearLayout order_complete_message;
	/**
	 * Read once from the intent extra and sent as the only request parameter; it is null if the
	 * extra is absent.
	 */
	private String orderId;
	private OrderDetail orderDetail;
	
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
	 * Holds the five stars in order, so index i is star i+1; initOnClick fills it, and that must
	 * happen before onClickCommentStar indexes into it.
	 */
	private List<ImageView> comment_stars = new ArrayList<ImageView>();
	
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
	
	@ViewInject(R.id.seller_tip)
	private TextView seller_tip;
	@ViewInject(R.id.order_state)
	private TextView order_state;
	/**
	 * phone and seller_id belong to the other party, which is the buyer or the seller depending on
	 * who is logged in; both stay null until handlerData runs.
	 */
	private String phone;
	
	private String seller_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
           // Window features must be requested before content is added, so this runs ahead of
           // ViewUtils.inject, which applies the @ContentView layout.
           requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		orderId = getIntent().getStringExtra("orderId");
		// The stars are collected before the request starts, so the list is complete by the time
		// the response reaches onClickCommentStar.
		initOnClick();
		initData();
	}
	public void initOnClick() {
		comment_stars.add(comment_star1);
		comment_stars.add(comment_star2);
		comment_stars.add(comment_star3);
		comment_stars.add(comment_star4);
		comment_stars.add(comment_star5);
		ll_order_detail_add_back.setOnClickListener(this);
		order_complete_call.setOnClickListener(this);
		order_complete_message.setOnClickListener(this);
	}
	private void initData() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				// An empty reply is ignored, malformed JSON or a missing "code" is only logged,
				// and any code other than 200 leaves the views as laid out.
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
			// The result arrives through the OnGetResponseData callback above; an exception thrown
			// while sending is printed and the screen stays empty.
			httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/order/orderDetail", datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void handlerData(String result) {
		if(orderDetail != null){
			orderDetail = null;
		}
		// The whole response body is parsed again into OrderDetail; a null result leaves the
		// screen unchanged.
		orderDetail = GsonUtils.jsonToBean(result, OrderDetail.class);
		if(orderDetail != null){
			// the current user is the seller, so show the buyer as the counterpart
			if(orderDetail.data.trade.seller.id.equals(SPManager.getInstance(OrderCompleteActivity.this).getString("user_id","1"))){
				phone = orderDetail.data.trade.buyer.mobile;
				seller_id = orderDetail.data.trade.buyer.id;
				seller.setText(orderDetail.data.trade.buyer.name);
				seller_tip.setText("旅客姓名:");
			}else{
				// otherwise the counterpart is the seller
				phone = orderDetail.data.trade.seller.mobile;
				seller_id = orderDetail.data.trade.seller.id;
				seller.setText(orderDetail.data.trade.seller.name);
			}
			order_total_value.setText("￥ " + orderDetail.data.trade.amount);
			buyer.setText(orderDetail.data.trade.buyer.name);
			// substring(0, 10) keeps the first ten characters of each time string, so the value
			// must be at least ten characters long or substring throws.
			begin_time.setText(orderDetail.data.trade.begin_time.substring(0, 10));
			end_time.setText(orderDetail.data.trade.end_time.substring(0, 10));
			content.setText(orderDetail.data.trade.content);
			tv_order_number.setText(orderDetail.data.trade.order_no);
			out_order_no.setText(orderDetail.data.trade.out_order_no);
			success_time.setText(orderDetail.data.trade.create_time);
			// The stored evaluation is taken as the number of filled stars and must lie between 0
			// and 5.
			onClickCommentStar(orderDetail.data.trade.evaluation);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_order_detail_add_back:
			// Back opens the order list explicitly and finishes this screen, instead of returning
			// to whatever screen launched it.
			Intent intent = new Intent(OrderCompleteActivity.this, MyAllordersActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			finish();
			break;
		case R.id.order_complete_message:
			// Taps before the order has loaded are ignored.
			if(seller_id == null) break;
			// The other party's id is compared with the stored "username" value (default "1"); on
			// a match a toast is shown instead of opening chat.
			if(seller_id.equals(SPManager.getInstance(this).getString("username","1"))){
				Toast.makeText(this, "不能跟自己聊天", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent1 = new Intent(OrderCompleteActivity.this, ChatListBoxActivity.class);
				intent1.putExtra("userId", seller_id);
				startActivity(intent1);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
			break;
		case R.id.order_complete_call:
			if(seller_id == null) break;
			if(seller_id.equals(SPManager.getInstance(this).getString("username","1"))){
				Toast.makeText(this, "不能跟自己打电话", Toast.LENGTH_SHORT).show();
			}else{
				// The call dialog opens only when MyUtils.isPhone accepts the number; otherwise a
				// toast is shown instead.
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
		default:
			break;
		}
	}
	/**
	 * Paints the first rank stars red and the rest white; for example, rank 3 gives stars 1 to 3
	 * red and 4 and 5 white. rank must be 0 to 5, because 6 reaches get(5) and a negative value
	 * reaches get(-1), and both throw.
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
	}
}
