/*
 * Lets the user enter a payment account id and saves it to the user profile. onCreate reads the
 * user id from SPManager and attaches the listeners. GetItent then uses the BD_SELECT extra ("zfb"
 * or "wxzf") to pick the title. The OK button rejects an empty entry and calls bangding with the
 * field name alipay_id or weixin_id, which posts id plus that field through HttpClientUtil.
 * StartItent and onActivityResult form a second route through DialogBdSureActivty: result 1 for
 * request code 898 triggers the same bangding call, and any other result closes this screen.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.GetRespnse;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;

import java.util.HashMap;

/**
 * 绑定界面输入支付宝或微信支付账号
 */
@ContentView(R.layout.dialog_bangding_edit_alipaly)
public class DialogBdActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "DialogBdActivity";
    // Intent
    public static final String INTENT_SELECT = "INTENT_SELECT";//选择支付类型
    /**
     * Both keys are read by DialogBdSureActivty as the literal strings "INTENT_SELECT" and
     * "EDIT_INFO".
     */
    public static final String EDIT_INFO = "EDIT_INFO";

    private Context ct;
    /**
     * Holds the BD_SELECT extra. Only "zfb" and "wxzf" lead anywhere; any other value keeps the
     * layout's title and makes OK do nothing.
     */
    private String select_intent;
    private String edittext;

    private SPManager sp;
    private String ID;

    @ViewInject(R.id.et_dialog_bangding_editatext)
    private EditText et_dialog_bangding_editatext;

    @ViewInject(R.id.ib_dialog_editalpay_clear)
    private Button ib_dialog_editalpay_clear;

    @ViewInject(R.id.btn_dialog_ask_quit)
    private Button btn_dialog_ask_quit;

    @ViewInject(R.id.btn_dialog_ask_ok)
    private Button btn_dialog_ask_ok;

    @ViewInject(R.id.tv_dialog_bangding_title)
    private TextView tv_dialog_bangding_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);
        sp=SPManager.getInstance(getBaseContext());
        // getInstance runs first with the base context, then the static getString reads user_id
        // with an empty default; that value is sent as id.
        ID=SPManager.getString("user_id", "");
        initOnClick();
        GetItent();
    }

    /**
     * 接收意图
     */
    private void GetItent() {
        // BD_SELECT must be present, because equals is called on it directly here and again in
        // onClick and onActivityResult.
        select_intent = getIntent().getStringExtra("BD_SELECT");
        if (select_intent.equals("zfb")) {
            tv_dialog_bangding_title.setText("填写支付宝账号");
        } else if (select_intent.equals("wxzf")) {
            tv_dialog_bangding_title.setText("填写微信支付账号");
        }

    }

    /**
     * 开始意图
     */
    private void StartItent(int select) {
        // The trimmed text is kept in edittext and forwarded as EDIT_INFO, the same value bangding
        // would send.
        edittext = et_dialog_bangding_editatext.getText().toString().trim();

        if (select == 1) {//支付宝
            Intent intent1 = new Intent(this, DialogBdSureActivty.class);
            intent1.putExtra(INTENT_SELECT, "ALPAY");
            intent1.putExtra(EDIT_INFO, edittext);
            // 898 is matched in onActivityResult; the confirm screen returns 1 on OK and 0 on
            // quit.
            startActivityForResult(intent1, 898);//请求码 898
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        } else if (select == 2) {
            Intent intent1 = new Intent(this, DialogBdSureActivty.class);
            intent1.putExtra(INTENT_SELECT, "WXZF");//微信
            intent1.putExtra(EDIT_INFO, edittext);
            startActivityForResult(intent1, 898);//请求码 898
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }

    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            ib_dialog_editalpay_clear.setVisibility(View.VISIBLE);
        }
    };

    private void initOnClick() {
        // 取消按钮监听
        btn_dialog_ask_quit.setOnClickListener(this);
        // 清空按钮监听
        ib_dialog_editalpay_clear.setOnClickListener(this);
        // 确定按钮按钮监听
        btn_dialog_ask_ok.setOnClickListener(this);
        et_dialog_bangding_editatext.addTextChangedListener(watcher);
    }

    //绑定
    private void bangding(String what){
        // what is the profile field name; for example "alipay_id" yields params {id: user id,
        // alipay_id: trimmed text}.
        Log.d(TAG, what);
        HttpClientUtil hc = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String msg) {

                GetRespnse resp = GsonUtils.jsonToBean(msg, GetRespnse.class);
                if (resp == null) {
                    Toast.makeText(DialogBdActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                } else if (resp.code == 200) {
                    Toast.makeText(DialogBdActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    // Only a 200 reply closes the screen; a failure keeps it open and shows the
                    // server's msg.
                    onBackPressed();
                } else {
                    Toast.makeText(DialogBdActivity.this, "提交失败:"+resp.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        try {
            String url = "https://203.0.113.10:8080/mobile/user/update";
            HashMap<String, String> params = new HashMap<>();
            params.put("id", ID);
            params.put(what,
                    et_dialog_bangding_editatext.getText().toString().trim());
            hc.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_dialog_editalpay_clear:
                // setText("") fires afterTextChanged, which shows the button again, so GONE has to
                // follow this line.
                et_dialog_bangding_editatext.setText("");
                ib_dialog_editalpay_clear.setVisibility(View.GONE);
                break;

            case R.id.btn_dialog_ask_quit:
                Intent intent = new Intent();
                // 10000 tells the caller the user cancelled; the intent carries no extras.
                setResult(10000, intent);
                onBackPressed();
                break;

            case R.id.btn_dialog_ask_ok:
                // Because of trim, input made only of spaces counts as empty.
                if (et_dialog_bangding_editatext.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "账号填写不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (select_intent.equals("zfb")) {
                        bangding("alipay_id");
                    } else if (select_intent.equals("wxzf")) {
                        bangding("weixin_id");
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BD_SELECT is read again from the intent instead of select_intent; both hold the same
        // value. Any other code or result, such as 0 from a cancelled confirm, closes this screen
        // too.
        if (requestCode == 898 && resultCode == 1) {
            if (getIntent().getStringExtra("BD_SELECT").equals("zfb")) {
                bangding("alipay_id");
            } else if (getIntent().getStringExtra("BD_SELECT").equals("wxzf")) {
                bangding("weixin_id");
            }
        } else {
            onBackPressed();
        }

    }
}
