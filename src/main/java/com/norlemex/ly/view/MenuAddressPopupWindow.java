/*
 * Shows a bottom popup with three linked wheels for province, city and district, filled from every
 * row of the city database through PubDBM, with Cancel and Confirm buttons. loadAreas first builds
 * the nested areas map; the province wheel then gets its keys and showCities fills the city wheel,
 * which in turn fills the district wheel. A province change reruns showCities and a city change
 * reruns showDistricts. Confirm passes the three selected names to the listener and closes the
 * popup, each name being "" when its wheel has nothing selected.
 */
package com.norlemex.ly.view;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlemex.ly.db.PubDBM;
import com.norlemex.ly.interfaces.OnWheelChoseClickListener;
import com.norlemex.ly.view.wheelview.TosAdapterView;
import com.norlemex.ly.view.wheelview.TosGallery;
import com.norlemex.ly.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选地址的底部弹窗：省、市、区三个滚轮（数据来自城市库china_city_code），点“确定”回调选中的省市区
 */
public class MenuAddressPopupWindow extends PopupWindow {
	/** 省 -> 市 -> 区县，按编码顺序 */
	private final Map<String, Map<String, List<String>>> areas = new LinkedHashMap<String, Map<String, List<String>>>();
	private final WheelView wvProvince, wvCity, wvDistrict;
	private final Activity context;

	public MenuAddressPopupWindow(Activity context, final OnWheelChoseClickListener listener) {
		super(context);
		this.context = context;
		// Loaded before the wheels are built because the province adapter below reads
		// areas.keySet().
		loadAreas();

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout bar = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		Button sure = new Button(context);
		sure.setText("确定");
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar);

		LinearLayout wheels = new LinearLayout(context);
		wvProvince = addWheel(wheels);
		wvCity = addWheel(wheels);
		wvDistrict = addWheel(wheels);
		root.addView(wheels);

		// The province adapter must be set before showCities, which reads the selected province.
		wvProvince.setAdapter(new TextAdapter(new ArrayList<String>(areas.keySet())));
		showCities();
		wvProvince.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				showCities();
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});
		wvCity.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				showDistricts();
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAddressClick(selected(wvProvince), selected(wvCity), selected(wvDistrict));
				dismiss();
			}
		});

		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A background drawable together with focusable is what lets a PopupWindow close on the
		// back key and on touches outside it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	private WheelView addWheel(LinearLayout parent) {
		WheelView wheel = new WheelView(context, null);
		parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	/** 读出城市库的全部省、市、区县 */
	private void loadAreas() {
		Cursor cursor = PubDBM.getInstance(context).queryAllData();
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String province = cursor.getString(cursor.getColumnIndex(PubDBM.CCC_PROVINCE));
			String city = cursor.getString(cursor.getColumnIndex(PubDBM.CCC_CITY));
			String county = cursor.getString(cursor.getColumnIndex(PubDBM.CCC_COUNTY));
			// Rows without a province are skipped; a row with a province but no city still
			// registers the province, which may then have no cities.
			if (TextUtils.isEmpty(province)) {
				continue;
			}
			// LinkedHashMap keeps provinces and cities in cursor order, and using them as map keys
			// removes duplicates.
			Map<String, List<String>> cities = areas.get(province);
			if (cities == null) {
				cities = new LinkedHashMap<String, List<String>>();
				areas.put(province, cities);
			}
			if (TextUtils.isEmpty(city)) {
				continue;
			}
			List<String> counties = cities.get(city);
			if (counties == null) {
				counties = new ArrayList<String>();
				cities.put(city, counties);
			}
			// Counties are de-duplicated with a linear contains check and stay in cursor order.
			if (!TextUtils.isEmpty(county) && !counties.contains(county)) {
				counties.add(county);
			}
		}
		cursor.close();
	}

	private void showCities() {
		Map<String, List<String>> cities = areas.get(selected(wvProvince));
		// A province with no entry, including the "" from an empty wheel, gives an empty city
		// list; districts are refreshed afterwards because they depend on the new city selection.
		wvCity.setAdapter(new TextAdapter(cities == null ? new ArrayList<String>() : new ArrayList<String>(cities.keySet())));
		showDistricts();
	}

	private void showDistricts() {
		Map<String, List<String>> cities = areas.get(selected(wvProvince));
		List<String> counties = cities == null ? null : cities.get(selected(wvCity));
		// The district adapter uses the list stored in areas directly rather than a copy.
		wvDistrict.setAdapter(new TextAdapter(counties == null ? new ArrayList<String>() : counties));
	}

	/** 滚轮选中的文字，没有时为"" */
	private static String selected(WheelView wheel) {
		int position = wheel.getSelectedItemPosition();
		// The cast holds because every adapter set on these wheels is a TextAdapter of strings.
		return position < 0 ? "" : (String) wheel.getAdapter().getItem(position);
	}

	private class TextAdapter extends BaseAdapter {
		private final List<String> items;

		TextAdapter(List<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view can be cast to TextView because this adapter only ever creates
			// TextViews; new ones get full width and single-line centred black text.
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(context);
				tv.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(16);
				tv.setTextColor(Color.BLACK);
				tv.setSingleLine(true);
			}
			tv.setText(items.get(position));
			return tv;
		}
	}
}
