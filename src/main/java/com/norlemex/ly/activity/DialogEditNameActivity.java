/*
 * A dialog-styled editor that prefills a name from the "nichen" extra. OK returns the trimmed text
 * under EDIT_NAME_NAME with RESULT_OK, and cancel returns result code 10000 with no extras. A
 * clear button appears once there is text and empties the field.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

/**
 * 修改昵称（也用来改好友备注）：把填好的名字返回给调用的界面
 */
@ContentView(R.layout.dialog_edit_name)
public class DialogEditNameActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.btn_dialog_ask_quit)
	private Button btn_dialog_ask_quit;
	@ViewInject(R.id.btn_dialog_ask_ok)
	private Button btn_dialog_ask_ok;
	@ViewInject(R.id.et_dialog_editname)
	private EditText et_dialog_editname;
	@ViewInject(R.id.ib_dialog_editname_clear)
	private Button ib_dialog_editname_clear;

	public static final String EDIT_NAME_NAME = "EDIT_NAME_NAME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		String name = getIntent().getStringExtra("nichen");
		if (!TextUtils.isEmpty(name)) {
			et_dialog_editname.setText(name);
			// Places the cursor after the prefilled text so typing continues at the end.
			et_dialog_editname.setSelection(name.length());
			ib_dialog_editname_clear.setVisibility(View.VISIBLE);
		}
		btn_dialog_ask_quit.setOnClickListener(this);
		btn_dialog_ask_ok.setOnClickListener(this);
		ib_dialog_editname_clear.setOnClickListener(this);
		et_dialog_editname.addTextChangedListener(watcher);
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shown after any edit, even one that empties the field; only the clear button hides
			// it.
			ib_dialog_editname_clear.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_ask_quit:
			Intent intent = new Intent();
			// Cancel uses result code 10000 rather than RESULT_CANCELED, with an empty intent.
			setResult(10000, intent);
			onBackPressed();
			break;
		case R.id.btn_dialog_ask_ok:
			Intent intent2 = new Intent();
			// The trimmed result may be empty, so the caller has to handle an empty name.
			intent2.putExtra(EDIT_NAME_NAME, et_dialog_editname.getText().toString().trim());
			setResult(RESULT_OK, intent2);
			onBackPressed();
			break;
		case R.id.ib_dialog_editname_clear:
			// setText("") fires the watcher and shows the button again, so hiding it has to follow
			// this line.
			et_dialog_editname.setText("");
			ib_dialog_editname_clear.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before this point, because the activity finishes here.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
