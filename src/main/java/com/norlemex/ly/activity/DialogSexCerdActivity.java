/*
 * Shows a sex-certification prompt whose text depends on the "sex" extra. Both buttons only close
 * the screen with a slide-right animation; no result is set and no request is made.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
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
 * 性别认证弹窗
 */
@ContentView(R.layout.dialog_my_personinfo_sexcer)
public class DialogSexCerdActivity extends Activity implements View.OnClickListener {

	/** 控件 **/
	@ViewInject(R.id.btn_dialog_ask_quit)
	private Button btn_dialog_ask_quit;//取消
	@ViewInject(R.id.btn_dialog_ask_ok)
	private Button btn_dialog_ask_ok;//确定
	@ViewInject(R.id.tv_dialog_sexcer)
	private TextView tv_dialog_sexcer;//提示语

	/** 初始化 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 初始化控件以及监听
		ViewUtils.inject(this);
		// 初始化数据
		initView();
	}

	/** 初始化数据 **/
	private void initView() {
		// The caller must pass a "sex" extra, because equals is called on it. A value equal to
		// R.string.certificated_2 shows change_sex_1, and any other value shows change_sex_2.
		if (getIntent().getStringExtra("sex").equals(
				getResources().getString(R.string.certificated_2))) {
			tv_dialog_sexcer.setText(getResources().getString(
					R.string.change_sex_1));
		} else {
			tv_dialog_sexcer.setText(getResources().getString(
					R.string.change_sex_2));
		}
		btn_dialog_ask_quit.setOnClickListener(this);
		btn_dialog_ask_ok.setOnClickListener(this);
	}

	/** 监听 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_ask_quit:// 取消
			onBackPressed();
			break;
		// Confirm behaves exactly like cancel here.
		case R.id.btn_dialog_ask_ok:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The transition is applied after finish so the closing screen slides out to the right.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
