/*
 * Edits the profile signature text. The field is prefilled from the "desc" extra, and tapping
 * finish returns the text to the caller under EDIT_GXQM with RESULT_OK. Going back leaves without
 * setting a result.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

/**
 * 类说明：我的资料里编辑个性签名
 * 
 */
@ContentView(R.layout.activity_my_personinfo_gxqm)
public class MyPersoninfoGXQMActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.ll_my_personinfo_gxqm_back)
	private LinearLayout ll_my_personinfo_gxqm_back;
	@ViewInject(R.id.tv_my_personinfo_finish)
	private TextView tv_my_personinfo_finish;
	@ViewInject(R.id.et_gxqm)
	private EditText et_gxqm;
	/**
	 * Extra key under which the caller reads the edited text.
	 */
	public static final String EDIT_GXQM = "EDIT_GXQM";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		ll_my_personinfo_gxqm_back.setOnClickListener(this);
		tv_my_personinfo_finish.setOnClickListener(this);
		// A missing extra gives null, which leaves the field empty.
		String gxqmold = getIntent().getStringExtra("desc");
		et_gxqm.setText(gxqmold);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_personinfo_finish:
			Intent intentg = new Intent();
			// The text is returned exactly as typed, including when it is empty.
			String info = et_gxqm.getText().toString();
			intentg.putExtra(EDIT_GXQM, info);
			setResult(RESULT_OK, intentg);
			finish();
			break;

		case R.id.ll_my_personinfo_gxqm_back:
			onBackPressed();
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// No result is set on this path, so the caller receives RESULT_CANCELED.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

}
