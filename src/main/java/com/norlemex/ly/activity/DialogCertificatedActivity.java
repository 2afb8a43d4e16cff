/*
 * Shows a certification prompt built from a state, a type and a hint text that the launching
 * Intent passes under keys defined in MyCertificatedActivity. initView shows the hint. For states
 * 1 and 2 it replaces the hint with a fixed re-certify question, and when no hint was passed it
 * shows a fallback message. Confirming calls DecideIntent, which opens the certificate form
 * matching the type and then closes the dialog through onBackPressed. Quitting only closes it.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.manager.ScreenManager;

@ContentView(R.layout.dialog_certificated_hint)
public class DialogCertificatedActivity extends Activity implements OnClickListener {

	
	@ViewInject(R.id.tv_cerhint)
	private TextView tv_cerhint;
	@ViewInject(R.id.btn_dialog_ask_quit)
	private Button btn_dialog_ask_quit;
	@ViewInject(R.id.btn_dialog_ask_ok)
	private Button btn_dialog_ask_ok;
	
	private Intent dintent;
	/**
	 * mState and mtype are read once in initView. Only mtype is used again later, by onClick.
	 */
	private int mState;
	private int mtype;
	private String hintcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This request comes before ViewUtils.inject, which applies the @ContentView layout,
		// because Android rejects window feature requests made after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// inject must run before initView, since the @ViewInject fields stay null until it fills
		// them.
		ViewUtils.inject(this);
		initView();
		
		
	}
	private void initView() {
		dintent = getIntent();
		// Missing extras default to -1: the hint given (or, with none, the fallback text) shows, and
		// confirm then opens no form.
		mState = dintent.getIntExtra(MyCertificatedActivity.AUTH_STATE, -1);
		mtype  = dintent.getIntExtra(MyCertificatedActivity.AUTH_TYPE, -1);
		hintcontext = dintent.getStringExtra(MyCertificatedActivity.HINTCONTEXT);
		// The hint is set first so that any state other than 1 or 2 keeps it; the branches below
		// only overwrite it.
		tv_cerhint.setText(hintcontext);
		// Taps on the hint reach onClick but fall to the default branch, so they do nothing.
		tv_cerhint.setOnClickListener(this);
		btn_dialog_ask_quit.setOnClickListener(this);
		btn_dialog_ask_ok.setOnClickListener(this);
		
		// Only states 1 and 2 get a re-certify question.
		if (mState == 1) {
			tv_cerhint.setText("您提交的信息正在认证中，您确定要重新认证吗？");
		} else if(mState == 2){
			tv_cerhint.setText("您提交的信息已经完成认证，您确定要重新认证吗？");
		}else if (hintcontext == null) {
			tv_cerhint.setText("对不起，没有获取到你的认证信息，程序员小哥在拼命维护中~");
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_ask_quit:
			onBackPressed();
			break;
		case R.id.btn_dialog_ask_ok:
			
			// The form is started before the dialog finishes. If mtype is -1 or greater than 4,
			// nothing is launched and the dialog just closes.
			DecideIntent(mtype);
			onBackPressed();
			break;

		default:
			break;
		}

	}
	/**
	 * Type 1 opens MyCertificatesVedioActivity, 2 opens MyCertificatesIDActivity, 3 opens
	 * MyCertificatesEducitonActivity and 4 opens MyCertificatesCarActivity. Each branch registers
	 * this activity with ScreenManager before starting the form and slides it in from the left.
	 */
	private void DecideIntent(int type){
		
		if (type == 1) {
			ScreenManager.getScreenManager().pushActivity(this);
			Intent intent = new Intent(DialogCertificatedActivity.this,MyCertificatesVedioActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		} else if (type == 2) {
			ScreenManager.getScreenManager().pushActivity(this);
			Intent intent = new Intent(DialogCertificatedActivity.this,MyCertificatesIDActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		} else if (type == 3) {
			ScreenManager.getScreenManager().pushActivity(this);
			Intent intent = new Intent(DialogCertificatedActivity.this,MyCertificatesEducitonActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		} else if (type == 4) {
			ScreenManager.getScreenManager().pushActivity(this);
			Intent intent = new Intent(DialogCertificatedActivity.this,MyCertificatesCarActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
		
		
	}
	@Override
	public void onBackPressed() {
		// This is shared by the quit button, the confirm path and the system back key, so every
		// exit gets the slide-right transition.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	
}
