/*
 * Lets the user write a message and send a friend request to the user whose id arrives in the
 * launching intent. onCreate injects the annotated views, reads that id, gets the preferences
 * manager and wires the two click listeners. Tapping send trims the text and hands it to
 * AddFriends, which posts it over HTTP; the callback parses the JSON reply into AddFriend and
 * shows a toast. onResume and onStop add and remove the activity on ScreenManager's stack.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.AddFriend;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;

/**
 * 申请添加好友页面
 */
@ContentView(R.layout.activity_home_person_detail_add)
public class HomePersonAddActivity extends Activity implements View.OnClickListener {

    // 返回
    @ViewInject(R.id.ll_home_detail_add_back)
    private LinearLayout ll_home_detail_add_back;
    // 发送
    @ViewInject(R.id.btn_home_detail_add_send)
    private Button btn_home_detail_add_send;
    // 编辑要发送的信息
    @ViewInject(R.id.addfriend_msg)
    private EditText addfriend_msg;
    private SPManager sp;
    // 好友的id
    private String friend_user_id;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Removing the title bar has to happen before the layout is set, and the @ContentView
        // layout is applied during the injection on the next line, so these two calls keep this
        // order.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);
        // If the extra is absent this stays null, and the request then sends the text "null" as
        // other_user_id.
        friend_user_id = this.getIntent().getStringExtra("friend_user_id");
        System.out.println("****" + friend_user_id);
        sp = SPManager.getInstance(this);
        initView();
    }

    /**
     * 绑定组件
     */
    private void initView () {
        ll_home_detail_add_back.setOnClickListener(this);
        btn_home_detail_add_send.setOnClickListener(this);
    }

    /**
     * 返回上一个窗口
     */
    @Override
    public void onBackPressed () {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * 界面点击事件监听
     */
    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            // 返回
            case R.id.ll_home_detail_add_back:
                onBackPressed();
                break;
            // 发送申请请求
            case R.id.btn_home_detail_add_send:
                // The text is trimmed, and an empty message is still sent because there is no
                // length check.
                String addmsg = addfriend_msg.getText().toString().trim();
                AddFriends(addmsg);
                break;
            default:
                break;
        }
    }

    /****
     * 网络请求对方之请求添加好友
     */
    private void AddFriends (String addmsg) {
        // When offline no request is built; only the "network unavailable" toast is shown.
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(
                new OnGetResponseData() {

                    @Override
                    public void OnGetData (String result) {
                        if (result != null) {
                            System.out.println(result + "");
                        }
                        // A reply that cannot be parsed gives a null bean and falls through to the
                        // "server error" toast.
                        AddFriend addfriend = GsonUtils.jsonToBean(result, AddFriend.class);
                        if (addfriend != null) {
                            // Code 200 counts as success: a toast confirms it and the page closes.
                            // Any other code shows the server's own msg text instead.
                            if (200 == addfriend.code) {
                                Mytoast.makeText(HomePersonAddActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            } else {
                                Mytoast.makeText(HomePersonAddActivity.this, addfriend.msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Mytoast.makeText(HomePersonAddActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            try {
                String url = "http://203.0.113.10:8080/mobile/userFriend/addRequest";
                HashMap<String, String> map = new HashMap<String, String>();
                // The sender id comes from shared preferences and is an empty string when none is
                // stored.
                map.put("user_id", SPManager.getString("user_id", ""));
                map.put("other_user_id", friend_user_id+"");
                map.put("request_info", addmsg);
                // The reply reaches OnGetData above; an exception while building or sending is
                // only printed, so the user sees no message.
                httpClientUtil.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /** 界面重新显示，添加入堆栈 */
    @Override
    protected void onResume () {
        super.onResume();
        // Each time the page becomes visible it is pushed onto the shared activity stack, and
        // onStop pops it again.
        ScreenManager.getScreenManager().pushActivity(this);
    }

    /** 移出栈内的Activity */
    @Override
    protected void onStop () {
        super.onStop();
        ScreenManager.getScreenManager().popActivity(this);
    }
}
