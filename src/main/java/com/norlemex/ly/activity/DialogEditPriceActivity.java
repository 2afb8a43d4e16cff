/*
 * Edits a service price and returns it as a whole number. The incoming "price" extra prefills the
 * field unless it equals the fixed default text. OK checks the entry against a ceiling of 500000:
 * above it, a toast is shown and the dialog stays open; otherwise the truncated integer is
 * returned under EDIT_PRICE. Cancel returns result code 10000.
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
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

@ContentView(R.layout.dialog_my_personinfo_price)
public class DialogEditPriceActivity extends Activity implements OnClickListener{

	@ViewInject(R.id.btn_dialog_ask_quit)
    private Button btn_dialog_ask_quit;
	@ViewInject(R.id.btn_dialog_ask_ok)
    private Button btn_dialog_ask_ok;
	@ViewInject(R.id.et_dialog_price)
	private EditText et_dialog_price;

	@ViewInject(R.id.ib_dialog_editprice_clear)
	private Button ib_dialog_editprice_clear;

	/**
	 * Key under which the price string is returned in the result intent.
	 */
	public static final String EDIT_PRICE="EDIT_PRICE";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
	}
	private void initView(){
		Intent intent= getIntent();
		// The watcher is added only after this block, so the clear button has to be shown
		// explicitly here.
		if (!intent.getStringExtra("price").equals("你的服务价格")) {
			et_dialog_price.setText(intent.getStringExtra("price"));
			ib_dialog_editprice_clear.setVisibility(View.VISIBLE);
		}

		btn_dialog_ask_quit.setOnClickListener(this);
		btn_dialog_ask_ok.setOnClickListener(this);
		ib_dialog_editprice_clear.setOnClickListener(this);
		et_dialog_price.addTextChangedListener(watcher);


	}
	private TextWatcher watcher=new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			// Any change, including clearing, shows the clear button. The clear handler hides it
			// again after its own setText.
			ib_dialog_editprice_clear.setVisibility(View.VISIBLE);

		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_ask_quit:
			Intent intent=new Intent();
			setResult(10000,intent);
			onBackPressed();
			break;
		case R.id.btn_dialog_ask_ok:
			String price=et_dialog_price.getText().toString().trim();
			Intent intent2=new Intent();
			// The cast truncates before comparing: "500000.7" becomes 500000 and passes, while
			// "500001" is rejected and the dialog stays open.
			if (!TextUtils.isEmpty(price) && (int)Float.parseFloat(price)>500000) {
				Toast.makeText(this, "太贵了点吧！", Toast.LENGTH_SHORT).show();
			}else{
				if(TextUtils.isEmpty(price)){
					intent2.putExtra(EDIT_PRICE, "");
				}else{
					// Only the integer part is returned, so "12.9" is sent back as "12".
					intent2.putExtra(EDIT_PRICE, (int)Float.parseFloat(price)+"");
				}
				setResult(RESULT_OK, intent2);
				onBackPressed();
			}

			break;
		case R.id.ib_dialog_editprice_clear:
			et_dialog_price.setText("");
			ib_dialog_editprice_clear.setVisibility(View.GONE);
			break;
		default:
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
