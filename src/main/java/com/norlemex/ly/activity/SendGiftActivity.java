/*
 * Shows a gift picker for sending a gift to another user. It reads the recipient and sender
 * details from the launching intent and shows the recipient's avatar and name. It then fetches the
 * user's hongdou balance and the gift list, each through an HttpClientUtil POST with its own
 * callback. The balance lands in the shared balance field and is refetched on every onResume.
 * Tapping a gift highlights it in GiftAdapter and starts DialogGiftUserInfoActivity with the
 * gift's id, name and price, the last fetched balance and both user ids.
 */
package com.norlemex.ly.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.GiftAdapter;
import com.norlemex.ly.base.BaseActivity;
import com.norlemex.ly.bean.GiftBean;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.GetMoney;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_send_gift)
public class SendGiftActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.gv_send_gift)
    private GridView gv_send_gift;
    @ViewInject(R.id.ll_my_qz_back)
    private LinearLayout ll_my_qz_back;
    @ViewInject(R.id.bt_send_gift_get_gold)
    private Button bt_send_gift_get_gold;
    private SPManager sp;
    private String user_id;
    private String other_id;
    /**
     * Starts as an empty list in initView and is replaced by the server's list in getgift.
     * onItemClick indexes into it by grid position, so it must stay the same list object the
     * adapter was built from.
     */
    private List<GiftBean.Data.giftdetail> listgift;
    private GiftAdapter giftAdapter;
    @ViewInject(R.id.iv_head_icon)
    private ImageView iv_head_icon;
    @ViewInject(R.id.tv_send_gift_gold)
    private TextView tv_send_gift_gold;
    @ViewInject(R.id.send_gift_name)
    private TextView send_gift_name;
    private String user_name;
    private String user_icon;
    private DisplayImageOptions options;
    /**
     * Last hongdou balance returned by getmoney. It stays 0 until a reply with code 200 arrives,
     * and that 0 is what the gift dialog receives if a gift is tapped first.
     */
    private int balance = 0;
    /**
     * Passed through unchanged from the launching intent to DialogGiftUserInfoActivity.
     */
    private String mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉Activity的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature is requested before inject because inject applies the @ContentView
        // layout, and window features must be requested before content is set. Inject must also
        // run before initView, which dereferences the injected views.
        ViewUtils.inject(this);
        // Missing extras leave these fields null; a null user_icon shows the wither drawable
        // through showImageForEmptyUri.
        other_id = getIntent().getStringExtra("other_id");
        user_id = getIntent().getStringExtra("user_id");
        user_name = getIntent().getStringExtra("user_name");
        user_icon = getIntent().getStringExtra("user_icon");
        mark = getIntent().getStringExtra("mark");
        initView();
        initData();
    }

    private void initView() {
        // Avatars get 20 px rounded corners and RGB_565 to halve per-pixel memory compared with
        // ARGB_8888. Memory caching is also on, and the wither drawable covers empty or failed
        // URIs.
        options = new DisplayImageOptions.Builder().// 下载的图片是否缓存到瓷盘中
                showImageForEmptyUri(R.drawable.wither).showImageOnFail(R.drawable.wither).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(20)).build();
        ImageLoader.getInstance().displayImage(user_icon, iv_head_icon, options);
        send_gift_name.setText(user_name);
        // Placeholder so listgift is non-null before getgift replaces it. No adapter is set here,
        // so the grid stays empty until a gift list arrives.
        listgift = new ArrayList<GiftBean.Data.giftdetail>();
        gv_send_gift.setOnItemClickListener(this);
        ll_my_qz_back.setOnClickListener(this);
        bt_send_gift_get_gold.setOnClickListener(this);
    }

    private void initData() {
        // Each request reports back through its own callback, and neither uses the other's result.
        getmoney();
        getgift();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_my_qz_back:
            onBackPressed();
            break;
        // Opens the hongdou purchase screen; on return, onResume refetches the balance.
        case R.id.bt_send_gift_get_gold:
            Intent intent = new Intent(SendGiftActivity.this, HongdouBuyActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(SendGiftActivity.this, DialogGiftUserInfoActivity.class);
        // Marks the tapped position in the adapter, and notifyDataSetChanged redraws the grid so
        // the highlight shows.
        giftAdapter.setSeclection(position);
        giftAdapter.notifyDataSetChanged();
        String gift_id = listgift.get(position).getId();
        String name = listgift.get(position).getName();
        String price = listgift.get(position).getPrice();
        listgift.get(position).getIcon();
        intent.putExtra("mark", mark);
        intent.putExtra("GIFT_ID", gift_id);
        intent.putExtra("GIFT_NAME", name);
        intent.putExtra("GIFT_PRICE", price);
        // The balance is sent as a decimal string, so 35 becomes "35". It is the last value
        // fetched and is not queried again here.
        intent.putExtra("USER_BALANCE", new StringBuilder().append(balance).toString());
        intent.putExtra("GIFT_USER_NAME", user_name);
        intent.putExtra("USER_ID", user_id);
        intent.putExtra("OTHER_ID", other_id);
        startActivity(intent);

    }

    /**
     * Posts the stored user id and, on a code 200 reply, copies data.data.hongdou into balance and
     * onto the gold label. Other codes show the server's msg, and a reply that does not parse into
     * a bean is ignored without any message.
     */
    private void getmoney() {
        if (NetWorkUtil.isNetWork(SendGiftActivity.this)) {
            HttpClientUtil utill = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result) {
                    Log.e("getmoney", new StringBuilder().append(result).toString());
                    GetMoney getmoney = GsonUtils.jsonToBean(result, GetMoney.class);
                    if (getmoney != null) {
                        if (getmoney.code == 200) {
                            balance = getmoney.data.data.hongdou;
                            tv_send_gift_gold.setText(new StringBuilder().append(balance).toString());
                        } else {
                            Mytoast.makeText(SendGiftActivity.this, getmoney.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            try {
                String url = "http://203.0.113.10:8080/mobile/need/hongdou";
                HashMap<String, String> map = new HashMap<String, String>();
                SPManager.getInstance(SendGiftActivity.this);
                // The id sent is the one read from SPManager under the key user_id, not the
                // intent's user_id field directly.
                map.put("user_id", SPManager.getString("user_id", user_id));
                utill.postRequest(url, map);
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {

            // Offline, no request is made and only a toast is shown; the balance and label keep
            // their previous values.
            Mytoast.makeText(SendGiftActivity.this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();

        }

    };

    /**
     * Posts an empty parameter map and, on code 200, replaces listgift with the server's giftlist.
     */
    private void getgift() {
        if (NetWorkUtil.isNetWork(SendGiftActivity.this)) {
            HttpClientUtil utill = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result) {
                    Log.e("getgift", new StringBuilder().append(result).toString());
                    GiftBean giftbean = GsonUtils.jsonToBean(result, GiftBean.class);
                    if (giftbean != null) {
                        if (giftbean.code == 200) {
                            listgift = giftbean.data.giftlist;
                            // An adapter is created only when the list has at least one entry, so
                            // an empty list leaves the grid without any adapter.
                            if (listgift.size() > 0) {
                                // The adapter is bound to the same list object that onItemClick
                                // reads, which keeps grid positions and list indices aligned.
                                giftAdapter = new GiftAdapter(SendGiftActivity.this, listgift);
                                gv_send_gift.setAdapter(giftAdapter);
                            }
                        } else {
                            Mytoast.makeText(SendGiftActivity.this, giftbean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            try {
                String url = "http://203.0.113.10:8080/mobile/gift/giftlist";
                HashMap<String, String> map = new HashMap<String, String>();
                utill.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {

            Mytoast.makeText(SendGiftActivity.this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();

        }

    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the slide-right animation pair on exit. The back layout's click handler also comes
        // through here.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the balance whenever the screen returns to the foreground, for example after
        // buying hongdou, so the label and the value passed to the gift dialog stay current. On
        // first launch this is a second request, right after the one in initData.
        getmoney();
    }
}
