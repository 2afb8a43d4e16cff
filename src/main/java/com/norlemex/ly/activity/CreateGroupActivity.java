/*
 * Collects a group name and an optional description and passes them to QunAddActivity with isNew
 * set to "1"; an empty name stops with a toast. Before moving on, the screen registers itself with
 * ScreenManager so QunAddActivity can close it later. Leaving by back unregisters it first.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.view.Mytoast;

/**
 * 新建群：填群名称和简介，下一步到 QunAddActivity 选好友，在那里建群并邀请
 */
@ContentView(R.layout.activity_create_group)
public class CreateGroupActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.ll_create_group_back)
	private LinearLayout ll_create_group_back;
	@ViewInject(R.id.et_create_group_name)
	private EditText et_create_group_name;
	@ViewInject(R.id.et_create_group_info)
	private EditText et_create_group_info;
	@ViewInject(R.id.btn_create_group_next)
	private Button btn_create_group_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		ll_create_group_back.setOnClickListener(this);
		btn_create_group_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_create_group_back:
			onBackPressed();
			break;
		case R.id.btn_create_group_next:
			// Trimmed, so a name made only of spaces counts as empty.
			String name = et_create_group_name.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Mytoast.makeText(this, "群名称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// 建群成功后 QunAddActivity 关掉栈里除主界面外的界面，本界面一起关闭
			ScreenManager.getScreenManager().pushActivity(this);
			Intent intent = new Intent(this, QunAddActivity.class);
			// isNew is sent as the string "1", not as a boolean, so the receiver has to read it as
			// a string.
			intent.putExtra("isNew", "1");
			intent.putExtra("name", name);
			// The description may be empty and is trimmed as well.
			intent.putExtra("info", et_create_group_info.getText().toString().trim());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Pairs with the pushActivity call made on Next.
		ScreenManager.getScreenManager().popActivity(this);
		finish();
		// The slide-right animation mirrors the slide-left used when the next screen opens.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
