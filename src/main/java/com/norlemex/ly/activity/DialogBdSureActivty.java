/*
 * Asks the user to confirm a binding: OK returns result 1 and quit returns 0 to the activity that
 * started it, then the screen closes with a slide-right animation. DialogBdActivity starts it with
 * request code 898 and submits the account only on result 1. StartItent reads the INTENT_SELECT
 * and EDIT_INFO extras and opens MySetBindingActivity.
 */
package com.norlemex.ly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.base.BaseActivity;

/**
 * 确定界面
 */
@ContentView(R.layout.dialog_bangding_sure)
public class DialogBdSureActivty extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.btn_dialog_ask_quit)
    private Button btn_dialog_ask_quit;

    @ViewInject(R.id.btn_dialog_ask_ok)
    private Button btn_dialog_ask_ok;

    //从界面传递过来字符串
    private String select;
    private String back_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede ViewUtils.inject, which sets the content view from @ContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        // 取消按钮监听
        btn_dialog_ask_quit.setOnClickListener(this);
        // ok按钮监听
        btn_dialog_ask_ok.setOnClickListener(this);
    }

    /**
     * Reads the extras DialogBdActivity writes. select must be "ALPAY" or "WXZF", and a missing
     * value makes equals throw.
     */
    private void StartItent() {
        System.out.println("调用sure startintent方法");
        Intent intent = getIntent();
        select = intent.getStringExtra("INTENT_SELECT");
        back_info = intent.getStringExtra("EDIT_INFO");

        System.out.println("sureAcitivitty_SELECT"+select);
        System.out.println("sureAcitivitty_text"+back_info);
        if (select.equals("ALPAY")) {

            Intent intent1 = new Intent(this, MySetBindingActivity.class);
            intent.putExtra("BACK_INFO", back_info);
            Toast.makeText(this, "支付宝账号绑定成功", Toast.LENGTH_SHORT).show();
            startActivity(intent1);
            // Closing this dialog leaves MySetBindingActivity on top.
            finish();


        } else if (select.equals("WXZF")) {

            Intent intent2 = new Intent(this, MySetBindingActivity.class);
            intent.putExtra("BACK_INFO", back_info);
            Toast.makeText(this, "微信支付账号绑定成功", Toast.LENGTH_SHORT).show();
            startActivity(intent2);
            finish();
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_ask_quit:
                new Intent();
                // The result must be set before onBackPressed finishes the activity, since it is
                // delivered on finish; 1 versus 0 decides whether DialogBdActivity submits the
                // account.
                setResult(0);
                onBackPressed();// 退出
                break;
            case R.id.btn_dialog_ask_ok:
                new Intent();
                setResult(1);
                onBackPressed();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
