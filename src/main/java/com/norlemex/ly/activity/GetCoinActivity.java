/*
 * Lets the user buy one of a fixed set of coin packages, paying through either the Alipay or the
 * WeChat SDK. Tapping a list row stores that package's price in Price and opens a bottom dialog
 * where the user picks a channel. Submit then asks the server to create an order on that channel.
 * For Alipay, the returned fields become a signed order string that is paid on a worker thread,
 * with the result posted back to mHandler. For WeChat, the returned fields fill a PayReq sent
 * through msgApi, and the outcome arrives in onResp. After a successful payment, Hongdou reports
 * Price times 100 to a second endpoint to credit the account.
 */
package com.norlemex.ly.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.CoinAdapter;
import com.norlemex.ly.base.BaseActivity;
import com.norlemex.ly.bean.CoinBean;
import com.norlemex.ly.bean.PayResult;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.CreateOrder;
import com.norlemex.ly.jasonbean.WXCreateOrder;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.manager.ScreenManager;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*
 * 充值界面
 */
@ContentView(R.layout.activity_get_coin)
public class GetCoinActivity extends BaseActivity implements View.OnClickListener,IWXAPIEventHandler{
	@ViewInject(R.id.ll_my_hongdou_get_back)
	private LinearLayout ll_my_hongdou_get_back;
	@ViewInject(R.id.lv_coin)
	private ListView lv_coin;
	@ViewInject(R.id.tv_coin)
    private TextView tv_coin;
	private CoinAdapter mAdapter;
	/**
	 * The five coin packages, built once in onCreate. List positions map straight to indexes here,
	 * so the adapter and the click handler must keep using this same list.
	 */
	private List<CoinBean> mList = new ArrayList<CoinBean>();
	/**
	 * Current balance passed in by the caller as the "money" extra; it is only displayed and is
	 * never updated here.
	 */
	private String mMyCoin;
	
	/**
	 * Values for Message.what in mHandler; SDK_CHECK_FLAG just shows msg.obj as text.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Values for mPayType; zero, the field default, means no channel has been chosen yet.
	 */
	private static final int PAY_BY_WECHAT = 3;
	private static final int PAY_BY_ALIPAY = 4;
	// 微信开放平台 APPID
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	Button btn_cancel;
	Button btn_submit;
	RelativeLayout rl_alipay;
	RelativeLayout rl_wechat;
	ImageView iv_wechat_check;
	ImageView iv_alipay_check;
	Dialog dialog;
	/**
	 * Set by the channel rows in the pay dialog and read by Submit. Because it is a field, a
	 * choice made in one dialog still holds when the dialog is opened again.
	 */
	private int mPayType;
	// 商品名
	private String Content;
	// 商品金额
	private int Price;
	// 微信支付请求对象
	PayReq req;
	// 创建IWXAPI对象
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	StringBuffer sb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra returns null when the extra is missing, and the + "" below then shows the
		// text "null".
		mMyCoin = getIntent().getStringExtra("money");
		// requestWindowFeature must run before the content view is set, and ViewUtils.inject
		// applies the @ContentView layout, so these two lines must stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// Each package pairs two amounts; only its money field is read in this class, as the price
		// charged.
		mList.add(new CoinBean(1500,15));
		mList.add(new CoinBean(3000,30));
		mList.add(new CoinBean(6000,60));
		mList.add(new CoinBean(10800,108));
		mList.add(new CoinBean(21800,218));
		
		mAdapter = new CoinAdapter(this, mList);
		tv_coin.setText(mMyCoin + "");
		lv_coin.setAdapter(mAdapter);
		
		ll_my_hongdou_get_back.setOnClickListener(this);
		
		lv_coin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, tapping a package whose money is 15 makes Price 15, so a later
				// successful payment credits 1500.
				Price = mList.get(position).money;
				showPayDialog();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_my_hongdou_get_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	
	private void showPayDialog(){
		// Views are looked up in a fresh layout on every call, so the fields always point at the
		// dialog currently shown.
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_choose_pay_way, null);
		btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		btn_submit = (Button) v.findViewById(R.id.btn_submit);
		rl_alipay = (RelativeLayout) v.findViewById(R.id.rl_alipay);
		rl_wechat = (RelativeLayout) v.findViewById(R.id.rl_wechat);
		iv_alipay_check = (ImageView) v.findViewById(R.id.iv_alipay_check);
		iv_wechat_check= (ImageView) v.findViewById(R.id.iv_wechat_check);

		dialog = new Dialog(this, R.style.dialog_bottom);
		dialog.setContentView(v);

		Window dialogWindow = dialog.getWindow();
		// LEFT together with RIGHT fills horizontally, so the dialog spans the full width along
		// the bottom edge.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT | Gravity.RIGHT);

		rl_alipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing a channel only records it and swaps the two check icons; nothing is
				// sent until Submit.
				mPayType = PAY_BY_ALIPAY;
				iv_alipay_check.setImageResource(R.drawable.skyblue_platform_checked);
				iv_wechat_check.setImageResource(R.drawable.skyblue_platform_checked_disabled);
			}
		});

		rl_wechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPayType = PAY_BY_WECHAT;
				iv_wechat_check.setImageResource(R.drawable.skyblue_platform_checked);
				iv_alipay_check.setImageResource(R.drawable.skyblue_platform_checked_disabled);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before dispatching, so even when no channel was chosen the
				// user must tap a package again.
				dialog.dismiss();
				switch (mPayType) {
				case PAY_BY_WECHAT:
					ConfirmOrderByWX();
					break;

				case PAY_BY_ALIPAY:
					ConfirmOrderByA();
					break;
				default:
					Toast.makeText(GetCoinActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
					break;

				}
			}
		});

		dialog.show();

	}
	
	
	/**
	 * 微信充值
	 */
	public void ConfirmOrderByWX() {
		// A new PayReq and buffer for each attempt keep fields from an earlier order out of this
		// one.
		req = new PayReq();
		sb = new StringBuffer();
		msgApi.registerApp(WX_APP_ID);
		Content = "购买红豆";

				//检查是否输入的交易金额
				if ("".equals(Price)) {
					Mytoast.makeText(this, "购买金额不能为空", Toast.LENGTH_SHORT).show();
				}else if("0".equals(Price)){
					Mytoast.makeText(this, "购买金额太少了", Toast.LENGTH_SHORT).show();
				} else {
					// 检查网络
					if (NetWorkUtil.isNetWork(GetCoinActivity.this)) {
						//操作网络请求
						HttpClientUtil hp = new HttpClientUtil(new OnGetResponseData() {

							@Override
							public void OnGetData(String result) {
								System.out.println(result+"result");
								WXCreateOrder bean = GsonUtils.jsonToBean(result, WXCreateOrder.class);
								if (bean != null) {
									// Only code 200 goes on to payment. Any other code shows the
									// server's msg, and a body that cannot be parsed shows the
									// generic server-error toast.
									if (200 == bean.code) {
										// Registers this activity with ScreenManager before the
										// WeChat request is sent.
										ScreenManager.getScreenManager().pushActivity(GetCoinActivity.this);
										genPayReq(bean);
									}else{
										Mytoast.makeText(GetCoinActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
									}
								}else{
									Mytoast.makeText(GetCoinActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
								}
							}
						});
						try {
							String url = "http://203.0.113.10:8080/mobile/user/buyHongdou";
							Map<String, String> map = new HashMap<String, String>();
							map.put("buyer", SPManager.getInstance(this).getString("user_id", ""));
							map.put("createIp", "1.1.1.1");
							// Channel "1" marks a WeChat order; ConfirmOrderByA sends "0" to the
							// same endpoint.
							map.put("channel", "1");
							map.put("amount", Price+"");
							map.put("content", Content);
							hp.postRequest(url, map);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
					}
				}
	}

	// 调微信支付SDK
	private void genPayReq(WXCreateOrder order) {
		// Copies the prepay fields from the server's order into req, which ConfirmOrderByWX must
		// already have created.
		req.appId = WX_APP_ID;
		req.partnerId = order.data.pay.partnerid;
		req.prepayId = order.data.pay.prepayid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = order.data.pay.noncestr;
		req.timeStamp = order.data.pay.timestamp;
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		// The signature comes from the server rather than being computed on the device, so it must
		// match the fields copied above exactly.
		req.sign =  order.data.pay.sign;
		System.out.println(req.sign);
		sendPayReq();
	}
	private void sendPayReq() {
		// Registers the app id again before sending; the payment result is not returned here but
		// delivered through onResp.
		msgApi.registerApp(WX_APP_ID);
		msgApi.sendReq(req);
	}
	
	/**
	 * 支付宝充值
	 */
	private void ConfirmOrderByA() {
		Content = "购买红豆";
		//检查是否输入的交易金额
		if ("".equals(Price)) {
			Mytoast.makeText(this, "交易金额不能为空", Toast.LENGTH_SHORT).show();
		}else if("0".equals(Price)){
			Mytoast.makeText(this, "支付金额太小", Toast.LENGTH_SHORT).show();
		} else {
			// 检查网络
			if (NetWorkUtil.isNetWork(GetCoinActivity.this)) {
				//操作网络请求
				final HttpClientUtil hp = new HttpClientUtil(new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						// Same handling as the WeChat path: non-200 codes show msg, and an
						// unparseable body shows the server-error toast.
						CreateOrder bean = GsonUtils.jsonToBean(result, CreateOrder.class);
						if (bean != null) {
							if (200 == bean.code) {
								CreateOrder.Pay pay = bean.data.pay;
								// total_fee is the server's amount for this order, not Price, so
								// the amount charged follows what the server returned.
								String orderinfo = getOrderInfo(pay.subject, pay.body, pay.total_fee, pay.partner, pay.seller_id, pay.out_trade_no,
										pay.notify_url, pay.it_b_pay);
								String rsakey = pay.rsa_key;
								// Signing happens on the device, with the rsa_key taken from the
								// same response.
								String sign = sign(orderinfo,rsakey);
								try {
									/**
									 * 仅需对sign 做URL编码
									 */
									sign = URLEncoder.encode(sign, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									// UTF-8 is always supported by Java, so this branch is not
									// reached in practice.
									e.printStackTrace();
								}
								/**
								 * 完整的符合支付宝参数规范的订单信息
								 */
								final String payInfo = orderinfo + "&sign=\"" + sign + "\"&" + getSignType();
								// PayTask.pay blocks until the user finishes paying, so it runs on
								// a new thread and hands its result string to mHandler.
								Runnable payRunnable = new Runnable() {
									@Override
									public void run() {
										// 构造PayTask 对象
										PayTask alipay = new PayTask(GetCoinActivity.this);
										// 调用支付接口，获取支付结果
										String result = alipay.pay(payInfo);
										System.out.println(result+"result");
										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										mHandler.sendMessage(msg);
									}
								};
								new Thread(payRunnable).start();
							}else{
								Mytoast.makeText(GetCoinActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
							}
						}else{
							Mytoast.makeText(GetCoinActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}
					}
				});
				try {
					String url = "http://203.0.113.10:8080/mobile/user/buyHongdou";
					Map<String, String> map = new HashMap<String, String>();
					map.put("buyer", SPManager.getInstance(this).getString("user_id", ""));
					map.put("createIp", "1.1.1.1");
					map.put("channel", "0");
					map.put("amount", Price+"");
					map.put("content", Content);
					hp.postRequest(url, map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Created while the activity is constructed, so handleMessage runs on the main thread, where
	 * the toasts and finish below belong.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					System.out.println("支付成功");
					Toast.makeText(GetCoinActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// 充值
					Hongdou(Price*100+"");
					finish();
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					// "8000"代表支付结果还在等待确认

					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(GetCoinActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(GetCoinActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(GetCoinActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	// ------------------------------------------------------------------------
	// 支付宝相关
	// ------------------------------------------------------------------------
	public String getOrderInfo(String subject, String body, String price,String partner,String seller, String out_trade_no,String notify_url,String it_b_pay) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=" + "\"" + it_b_pay + "\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content,String rsakey) {
		// Delegates to SignUtils, using the key from the server's order response.
		return SignUtils.sign(content, rsakey);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended after the signature, outside the signed text.
		return "sign_type=\"RSA\"";
	}
	
	/** 
	 *  充值数据库
	 * @param Price
	 */
	private void Hongdou(String Price){
		// Reports a completed purchase to the finish endpoint, where the parameter shadows the
		// Price field. Only code 200 shows a message; other codes, parse errors and request setup
		// failures stay silent.
		HttpClientUtil hp = new HttpClientUtil(new OnGetResponseData() {
			
			@Override
			public void OnGetData(String result) {
				System.out.println("成功！！！红豆："+result);
				if (result!=null) {
					try {
						JSONObject obj = new JSONObject(result);
						int code = obj.getInt("code");
						if (code == 200) {
							Mytoast.makeText(GetCoinActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
				}
			}
		});
		try {
			String url = "http://203.0.113.10:8080/mobile/user/buyHDFinish";
			Map<String, String> map = new HashMap<String, String>();
			map.put("user_id", SPManager.getInstance(this).getString("user_id", ""));
			// num is the coin count, already multiplied by 100 by the caller.
			map.put("num", Price);
			hp.postRequest(url, map);
		} catch (Exception e) {
		}
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses show the dialog with their errCode.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_tip);
			builder.setMessage(getString(R.string.pay_result_callback_msg, String.valueOf(resp.errCode)));
			builder.show();
		}
		// This check sits outside the type test, so errCode 0 on any response type credits
		// Integer.valueOf(Price) times 100.
		if (resp.errCode == 0) {
			Hongdou((Integer.valueOf(Price) * 100) + "");
		}
	} 
}
