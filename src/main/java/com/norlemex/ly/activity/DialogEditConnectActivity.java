/*
 * A dialog-styled editor for a contact string and a visibility flag, filled from the "connect" and
 * "num_is_show" extras. OK returns the trimmed text under EDIT_EMAIL and "1" or "0" under IS_SHOW
 * with RESULT_OK. Cancel returns result code 10000 with no extras. A clear button appears once the
 * field has been edited, and it empties the field.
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
import android.widget.CheckBox;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

/**
 * 修改联系方式，以及是否对别人公开（is_show："0"不公开，"1"公开）
 */
@ContentView(R.layout.dialog_edit_connect)
public class DialogEditConnectActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.btn_dialog_ask_quit)
	private Button btn_dialog_ask_quit;
	@ViewInject(R.id.btn_dialog_ask_ok)
	private Button btn_dialog_ask_ok;
	@ViewInject(R.id.et_dialog_editconnect)
	private EditText et_dialog_editconnect;
	@ViewInject(R.id.ib_dialog_editconnect_clear)
	private Button ib_dialog_editconnect_clear;
	@ViewInject(R.id.cb_dialog_connect_show)
	private CheckBox cb_dialog_connect_show;

	public static final String EDIT_EMAIL = "EDIT_EMAIL";
	public static final String IS_SHOW = "IS_SHOW";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		String connect = intent.getStringExtra("connect");
		if (!TextUtils.isEmpty(connect)) {
			et_dialog_editconnect.setText(connect);
			ib_dialog_editconnect_clear.setVisibility(View.VISIBLE);
		}
		// Only an explicit "0" unchecks the box; a missing extra or any other value leaves it
		// checked.
		cb_dialog_connect_show.setChecked(!"0".equals(intent.getStringExtra("num_is_show")));
		btn_dialog_ask_quit.setOnClickListener(this);
		btn_dialog_ask_ok.setOnClickListener(this);
		ib_dialog_editconnect_clear.setOnClickListener(this);
		et_dialog_editconnect.addTextChangedListener(watcher);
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
			// Shown after any edit, even one that leaves the field empty; only the clear button
			// hides it again.
			ib_dialog_editconnect_clear.setVisibility(View.VISIBLE);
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
			intent2.putExtra(EDIT_EMAIL, et_dialog_editconnect.getText().toString().trim());
			// A checked box maps to "1" and an unchecked one to "0", the same values read from
			// num_is_show.
			intent2.putExtra(IS_SHOW, cb_dialog_connect_show.isChecked() ? "1" : "0");
			setResult(RESULT_OK, intent2);
			onBackPressed();
			break;
		case R.id.ib_dialog_editconnect_clear:
			// setText("") fires the watcher, which shows the button again, so hiding it has to
			// come after this line.
			et_dialog_editconnect.setText("");
			ib_dialog_editconnect_clear.setVisibility(View.GONE);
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
