/*
 * Asks how many "hongdou" to give to a friend, checks the amount, and posts the gift to the
 * server. The friend id comes from the intent, while the user id and the current balance come from
 * SPManager. OK parses the entered number, truncates it to an int, and rejects zero, amounts above
 * the balance and amounts above 5,000,000, each with a toast. A valid amount is posted by
 * sendHongdou, then the dialog returns RESULT_OK and closes without waiting for the server reply.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.dialog_send_hongdou_num)
public class DialogEditHongdouActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.btn_dialog_ask_quit)
    private Button btn_dialog_ask_quit;

    @ViewInject(R.id.btn_dialog_ask_ok)
    private Button btn_dialog_ask_ok;

    @ViewInject(R.id.et_dialog_hongdou_num)
    private EditText et_dialog_hongdou_num;

    @ViewInject(R.id.ib_dialog_edithongdou_clear)
    private Button ib_dialog_edithongoud_clear;

    private String hongdouNum;
    private String friend_id;
    private String user_id;
    private SPManager sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        friend_id = intent.getStringExtra("friend_id");
        // The balance defaults to "0" when none is stored, so every nonzero amount is then
        // rejected as exceeding it.
        user_id = SPManager.getString("user_id", "");
        hongdouNum = SPManager.getString("user_hongdou", "0");

        btn_dialog_ask_quit.setOnClickListener(this);
        btn_dialog_ask_ok.setOnClickListener(this);
        ib_dialog_edithongoud_clear.setOnClickListener(this);

        et_dialog_hongdou_num.addTextChangedListener(watcher);
    }

    /**
     * Written in onClick just before sendHongdou runs and read there as the posted value, so it
     * must be set before any send.
     */
    private String num;

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is only ever shown by typing; it is hidden again only by pressing
            // it.
            ib_dialog_edithongoud_clear.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_ask_quit:
                Intent intent1 = new Intent();
                setResult(10000, intent1);
                onBackPressed();
                break;
            case R.id.ib_dialog_edithongdou_clear:
                et_dialog_hongdou_num.setText("");
                ib_dialog_edithongoud_clear.setVisibility(View.GONE);
                break;
            case R.id.btn_dialog_ask_ok:
                // Surrounding spaces are trimmed, so a field holding only spaces counts as empty.
                num = et_dialog_hongdou_num.getText().toString().trim();
                if (num.equals("")) {
                    Toast.makeText(this, "赠送红豆数目不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent2 = new Intent();
                    // The amount is parsed as a float and cast to int, which drops the fraction.
                    // For example, "2.9" checks as 2, while "0.5" becomes 0 and is rejected here.
                    if ((int) Float.parseFloat(num) == 0) {
                        Toast.makeText(this, "赠送红豆数目有误", Toast.LENGTH_SHORT).show();
                    } else if ((int) Float.parseFloat(num) > Integer.parseInt(hongdouNum)) {
                        Toast.makeText(this, "红豆余额不足", Toast.LENGTH_SHORT).show();
                    } else if ((int) Float.parseFloat(num) > 5000000) {
                        Toast.makeText(this, "跟的太多了吧", Toast.LENGTH_SHORT).show();
                    } else if (!TextUtils.isEmpty(num)) {
                        sendHongdou();
                        // The gift is posted and the dialog closes right away, so the success
                        // toast comes from the asynchronous reply rather than from this path.
                        setResult(Activity.RESULT_OK, intent2);
                        onBackPressed();
                    } else {
                        setResult(Activity.RESULT_OK, intent2);
                        onBackPressed();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Posts user_id, friend_id and the amount to the present endpoint. The callback parses the
     * reply as JSON and shows a success toast only when its "code" is 200.
     */
    private void sendHongdou() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String s) {
                System.out.println("赠送红豆" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Toast.makeText(DialogEditHongdouActivity.this, "赠送成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            String url = "http://203.0.113.10:8080/mobile/user/present";

            Map<String, String> map = new HashMap<String, String>();
            map.put("user_id", user_id);
            map.put("friend_id", friend_id);
            // The raw trimmed text is sent, not the truncated int used in the checks, so "2.9" is
            // posted as "2.9".
            map.put("hongdou", num);
            httpClientUtil.postRequest(url, map);
        } catch (Exception e) {
        }
    }
}
