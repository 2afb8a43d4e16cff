/*
 * Shows the "signature" text passed in the launching intent on its own screen, with a back row
 * that closes it using a slide-out animation.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

@ContentView(R.layout.activity_home_detail_signature)
public class HomeDetailSignature extends Activity{

	@ViewInject(R.id.ll_home_detail_signature_back)
	private LinearLayout ll_home_detail_signature_back;
	@ViewInject(R.id.tv_home_detail_signature)
	private TextView tv_home_detail_signature;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		// A missing extra shows as the text "null", because null + "" gives that string.
		tv_home_detail_signature.setText(getIntent().getStringExtra("signature")+"");
		
		ll_home_detail_signature_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; overridePendingTransition must follow
		// the finish to replace the default exit animation.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
