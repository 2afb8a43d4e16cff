/*
 * Shows a message that depends on the incoming "edu" status and then either leaves or moves on to
 * the education certificate screen. The text is chosen by comparing the extra with two certificate
 * status string resources, with a third message for any other value. Quit returns result code
 * 10000, while OK opens MyCertificatesEducitonActivity and closes this dialog without setting a
 * result.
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

@ContentView(R.layout.dialog_my_personinfo_edu)
public class DialogEditEduActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.btn_dialog_ask_quit)
    private Button btn_dialog_ask_quit;

    @ViewInject(R.id.btn_dialog_ask_ok)
    private Button btn_dialog_ask_ok;

    @ViewInject(R.id.tv_dialog_edu)
    private TextView tv_dialog_edu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        Intent mintent = getIntent();
        // The caller must pass the "edu" extra. Only exact matches with certificated_1 or
        // certificated_2 pick the first two messages, and anything else falls through to
        // change_edu_3.
        if (mintent.getStringExtra("edu").equals(getResources().getString(R.string.certificated_1))) {
            tv_dialog_edu.setText(getResources().getString(R.string.change_edu_1));
        } else if (mintent.getStringExtra("edu").equals(getResources().getString(R.string.certificated_2))) {
            tv_dialog_edu.setText(getResources().getString(R.string.change_edu_2));
        } else {
            tv_dialog_edu.setText(getResources().getString(R.string.change_edu_3));
        }

        btn_dialog_ask_quit.setOnClickListener(this);
        btn_dialog_ask_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_ask_quit:
                Intent intent = new Intent();
                // The result is set before closing so the caller receives code 10000 when the
                // dialog is dismissed.
                setResult(10000, intent);
                onBackPressed();
                break;
            case R.id.btn_dialog_ask_ok:
                // The certificate screen is started before finish, so it replaces this dialog, and
                // the slide-left transition runs instead of the slide-right one used on back.
                Intent inten = new Intent(DialogEditEduActivity.this, MyCertificatesEducitonActivity.class);
                startActivity(inten);
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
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
