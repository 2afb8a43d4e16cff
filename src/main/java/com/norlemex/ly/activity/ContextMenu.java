/*
 * A one-item menu shown as a dialog. The item's text depends on type, and tapping it returns the
 * position the caller passed in, with a result code chosen by type.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

/**
 * 长按弹出的菜单（对话框样式），以请求码3启动，传入 position 和 type：
 * 987 好友申请“删除”，988 封面“更换封面”，989 系统消息“删除”。
 * 点选后带回 position：系统消息的结果码为2，其余为 RESULT_OK；点外面取消则不带数据。
 */
@ContentView(R.layout.activity_context_menu)
public class ContextMenu extends Activity implements View.OnClickListener {
	public static final int TYPE_NEW_FRIEND = 987;
	public static final int TYPE_COVER = 988;
	public static final int TYPE_GM = 989;
	/** GMActivity 要的结果码 */
	public static final int RESULT_GM = 2;

	@ViewInject(R.id.tv_context_menu_item)
	private TextView tv_context_menu_item;
	private int position;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// Defaults to -1 when no position is passed; the value is returned unchanged.
		position = getIntent().getIntExtra("position", -1);
		// A missing type defaults to 987, so the item reads 删除 and the result code is RESULT_OK.
		type = getIntent().getIntExtra("type", TYPE_NEW_FRIEND);
		tv_context_menu_item.setText(type == TYPE_COVER ? "更换封面" : "删除");
		tv_context_menu_item.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Example: type 989 with position 4 returns result code 2 and position 4, while type 988
		// returns RESULT_OK.
		setResult(type == TYPE_GM ? RESULT_GM : RESULT_OK, new Intent().putExtra("position", position));
		finish();
	}
}
