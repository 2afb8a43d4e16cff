/*
 * Shows a two-choice dialog whose options are normally the two sexes. When the incoming "sex"
 * extra equals the yes or no string resource, both options are relabelled yes and no instead. A
 * tap returns the tapped option's visible text with RESULT_OK and then closes the dialog. The text
 * goes under EDIT_STAY in the yes/no mode and under EDIT_INFO_SEX otherwise.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

@ContentView(R.layout.dialog_my_personinfo_choosesex)
public class DialogChooseSexActivity extends Activity implements OnClickListener{
	/**
	 * These are the result extra names that the caller reads back from the returned Intent.
	 */
	static String EDIT_INFO_SEX = "EDIT_INFO_SEX";
	static String EDIT_STAY = "EDIT_STAY";
	@ViewInject(R.id.tv_dialog_sex_man)
	private TextView tv_dialog_sex_man;
	@ViewInject(R.id.tv_dialog_sex_woman)
	private TextView tv_dialog_sex_woman;
	/**
	 * This is set to true only when initView detects the yes/no mode, and onClick uses it to
	 * choose the result key.
	 */
	private boolean qufen = false;
	/**
	 * It starts as "sex", the extra name initView reads the incoming value from.
	 */
	private String key = "sex";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		String str= getIntent().getStringExtra(key);
		// A yes/no value means the dialog is reused for the stay choice
		if(str.equals(getResources().getString(R.string.yes))||str.equals(getResources().getString(R.string.no))){
			qufen = true;
			tv_dialog_sex_man.setText(getResources().getString(R.string.yes));
			tv_dialog_sex_woman.setText(getResources().getString(R.string.no));
			key = "provide_stay";
		}
		tv_dialog_sex_man.setOnClickListener(this);
		tv_dialog_sex_woman.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_dialog_sex_man:
			if(qufen){
				// The label text itself is returned, not a code. In yes/no mode the caller
				// therefore gets exactly the yes or no resource string.
				intent.putExtra(EDIT_STAY, tv_dialog_sex_man.getText()
						.toString());
			}else
			intent.putExtra(EDIT_INFO_SEX, tv_dialog_sex_man.getText()
					.toString());
			// The result is set before onBackPressed finishes the activity so that it is delivered
			// to the caller.
			setResult(RESULT_OK, intent);
			onBackPressed();
			break;
		case R.id.tv_dialog_sex_woman:
			if(qufen){
				intent.putExtra(EDIT_STAY, tv_dialog_sex_woman.getText()
						.toString());
			}else
			intent.putExtra(EDIT_INFO_SEX, tv_dialog_sex_woman.getText()
					.toString());
			setResult(RESULT_OK, intent);
			onBackPressed();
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
