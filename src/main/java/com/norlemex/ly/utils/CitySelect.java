/*
 * A clickable TextView that lets the user pick a province and then a city, read from PubDBM, in a
 * two-list dialog. The outer fields province, city and code are shared state: setCityCode fills
 * them from the database, and the inner dialog reads them to choose its defaults and writes them
 * when a city is tapped or the clear button is pressed. Each write that changes the choice also
 * updates the shown text through setTextSummary or the placeholder string.
 */
package com.norlemex.ly.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norlemex.ly.R;
import com.norlemex.ly.db.PubDBM;

public class CitySelect extends TextView implements View.OnClickListener {
	private PubDBM dbm;
	private CitySelectDialog dialog;  //对话框
	/**
	 * The dialog's scroll listener also compares against province to decide which province row
	 * stays highlighted.
	 */
	private String province, city;
	/**
	 * Null until setCityCode runs, the dialog first opens, or a city is tapped; the clear button
	 * sets it to an empty string.
	 */
	private String code;

	public CitySelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		// One dialog per view, so its onCreate, which builds both lists, runs only on the first
		// show.
		dialog = new CitySelectDialog(context);   //创建对话框
		dbm = PubDBM.getInstance(context);

		this.setOnClickListener(this);
		// Without focus the first tap goes straight to onClick.
		this.setFocusable(false);
		this.setClickable(true);
	}

	/**
	 * Returns whatever text is shown, which may be the clear button's placeholder rather than a
	 * name.
	 */
	public String getProvinceCity() {
		return this.getText().toString();
	}

	public String getCityCode() {
		return code;
	}

	public void setCityCode(String pcode) {
		// The code is stored even when the lookup finds no row.
		code = pcode;

		if(dbm != null) {
			Cursor cursor = dbm.queryProvinceAndCity(pcode);
			if(cursor != null && cursor.moveToFirst()) {
				province = cursor.getString(cursor.getColumnIndex("province"));
				city = cursor.getString(cursor.getColumnIndex("city"));
			}
			if(cursor != null)
				cursor.close();
			// If the cursor is empty, province keeps any earlier value and the text is redrawn
			// from it.
			if(province != null)
				setTextSummary(province, city);
		}
	}

	private void setTextSummary(String aProvince, String aCity) {
		// Equal names are shown once: "A","A" gives "A", while "A","B" gives "A B"; aProvince must
		// not be null.
		if(aProvince.equals(aCity)) {
			setText(aCity);
		} else {
			setText(aProvince + " " + aCity);
		}
		setTextColor(getResources().getColor(R.color.black));
	}

	@Override
	public void onClick(View v) {
		dialog.show();
	}


	// 城市选择框
	class CitySelectDialog extends AlertDialog implements AdapterView.OnItemClickListener, View.OnClickListener {
		private Context context;

		private ListView lvProvince, lvCity;  //省份 , 城市
		private Button btClear;
		private SimpleCursorAdapter padapter; //省份
		private SimpleCursorAdapter cadapter;  //城市
		private Cursor pCursor, cCursor;
		/**
		 * onItemClick copies this back into province when a city is chosen.
		 */
		private String listProvince;  //城市列表所属省份

		public CitySelectDialog(Context context) {
			super(context);
			this.context = context;
		}

		public CitySelectDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_city_select);     //加载布局

			lvProvince = (ListView) findViewById(R.id.lvProvince);   //省份
			lvCity = (ListView) findViewById(R.id.lvCity);      //城市
			btClear = (Button) findViewById(R.id.btClear);      // 清空

			btClear.setOnClickListener(this);

			// With no database both lists stay without adapters.
			if(dbm != null) {     //判断数据库不为空
				pCursor = dbm.queryProvinceList();       //查询省
				// Takes the first province as the default when none is chosen yet, which expects
				// at least one row.
				pCursor.moveToFirst();
				if(province == null)
					province = pCursor.getString(pCursor.getColumnIndex("province"));
				padapter = new SimpleCursorAdapter(context, R.layout.listview_item_city, pCursor,
						new String[] {"province"}, new int[] {R.id.tvSummary}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
				lvProvince.setAdapter(padapter);
				lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
						TextView tvSummary = (TextView) view.findViewById(R.id.tvSummary);
						// Only the tapped row is whitened here; the scroll listener resets the
						// others as rows come into view.
						tvSummary.setBackgroundResource(android.R.color.white);
						province = tvSummary.getText().toString();
						listProvince = province;

						// changeCursor also closes the previous city cursor.
						cadapter.changeCursor(dbm.queryCityList(province));
					}
				});
				lvProvince.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						// Recycled row views keep old backgrounds, so each visible row is
						// recolored by matching its text to province.
						for(int i = 0; i < visibleItemCount; i++) {
							TextView tvSummary = (TextView) view.getChildAt(i).findViewById(R.id.tvSummary);
							if(province.equals(tvSummary.getText().toString()))
								tvSummary.setBackgroundResource(android.R.color.white);
							else
								tvSummary.setBackgroundColor(Color.TRANSPARENT);
						}
					}
				});

				// With no code set yet, opening the dialog sets code to the first city's code even
				// if no city is then tapped.
				listProvince = province;
				cCursor = dbm.queryCityList(province);
				cCursor.moveToFirst();
				if(code == null)
					code = cCursor.getString(cCursor.getColumnIndex("code"));
				// Binding code to the hidden tvCode lets onItemClick read the code back from the
				// row view.
				cadapter = new SimpleCursorAdapter(context, R.layout.listview_item_city, cCursor,
						new String[] {"city", "code"}, new int[] {R.id.tvSummary, R.id.tvCode}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
				lvCity.setAdapter(cadapter);
				lvCity.setOnItemClickListener(this);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			TextView tvSummary = (TextView) view.findViewById(R.id.tvSummary);
			TextView tvCode = (TextView) view.findViewById(R.id.tvCode);

			city = tvSummary.getText().toString();
			code = tvCode.getText().toString();
			province = listProvince;

			setTextSummary(province, city);
			cancel();
		}

		@Override
		public void onClick(View view) {
			// Empty strings rather than null, so onCreate defaults do not refill them and
			// getCityCode returns "".
			province = "";
			city = "";
			code = "";

			setText(context.getResources().getString(R.string.fromwhere));
			setTextColor(context.getResources().getColor(R.color.topicColor_darker_gray));

			cancel();
		}
	}

}
