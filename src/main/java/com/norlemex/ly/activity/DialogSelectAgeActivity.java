/*
 * Lets the user pick an age range with two wheels, each listing ages 18 to 80, and returns them to
 * the caller as int extras "age1" and "age2" with RESULT_OK. Quit returns RESULT_CANCELED with no
 * data. Each wheel has its own AgeAdapter, and a row position maps to an age by adding MIN_AGE.
 * The result is therefore computed from the selected position, not read back from the adapter.
 * Nothing orders the two values, so age1 may be larger than age2.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.view.wheelview.TosGallery;
import com.norlemex.ly.view.wheelview.WheelView;

/**
 * 选择年龄段：两个滚轮各选一个年龄，确定后返回 age1、age2
 */
@ContentView(R.layout.dialog_select_age)
public class DialogSelectAgeActivity extends Activity implements View.OnClickListener {

	/**
	 * MIN_AGE and MAX_AGE are both inclusive bounds. They drive the row count, the row labels and
	 * the returned values together, so changing one keeps all three consistent.
	 */
	private static final int MIN_AGE = 18;
	private static final int MAX_AGE = 80;

	@ViewInject(R.id.btn_select_age_quit)
	private Button btn_select_age_quit;
	@ViewInject(R.id.btn_select_age_sure)
	private Button btn_select_age_sure;
	@ViewInject(R.id.wv_age1)
	private WheelView wv_age1;
	@ViewInject(R.id.wv_age2)
	private WheelView wv_age2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		wv_age1.setAdapter(new AgeAdapter());
		wv_age2.setAdapter(new AgeAdapter());
		btn_select_age_quit.setOnClickListener(this);
		btn_select_age_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_age_sure:
			Intent intent = new Intent();
			// Position 0 returns 18 and the last position, 62, returns 80.
			intent.putExtra("age1", MIN_AGE + wv_age1.getSelectedItemPosition());
			intent.putExtra("age2", MIN_AGE + wv_age2.getSelectedItemPosition());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_select_age_quit:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	// 年龄数据适配
	private class AgeAdapter extends BaseAdapter {
		/**
		 * A 50dp row height converted to pixels, e.g. 100 px at density 2.0. It is computed when
		 * the adapter is built in onCreate.
		 */
		private int mHeight = (int) (50 * getResources().getDisplayMetrics().density);

		@Override
		public int getCount() {
			// 80 - 18 + 1 = 63 rows.
			return MAX_AGE - MIN_AGE + 1;
		}

		@Override
		public Object getItem(int position) {
			return MIN_AGE + position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row. The cast relies on the wheel only handing back views this
			// adapter created, which are TextViews.
			TextView txtView = (TextView) convertView;
			if (txtView == null) {
				txtView = new TextView(DialogSelectAgeActivity.this);
				// Every row fills the width at the same fixed mHeight, so all rows are the same
				// height.
				txtView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				txtView.setTextColor(Color.BLACK);
				txtView.setGravity(Gravity.CENTER);
			}
			// The text is set on every call, including reused views, so a recycled row never keeps
			// an old age.
			txtView.setText((MIN_AGE + position) + "岁");
			return txtView;
		}
	}
}
