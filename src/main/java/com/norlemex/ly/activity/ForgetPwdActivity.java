/*
 * Lets a user reset a forgotten password by phone in two server steps. Tapping the code button
 * validates the phone and posts it to a check endpoint. Only when that reply has code 200 and
 * data.exist equal to "true" does it start a 30-second countdown and post a second request that
 * sends the SMS code. Tapping finish validates the code and both password entries locally, then
 * posts mobile, password and captcha, and closes the screen on code 200. The countdown runs on a
 * background thread that messages mHandler each second; onDestroy interrupts that thread and
 * clears pending messages.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.norlemex.ly.jasonbean.Captcha;
import com.norlemex.ly.jasonbean.CheckMobile;
import com.norlemex.ly.jasonbean.Register;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.MyUtils;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;

/**
 * The layout comes from this annotation when ViewUtils.inject runs, which is why onCreate has no
 * setContentView call.
 */
@ContentView(R.layout.activity_newforgotpassword)
public class ForgetPwdActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.ll_forgetpwd_back)
    private LinearLayout ll_forgetpwd_back;

    @ViewInject(R.id.btn_forgetpwd_finish)
    private Button btn_forgetpwd_finish;

    @ViewInject(R.id.btn_forgetpwd_getsmsCode)
    private Button btn_forgetpwd_getsmsCode;

    @ViewInject(R.id.forgetpwd_et_phone)
    private EditText forgetpwd_et_phone;

    @ViewInject(R.id.forgetpwd_et_pwd)
    private EditText forgetpwd_et_pwd;

    @ViewInject(R.id.forgetpwd_et_pwd2)
    private EditText forgetpwd_et_pwd2;

    @ViewInject(R.id.forgetpwd_et_smsCode)
    private EditText forgetpwd_et_smsCode;

    /**
     * Created as a field during construction, so it binds to the looper of the thread building the
     * activity, normally the main thread; that lets myThread's messages change the button on the
     * UI thread.
     */
    myHandler mHandler = new myHandler();

    /**
     * Holds the last countdown thread started so onDestroy can interrupt it; each successful
     * mobile check replaces it with a new thread.
     */
    private Thread mCountThread;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before the content view is set, which the @ContentView injection on the next
        // line does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);
        // Listeners are attached only after injection, since the fields are null before it.
        initView();
    }

    private void initView()
    {
        ll_forgetpwd_back.setOnClickListener(this);
        btn_forgetpwd_finish.setOnClickListener(this);
        btn_forgetpwd_getsmsCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_forgetpwd_back:
                onBackPressed();
                break;
            // Only the phone field is read here; emptiness and format checks are left to
            // getSmsCode.
            case R.id.btn_forgetpwd_getsmsCode:
                String phone = forgetpwd_et_phone.getText().toString()
                        .trim();
                getSmsCode(phone);
                break;
            case R.id.btn_forgetpwd_finish:
                // All four fields are trimmed before validation, so surrounding spaces count
                // neither toward the password length nor in the equality check.
                loadRegister(forgetpwd_et_phone.getText().toString().trim(),
                        forgetpwd_et_smsCode.getText().toString().trim(),
                        forgetpwd_et_pwd.getText().toString().trim(),
                        forgetpwd_et_pwd2.getText().toString().trim());
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a single toast: empty code,
     * then password length, then a mismatch between the two entries. The phone is not checked here
     * and is sent as entered.
     */
    private void loadRegister(final String phone, String smsCode, String pwd,
            String pwd2)
    {
        if (TextUtils.isEmpty(smsCode))
        {
            Mytoast.makeText(ForgetPwdActivity.this, "验证码不能为空",
                    Toast.LENGTH_SHORT).show();
        }
        else if (pwd.isEmpty() || pwd.length() < 6 || pwd.length() > 16)
        {
            // Reached when the trimmed password is outside 6 to 16 characters inclusive; a
            // 5-character password gets this toast, 6 and 16 pass, 17 fails.
            Mytoast.makeText(ForgetPwdActivity.this, "密码设置有误",
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Exact, case-sensitive comparison of the two trimmed entries.
            if (!pwd.equals(pwd2))
            {
                Mytoast.makeText(ForgetPwdActivity.this, "两次密码不同",
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                HttpClientUtil util = new HttpClientUtil(
                        new OnGetResponseData() {

                            @Override
                            public void OnGetData(String result)
                            {
                                // An empty reply is handled like a failed parse, with the generic
                                // server-error toast.
                                if (!TextUtils.isEmpty(result))
                                {
                                    Register register = GsonUtils
                                            .jsonToBean(result,
                                                    Register.class);
                                    // Only code 200 counts as success; any other code shows the
                                    // server's msg text, and a null parse shows the generic
                                    // message.
                                    if (register != null && register.code == 200)
                                    {
                                        Mytoast.makeText(
                                                ForgetPwdActivity.this,
                                                "修改密码成功，请登录",
                                                Toast.LENGTH_SHORT).show();
                                        // finish is followed by the same slide transition
                                        // onBackPressed uses, so both ways out animate alike.
                                        finish();
                                        overridePendingTransition(
                                                R.anim.slide_right_in,
                                                R.anim.slide_right_out);
                                    }
                                    else
                                    {
                                        Mytoast.makeText(
                                                ForgetPwdActivity.this,
                                                register != null ? register.msg
                                                        : "服务器异常，请稍后再试",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else
                                {
                                    Mytoast.makeText(ForgetPwdActivity.this,
                                            "服务器异常，请稍后再试",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                // An exception while building or sending the request is only printed; the user
                // sees no toast in that case.
                try
                {
                    String url = "https://203.0.113.10:8080/mobile/forgetPassword";
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("mobile", phone);
                    map.put("password", pwd);
                    map.put("captcha", smsCode);
                    util.postRequest(url, map);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Empty input and a number MyUtils.isPhone rejects each get their own toast, and nothing is
     * sent in either case.
     */
    private void getSmsCode(String phone)
    {
        if (TextUtils.isEmpty(phone))
        {
            Mytoast.makeText(ForgetPwdActivity.this, "手机号不能为空",
                    Toast.LENGTH_SHORT).show();
        }
        else if (!MyUtils.isPhone(phone))
        {
            Mytoast.makeText(ForgetPwdActivity.this, "请输入正确的手机号",
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            // 获取验证码 （先验证手机号是否注册）
            loadGetSmsCode(phone);

        }

    }

    /**
     * The first request only asks whether the mobile is registered. The SMS request is nested
     * inside its callback, so it is sent only after that answer comes back positive.
     */
    private void loadGetSmsCode(final String phone)
    {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result)
            {
                CheckMobile checkMobile = GsonUtils.jsonToBean(result,
                        CheckMobile.class);
                if (checkMobile != null)
                {
                    if (checkMobile.code == 200)
                    {
                        // 验证码逻辑
                        if ("true".equals(checkMobile.data.exist))
                        {
                            // The countdown starts before the captcha request is sent and whatever
                            // its outcome, so the button stays disabled for 30 seconds even if
                            // sending the code fails.
                            myThread mThread = new myThread();
                            mCountThread = new Thread(mThread);
                            mCountThread.start();
                            HttpClientUtil util = new HttpClientUtil(
                                    new OnGetResponseData() {

                                        @Override
                                        public void OnGetData(String result)
                                        {
                                            Captcha captcha = GsonUtils
                                                    .jsonToBean(result,
                                                            Captcha.class);
                                            // A parsed reply with code 200 confirms the send,
                                            // another code shows the server's msg, and a null
                                            // parse shows the generic server-error toast.
                                            if (captcha != null)
                                            {
                                                if (captcha.code == 200)
                                                {
                                                    Mytoast.makeText(
                                                            ForgetPwdActivity.this,
                                                            "验证码发送成功",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                                else
                                                {
                                                    Mytoast.makeText(
                                                            ForgetPwdActivity.this,
                                                            captcha.msg,
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            }
                                            else
                                            {
                                                Mytoast.makeText(
                                                        ForgetPwdActivity.this,
                                                        "服务器异常，请稍后再试",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }

                                        }
                                    });
                            try
                            {
                                String url = "http://203.0.113.10:8080/mobile/captcha";
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("mobile", phone);

                                util.postRequest(url, map);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                        else
                        {
                            // Shown when the check returns code 200 but data.exist is anything
                            // other than the exact string "true".
                            Mytoast.makeText(ForgetPwdActivity.this, "手机未注册",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Mytoast.makeText(ForgetPwdActivity.this, checkMobile.msg,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Mytoast.makeText(ForgetPwdActivity.this, "服务器异常，请稍后再试",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        try
        {
            String url = "http://203.0.113.10:8080/mobile/checkMobile";
            HashMap<String, String> datas = new HashMap<String, String>();
            datas.put("mobile", phone);
            util.postRequest(url, datas);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Interrupting makes the countdown thread's Thread.sleep throw, so it returns. Removing
        // callbacks and messages with null drops any queued ticks, so the handler no longer
        // touches the button after destruction.
        if (mCountThread != null)
        {
            mCountThread.interrupt();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Runs the default back handling, then finish and the slide-out animation; the back row in
        // the layout routes here too.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
    
    // 倒计时
    class myThread extends Thread
    {
        /**
         * Sends 31 messages, what = 30 down to 0, one second apart, so the last arrives about 30
         * seconds after the start. An interrupt during sleep ends the loop early, and the
         * remaining ticks, including the final 0, are then never sent.
         */
        @Override
        public void run()
        {
            for (int i = 30; i >= 0; i--)
            {

                // A fresh Message for each tick; what carries the seconds left.
                Message msg = new Message();
                msg.what = i;
                mHandler.sendMessage(msg);
                try
                {
                    Thread.sleep(1000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }
            }

        }

    }

    class myHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // A positive count is shown on the button and keeps it disabled, so no new request can
            // start; 0 restores the label and re-enables it.
            if (msg.what > 0)
            {
                btn_forgetpwd_getsmsCode.setText("(" + msg.what + ")秒后重发");
                btn_forgetpwd_getsmsCode.setFocusable(false);
                btn_forgetpwd_getsmsCode.setEnabled(false);
            }
            else
            {
                btn_forgetpwd_getsmsCode.setText("发送验证码");
                btn_forgetpwd_getsmsCode.setFocusable(true);
                btn_forgetpwd_getsmsCode.setEnabled(true);
            }
        }
    }
}
