/*
 * Lets the user enter an amount and pay the invited user whose id arrives in the "invite_id"
 * extra, by Alipay or WeChat Pay. Both paths post the same order request to buyNeed and differ
 * only in the channel value and in how the reply is used. The Alipay path builds and signs an
 * order string from the reply, runs PayTask on a worker thread and hands the result to mHandler on
 * the main thread. The WeChat path fills a PayReq from the reply and sends it through msgApi, and
 * onResp handles the answer. A successful payment on either path calls push(), which notifies the
 * invited user and closes the screen.
 */
package com.norlemex.ly.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.BaseJson;
import com.norlemex.ly.bean.PayResult;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.InviteOrderJson;
import com.norlemex.ly.jasonbean.WXCreateOrder;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.utils.SignUtils;
import com.norlemex.ly.view.Mytoast;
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

@ContentView(R.layout.activity_pay_invite)
@SuppressLint("HandlerLeak")
public class InvitedPayActivity extends Activity implements OnClickListener,IWXAPIEventHandler {

	// 返回
		@ViewInject(R.id.ll_my_ivn_get_back)
		private LinearLayout ll_my_hongdou_get_back;
		// 选择支付渠道
		@ViewInject(R.id.my_invite_buy_tixian_fangshi)
		private LinearLayout my_invite_buy_tixian_fangshi;
		// 支付
		@ViewInject(R.id.my_invite_buy)
		private Button my_invite_buy;
		// 支付图片
		@ViewInject(R.id.my_ivn_buy_choose_pay_iv)
		private ImageView my_hongdou_buy_choose_pay_iv;
		// 支付string
		@ViewInject(R.id.my_ivn_buy_choose_pay_tv)
		private TextView my_hongdou_buy_choose_pay_tv;
		// 输入金额
		@ViewInject(R.id.my_ivn_out_jine)
		private EditText my_hongdou_out_jine;
		
		/**
		 * 0 means Alipay and any other value means WeChat; it indexes R.array.type in the chooser
		 * dialog. It starts at 0, so the pay button uses Alipay until the user picks otherwise.
		 */
		private int select = 0;
		/**
		 * Price is the trimmed text of the amount field, sent as-is without numeric parsing.
		 */
		private String Price;
		private String Content;
		/**
		 * Used both as the order's seller and as the push recipient; null if the starting intent
		 * carried no "invite_id" extra.
		 */
		private String invited_id;
		
        /**
         * Rebuilt on every WeChat pay tap and filled by genPayReq before sendPayReq reads it.
         */
        PayReq req;
        StringBuffer sb;
        /**
         * Created during field initialisation with this activity as context; registerApp is called
         * again before each send.
         */
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

		
		/**
		 * Value of msg.what for Alipay results posted from the pay thread to mHandler.
		 */
		private static final int SDK_PAY_FLAG = 1;
	    private static final int SDK_CHECK_FLAG = 2;
		
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// Must run before ViewUtils.inject installs the layout, because a window feature
			// cannot be requested once content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Fills the annotated view fields, so initView must come after it or the listeners
			// would be set on null fields.
			ViewUtils.inject(this);
			initView();
		}
		// 初始化控件
		private void initView()
		{
			ll_my_hongdou_get_back.setOnClickListener(this);
			my_invite_buy.setOnClickListener(this);
			my_invite_buy_tixian_fangshi.setOnClickListener(this);

			// getStringExtra returns null when the extra is absent.
			invited_id = getIntent().getStringExtra("invite_id");
		}

		@Override
		public void onClick(View arg0)
		{
			switch (arg0.getId())
			{
			// 返回
			case R.id.ll_my_ivn_get_back:
				onBackPressed();
					break;
			case R.id.my_invite_buy_tixian_fangshi:
				ConfirmOrder();
					break;
			case R.id.my_invite_buy:
				// select was already updated by the chooser dialog's item clicks, so this decides
				// the payment path even if the dialog was closed with the positive button only.
				if(select==0){
					ConfirmOrderByA();
				}else{
					ConfirmOrderByWX();
				}
				break;
			default:
					break;
			}
		}
		/**
		 * super.onBackPressed already finishes the activity; overridePendingTransition is called
		 * after finishing so the slide animation applies to this exit. push() also lands here
		 * after a successful notification.
		 */
		public void onBackPressed()
		{
			super.onBackPressed();
			this.finish();
			this.overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
		
		
		
		/**
		 * 弹出提示框
		 */
		private void ConfirmOrder() {
			Builder builder = new Builder(InvitedPayActivity.this);
			builder.setIcon(R.drawable.logo);
			builder.setTitle("请选择支付方式");
			// 弹出列表中默认选中当前支付方式
			final int confirmed = select;
			builder.setSingleChoiceItems(R.array.type, select, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					select = i;
				}
			});
			// 未确定就关闭时恢复原来的支付方式
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					select = confirmed;
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// Only updates the icon and label; the chosen value is already in select.
					if (select == 0) {
						chooseZFB();
					} else {
						chooseWX();
					}
				}
			});
			// 创建并显示弹出提示框
			builder.create().show();
		}
		/**
		 * 选择支付宝支付
		 */
		public void chooseZFB() {
			my_hongdou_buy_choose_pay_iv.setBackgroundResource(R.drawable.alipayed);
			my_hongdou_buy_choose_pay_tv.setText("支付宝支付");
		}

		/**
		 * 选择微信支付
		 */
		public void chooseWX() {
			my_hongdou_buy_choose_pay_iv.setBackgroundResource(R.drawable.weixined);
			my_hongdou_buy_choose_pay_tv.setText("微信支付");
		}
		/**
		 * 微信支付，向服务器发送信息，获取请求
		 */
	public void ConfirmOrderByWX() {
			
	        
	    // A fresh PayReq per tap keeps fields from an earlier order from carrying over.
	    req = new PayReq();
	    sb  = new StringBuffer();
	    msgApi.registerApp("YOUR_WX_APP_ID");
			
			
			Price = my_hongdou_out_jine.getText().toString().trim();
			Content = "支付";
			// Only an empty string or exactly "0" is rejected; because these are string
			// comparisons, inputs such as "0.00" or "00" pass through to the server.
			if ("".equals(Price)) {
				Mytoast.makeText(InvitedPayActivity.this, "购买金额不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if ("0".equals(Price)) {
				Mytoast.makeText(InvitedPayActivity.this, "购买金额太少了", Toast.LENGTH_SHORT)
						.show();
			} else if (NetWorkUtil.isNetWork(this)) {
				HttpClientUtil util = new HttpClientUtil(
						new OnGetResponseData() {
							@Override
							public void OnGetData(String result) {
								System.out.println(result+ "result");
								// A null bean from GsonUtils falls through to the server-error
								// toast.
								WXCreateOrder creatorder = GsonUtils
										.jsonToBean(result, WXCreateOrder.class);
								if (creatorder != null) {
									// 200标识 请求成功
									if (200 == creatorder.code) {
										// Registers this activity with ScreenManager before WeChat
										// is launched.
										ScreenManager.getScreenManager()
												.pushActivity(
														InvitedPayActivity.this);
										// * 调起微信支付
							    				genPayReq(creatorder);
									} else {
										// 获取错误信息
										Mytoast.makeText(
												InvitedPayActivity.this,
												creatorder.msg,
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Mytoast.makeText(InvitedPayActivity.this,
											"服务器异常", Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
				try {
					// Same endpoint as the Alipay path; only the channel field differs ("1" here,
					// "0" there).
					String url = "https://203.0.113.10:8080/mobile/need/buyNeed";
					Map<String, String> map = new HashMap<String, String>();
					// Empty string when no user_id is stored in SPManager.
					map.put("buyer",
							SPManager.getInstance(InvitedPayActivity.this)
									.getString("user_id", ""));
					map.put("createIp", "1.1.1.1");
					map.put("channel", "1");
					map.put("amount", Price);
					map.put("seller", invited_id);
					map.put("content", Content);

					util.postRequest(url, map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Mytoast.makeText(InvitedPayActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * Requires creatorder.data.pay to be present in a code-200 reply; every prepay field is
		 * read from it without null checks.
		 */
		private void genPayReq(WXCreateOrder creatorder) {
	    	
	        req.appId 			= 	"YOUR_WX_APP_ID";
	    	req.partnerId		=	creatorder.data.pay.partnerid;
	    	req.prepayId		=	creatorder.data.pay.prepayid;
	    	// Fixed package value, as the inline note says.
	    	req.packageValue	=	"Sign=WXPay";	 //固定的
	    	req.nonceStr		=	creatorder.data.pay.noncestr;
	    	req.timeStamp		=	creatorder.data.pay.timestamp;
	    	
	    	List<NameValuePair> signParams = new LinkedList<NameValuePair>();
	    	signParams.add(new BasicNameValuePair("appid", req.appId));
	    	signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
	    	signParams.add(new BasicNameValuePair("package", req.packageValue));
	    	signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
	    	signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
	    	signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
	    	
	    	// The signature is taken from the server reply, so appId, partnerId, prepayId,
	    	// nonceStr and timeStamp must match what the server signed.
	    	req.sign	=	creatorder.data.pay.sign;
	    	
	    	System.out.println(req.sign);
	    	sendPayReq();
		}

	
	/**
	 * Re-registers the app id and sends req; WeChat reports the outcome asynchronously through the
	 * IWXAPIEventHandler methods.
	 */
	private void sendPayReq() {
   	  
        msgApi.registerApp("YOUR_WX_APP_ID");
        msgApi.sendReq(req);
    }
		
		
		
/**
 * 支付宝支付
 */
	private void ConfirmOrderByA() {
		Price = my_hongdou_out_jine.getText().toString().trim();
		Content = "支付";
		if ("".equals(Price)) {
			Mytoast.makeText(InvitedPayActivity.this, "支付金额不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if ("0".equals(Price)) {
			Mytoast.makeText(InvitedPayActivity.this, "支付金额太小", Toast.LENGTH_SHORT)
					.show();
		} else if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(
					new OnGetResponseData() {
						@Override
						public void OnGetData(String result) {
							
								System.out.println("-------zhifu"+result);
								// A null bean shows the server-error toast; a non-200 code shows
								// the server's msg.
								InviteOrderJson json = GsonUtils.jsonToBean(result, InviteOrderJson.class);
								if (json != null) {
									// 200标识 请求成功
									if (200 == json.getCode()) {
										InviteOrderJson.DataEntity.PayEntity pay =  json.getData().getPay();
										// Arguments follow getOrderInfo's parameter order:
										// subject, body, total_fee, partner, seller_id,
										// out_trade_no, notify_url, it_b_pay.
										String orderInfo = getOrderInfo(pay.getSubject(), pay.getBody(), pay.getTotal_fee(), pay.getPartner(), pay.getSeller_id(), pay.getOut_trade_no(), pay.getNotify_url(),pay.getIt_b_pay());
							            // Signed with the rsa_key carried in the reply, via
							            // SignUtils.
							            String sign = sign(orderInfo,pay.getRsa_key());
							            try {
							                /**
							                 * 仅需对sign 做URL编码
							                 */
							                sign = URLEncoder.encode(sign, "UTF-8");
							            } catch (UnsupportedEncodingException e) {
							                e.printStackTrace();
							            }
							            /**
							             * 完整的符合支付宝参数规范的订单信息
							             */
							            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
							            
							            
							            // PayTask.pay blocks until Alipay returns, so it runs off
							            // the main thread; the result goes back through mHandler
							            // so the toasts run on the main thread.
							            Runnable payRunnable = new Runnable() {
							                @Override
							                public void run() {
							                    // 构造PayTask 对象
							                    PayTask alipay = new PayTask(InvitedPayActivity.this);
							                    // 调用支付接口，获取支付结果
							                    String result = alipay.pay(payInfo);
							                    System.out.println(result+"result");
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
										// 获取错误信息
										Mytoast.makeText(
												InvitedPayActivity.this,
												json.getMsg(),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Mytoast.makeText(InvitedPayActivity.this,
											"服务器异常", Toast.LENGTH_SHORT)
											.show();
								}
							}
					});
			try {
				String url = "https://203.0.113.10:8080/mobile/need/buyNeed";
				Map<String, String> map = new HashMap<String, String>();
				map.put("buyer",
						SPManager.getInstance(InvitedPayActivity.this)
								.getString("user_id", ""));
				map.put("createIp", "1.1.1.1");
				// Channel "0" marks the Alipay order, against "1" on the WeChat path.
				map.put("channel", "0");
				map.put("amount", Price);
				map.put("seller", invited_id);
				map.put("content", Content);

				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Mytoast.makeText(InvitedPayActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * 
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price,String partner,String seller,String out_trade_no,String notify_url,String it_b_pay) {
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
		orderInfo += "&notify_url=" + "\"" + notify_url	 	+ "\"";

		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		
		// Every value is wrapped in double quotes but not escaped, so values must not contain
		// quotes or ampersands.
		orderInfo += "&it_b_pay=" + "\"" + it_b_pay + "\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		// Example: partner P, seller S and order N give
		// partner="P"&seller_id="S"&out_trade_no="N"&subject=... followed by the fixed fields and
		// return_url.
		return orderInfo;
	}


	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended after the sign parameter when payInfo is assembled.
		return "sign_type=\"RSA\"";
	}
	/**
	 * 对支付参数进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content ,String privateKey) {
		// Thin wrapper so the signing call sits beside the other order helpers.
		return SignUtils.sign(content, privateKey);
	}
		
	
	/**
	 * Created during field initialisation on the main thread, so the no-argument Handler binds to
	 * the main looper.
	 */
	@SuppressLint("HandlerLeak")
   	private Handler mHandler = new Handler() {
	        @SuppressWarnings("unused")
			public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case SDK_PAY_FLAG: {
	                    // PayResult parses the raw string PayTask returned into resultStatus and
	                    // result.
	                    PayResult payResult = new PayResult((String) msg.obj);
	                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
	                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
	                    String resultStatus = payResult.getResultStatus();
	                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
	                    if (TextUtils.equals(resultStatus, "9000")) {
	                    	System.out.println("支付成功");
	                    	Toast.makeText(InvitedPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
	                    	push();
	                    } else {
	                        // 判断resultStatus 为非“9000”则代表可能支付失败
	                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
	                        if (TextUtils.equals(resultStatus, "8000")) {
	                        	
	                            Toast.makeText(InvitedPayActivity.this, "支付结果确认中",Toast.LENGTH_SHORT).show();

	                        } else {
	                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
	                        	Toast.makeText(InvitedPayActivity.this, "支付失败",Toast.LENGTH_SHORT).show();
	                        }
	                    }
	                    break;
	                }
	                case SDK_CHECK_FLAG: {
	                	// Shows msg.obj as text for SDK_CHECK_FLAG messages.
	                	Toast.makeText(InvitedPayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
	                    break;
	                }
	                default:
	                    break;
	            }
	        };
	    };

		/**
		 * Posts user_id and num to buyHDFinish and shows a toast only when the reply's code is
		 * 200; network and parse exceptions are swallowed without feedback.
		 */
		private void Hongdou(String Price){
			HttpClientUtil util = new HttpClientUtil(
					new OnGetResponseData() {
						@Override
						public void OnGetData(String result) {
							System.out.println("成功！！！红豆："+result);
							// A null reply is skipped; a malformed body throws inside the try and
							// is ignored.
							if (result != null) {
								try {
									JSONObject jo = new JSONObject(result);
									if (jo.getInt("code") == 200) {
										// 充值成功
										Mytoast.makeText(InvitedPayActivity.this, "充值成功",
												Toast.LENGTH_SHORT).show();
									}
								}  catch (Exception e) {
								}
							}
						}
					});
			try {
				String url = "http://203.0.113.10:8080/mobile/user/buyHDFinish";
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", SPManager.getInstance(this).getString("user_id", ""));				
				map.put("num", Price);
				//form表单提交
				util.postRequest(url, map);
			} catch (Exception e) {
			}
		}

		@Override
		public void onReq(BaseReq arg0) {
			
		}

		@Override
		public void onResp(BaseResp resp) {
			// For this response type, shows the raw errCode through the pay_result_callback_msg
			// format string.
			if (resp.getType() == 5) {
	    		  	Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.app_tip);
					builder.setMessage(getString(R.string.pay_result_callback_msg, String.valueOf(resp.errCode)));
					builder.show();
			}
			
			// Checked independently of the type test above, so any response with errCode 0 calls
			// push().
			if(resp.errCode==0){
				push();
			}
		}
		

		
		/**
		 * Sends a fixed notification to invited_id; when the reply parses with code 200, the
		 * screen closes through onBackPressed. Without a network connection, only a toast is shown
		 * and nothing is queued for retry.
		 */
		public void push() {
			if (NetWorkUtil.isNetWork(InvitedPayActivity.this)) {
				HttpClientUtil util = new HttpClientUtil(
						new OnGetResponseData() {
							@Override
							public void OnGetData(String result) {
								System.out.println("---"+result);
								BaseJson basejson = GsonUtils.jsonToBean(result, BaseJson.class);
									// A null bean or any other code leaves the screen open without
									// a message.
									if (basejson != null && basejson.code == 200) {
										InvitedPayActivity.this.onBackPressed();
									}
							}
						});
				try {
					String url = "http://203.0.113.10:8080/mobile/need/push";
					Map<String, String> map = new HashMap<String, String>();
					// The content, ticker and title texts are fixed strings, the same on every
					// call.
					map.put("content", "应邀需求成功,发布者已付款");
					map.put("user_id", invited_id);
					map.put("ticker", "应邀需求成功");
					map.put("title", "应邀需求成功,发布者已付款");
					util.postRequest(url, map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Mytoast.makeText(InvitedPayActivity.this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT)
				.show();
			}
		}
}
