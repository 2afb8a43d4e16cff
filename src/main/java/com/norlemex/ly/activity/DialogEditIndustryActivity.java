/*
 * Lets the user pick or type an industry and returns it to the caller as an activity result. The
 * incoming "industry" extra prefills the field unless it equals the fixed default text. The text
 * field and the nine checkboxes mirror each other: edits to the field run setCheckboxChecked
 * through the watcher, and checking a box writes its label into the field and unchecks the box
 * checked before it. temp and syncingFromText coordinate these two directions. OK returns the
 * trimmed text under EDIT_INDUS, and cancel returns result code 10000.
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
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

@ContentView(R.layout.dialog_my_personinfo_industry)
public class DialogEditIndustryActivity extends Activity implements OnClickListener{

	@ViewInject(R.id.btn_dialog_ask_quit)
	private Button btn_dialog_ask_quit;
	@ViewInject(R.id.btn_dialog_ask_ok)
	private Button btn_dialog_ask_ok;
	@ViewInject(R.id.et_dialog_editindus)
	private EditText et_dialog_editindus;
	@ViewInject(R.id.ib_dialog_editindus_clear)
	private Button ib_dialog_editindus_clear;
	@ViewInject(R.id.rb_chooseindustry_IT)
	private CheckBox rb_chooseindustry_IT;
	@ViewInject(R.id.rb_chooseindustry_gs)
	private CheckBox rb_chooseindustry_gs;
	@ViewInject(R.id.rb_chooseindustry_gz)
	private CheckBox rb_chooseindustry_gz;
	@ViewInject(R.id.rb_chooseindustry_jb)
	private CheckBox rb_chooseindustry_jb;
	@ViewInject(R.id.rb_chooseindustry_jy)
	private CheckBox rb_chooseindustry_jy;
	@ViewInject(R.id.rb_chooseindustry_stu)
	private CheckBox rb_chooseindustry_stu;
	@ViewInject(R.id.rb_chooseindustry_tra)
	private CheckBox rb_chooseindustry_tra;
	@ViewInject(R.id.rb_chooseindustry_wc)
	private CheckBox rb_chooseindustry_wc;
	@ViewInject(R.id.rb_chooseindustry_yt)
	private CheckBox rb_chooseindustry_yt;

	/**
	 * Key under which the chosen text is returned in the result intent.
	 */
	public static final String EDIT_INDUS="EDIT_INDUS";
	/**
	 * Static, so the value is shared by every instance of this class and kept after the activity
	 * finishes. The checkbox listeners read it to find the previously checked box so they can
	 * uncheck it.
	 */
	public static int temp=-1;//当前选中的checkbox的id，-1表示未选
	/**
	 * Set only while afterTextChanged runs setCheckboxChecked. A box that is unchecked because the
	 * typed text no longer contains its label then leaves the field alone instead of clearing it.
	 */
	private boolean syncingFromText=false;//输入框文字正在同步checkbox状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
	}
	private void initView(){
		Intent intent= getIntent();

		// The watcher is attached only further down, so setText here does not sync the boxes. That
		// is why setCheckboxChecked is called directly, and the clear button is shown because the
		// field now has content.
		if (!intent.getStringExtra("industry").equals("您所在行业")) {
			ib_dialog_editindus_clear.setVisibility(View.VISIBLE);
			et_dialog_editindus.setText(intent.getStringExtra("industry"));
			//根据收到的数据初始化选项框
			setCheckboxChecked(intent.getStringExtra("industry"));
		}

		btn_dialog_ask_quit.setOnClickListener(this);
		btn_dialog_ask_ok.setOnClickListener(this);
		ib_dialog_editindus_clear.setOnClickListener(this);
		et_dialog_editindus.addTextChangedListener(watcher);
		//选中不同的checkbox
		setOnCheckListener(rb_chooseindustry_IT);
		setOnCheckListener(rb_chooseindustry_gs);
		setOnCheckListener(rb_chooseindustry_gz);
		setOnCheckListener(rb_chooseindustry_jb);
		setOnCheckListener(rb_chooseindustry_jy);
		setOnCheckListener(rb_chooseindustry_stu);
		setOnCheckListener(rb_chooseindustry_tra);
		setOnCheckListener(rb_chooseindustry_wc);
		setOnCheckListener(rb_chooseindustry_yt);

	}
	/**根据传入的text设置checkbox的check状态
	 * @param docontext
	 */
	private void setCheckboxChecked(String docontext){
		// Each box is checked exactly when its label occurs anywhere in the text, so a text
		// containing two labels checks both. Every setChecked call that changes a state fires that
		// box's listener.
		if (docontext.contains(rb_chooseindustry_IT.getText().toString())) {
			rb_chooseindustry_IT.setChecked(true);
		}else{
			rb_chooseindustry_IT.setChecked(false);
		}
		if (docontext.contains(rb_chooseindustry_tra.getText().toString())) {
			rb_chooseindustry_tra.setChecked(true);
		}else{
			rb_chooseindustry_tra.setChecked(false);
		}
		if (docontext.contains(rb_chooseindustry_jb.getText().toString())) {
			rb_chooseindustry_jb.setChecked(true);
		}else{
			rb_chooseindustry_jb.setChecked(false);
		}
		if (docontext.contains(rb_chooseindustry_gz.getText().toString())) {
			rb_chooseindustry_gz.setChecked(true);
		}else{
			rb_chooseindustry_gz.setChecked(false);
		}
		if (docontext.contains(rb_chooseindustry_jy.getText().toString())) {
			rb_chooseindustry_jy.setChecked(true);
		}else{
			rb_chooseindustry_jy.setChecked(false);
		}
		if (docontext.contains(rb_chooseindustry_wc.getText().toString())) {
			rb_chooseindustry_wc.setChecked(true);
		}else{
			rb_chooseindustry_wc.setChecked(false);
		}
		if (docontext.contains(rb_chooseindustry_yt.getText().toString())) {
			rb_chooseindustry_yt.setChecked(true);
		}else{
			rb_chooseindustry_yt.setChecked(false);
		}
		if (docontext.contains(rb_chooseindustry_gs.getText().toString())) {
			rb_chooseindustry_gs.setChecked(true);
		}else{
			rb_chooseindustry_gs.setChecked(false);
		}
		if (docontext.contains(rb_chooseindustry_stu.getText().toString())) {
			rb_chooseindustry_stu.setChecked(true);
		}else{
			rb_chooseindustry_stu.setChecked(false);
		}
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
			// Any edit, even one that empties the field, shows the clear button again.
			ib_dialog_editindus_clear.setVisibility(View.VISIBLE);
			//输入框文字被修改时，改变按钮照应的check状态
			syncingFromText=true;
			setCheckboxChecked(et_dialog_editindus.getText().toString());
			syncingFromText=false;

		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel returns result code 10000 with an empty intent, so the caller can tell it apart
		// from RESULT_OK.
		case R.id.btn_dialog_ask_quit:
			Intent intent=new Intent();
			setResult(10000,intent);
			onBackPressed();
			break;
		case R.id.btn_dialog_ask_ok:
			// Trimmed, so a field holding only spaces is returned as an empty string.
			String indus=et_dialog_editindus.getText().toString().trim();
			Intent intent2=new Intent();
			if(TextUtils.isEmpty(indus)){
				intent2.putExtra(EDIT_INDUS, "");
			}else{
				intent2.putExtra(EDIT_INDUS, indus);
			}

			setResult(RESULT_OK, intent2);
			onBackPressed();
			break;
		case R.id.ib_dialog_editindus_clear:
			// Order matters here: setText fires the watcher, which makes the clear button visible,
			// so hiding it has to come last.
			et_dialog_editindus.setText("");
			setAllCheckBoxUnchecked();
			ib_dialog_editindus_clear.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 把所有checkbox都选为false
	 */
	private void setAllCheckBoxUnchecked() {
		rb_chooseindustry_IT.setChecked(false);
		rb_chooseindustry_gs.setChecked(false);
		rb_chooseindustry_gz.setChecked(false);
		rb_chooseindustry_jb.setChecked(false);
		rb_chooseindustry_jy.setChecked(false);
		rb_chooseindustry_stu.setChecked(false);
		rb_chooseindustry_tra.setChecked(false);
		rb_chooseindustry_wc.setChecked(false);
		rb_chooseindustry_yt.setChecked(false);
	}
	//添加监听
	private void setOnCheckListener(CheckBox checkbox){
		checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					// Unchecking the previous box fires that box's own listener, which resets temp
					// to -1 and clears the field. temp and the field are then set for the newly
					// checked box.
					if (temp!=-1) {
						CheckBox tempButton=(CheckBox)findViewById(temp);
						if (tempButton!=null) {
							tempButton.setChecked(false);
						}
					}
					temp = buttonView.getId();
					//设置输入框内容文字
					et_dialog_editindus.setText(buttonView.getText().toString());
				}else{
					// When the user unchecks a box directly, the field is emptied. During a text
					// sync the typed text is kept.
					temp=-1;
					if (!syncingFromText) {
						et_dialog_editindus.setText("");
					}
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; the slide animation is then applied
		// to the exit.
		super.onBackPressed();
		
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
