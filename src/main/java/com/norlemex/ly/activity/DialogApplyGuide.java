/*
 * Shows a dialog-style screen where the user submits an application with a free-text reason, and
 * shows the two account ids passed in by the caller. onCreate reads the extras myid, weixin_id and
 * alipay_id, then initView attaches the listeners and fills the labels. The apply button posts the
 * user id and the reason through HttpClientUtil. The callback parses the reply into GetRespnse and
 * closes the screen only when code is 200. The quit button and a successful reply both leave
 * through onBackPressed, which adds a slide-right animation.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;

import java.util.HashMap;

@ContentView(R.layout.dialog_apply_guide)
public class DialogApplyGuide extends Activity implements View.OnClickListener {

    @ViewInject(R.id.btn_dialog_ask_ok)
    private Button btn_dialog_ask_ok;

    @ViewInject(R.id.btn_dialog_ask_quit)
    private Button btn_dialog_ask_quit;

    @ViewInject(R.id.et_dialog_reason)
    private EditText et_dialog_reason;

    /**
     * Taken from the "myid" extra and sent as user_id; null if the caller omits it.
     */
    private String ID;

    @ViewInject(R.id.tv_editreason_title)
    private TextView tv_editreason_title;

    @ViewInject(R.id.ib_dialog_editreason_clear)
    private Button ib_dialog_editreason_clear;

    @ViewInject(R.id.tv_weixin)
    private TextView tv_weixin;

    @ViewInject(R.id.tv_ali)
    private TextView tv_ali;

    private String weixin_id;

    private String alipay_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before ViewUtils.inject, which sets the content view from @ContentView; Android
        // rejects window features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);
        Intent intent=getIntent();
        ID=intent.getStringExtra("myid");
        weixin_id=intent.getStringExtra("weixin_id");
        alipay_id=intent.getStringExtra("alipay_id");
        initView();
    }

    private void initView() {
        et_dialog_reason.addTextChangedListener(watcher);
        btn_dialog_ask_ok.setOnClickListener(this);
        btn_dialog_ask_quit.setOnClickListener(this);
        ib_dialog_editreason_clear.setOnClickListener(this);
        tv_weixin.setText("微信账号："+weixin_id);
        tv_ali.setText("支付宝账号："+alipay_id);
        btn_dialog_ask_ok.setText("申请");
    }

    /**
     * Shows the clear button on any edit, including the empty text written by the clear button
     * itself; the clear case then hides it again.
     */
    private TextWatcher watcher=new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            ib_dialog_editreason_clear.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_dialog_ask_quit:
                onBackPressed();//退出
                break;
            case R.id.btn_dialog_ask_ok:
                applyGuide();
                break;
            case R.id.ib_dialog_editreason_clear:
                // setText("") fires afterTextChanged, which makes the button visible, so hiding it
                // must come after this line.
                et_dialog_reason.setText("");
                ib_dialog_editreason_clear.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * The reason is posted without an emptiness check; a null or non-200 reply leaves the screen
     * open so the user can try again.
     */
    private void applyGuide() {
        HttpClientUtil hc = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String msg) {

                // A null result, for example from a body that cannot be parsed, is reported as a
                // server error.
                GetRespnse resp = GsonUtils.jsonToBean(msg, GetRespnse.class);
                if (resp == null) {
                    Toast.makeText(DialogApplyGuide.this, "服务器异常", Toast.LENGTH_SHORT).show();
                } else if (resp.code == 200) {
                    Toast.makeText(DialogApplyGuide.this, "申请成功，请等待审核结果。", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    Toast.makeText(DialogApplyGuide.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        try {
            String url = "http://203.0.113.10:8080/mobile/user/guideApply";
            HashMap<String, String> params = new HashMap<>();
            params.put("user_id", ID);
            params.put("remark", et_dialog_reason.getText().toString());
            // Exceptions from building or sending the request are only logged; the user sees no
            // message.
            hc.postRequest(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called right after finish so that the slide-right animation applies to this closing
        // transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }


}
