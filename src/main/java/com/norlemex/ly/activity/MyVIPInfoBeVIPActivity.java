/*
 * Lets the user buy a 3-, 6- or 12-month VIP term and pay with in-app gold coins, Alipay or WeChat
 * Pay. Prices and the coin balance arrive as intent extras. Click handling keeps the chosen term
 * (vip) and payment method (select) in fields and rewrites the summary text, converting at 100
 * coins per yuan. The pay button dispatches on select, and each path posts an order to the server:
 * coins finish locally, Alipay signs the returned order and pays on a worker thread whose result
 * comes back through mHandler, and WeChat fills a PayReq from the reply. Successful coin or Alipay
 * payments store "vip"="true" in SPManager and close the screen.
 */
package com.norlemex.ly.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * xUtils binds this layout, and ViewUtils.inject in onCreate fills every ViewInject field, so none
 * of these views may be touched before that call.
 */
@ContentView(R.layout.activity_my_vipinfo_bevip)
public class MyVIPInfoBeVIPActivity extends Activity implements
        View.OnClickListener {

    @ViewInject(R.id.ll_my_vipinfo_bevip_back)
    private LinearLayout ll_my_vipinfo_bevip_back;
    @ViewInject(R.id.iv_12)
    private ImageView iv_12;
    @ViewInject(R.id.iv_3)
    private ImageView iv_3;
    @ViewInject(R.id.iv_6)
    private ImageView iv_6;
    @ViewInject(R.id.ll_bevip_12)
    private RelativeLayout ll_bevip_12;
    @ViewInject(R.id.ll_bevip_3)
    private RelativeLayout ll_bevip_3;
    @ViewInject(R.id.ll_bevip_6)
    private RelativeLayout ll_bevip_6;
    /**
     * Its text also serves as state: the payment-method handlers parse it back, so it must stay a
     * number followed by "元" (one character) or "金币" (two characters).
     */
    @ViewInject(R.id.tv_my_vipinfo_bevip_sum)
    private TextView tv_my_vipinfo_bevip_sum;
    @ViewInject(R.id.ll_my_vipinfo_bevip_way)
    private LinearLayout ll_my_vipinfo_bevip_way;
    @ViewInject(R.id.btn_pay)
    private Button btn_pay;
    @ViewInject(R.id.rl_goldbuy)
    private RelativeLayout rl_goldbuy;
    @ViewInject(R.id.rl_zfbbuy)
    private RelativeLayout rl_zfbbuy;
    @ViewInject(R.id.rl_weixinbuy)
    private RelativeLayout rl_weixinbuy;
    @ViewInject(R.id.tv_zfbbuy)
    private TextView tv_zfbbuy;
    @ViewInject(R.id.iv_zfbimg)
    private ImageView iv_zfbimg;
    @ViewInject(R.id.iv_weixinimg)
    private ImageView iv_weixinimg;
    @ViewInject(R.id.tv_weixinbuy)
    private TextView tv_weixinbuy;
    @ViewInject(R.id.iv_goldimg)
    private ImageView iv_goldimg;
    @ViewInject(R.id.tv_goldbuy)
    private TextView tv_goldbuy;
    /**
     * Shows the label of the chosen term, updated by each term tile.
     */
    @ViewInject(R.id.yueshu)
    private TextView yueshu;
    /**
     * Supplies user_id for every order request and receives the "vip" flag after a successful
     * payment.
     */
    private SPManager sp;
    /**
     * These three price strings are replaced in onCreate by intent extras, which are null if
     * absent. vip_month is a monthly yuan price (the 3-month term costs three times it), while
     * vip_half and vip_year are whole-term yuan prices.
     */
    private String vip_year = "";
    private String vip_half = "";
    private String vip_month = "30";
    private int select = 2;// 默认是金币,2是金币，1是微信，0是支付宝
    private int vip = 0;// vip有三种选择默认是三个月 0 三个月 1 六个月 2 十二个月
    private Boolean isvip;
    /**
     * Coin balance from the "money11" extra. The pay button refuses coin payment when goldnum
     * exceeds it.
     */
    private int maxmoney=0;
    /**
     * Coin price of the chosen term. It is updated only in gold mode or when switching back to
     * gold, and keeps 6000 if vip_month is empty at start.
     */
    private double goldnum=6000;
    String zero = "0";




    /**
     * Extras are read before ViewUtils.inject and initView, because initView needs vip_month and
     * touches the injected views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sp = SPManager.getInstance(this);
        vip_month = getIntent().getStringExtra("vip_month");
        vip_half = getIntent().getStringExtra("vip_half");
        vip_year = getIntent().getStringExtra("vip_year");
        // parseInt throws NumberFormatException if "money11" is missing or not a decimal integer,
        // so every caller must pass it.
        maxmoney=Integer.parseInt(getIntent().getStringExtra("money11"));
        ViewUtils.inject(this);
        initView();
    }

    /**
     * Starts in gold mode on the 3-month term: vip_month "10" gives "3000金币" and goldnum 3000.
     * Then it wires every clickable view to onClick.
     */
    private void initView() {
        // Grays all three methods first, so only gold ends up highlighted.
        initzhifuview();
        if (!TextUtils.isEmpty(vip_month)) {
            tv_my_vipinfo_bevip_sum.setText("" + Integer.parseInt(vip_month)
                    * 300 + "金币");
            goldnum = Integer.parseInt(vip_month) * 300;
        }
        iv_goldimg.setImageResource(R.drawable.goldbuy1);
        tv_goldbuy.setTextColor(tv_goldbuy.getResources().getColor(R.color.green11));
        ll_my_vipinfo_bevip_back.setOnClickListener(this);
        ll_bevip_12.setOnClickListener(this);
        ll_bevip_3.setOnClickListener(this);
        ll_bevip_6.setOnClickListener(this);
        ll_my_vipinfo_bevip_way.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        rl_goldbuy.setOnClickListener(this);
        rl_zfbbuy.setOnClickListener(this);
        rl_weixinbuy.setOnClickListener(this);
    }

    /**
     * Clears the selected background on all three term tiles, so only the tile tapped next shows
     * as selected.
     */
    private void restoreAll() {
        iv_12.setBackgroundResource(R.drawable.selected_2);
        iv_3.setBackgroundResource(R.drawable.selected_2);
        iv_6.setBackgroundResource(R.drawable.selected_2);
    }

    /**
     * Puts all three payment-method icons and labels in their unselected look. Each method handler
     * calls this and then highlights its own.
     */
    @SuppressLint("ResourceAsColor")
    private void initzhifuview() {
        iv_goldimg.setImageResource(R.drawable.goldbuy);
        iv_zfbimg.setImageResource(R.drawable.zfbbuy);
        iv_weixinimg.setImageResource(R.drawable.weixinbuy);
        tv_goldbuy.setTextColor(tv_goldbuy.getResources().getColor(R.color.textColor_gray));
        tv_zfbbuy.setTextColor(tv_zfbbuy.getResources().getColor(
                R.color.textColor_gray));
        tv_weixinbuy.setTextColor(tv_weixinbuy.getResources().getColor(
                R.color.textColor_gray));
    }

    /**
     * Term tiles set vip and recompute the summary in the currency of the current select. Method
     * tiles instead convert whatever the summary already shows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_vipinfo_bevip_back:// 返回
                onBackPressed();
                break;
            case R.id.ll_bevip_3:
                restoreAll();
                vip = 0;
                iv_3.setBackgroundResource(R.drawable.selected);
                // In gold mode the 3-month term costs vip_month*300 coins, otherwise vip_month*3
                // yuan: vip_month "10" gives 3000 coins or 30 yuan, the same 100:1 ratio.
                if (select == 2) {
                    tv_my_vipinfo_bevip_sum.setText(""
                            + Integer.parseInt(vip_month) * 300 + "金币");
                    goldnum = Integer.parseInt(vip_month) * 300;
                } else {
                    tv_my_vipinfo_bevip_sum.setText(""
                            + Integer.parseInt(vip_month) * 3 + "元");
                }
                yueshu.setText("3个月");
                break;
            case R.id.ll_bevip_6:
                restoreAll();
                vip = 1;
                iv_6.setBackgroundResource(R.drawable.selected);
                // The 6- and 12-month prices are shown as yuan directly and as coins ×100:
                // vip_half "50" gives "50元" or "5000金币".
                if (select == 2) {
                    tv_my_vipinfo_bevip_sum.setText(""
                            + Integer.parseInt(vip_half) * 100 + "金币");
                    goldnum = Integer.parseInt(vip_half) * 100;
                } else {
                    tv_my_vipinfo_bevip_sum.setText("" + vip_half + "元");
                }
                yueshu.setText("6个月");
                break;
            case R.id.ll_bevip_12:
                restoreAll();
                vip = 2;
                iv_12.setBackgroundResource(R.drawable.selected);
                if (select == 2) {
                    tv_my_vipinfo_bevip_sum.setText(""
                            + Integer.parseInt(vip_year) * 100 + "金币");
                    goldnum = Integer.parseInt(vip_year) * 100;
                } else {
                    tv_my_vipinfo_bevip_sum.setText("" + vip_year + "元");
                }
                yueshu.setText("12个月");
                break;
            case R.id.rl_goldbuy:
                // Converts only when arriving from Alipay or WeChat. It drops the one-character
                // "元" suffix and multiplies by 100, so "30元" becomes "3000金币" with goldnum 3000.
                if (select != 2) {
                    initzhifuview();
                    iv_goldimg.setImageResource(R.drawable.goldbuy1);
                    tv_goldbuy.setTextColor(tv_goldbuy.getResources().getColor(
                            R.color.green11));
                    String sumText = tv_my_vipinfo_bevip_sum.getText()
                            .toString();
                    sumText = sumText.substring(0, sumText.length() - 1);
                    tv_my_vipinfo_bevip_sum.setText(""
                            + Integer.parseInt(sumText) * 100 + "金币");
                     goldnum=(Integer.parseInt(sumText)*100);
                    select = 2;
                }

                break;
            case R.id.rl_zfbbuy:
                initzhifuview();
                iv_zfbimg.setImageResource(R.drawable.zfbbuy1);
                tv_zfbbuy.setTextColor(tv_zfbbuy.getResources().getColor(
                        R.color.green11));
                // Converts only when leaving gold. It drops the two-character "金币" suffix and
                // integer-divides by 100, so "3000金币" becomes "30元". Moving between Alipay and
                // WeChat leaves the yuan text untouched, and goldnum is not changed here.
                if (select == 2) {
                    String sumText = tv_my_vipinfo_bevip_sum.getText()
                            .toString();
                    sumText = sumText.substring(0, sumText.length() - 2);
                    tv_my_vipinfo_bevip_sum.setText(""
                            + Integer.parseInt(sumText) / 100 + "元");
                }
                select = 0;

                break;
            case R.id.rl_weixinbuy:
                initzhifuview();
                iv_weixinimg.setImageResource(R.drawable.weixinbuy1);
                tv_weixinbuy.setTextColor(tv_weixinbuy.getResources()
                        .getColor(R.color.green11));
                // Same coin-to-yuan conversion as the Alipay tile, for example "5000金币" becomes
                // "50元".
                if (select == 2) {
                    String sumText = tv_my_vipinfo_bevip_sum.getText()
                            .toString();
                    sumText = sumText.substring(0, sumText.length() - 2);
                    tv_my_vipinfo_bevip_sum.setText(""
                            + Integer.parseInt(sumText) / 100 + "元");
                }
                select = 1;

                break;
            case R.id.btn_pay:// 确定
                if (select == 0) {
                    ConfirmOrderByA();
                } else if (select == 1) {
                    ConfirmOrderByWX();
                } else {
                    Log.e("goldnum",""+goldnum+"****"+maxmoney+"****");
                    // An equal balance is allowed: goldnum 3000 with maxmoney 3000 goes on to
                    // ConfirmOrderByGold.
                    if (goldnum>maxmoney) {
                        Toast.makeText(this,"金币余额不足",Toast.LENGTH_SHORT).show();
                    }else {
                        ConfirmOrderByGold();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Also reached from the back tile. It closes the screen with a slide-right transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        this.overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_right_out);
    }

    /**
     * 支付宝
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Message codes for mHandler. SDK_PAY_FLAG carries the raw result string from PayTask, and
     * SDK_CHECK_FLAG carries text to display.
     */
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity, which
     * is the main thread. Results posted from the payment thread are therefore handled where
     * toasts and finish() are allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Only the parsed status string decides the outcome; the other parts of the
                    // result are not used.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        /**
                         * 支付成功变为vip用户
                         */
                        sp.setString("vip", "true");
                        // The flag is committed before finish(), so it persists after the screen
                        // closes.
                        sp.EditCommit();
                        System.out.println("支付成功");
                        Toast.makeText(MyVIPInfoBeVIPActivity.this, "支付成功",
                                Toast.LENGTH_SHORT).show();
                        finish();
                        overridePendingTransition(R.anim.slide_right_in,
                                R.anim.slide_right_out);
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(MyVIPInfoBeVIPActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(MyVIPInfoBeVIPActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Shows whatever object the message carries as text.
                    Toast.makeText(MyVIPInfoBeVIPActivity.this,
                            "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付方式
     */
    private void ConfirmOrderByA() {
        // Works in two phases. First it posts a buyVip order (channel 0, amount in yuan) to the
        // server. Then the callback takes the server's pay parameters, including the RSA key,
        // builds and signs the Alipay order string and starts payment. Without a network only a
        // toast appears.
        if (NetWorkUtil.isNetWork(MyVIPInfoBeVIPActivity.this)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    CreateOrder bean = GsonUtils.jsonToBean(result,
                            CreateOrder.class);
                    if (bean != null) {
                        if (200 == bean.code) {
                            // On code 200 the reply must contain data.pay. Its fields are passed
                            // to getOrderInfo in that method's parameter order, not the order of
                            // the string it builds.
                            final CreateOrder.Pay pay = bean.data.pay;
                            String orderInfo = getOrderInfo(pay.subject,
                                    pay.body, pay.total_fee, pay.partner,
                                    pay.seller_id, pay.out_trade_no,
                                    pay.notify_url, pay.it_b_pay);
                            /**
                             * 这里的rsa_key是从服务器返回的签名私钥
                             */
                            String rsakey = pay.rsa_key;
                            /**
                             * 对订单做RSA 签名
                             */
                            String sign = sign(orderInfo, rsakey);
                            // Only the signature value is URL-encoded. Java guarantees UTF-8
                            // support, so the catch leaves sign unencoded only in theory.
                            try {
                                /**
                                 * 仅需对sign 做URL编码
                                 */
                                sign = URLEncoder.encode(sign, "UTF-8");
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }

                            /**
                             * 完整的符合支付宝参数规范的订单信息
                             */
                            final String payInfo = orderInfo + "&sign=\""
                                    + sign + "\"&" + getSignType();

                            // PayTask.pay blocks until the Alipay flow ends, so it runs on its own
                            // thread. The result is forwarded to mHandler as an SDK_PAY_FLAG
                            // message.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(
                                            MyVIPInfoBeVIPActivity.this);
                                    // 调用支付接口，获取支付结果
                                    String result = alipay.pay(payInfo);
                                    System.out.println(result + "result");
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // 在子线程中调用支付接口
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            Mytoast.makeText(MyVIPInfoBeVIPActivity.this,
                                    bean.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Mytoast.makeText(MyVIPInfoBeVIPActivity.this, "服务器异常",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Cash amounts are in yuan. The 3-month amount is computed (vip_month "10" sends
            // "30"), while the 6- and 12-month prices are sent as received. Any exception here,
            // such as parseInt on a null price, is only printed.
            try {
                String url = "http://203.0.113.10:8080/mobile/user/buyVip";
                HashMap<String, String> map = new HashMap<String, String>();
                sp.getInstance(this);
                map.put("userId", sp.getString("user_id", ""));
                map.put("createIp", "1.1.1.1");
                map.put("channel", 0 + "");
                if (vip == 0) {
                    map.put("amount", Integer.parseInt(vip_month) * 3 + "");
                    map.put("detail", "三个月");
                } else if (vip == 1) {
                    map.put("amount", vip_half);
                    map.put("detail", "六个月");
                } else {
                    map.put("amount", vip_year);
                    map.put("detail", "十二个月");

                }
                util.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Mytoast.makeText(MyVIPInfoBeVIPActivity.this, "当前网络不可用",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 微信支付
     */
    PayReq req;
    /**
     * Created during field initialization with this activity as context. The app ID is registered
     * again before each use.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    StringBuffer sb;

    /**
     * Creates a fresh req that genPayReq later fills, so this must run before the callback fires.
     * The server order uses channel 1 with the same amounts as the Alipay path, and a 200 reply is
     * handed to genPayReq.
     */
    private void ConfirmOrderByWX() {
        req = new PayReq();
        sb = new StringBuffer();
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        if (NetWorkUtil.isNetWork(MyVIPInfoBeVIPActivity.this)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    System.out.println(result + "result");
                    WXCreateOrder bean = GsonUtils.jsonToBean(result,
                            WXCreateOrder.class);
                    if (bean != null) {
                        if (200 == bean.code) {
                            ScreenManager.getScreenManager().pushActivity(
                                    MyVIPInfoBeVIPActivity.this);
                            genPayReq(bean);
                        } else {
                            Mytoast.makeText(MyVIPInfoBeVIPActivity.this,
                                    bean.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Mytoast.makeText(MyVIPInfoBeVIPActivity.this, "服务器异常",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            try {
                String url = "http://203.0.113.10:8080/mobile/user/buyVip";
                HashMap<String, String> map = new HashMap<String, String>();
                sp.getInstance(this);
                map.put("userId", sp.getString("user_id", ""));
                map.put("createIp", "1.1.1.1");
                map.put("channel", 1 + "");
                if (vip == 0) {
                    map.put("amount", Integer.parseInt(vip_month) * 3 + "");
                    map.put("detail", "三个月");
                } else if (vip == 1) {
                    map.put("amount", vip_half);
                    map.put("detail", "六个月");
                } else {
                    map.put("amount", vip_year);
                    map.put("detail", "十二个月");

                }
                util.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Mytoast.makeText(MyVIPInfoBeVIPActivity.this, "当前网络不可用",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 金币支付
     */
    private void ConfirmOrderByGold() {
        // Uses its own endpoint with channel 2 and amounts in coins, by the same formulas as
        // goldnum. Success depends only on the server's code 200, after which the vip flag is
        // stored and the screen closes without the slide animation. The reply is parsed as
        // WXCreateOrder, of which only code and msg are read.
        if (NetWorkUtil.isNetWork(MyVIPInfoBeVIPActivity.this)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    Log.e("ConfirmOrderByGold", "111111"+result);
                    WXCreateOrder bean = GsonUtils.jsonToBean(result,
                            WXCreateOrder.class);
                    if (bean != null) {
                        if (200 == bean.code) {
                            ScreenManager.getScreenManager().pushActivity(
                                    MyVIPInfoBeVIPActivity.this);
                            /**
                             * 支付成功变为vip用户
                             */
                            sp.setString("vip", "true");
                            sp.EditCommit();
                            Mytoast.makeText(MyVIPInfoBeVIPActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Mytoast.makeText(MyVIPInfoBeVIPActivity.this,
                                    bean.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Mytoast.makeText(MyVIPInfoBeVIPActivity.this, "服务器异常",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            try {
                String url = "http://203.0.113.10:8080/mobile/user/buyVipByHongdou";
                HashMap<String, String> map = new HashMap<String, String>();
                sp.getInstance(this);
                map.put("userId", sp.getString("user_id", ""));
                map.put("createIp", "1.1.1.1");
                map.put("channel", 2 + "");
                // For example, vip_month "10" sends "3000", and vip_half "50" would send "5000".
                if (vip == 0) {
                    map.put("amount", Integer.parseInt(vip_month) * 300 + "");
                    map.put("detail", "三个月");
                } else if (vip == 1) {
                    map.put("amount", Integer.parseInt(vip_half) * 100 + "");
                    map.put("detail", "六个月");
                } else {
                    map.put("amount", Integer.parseInt(vip_year) * 100 + "");
                    map.put("detail", "十二个月");

                }
                util.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Mytoast.makeText(MyVIPInfoBeVIPActivity.this, "当前网络不可用",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price,
                               String partner, String seller, String out_trade_no, String notify_url, String it_b_pay) {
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

        orderInfo += "&it_b_pay=\"" + it_b_pay + "\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=" + "\"" + "m.alipay.com" + "\"";
        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content        待签名订单信息
     */
    public String sign(String content, String rsakey) {
        return SignUtils.sign(content, rsakey);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * 微信支付
     */
    private void genPayReq(WXCreateOrder data) {

        req.appId ="YOUR_WECHAT_APP_ID";
        req.partnerId = data.data.pay.partnerid;
        req.prepayId = data.data.pay.prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = data.data.pay.noncestr;
        req.timeStamp = data.data.pay.timestamp;

        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = data.data.pay.sign;
        System.out.println(req.sign);
        sendPayReq();
    }

    /**
     * Registers the app ID and then sends req to WeChat through msgApi. The payment result is not
     * handled in this class.
     */
    private void sendPayReq() {
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        msgApi.sendReq(req);
    }
}
