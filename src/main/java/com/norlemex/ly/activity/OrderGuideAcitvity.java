/*
 * Books a guide or host for a date range and pays for it. onCreate fills both dates with today and
 * loads the seller's name and daily price. The user then picks dates, types content and an amount,
 * and picks Alipay or WeChat. submit validates the form and calls createOrder, whose reply is
 * parsed according to the chosen channel and handed to payByAlipay or payByWX. Both payment paths
 * end in paySuccess. The fields beginTime, endTime, content, price and select are written by the
 * UI methods and read when the order is built.
 */
package com.norlemex.ly.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.PayResult;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.CreateOrder;
import com.norlemex.ly.jasonbean.PersonDetailInfo;
import com.norlemex.ly.jasonbean.WXCreateOrder;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.utils.SignUtils;
import com.norlemex.ly.view.Mytoast;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 预订导游/民宿主人：选服务时间、写服务内容和金额，下单（order/createOrder）后用支付宝或微信付款。
 * friend_user_id 是被预订的人（卖家）。
 */
@ContentView(R.layout.activity_order_guide)
@SuppressLint("HandlerLeak")
public class OrderGuideAcitvity extends Activity implements View.OnClickListener, IWXAPIEventHandler {

	@ViewInject(R.id.ll_order_guide_back)
	private LinearLayout ll_order_guide_back;// 返回
	@ViewInject(R.id.tv_order_guide_name)
	private TextView tv_order_guide_name;// 导游名字
	@ViewInject(R.id.tv_order_guide_price)
	private TextView tv_order_guide_price;// 服务价格
	@ViewInject(R.id.tv_order_guide_begin)
	private TextView tv_order_guide_begin;// 开始时间
	@ViewInject(R.id.tv_order_guide_end)
	private TextView tv_order_guide_end;// 结束时间
	@ViewInject(R.id.et_order_guide_content)
	private EditText et_order_guide_content;// 服务内容
	@ViewInject(R.id.et_order_guide_amount)
	private EditText et_order_guide_amount;// 金额
	@ViewInject(R.id.ll_order_guide_pay_way)
	private LinearLayout ll_order_guide_pay_way;// 选择支付方式
	@ViewInject(R.id.iv_order_guide_pay_way)
	private ImageView iv_order_guide_pay_way;
	@ViewInject(R.id.tv_order_guide_pay_way)
	private TextView tv_order_guide_pay_way;
	@ViewInject(R.id.btn_order_guide_submit)
	private Button btn_order_guide_submit;// 提交订单

	/**
	 * Message.what tag that marks an Alipay result posted from the payment thread to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * App id placed in each WeChat pay request and registered with the API right before sending.
	 */
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * User id of the person being booked, from the "friend_user_id" extra. It is used both to load
	 * their profile and as the order's seller.
	 */
	private String seller;
	/**
	 * Kept as "yyyy-M-d" without zero padding. pickDate and dayOf both rely on exactly three
	 * dash-separated numbers.
	 */
	private String beginTime;
	private String endTime;
	private String content;
	private String price;
	/**
	 * Index into the pay way dialog list. submit maps 0 to channel "0" and any other value to "1".
	 */
	private int select = 0;// 0 支付宝，1 微信
	private IWXAPI msgApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// Created with a null app id; the id is registered later, in payByWX.
		msgApi = WXAPIFactory.createWXAPI(this, null);
		seller = getIntent().getStringExtra("friend_user_id");
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1. Both dates start as today, so the
		// end-before-begin check passes when the user touches neither.
		beginTime = endTime = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
				+ c.get(Calendar.DAY_OF_MONTH);
		tv_order_guide_begin.setText(beginTime);
		tv_order_guide_end.setText(endTime);
		ll_order_guide_back.setOnClickListener(this);
		tv_order_guide_begin.setOnClickListener(this);
		tv_order_guide_end.setOnClickListener(this);
		ll_order_guide_pay_way.setOnClickListener(this);
		btn_order_guide_submit.setOnClickListener(this);
		getGuideInfo();
	}

	/**
	 * 取被预订人的名字和服务价格
	 */
	private void getGuideInfo() {
		// Posts the seller id to the profile endpoint. On success the name is always shown. The
		// price gets a per-day suffix only when a detail record with a non-empty price exists;
		// otherwise a "not filled in" placeholder is shown.
		if (!NetWorkUtil.isNetWork(this)) {
			Mytoast.makeText(OrderGuideAcitvity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				PersonDetailInfo info = GsonUtils.jsonToBean(result, PersonDetailInfo.class);
				if (info == null) {
					Mytoast.makeText(OrderGuideAcitvity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				} else if (info.code == 200) {
					tv_order_guide_name.setText(info.data.user.name);
					if (info.data.userDetail != null && !TextUtils.isEmpty(info.data.userDetail.service_price)) {
						tv_order_guide_price.setText(info.data.userDetail.service_price + "元/天");
					} else {
						tv_order_guide_price.setText("未填写");
					}
				} else {
					Mytoast.makeText(OrderGuideAcitvity.this, info.msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", seller);
			util.postRequest("http://203.0.113.10:8080/mobile/user/getDetailInfo", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_order_guide_back:
			onBackPressed();
			break;
		case R.id.tv_order_guide_begin:
			pickDate(tv_order_guide_begin);
			break;
		case R.id.tv_order_guide_end:
			pickDate(tv_order_guide_end);
			break;
		case R.id.ll_order_guide_pay_way:
			choosePayWay();
			break;
		case R.id.btn_order_guide_submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the date picker at the date currently shown in tv by splitting its "y-M-d" text. The
	 * month is shifted back to zero-based for the dialog and forward again when a date is set. The
	 * field to update is chosen by comparing tv with the begin view by identity.
	 */
	private void pickDate(final TextView tv) {
		String[] ymd = tv.getText().toString().split("-");
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				if (tv == tv_order_guide_begin) {
					beginTime = date;
				} else {
					endTime = date;
				}
				tv.setText(date);
			}
		}, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
	}

	/** "yyyy-M-d" 比大小用 */
	private static long dayOf(String date) {
		String[] ymd = date.split("-");
		// Packs the date into one comparable number: year*10000 + month*100 + day. For year Y,
		// "Y-2-28" adds 228 and "Y-12-3" adds 1203, so they order correctly, where comparing the
		// text "12" with "2" would not.
		return Long.parseLong(ymd[0]) * 10000 + Long.parseLong(ymd[1]) * 100 + Long.parseLong(ymd[2]);
	}

	private void choosePayWay() {
		Builder builder = new Builder(this);
		builder.setIcon(R.drawable.logo);
		builder.setTitle("请选择支付方式");
		// The dialog's choice is held in a one-element final array so the inner listener can write
		// to it. It is copied into select only on the confirm button, so dismissing the dialog
		// keeps the previous pay way.
		final int[] picked = { select };
		builder.setSingleChoiceItems(R.array.type, select, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				picked[0] = which;
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				select = picked[0];
				if (select == 0) {
					iv_order_guide_pay_way.setBackgroundResource(R.drawable.alipayed);
					tv_order_guide_pay_way.setText("支付宝支付");
				} else {
					iv_order_guide_pay_way.setBackgroundResource(R.drawable.weixined);
					tv_order_guide_pay_way.setText("微信支付");
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Checks run in order and stop at the first failure: end date not before begin date, content
	 * not empty, amount not empty, amount not zero, then network. The amount is parsed as an int
	 * for the zero check but sent to the server as the trimmed text.
	 */
	private void submit() {
		content = et_order_guide_content.getText().toString().trim();
		price = et_order_guide_amount.getText().toString().trim();
		if (dayOf(endTime) < dayOf(beginTime)) {
			Mytoast.makeText(this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
		} else if ("".equals(content)) {
			Mytoast.makeText(this, "服务内容不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(price)) {
			Mytoast.makeText(this, "支付金额不能为空", Toast.LENGTH_SHORT).show();
		} else if (Integer.parseInt(price) == 0) {
			Mytoast.makeText(this, "支付金额太小", Toast.LENGTH_SHORT).show();
		} else if (NetWorkUtil.isNetWork(this)) {
			// Channel is the string form of select: "0" for Alipay, "1" for WeChat.
			createOrder(select == 0 ? "0" : "1");
		} else {
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 下单。channel "0" 回支付宝的订单信息（CreateOrder），"1" 回微信的预支付信息（WXCreateOrder）
	 */
	private void createOrder(final String channel) {
		// The reply type depends on channel, which is captured as final so the callback parses the
		// matching bean.
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				if ("0".equals(channel)) {
					CreateOrder order = GsonUtils.jsonToBean(result, CreateOrder.class);
					if (order == null) {
						Mytoast.makeText(OrderGuideAcitvity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					} else if (order.code == 200) {
						payByAlipay(order.data.pay);
					} else {
						Mytoast.makeText(OrderGuideAcitvity.this, order.msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					WXCreateOrder order = GsonUtils.jsonToBean(result, WXCreateOrder.class);
					if (order == null) {
						Mytoast.makeText(OrderGuideAcitvity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					} else if (order.code == 200) {
						payByWX(order.data.pay);
					} else {
						Mytoast.makeText(OrderGuideAcitvity.this, order.msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		try {
			Map<String, String> map = new HashMap<String, String>();
			// Buyer is the stored user id, empty when absent. Amount, content and dates are the
			// values submit has just captured.
			map.put("buyer", SPManager.getInstance(this).getString("user_id", ""));
			map.put("seller", seller);
			map.put("createIp", "1.1.1.1");
			map.put("channel", channel);
			map.put("amount", price);
			map.put("content", content);
			map.put("begin_time", beginTime);
			map.put("end_time", endTime);
			util.postRequest("http://203.0.113.10:8080/mobile/order/createOrder", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void payByAlipay(CreateOrder.Pay pay) {
		// Builds the Alipay order string as key="value" pairs joined by &. The values come from
		// the server's pay fields plus fixed service, payment type, charset and return entries.
		String orderInfo = "partner=\"" + pay.partner + "\"" + "&seller_id=\"" + pay.seller_id + "\""
				+ "&out_trade_no=\"" + pay.out_trade_no + "\"" + "&subject=\"" + pay.subject + "\""
				+ "&body=\"" + pay.body + "\"" + "&total_fee=\"" + pay.total_fee + "\""
				+ "&notify_url=\"" + pay.notify_url + "\"" + "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"" + "&_input_charset=\"utf-8\"" + "&it_b_pay=\"" + pay.it_b_pay + "\""
				+ "&return_url=\"m.alipay.com\"";
		// Signs the exact orderInfo text with the RSA key from the reply. The signature is
		// URL-encoded and appended with sign_type last, so orderInfo must not change after
		// signing.
		String sign = SignUtils.sign(orderInfo, pay.rsa_key);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		// 必须异步调用
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment flow finishes, which is why it runs on a
				// new thread. The result string returns to the main thread through mHandler.
				String result = new PayTask(OrderGuideAcitvity.this).pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Runs on the main thread. The status from PayResult picks success, a "result being confirmed"
	 * toast for 8000, or a failure toast for anything else, including a null status.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				String resultStatus = new PayResult((String) msg.obj).getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					paySuccess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Mytoast.makeText(OrderGuideAcitvity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Mytoast.makeText(OrderGuideAcitvity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Fills a PayReq from the server's prepay reply. packageValue is the fixed "Sign=WXPay", and
	 * the signature comes from the server. The app id is registered right before sendReq, so it is
	 * registered for every request.
	 */
	private void payByWX(WXCreateOrder.PayInfo pay) {
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		req.partnerId = pay.partnerid;
		req.prepayId = pay.prepayid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = pay.noncestr;
		req.timeStamp = pay.timestamp;
		req.sign = pay.sign;
		msgApi.registerApp(WX_APP_ID);
		msgApi.sendReq(req);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled. errCode 0 counts as success, and any other value,
		// including a cancel, shows a failure toast.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0) {
				paySuccess();
			} else {
				Mytoast.makeText(OrderGuideAcitvity.this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 付款成功：到我的订单 */
	private void paySuccess() {
		// Starts the order list before finish, so leaving this screen lands on the user's orders.
		Mytoast.makeText(OrderGuideAcitvity.this, "支付成功", Toast.LENGTH_SHORT).show();
		startActivity(new Intent(this, MyAllordersActivity.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
