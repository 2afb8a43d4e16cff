/*
 * Lets the user buy hongdou for an amount typed into the amount field, paying by Alipay or WeChat
 * Pay. The next button picks a path from select: both paths reject an empty or "0" amount, post an
 * order request to the server and parse its JSON reply. The Alipay path builds and signs an order
 * string from the reply, runs PayTask on a worker thread and hands the result to mHandler. The
 * WeChat path fills a PayReq from the reply and sends it through msgApi, and onResp handles a
 * WeChat response. On success both paths call Hongdou with the amount times 100, read from the
 * shared Price field.
 */
package com.norlemex.ly.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @Title: HongdouBuyActivity
 * @Package com.norlemex.ly.activity
 * @Description: 我的-红豆购买界面
 */
@ContentView(R.layout.activity_my_hongdou_buy)
public class HongdouBuyActivity extends Activity implements OnClickListener, IWXAPIEventHandler {
	/**
	 * Message.what set by the Alipay worker thread so mHandler knows msg.obj holds the PayTask
	 * result string.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Handled by mHandler, which shows msg.obj in a toast.
	 */
	private static final int SDK_CHECK_FLAG = 2;

	@ViewInject(R.id.my_hongdou_buy_next)
	private Button my_hongdou_buy_next;// 下一步

	@ViewInject(R.id.my_hongdou_buy_choose_pay_tv)
	private TextView my_hongdou_buy_choose_pay_tv;

	@ViewInject(R.id.my_hongdou_buy_tixian_fangshi)
	private LinearLayout my_hongdou_buy_tixian_fangshi;// 选择支付方式布局

	@ViewInject(R.id.ll_my_hongdou_get_back)
	private LinearLayout ll_my_hongdou_get_back;// 返回按钮

	@ViewInject(R.id.my_hongdou_out_jine)
	private EditText my_hongdou_out_jine;
	@ViewInject(R.id.my_hongdou_buy_choose_pay_iv)
	private ImageView my_hongdou_buy_choose_pay_iv;// 左面的支付图标

	@ViewInject(R.id.rl_zfbbuy1)
	private RelativeLayout rl_zfbbuy;// 支付宝
	@ViewInject(R.id.rl_weixinbuy1)
	private RelativeLayout rl_weixinbuy;// 微信

	@ViewInject(R.id.tv_zfbbuy1)
	private TextView tv_zfbbuy;// 支付宝
	@ViewInject(R.id.tv_weixinbuy1)
	private TextView tv_weixinbuy;// 微信

	@ViewInject(R.id.iv_zfbimg1)
	private ImageView iv_zfbimg;// 支付宝
	@ViewInject(R.id.iv_weixinimg1)
	private ImageView iv_weixinimg;// 微信

	// 0：支付宝，1：微信
	private int select = 1;

	StringBuffer sb;
	/**
	 * Created fresh for each WeChat attempt in ConfirmOrderByWX and filled by genPayReq, so it
	 * must exist before the order reply arrives.
	 */
	PayReq req;
	/**
	 * Built when the activity is constructed, with the activity as context; the app id is
	 * registered on it again before each request is sent.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	/**
	 * Trimmed amount text captured at the last confirm; mHandler and onResp read it after payment,
	 * so editing the field afterwards does not change the reported count.
	 */
	private String Price;// 总价钱
	private String Content;// 描述

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must run before initView, because the @ViewInject fields stay null until injection.
		ViewUtils.inject(this);// 将该类中所有使用@ViewInject注解的成员变量进行初始化
		initView();// 初始化界面
	}

	/**
	 * @Description:初始化视图
	 */
	private void initView() {
		// Resets both options to gray, then highlights WeChat to match the default select value of
		// 1.
		initzhifuview();
		iv_weixinimg.setImageResource(R.drawable.goldbuy1);
		tv_weixinbuy.setTextColor(tv_weixinbuy.getResources().getColor(R.color.green11));
		// 设置点击监听器
		ll_my_hongdou_get_back.setOnClickListener(this);
		my_hongdou_buy_next.setOnClickListener(this);
		my_hongdou_buy_tixian_fangshi.setOnClickListener(this);
		rl_zfbbuy.setOnClickListener(this);
		rl_weixinbuy.setOnClickListener(this);

		my_hongdou_buy_next.setOnClickListener(this);
	}

	/**
	 * @Description: 重置支付方式的选中状态
	 */
	@SuppressLint("ResourceAsColor")
	private void initzhifuview() {
		iv_zfbimg.setImageResource(R.drawable.zfbbuy);
		iv_weixinimg.setImageResource(R.drawable.weixinbuy);
		tv_zfbbuy.setTextColor(tv_zfbbuy.getResources().getColor(R.color.textColor_gray));
		tv_weixinbuy.setTextColor(tv_weixinbuy.getResources().getColor(R.color.textColor_gray));
	}

	/**
	 * @Description:点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_hongdou_buy_next:
			
				// 0 means Alipay; any other value goes to WeChat.
				if (select == 0) {
					ConfirmOrderByA();
				} else {
					ConfirmOrderByWX();
				}
			
			break;

		case R.id.ll_my_hongdou_get_back:
			onBackPressed();
			break;
		case R.id.rl_weixinbuy1:
			// Resetting both options first leaves exactly one highlighted after each tap.
			initzhifuview();
			iv_weixinimg.setImageResource(R.drawable.weixinbuy1);
			tv_weixinbuy.setTextColor(tv_weixinbuy.getResources().getColor(R.color.green11));
			select = 1;
			break;

		case R.id.rl_zfbbuy1:// 支付宝支付
			initzhifuview();
			iv_zfbimg.setImageResource(R.drawable.zfbbuy1);
			tv_zfbbuy.setTextColor(tv_zfbbuy.getResources().getColor(R.color.green11));
			select = 0;
			break;

		default:
			break;
		}
	}

	/**
	 * @Description: 返回时关闭界面并播放退出动画
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	};

	/**
	 * chooseZFB and chooseWX only change the summary icon and label; they do not change select.
	 */
	public void chooseZFB() {

		my_hongdou_buy_choose_pay_iv.setBackgroundResource(R.drawable.alipayed);
		my_hongdou_buy_choose_pay_tv.setText("支付宝支付");
	}

	public void chooseWX() {

		my_hongdou_buy_choose_pay_iv.setBackgroundResource(R.drawable.weixined);
		my_hongdou_buy_choose_pay_tv.setText("微信支付");
	}

	/**
	 * @Description: 微信充值
	 */
	public void ConfirmOrderByWX() {

		// A new PayReq and buffer for each attempt, so fields from an earlier order are not
		// reused.
		req = new PayReq();
		sb = new StringBuffer();
		
		msgApi.registerApp("WX_APP_ID");// 开通微信支付的appId

		Price = my_hongdou_out_jine.getText().toString().trim();// 总金额check
		Content ="购买红豆";// 描述
		// Only the exact strings "" and "0" are rejected here; any other text is sent to the
		// server as typed.
		if (Price.equals("")) {
			Mytoast.makeText(this, "购买金额不能为空", Toast.LENGTH_SHORT).show();
		} else if (Price.equals("0")) {
			Mytoast.makeText(this, "购买金额太少了", Toast.LENGTH_SHORT).show();
		} else if (NetWorkUtil.isNetWork(this)) {

			// 创建网络请求，并定义处理接收到数据之后的行为。
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					System.out.println(result + "result");
					WXCreateOrder bean = GsonUtils.jsonToBean(result,
							WXCreateOrder.class);
					if (bean != null) {
						if (200 == bean.code) {
							ScreenManager
									.getScreenManager()
									.pushActivity(
											HongdouBuyActivity.this);
							genPayReq(bean);

						} else {
							Mytoast.makeText(HongdouBuyActivity.this,
									bean.msg, Toast.LENGTH_SHORT).show();
						}
					} else {
						Mytoast.makeText(HongdouBuyActivity.this, "服务器异常",
								Toast.LENGTH_SHORT).show();
						// 服务器异常
					}
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/user/buyHongdou";
				HashMap<String, String> map = new HashMap<String, String>();
				// getInstance is called with this activity before the static getString read; buyer
				// falls back to an empty string when no user_id is stored.
				SPManager.getInstance(HongdouBuyActivity.this);
				map.put("buyer", SPManager.getString("user_id", "")); // 购买者用户id
				map.put("createIp", "1.1.1.1");
				// Channel "1" marks a WeChat order; the Alipay path sends "0", matching the select
				// values.
				map.put("channel", "1");
				map.put("amount", Price); // 总价钱
				map.put("content", Content); // 描述
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * @Description:微信支付获取必要元素
	 */
	private void genPayReq(WXCreateOrder bean) {
		// Every field except appId and packageValue comes from the server's pay object, and the
		// signature is taken from the server rather than computed here.
		req.appId = "WX_APP_ID";
		req.partnerId = bean.data.pay.partnerid;// 商家的商户号
		req.prepayId = bean.data.pay.prepayid;// 预支付id
		req.packageValue = "Sign=WXPay";// 固定值Sign=WXPay
		req.nonceStr = bean.data.pay.noncestr;// 随机字符串
		req.timeStamp = bean.data.pay.timestamp;// 时间戳

		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = bean.data.pay.sign;// 签名
		System.out.println(req.sign);

		// Sending happens right after the fields are filled, so req is complete when it reaches
		// msgApi.
		sendPayReq();
	}

	/**
	 * @Description: 最后跳转到微信支付
	 */
	private void sendPayReq() {

		// Registers the app id again before sending, then hands req to the WeChat client.
		msgApi.registerApp("WX_APP_ID");
		msgApi.sendReq(req);

	}

	/**
	 * @Description: 支付宝支付
	 */
	private void ConfirmOrderByA() {

		Price = my_hongdou_out_jine.getText().toString().trim();// 总金额check
		Content ="购买红豆" ;// 描述

		// Same validation as the WeChat path: empty or exactly "0" stops here with a toast.
		if (Price.equals("")) {
			Mytoast.makeText(this, "交易金额不能为空", Toast.LENGTH_SHORT).show();

		} else if (Price.equals("0")) {
			Mytoast.makeText(this, "支付金额太小", Toast.LENGTH_SHORT).show();
		} else if (NetWorkUtil.isNetWork(this)) {

			// 创建网络请求，并定义处理接收到数据之后的行为。
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					CreateOrder bean = GsonUtils.jsonToBean(result,
							CreateOrder.class);
					if (bean != null) {
						if (200 == bean.code) {

							// On code 200 the order string is built from the pay fields and signed
							// with the RSA key returned in the same reply.
							CreateOrder.Pay pay = bean.data.pay;
							String orderInfo = getOrderInfo(pay.subject,
									pay.body, pay.total_fee, pay.partner,
									pay.seller_id, pay.out_trade_no,
									pay.notify_url, pay.it_b_pay);

							// 得到私钥
							String rsakey = bean.data.pay.rsa_key;
							// 对订单信息进行签名
							String sign = sign(orderInfo, rsakey);
							try {
								// If UTF-8 encoding throws, the unencoded signature is used as is.
								sign = URLEncoder.encode(sign, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// 完整的符合支付宝参数规范的订单信息
							final String payInfo = orderInfo + "&sign=\"" + sign
									+ "\"&" + getSignType();

							// PayTask.pay blocks until Alipay returns, so it runs on a new thread
							// and posts the result string to mHandler instead of touching views.
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									PayTask alipay = new PayTask(
											HongdouBuyActivity.this);
									// 调用支付接口
									String result = alipay.pay(payInfo);
									System.out.println(result + "result");
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};
							// 必须异步调用
							Thread payThread = new Thread(payRunnable);
							payThread.start();

						} else {
							Mytoast.makeText(HongdouBuyActivity.this,
									bean.msg, Toast.LENGTH_SHORT).show();
						}
					} else {
						Mytoast.makeText(HongdouBuyActivity.this, "服务器异常",
								Toast.LENGTH_SHORT).show();
						// 服务器异常
					}

				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/user/buyHongdou";
				HashMap<String, String> map = new HashMap<String, String>();
				SPManager.getInstance(HongdouBuyActivity.this);
				map.put("buyer", SPManager.getString("user_id", ""));
				map.put("createIp", "1.1.1.1");
				// Channel "0" marks an Alipay order.
				map.put("channel", "0");
				map.put("amount", Price); // 总价钱
				map.put("content", Content); // 描述
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price,
			String partner, String seller, String out_trade_no,
			String notify_url, String it_b_pay) {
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

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=" + "\"" + it_b_pay + "\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Each value is wrapped in double quotes and the pairs are joined with "&" in a fixed
		// order, e.g. partner="p"&seller_id="s"&..., followed by the fixed service, payment_type,
		// _input_charset, it_b_pay and return_url entries.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content, String rsakey) {
		// Delegates to SignUtils, using the key taken from the server's order reply.
		return SignUtils.sign(content, rsakey);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended after the sign pair to complete payInfo.
		return "sign_type=\"RSA\"";
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can show toasts and finish the activity.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {

				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签
				payResult.getResult();

				// The status code decides the branch: "9000" success, "8000" pending, anything
				// else failure.
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					System.out.println("支付成功");
					Toast.makeText(HongdouBuyActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// Reports the typed amount times 100, e.g. Price "12" becomes "1200", then
					// closes the screen with the slide-right animation.
					Hongdou(((Integer) (Integer.valueOf(Price) * 100))
							.toString());
					finish();
					HongdouBuyActivity.this.overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_right_out);

				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						// Pending results only show a toast; no completion call is made.
						Toast.makeText(HongdouBuyActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(HongdouBuyActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(HongdouBuyActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * @Description:微信支付回调
	 */
	@Override
	public void onReq(BaseReq arg0) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses show the dialog, which includes the raw errCode.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			AlertDialog.Builder builder = new AlertDialog.Builder(HongdouBuyActivity.this);
			builder.setTitle(R.string.app_tip);
			builder.setMessage(getString(R.string.pay_result_callback_msg,
					String.valueOf(resp.errCode)));
			builder.show();
		}
		// 调用成功
		if (resp.errCode == 0) {
			// The errCode check sits outside the pay-type check, so any response with errCode 0
			// reports Price times 100, e.g. "5" becomes "500".
			Hongdou(((Integer) (Integer.valueOf(Price) * 100)).toString());
		}
	}

	/**
	 * 充值完成调接口
	 * 
	 * @param Price
	 */
	private void Hongdou(String Price) {

		// 创建网络请求，并定义处理接收到数据之后的行为。
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			// Shows "充值成功" only when the reply parses and its code is 200; parse errors and other
			// codes are silently ignored.
			@Override
			public void OnGetData(String result) {
				System.out.println("成功！！！红豆：" + result);
				if (result != null) {
					JSONObject mJsonOb;
					try {
						mJsonOb = new JSONObject(result);
						int price = mJsonOb.getInt("code");
						if (price == 200) {
							Mytoast.makeText(HongdouBuyActivity.this, "充值成功",
									Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
					}
				}

			}
		});
		try {
			String url = "http://203.0.113.10:8080/mobile/user/buyHDFinish";
			Map<String, String> map = new HashMap<String, String>();
			SPManager.getInstance(HongdouBuyActivity.this);
			map.put("user_id", SPManager.getString("user_id", ""));
			// This Price is the parameter, already multiplied by 100, not the field.
			map.put("num", Price);
			util.postRequest(url, map);
		} catch (Exception e) {

		}
	}

}
