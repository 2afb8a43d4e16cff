/*
 * Shows a group's description and lets the owner save a new one. The description, the server group
 * id and the owner flag all come from the intent. A non-owner gets a field that cannot take focus
 * and no save button. Saving posts the trimmed text and, on code 200, returns to the previous
 * screen, which reloads the group info when it resumes.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.Captcha;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;

/**
 * 群描述展示与修改页面
 */

@ContentView(R.layout.activity_qun_detail_signature)
public class QunDetailSignatrueActivity extends Activity {

    @ViewInject(R.id.et_home_detail_signature)
    private EditText et_home_detail_signature;
    @ViewInject(R.id.ll_qun_detail_signature_back)
    private LinearLayout ll_qun_detail_signature_back;
    @ViewInject(R.id.tv_qundetail_save)
    private TextView tv_qundetail_save;
    private String desc;
    private static final String TAG = "QunDetailSignatrueActivity";

    private String group_id;
    /**
     * Owner flag from the detail screen; it defaults to false when the extra is missing, which
     * makes the page read-only.
     */
    private boolean flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        desc = getIntent().getStringExtra("desc");
        group_id = getIntent().getStringExtra("id");
        Log.d(TAG,group_id);
        flag = getIntent().getBooleanExtra("flag",false);

        // setFocusable(false) keeps the field from taking focus, so a non-owner can read the text
        // but cannot type into it.
        et_home_detail_signature.setFocusable(flag);
        et_home_detail_signature.setText(desc);
        if (flag) {
            tv_qundetail_save.setVisibility(View.VISIBLE);
        } else {
            tv_qundetail_save.setVisibility(View.GONE);
        }
        ll_qun_detail_signature_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    onBackPressed();
            }
        });

        tv_qundetail_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDesc();
            }
        });

    }

    
    /**
     * The text is trimmed before sending, so "  hi " is saved as "hi" and an all-space entry
     * becomes an empty description; when the network is unavailable a toast is shown and nothing
     * is sent.
     */
    private void updateDesc() {
        // 发送请求保存修改后的群描述
        if (NetWorkUtil.isNetWork(QunDetailSignatrueActivity.this)) {
            HttpClientUtil util  = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                   Captcha bean = GsonUtils.jsonToBean(result,Captcha.class);
                    if (bean!=null) {
                        if(bean.code == 200) {
                            Mytoast.makeText(QunDetailSignatrueActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                            // On success the page leaves through onBackPressed, so it closes with
                            // the same right-slide transition as the back button.
                            onBackPressed();
                        }else {
                            Mytoast.makeText(QunDetailSignatrueActivity.this,bean.msg,Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Mytoast.makeText(QunDetailSignatrueActivity.this,"服务器异常",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            try {
                String url = "http://203.0.113.1:8080/mobile/group/update";
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("id",group_id);
                hashMap.put("desc",et_home_detail_signature.getText().toString().trim());
                util.postRequest(url,hashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Mytoast.makeText(QunDetailSignatrueActivity.this,"当前网络不可用",Toast.LENGTH_SHORT).show();
        }

    }
    // 返回
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
