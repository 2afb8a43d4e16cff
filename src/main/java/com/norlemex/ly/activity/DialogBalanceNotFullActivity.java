/*
 * Tells the user the balance is too low for a gift and offers a way to GetCoinActivity. initView
 * fills a formatted resource string with the GIFT_NAME extra. OK forwards the "money" extra to
 * GetCoinActivity and closes this screen; quit just closes it.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

/**
 * 余额不足时候弹出的提示
 */
@ContentView(R.layout.dialog_gift_balance_not_full)
public class DialogBalanceNotFullActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.btn_dialog_ask_quit)
    private Button btn_dialog_ask_quit;

    @ViewInject(R.id.btn_dialog_ask_ok)
    private Button btn_dialog_ask_ok;

    @ViewInject(R.id.tv_dialog_gift_balance_not_full)
    private TextView tv_dialog_gift_balance_not_full;

    private String name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        Intent intent=getIntent();
        name=intent.getStringExtra("GIFT_NAME");
        String text1=getResources().getString(R.string.gift_balance_no_full);
        // The resource string serves as the format pattern, with name as its argument.
        String text2=String.format(text1, name);
        tv_dialog_gift_balance_not_full.setText(text2);
        btn_dialog_ask_quit.setOnClickListener(this);
        btn_dialog_ask_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_ask_quit:
                onBackPressed();
                break;
            case R.id.btn_dialog_ask_ok:
                Intent intent=new Intent(this, GetCoinActivity.class);
                // The "money" value is passed through unchanged from this activity's own launching
                // intent; nothing here computes it.
                intent.putExtra("money", getIntent().getStringExtra("money"));
                startActivity(intent);
                // The coin screen is started first, so it opens while this dialog finishes behind
                // it.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    public void BalanceIsFull(){

    }

    @Override
    public void onBackPressed() {
        // No exit animation here, unlike the other dialogs in this package.
        super.onBackPressed();
        finish();
    }

}
