/*
 * Confirms a phone call. The number from the "phone" extra is shown in the dialog, and on confirm
 * this screen closes and a direct call to that shown text starts.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

public class DialogActivity_callus extends Activity implements View.OnClickListener{
	@ViewInject(R.id.ll_dialog_callme_cancle)private LinearLayout ll_cancle;
	@ViewInject(R.id.ll_dialog_callme_call)private LinearLayout ll_call;
	@ViewInject(R.id.tv_dialog_callme_tel)private TextView tv_tel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_callme);
		ViewUtils.inject(this);
		
		Intent intent= getIntent();
		tv_tel.setText(intent.getStringExtra("phone"));
		
		ll_call.setOnClickListener(this);
		ll_cancle.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_dialog_callme_cancle:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.ll_dialog_callme_call:
			finish();
		    // ACTION_CALL dials at once without a dialer step and needs the CALL_PHONE permission.
		    // The number is read back from the text view, so the number dialed is the one the user
		    // saw.
		    Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tv_tel.getText()));
		    startActivity(intent);
		    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}	
}
