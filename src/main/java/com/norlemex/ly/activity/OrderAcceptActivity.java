/*
 * Shows the detail of an order the user has received and lets them accept or cancel it, call or
 * message the buyer. onCreate reads orderId and status from the intent. Status 6 or 7 puts the
 * screen in its locked state, whose marker is the text "订单交易未完成" in order_state. initData fetches
 * the order, and handlerData fills the views and sets the phone and id used by the contact
 * actions. The accept and cancel buttons act only while order_state does not show the locked text.
 * A successful accept switches to the same locked state, and a successful cancel closes the page.
 */
package com.norlemex.ly.activity;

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

/**
 * 我的接单详情
 *
 */
@ContentView(R.layout.activity_order_accept)
public class OrderAcceptActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.ll_order_detail_add_back)
	private LinearLayout ll_order_detail_add_back;//返回
	@ViewInject(R.id.order_accept_message)
	private LinearLayout order_accept_message;//点击收信息
	@ViewInject(R.id.order_accept_call)
	private LinearLayout order_accept_call;//点击打电话
	@ViewInject(R.id.begin_time)
	private TextView begin_time ;//时间轴
	@ViewInject(R.id.end_time)
    private TextView end_time;
	@ViewInject(R.id.success_time)
    private TextView success_time;
	@ViewInject(R.id.order_total_value)
	private TextView order_total_value ;//订单价格
	@ViewInject(R.id.buyer)
	private TextView buyer ;//买家
	@ViewInject(R.id.content)
	private TextView  content;//内容
	@ViewInject(R.id.order_state)
	private TextView order_state  ;//订单状态
	@ViewInject(R.id.btn_order_sure_server)
	private Button btn_order_sure_server ;//确认接单
	@ViewInject(R.id.btn_order_cancle)
	private Button btn_order_cancle ;//取消订单
	@ViewInject(R.id.tv_order_number)
	private TextView tv_order_number; //订单编号
	@ViewInject(R.id.out_order_no)
	private  TextView out_order_no;//外部流水号
	private String orderId;
	private OrderDetail orderDetail;
	private String phone ;//电话
	private String seller_id;//订单卖家id
	/**
	 * Defaults to 1 when the intent has no status. Only 6 and 7 change the initial screen.
	 */
	private int status;//状态
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉Activity的标题栏
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    ViewUtils.inject(this);
	    orderId=getIntent().getStringExtra("orderId");
	    status = getIntent().getIntExtra("status", 1);
	    // Status 7 shows the "waiting for service confirmation" label and 6 the "refund in
	    // progress" label. Both set order_state to the text that onClick checks to disable accept
	    // and cancel.
	    if(status == 7){
	    	order_state.setText("订单交易未完成");
			btn_order_sure_server.setBackgroundColor(getResources().getColor(R.color.accept_not_pass));
			btn_order_sure_server.setText("等待确认服务");
			btn_order_cancle.setVisibility(View.GONE);
	    }else if(status == 6){
	    	order_state.setText("订单交易未完成");
			btn_order_sure_server.setBackgroundColor(getResources().getColor(R.color.accept_not_pass));
			btn_order_sure_server.setText("拒绝订单退款中");
			btn_order_cancle.setVisibility(View.GONE);
	    }
	    
		initOnClick();
		// Runs after injection and listener setup. Until its response arrives, phone and seller_id
		// are null and the contact actions do nothing.
		initData();
	}
	//点击事件
	public void initOnClick(){
		ll_order_detail_add_back.setOnClickListener(this);
		btn_order_sure_server.setOnClickListener(this);
		btn_order_cancle.setOnClickListener(this);
		order_accept_call.setOnClickListener(this);//添加打电话点击事件
		order_accept_message.setOnClickListener(this);
	}
	
	@SuppressWarnings("deprecation")
	private void initData() {
		HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject jo=new JSONObject(result);
						// Only a code of 200 fills the screen. Any other code, an empty result or
						// a parse error leaves the views blank, with no message shown.
						if(jo.getInt("code")==200){
							handlerData(result);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		});
		Map<String,String> datas=new HashMap<String, String>();
		datas.put("orderId", orderId);
		try {
			httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/order/orderDetail", datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The whole response is mapped onto OrderDetail by GsonUtils. Any earlier result is simply
	 * replaced.
	 */
	private void handlerData(String result) {
		if(orderDetail != null){
			orderDetail = null;
		}
		orderDetail=GsonUtils.jsonToBean(result, OrderDetail.class );
		if(orderDetail != null){
			// phone and seller_id stay unset until this data arrives. The call and message actions
			// read them: on the seller's screen they are the buyer's.
			phone = orderDetail.data.trade.buyer.mobile;
			seller_id = orderDetail.data.trade.buyer.id;
			order_total_value.setText("￥ "+orderDetail.data.trade.amount);
			buyer.setText(orderDetail.data.trade.buyer.name);
			// Keeps only the first ten characters of each time. Both begin_time and end_time must
			// therefore be at least ten characters long, or substring throws.
			begin_time.setText(orderDetail.data.trade.begin_time.substring(0, 10));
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
			onBackPressed();
			break;
		case R.id.order_accept_message:
			// The other party's id is compared with the stored "username", which defaults to "1",
			// so that the user cannot message themselves.
			if(seller_id == null){
				break;
			}
			if(seller_id.equals(SPManager.getInstance(this).getString(
					"username", "1"))){
			Toast.makeText(OrderAcceptActivity.this, "不能跟自己聊天", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(this, ChatListBoxActivity.class);
				intent.putExtra("userId", seller_id);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
			}
			break;
		case R.id.order_accept_call:
			if(seller_id == null){
				break;
			}
			if(seller_id.equals(SPManager.getInstance(this).getString(
					"username", "1"))){
			Toast.makeText(OrderAcceptActivity.this, "不能跟自己打电话", Toast.LENGTH_SHORT).show();
			}else if(MyUtils.isPhone(phone)){
				Intent aa = new Intent(getApplicationContext(),DialogActivity_callus.class);
				aa.putExtra("phone", phone);
				startActivity(aa);
				overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
			}else{
				Toast.makeText(OrderAcceptActivity.this, "当前导游未填写联系方式，请私信联系", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.btn_order_sure_server:
			// Compares the label text, so after status 6, status 7 or a successful accept this
			// button does nothing.
			if(!order_state.getText().toString().equals("订单交易未完成")){
				acceptOrder();
			}
			break;
		case R.id.btn_order_cancle:
			if(!order_state.getText().toString().equals("订单交易未完成")){
				cancleAcceptOrder();
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * 退订单
	 */
	private void cancleAcceptOrder() {
		HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject jo=new JSONObject(result);
						if(jo.getInt("code")==200){
							// Only a code of 200 closes the page. Any other result leaves the
							// screen unchanged, with no message shown.
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		});
		Map<String,String> datas=new HashMap<String,String>();
		datas.put("orderId", orderId);
		try {
			httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/order/cancalOrder",datas );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 接单服务
	 */
	private void acceptOrder() {
		HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject jo=new JSONObject(result);
						if(jo.getInt("code")==200){
							// Puts the screen into the same state that status 7 sets in onCreate,
							// which also hides the cancel button.
							order_state.setText("订单交易未完成");
							btn_order_sure_server.setBackgroundColor(getResources().getColor(R.color.accept_not_pass));
							btn_order_sure_server.setText("等待确认服务");
							btn_order_cancle.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		});
		Map<String,String> datas=new HashMap<String,String>();
		datas.put("orderId", orderId);
		try {
			httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/order/acceptOrder", datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Calls finish() after super.onBackPressed and then applies the right-slide transition.
		finish();
		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);	
	}
	
	
}
