/*
 * Shows one gift's icon, name and price taken from the launching intent. On confirmation it passes
 * everything on to DialogGiftUserInfoActivity and closes; cancel simply closes with the slide
 * animation.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.manager.SPManager;

/**礼物详细
 *
 */
@ContentView(R.layout.dialog_gift_info)
public class DialogGiftInfoActivity extends Activity implements OnClickListener{

	@ViewInject(R.id.btn_dialog_ask_quit)
    private Button btn_dialog_ask_quit;
	@ViewInject(R.id.btn_dialog_ask_ok)
    private Button btn_dialog_ask_ok;
	@ViewInject(R.id.tv_dialog_price)
	private TextView tv_dialog_price;
	@ViewInject(R.id.tv_dialog_gift)
	private TextView tv_dialog_gift;
	@ViewInject(R.id.iv_gift)
	private ImageView iv_gift;
	private SPManager sp;
	private String user_name;
	private String name;
	private int price;
	private int icon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
	}
	private void initView() {
		Intent intent = getIntent();
		name = intent.getStringExtra("GIFT_NAME");
		// A default of -1 applies when an extra is missing. icon is used directly as an image
		// resource id.
		price = intent.getIntExtra("GIFT_PRICE", -1);
		icon =intent.getIntExtra("GIFT_ICON", -1);
		user_name = intent.getStringExtra("GIFT_USER_NAME");
		iv_gift.setImageResource(icon);
		tv_dialog_price.setText(String.valueOf(price));
		tv_dialog_gift.setText(name);
		btn_dialog_ask_quit.setOnClickListener(this);
		btn_dialog_ask_ok.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_ask_quit:
			onBackPressed();
			break;
		case R.id.btn_dialog_ask_ok:
			Intent intent = new Intent(DialogGiftInfoActivity.this, DialogGiftUserInfoActivity.class);
			// Copies every extra of the incoming intent. Values the next dialog reads, such as
			// GIFT_ID, USER_ID and USER_BALANCE, therefore have to come from this dialog's caller.
			intent.putExtras(getIntent());
			intent.putExtra("GIFT_USER_NAME", user_name);
			intent.putExtra("GIFT_NAME", name);
			// Put again as a String because the next dialog reads GIFT_PRICE with getStringExtra,
			// which does not return an int extra.
			intent.putExtra("GIFT_PRICE", String.valueOf(price));
			startActivity(intent);
			// This dialog finishes while the next one opens.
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
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

}
