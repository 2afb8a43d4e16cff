/*
 * Edits the user's age in a dialog that reuses the price layout, retitled and given the hint "25".
 * The field is prefilled from the "age" extra unless that extra equals the placeholder string
 * checked in initView. Confirm returns the trimmed text under EDIT_AGE with RESULT_OK when it is
 * empty or an integer from 0 to 120; any other input shows the error view and keeps the dialog
 * open. Cancel returns result code 10000 with an empty Intent.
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
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

@ContentView(R.layout.dialog_my_personinfo_price)
public class DialogEditAgeActivity extends Activity implements OnClickListener {
	public static final String EDIT_AGE = "EDIT_AGE";
	@ViewInject(R.id.et_dialog_price)
	private EditText et_dialog_price;
	@ViewInject(R.id.tv_dialog_errorage)
	private TextView tv_dialog_errorage;
	@ViewInject(R.id.btn_dialog_ask_quit)
	private Button btn_dialog_ask_quit;
	@ViewInject(R.id.btn_dialog_ask_ok)
	private Button btn_dialog_ask_ok;
	/**
	 * The clear control is held as a Button and shown or hidden by the prefill, the text watcher
	 * and its own click.
	 */
	@ViewInject(R.id.ib_dialog_editprice_clear)
	private Button ib_dialog_editprice_clear;
	@ViewInject(R.id.tv_editage_title)
	private TextView tv_editage_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		tv_editage_title.setText("你的年龄");
		et_dialog_price.setHint("25");
		Intent intent = getIntent();
		if (!intent.getStringExtra("age").equals("未填写")) {
			et_dialog_price.setText(intent.getStringExtra("age"));
			// The clear button starts visible only when an age was prefilled; otherwise the
			// watcher reveals it on the first edit.
			ib_dialog_editprice_clear.setVisibility(View.VISIBLE);
		} 
		btn_dialog_ask_quit.setOnClickListener(this);
		btn_dialog_ask_ok.setOnClickListener(this);
		ib_dialog_editprice_clear.setOnClickListener(this);
		et_dialog_price.addTextChangedListener(watcher);
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// This runs on every change, including the setText("") made by the clear click. The
			// clear handler therefore hides the button after setText, which re-shows it first.
			ib_dialog_editprice_clear.setVisibility(View.VISIBLE);
		}

	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_dialog_ask_quit:
			Intent intent3 = new Intent();
			// 10000 lets the caller tell a cancel apart from RESULT_OK, which is -1.
			setResult(10000, intent3);
			onBackPressed();
			break;
		case R.id.btn_dialog_ask_ok:
			String age = et_dialog_price.getText().toString().trim();
			Intent intent = new Intent();
			// Empty input is accepted and returns "", so the caller can blank the age.
			if (TextUtils.isEmpty(age)) {
				intent.putExtra(EDIT_AGE, "");
				setResult(RESULT_OK, intent);
				onBackPressed();
				break;
			} else {
				// Unparsable input counts as an invalid age
				int ageValue;
				try {
					ageValue = Integer.parseInt(age);
				} catch (NumberFormatException e) {
					ageValue = -1;
				}
				// For example, "130" and "abc" (parsed as -1) both show the error, while "25"
				// passes. The original string is returned rather than the parsed number, so "007"
				// comes back as "007".
				if (ageValue >= 0 && ageValue <= 120) {
					intent.putExtra(EDIT_AGE, age);
					setResult(RESULT_OK, intent);
					onBackPressed();
				} else {
					tv_dialog_errorage.setVisibility(View.VISIBLE);
				}
			}
			break;
		// The field is cleared first, then the button is hidden, for the reason given at the
		// watcher.
		case R.id.ib_dialog_editprice_clear:
			et_dialog_price.setText("");
			ib_dialog_editprice_clear.setVisibility(View.GONE);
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
