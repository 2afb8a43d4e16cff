/*
 * Lets the user pick a country, then a province, then a city on three linked wheels, and returns
 * the names and ids as result extras. Each level is loaded by posting to the same area-list
 * endpoint: a request without an id fills the country wheel, a country id fills the province
 * wheel, and a province id fills the city wheel. Scrolling a wheel fires its listener, which loads
 * the next level down, and a province response also loads the cities of its first entry. Names and
 * ids sit in parallel arrays indexed by wheel position. A level with no data hides its wheel, and
 * getData uses that visibility to decide how many levels to return.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.CountryList;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.utils.Utils;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.wheelview.TosAdapterView;
import com.norlemex.ly.view.wheelview.TosGallery;
import com.norlemex.ly.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择地点
 */
@ContentView(R.layout.dialog_home_search_location)
public class DialogSelectLocationAcitivity extends Activity implements
		View.OnClickListener {

	/**控件**/
	@ViewInject(R.id.btn_select_age_quit)
	private Button btn_select_age_quit;// 取消
	@ViewInject(R.id.btn_select_age_sure)
	private Button btn_select_age_sure;// 确定

	/**选择省、市、地区**/
	@ViewInject(R.id.wv_country)
	private WheelView wv_country;
	@ViewInject(R.id.wv_provence)
	private WheelView wv_provence;
	@ViewInject(R.id.wv_city)
	private WheelView wv_city;
	@ViewInject(R.id.ll_home_search_provence_city)
	private LinearLayout ll_home_search_provence_city;

	/** 地点 **/
	private String country; // 国家
	/**
	 * Names shown on the country wheel; countryId holds the id at the same index.
	 */
	private String[] countryData;
	private String countryid; // 国家ID
	private String[] countryId;
	/**
	 * Filled from the size of the latest country response; it is the count handed to the adapter.
	 */
	private int countrynumb; // 数据个数
	/**
	 * Reassigned by every response callback in this class, so it holds only the items of whichever
	 * level answered last.
	 */
	private List<CountryList.CountryItem> list; // 网络获取的数据

	private String provence; // 省
	private String[] provinceData;
	/**
	 * Starts as "3" and is sent to getcity from onCreate before any province is picked; getcity
	 * and the province listener overwrite it later.
	 */
	private String provenceid = "3"; // 省ID
	private String[] povinceId;
	private int provencenumb;

	private String city; // 市
	private String[] cityData;
	private String cityid; // 市ID
	private String[] cityId;
	private int citynumb;
	private String[] parent_id;

	/**
	 * Filled only by getData and read in onClick when building the result bundle.
	 */
	private String scountry; // 选择的国家
	private String sprovence; // 选择的省份
	private String scity; // 选择的市
	private String scountryid; // 选择的国家ID
	private String sprovenceid; // 选择的省份ID
	private String scityid; // 选择的市ID

	/** 初始化 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Three requests are started: provinces for the "countryid" extra, the full country list,
		// and cities for the current provenceid. That id is "3" unless a response has already
		// replaced it. Each wheel is filled when its response arrives.
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 初始化控件以及监听
		ViewUtils.inject(this);

		// 通过获取到的国家ID获取省级区域
		getprovence(getIntent().getStringExtra("countryid"));

		// 获取国家以及城市级别的区域
		getAreaCountry();
		getcity(provenceid);
		// 初始化控件以及监听
		initOnClick();
	}

	/** 初始化控件以及监听 **/
	private void initOnClick() {
		btn_select_age_sure.setOnClickListener(this);
		btn_select_age_quit.setOnClickListener(this);
		// The wheel listeners chain the levels: a country pick reloads provinces, a province pick
		// reloads cities, and a city pick only records the selection.
		wv_country.setOnItemSelectedListener(mListener1);
		wv_provence.setOnItemSelectedListener(mListener2);
		wv_city.setOnItemSelectedListener(mListener3);
	}

	/**网络**/
	//获取全部的国家
	private void getAreaCountry() {
		// With no network only a toast is shown, and countryData stays null, so getData leaves the
		// s* fields unchanged.
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util_load = new HttpClientUtil(
					new OnGetResponseData() {
						@Override
						public void OnGetData(String result) {
							if (!TextUtils.isEmpty(result)) {
								System.out.println(result);
							}
							// A null bean is reported as a server error; code 200 fills the wheel,
							// and any other code shows the server's msg.
							CountryList bean = GsonUtils.jsonToBean(result,
									CountryList.class);
							if (bean != null) {
								if (200 == bean.code) {
									list = new ArrayList<>();
									list.addAll(bean.data.list);
									countrynumb = list.size();
									countryData = new String[countrynumb];
									countryId = new String[countrynumb];
									// Example: items {name A, id 1} and {name B, id 2} give
									// countryData {A, B} and countryId {1, 2}, so wheel position 1
									// maps to B with id 2.
									for (int i = 0; i < list.size(); i++) {
										countryData[i] = list.get(i).name;
										countryId[i] = list.get(i).id;
									}
									// A fresh adapter per response replaces whatever the wheel
									// showed before.
									wv_country
											.setAdapter(new LocationAdapter());
									((LocationAdapter) wv_country.getAdapter())
											.setData(countryData, countrynumb);
								} else {
									Mytoast.makeText(
											DialogSelectLocationAcitivity.this,
											bean.msg, Toast.LENGTH_SHORT)
											.show();
								}

							} else {// 请求服务器失败
								Mytoast.makeText(
										DialogSelectLocationAcitivity.this,
										"服务器异常", Toast.LENGTH_SHORT).show();
							}

						}
					});
			try {
				String url = "http://203.0.113.10:8080/mobile/area/list";
				HashMap<String, String> map = new HashMap<String, String>();
				// The empty map means no id is posted for this request.
				util_load.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	//获取指定国家的省级地区
	private void getprovence(String countryid) {
		// Stored before the request so both the posted id and later reads use the same value.
		this.countryid = countryid;
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util_load = new HttpClientUtil(
					new OnGetResponseData() {
						@Override
						public void OnGetData(String result) {
							if (!TextUtils.isEmpty(result)) {
								System.out.println(result);
							}
							CountryList bean = GsonUtils.jsonToBean(result,
									CountryList.class);
							// The empty-list check runs before the code check. An empty or missing
							// result hides both lower wheels and nulls the province arrays, so
							// getData falls back to returning the country only.
							if (bean != null && !(bean.data.list.isEmpty())
									&& (bean.data.list.size() != 0)) {
								if (200 == bean.code) {
									list = new ArrayList<>();
									list.addAll(bean.data.list);
									provencenumb = list.size();
									provinceData = new String[provencenumb];
									povinceId = new String[provencenumb];
									for (int i = 0; i < list.size(); i++) {
										provinceData[i] = list.get(i).name;
										povinceId[i] = list.get(i).id;
									}
									// Shown again in case an earlier empty response hid it. After
									// the wheel is filled, cities are requested for the first
									// province in the list.
									wv_provence.setVisibility(View.VISIBLE);
									wv_provence
											.setAdapter(new LocationAdapter());
									((LocationAdapter) wv_provence.getAdapter())
											.setData(provinceData, provencenumb);
									// 选中的是第一个省，获取它的城市
									getcity(povinceId[0]);
								} else {
									Mytoast.makeText(
											DialogSelectLocationAcitivity.this,
											bean.msg, Toast.LENGTH_SHORT)
											.show();
								}
							} else {
								wv_provence.setVisibility(View.GONE);
								wv_city.setVisibility(View.GONE);
								provinceData = null;
								povinceId = null;
							}
						}
					});
			try {
				String url = "http://203.0.113.10:8080/mobile/area/list";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", DialogSelectLocationAcitivity.this.countryid);
				util_load.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	//获取指定省级地区的城市级地区
	private void getcity(String provenceid) {
		// Overwrites the field with the argument so the id put into the request map below is this
		// one.
		this.provenceid = provenceid;
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util_load = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							CountryList beanc = GsonUtils.jsonToBean(result,
									CountryList.class);
							// Cleared before parsing, so a failed, empty or non-200 response
							// leaves cityData null, and getData then returns no city.
							cityData = null;
							cityId = null;
							if (beanc != null && !((beanc.data.list.isEmpty())
									|| (beanc.data.list.size() <= 0))) {
								// A non-200 code hides the city wheel as well as showing the
								// server's msg.
								if (200 == beanc.code) {
									list = new ArrayList<>();
									list.addAll(beanc.data.list);
									citynumb = list.size();
									cityData = new String[citynumb];
									cityId = new String[citynumb];
									parent_id = new String[citynumb];
									for (int i = 0; i < list.size(); i++) {
										cityData[i] = list.get(i).name;
										cityId[i] = list.get(i).id;
									}
									wv_city.setVisibility(View.VISIBLE);
									wv_city.setAdapter(new LocationAdapter());
									((LocationAdapter) wv_city.getAdapter())
											.setData(cityData, citynumb);
								} else {
									wv_city.setVisibility(View.GONE);
									Mytoast.makeText(
											DialogSelectLocationAcitivity.this,
											beanc.msg, Toast.LENGTH_SHORT)
											.show();
								}

							} else {
								wv_city.setVisibility(View.GONE);
							}
						}
					});
			try {
				String url = "http://203.0.113.10:8080/mobile/area/list";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", DialogSelectLocationAcitivity.this.provenceid);
				util_load.postRequest(url, map);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/** 监听 **/
	// 滑动监听、
	// 国家
	private TosAdapterView.OnItemSelectedListener mListener1 = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			// Indexes the parallel arrays by the wheel's current selected position, then reloads
			// provinces for that country, whose response in turn reloads cities.
			DialogSelectLocationAcitivity.this.country = countryData[wv_country
					.getSelectedItemPosition()];// 获取当前选中国家的名字
			DialogSelectLocationAcitivity.this.countryid = String
					.valueOf(countryId[wv_country.getSelectedItemPosition()]); // 获取当前选中国家的ID
			/** 根据选中的国家的ID获取相应的省份 **/
			getprovence(DialogSelectLocationAcitivity.this.countryid);

		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};

	// 省份
	private TosAdapterView.OnItemSelectedListener mListener2 = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			// Records the province name and id from the selected position, then requests the
			// cities for that id.
			DialogSelectLocationAcitivity.this.provence = provinceData[wv_provence
					.getSelectedItemPosition()];// 获取当前选中省份的名字
			// 滑动滚轮后获得的省份的id
			DialogSelectLocationAcitivity.this.provenceid = String
					.valueOf(povinceId[wv_provence.getSelectedItemPosition()]);

			getcity(DialogSelectLocationAcitivity.this.provenceid);
			DialogSelectLocationAcitivity.this.provenceid = null;
			System.out.println("滑动滚轮后得到的cuntry"
					+ DialogSelectLocationAcitivity.this.cityid);
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};

	// 地区
	private TosAdapterView.OnItemSelectedListener mListener3 = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			// Only records the selected city; nothing further is loaded.
			DialogSelectLocationAcitivity.this.city = cityData[wv_city
					.getSelectedItemPosition()];// 获取当前选中地区的名字
			DialogSelectLocationAcitivity.this.cityid = String
					.valueOf(cityId[wv_city.getSelectedItemPosition()]);

		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};

	// 地点数据适配
	private class LocationAdapter extends BaseAdapter {
		String[] mData;
		int dataCount;
		/**
		 * Given in dp and passed through Utils.dpToPixel in the constructor; the result is used as
		 * the height of every row.
		 */
		int mHeight = 50;

		public LocationAdapter() {
			mHeight = (int) Utils.dpToPixel(DialogSelectLocationAcitivity.this,
					mHeight);
		}

		/**
		 * Uses the caller's array directly as the row source and refreshes the wheel; the count
		 * argument is stored in dataCount.
		 */
		public void setData(String[] data, int provencenumb) {
			dataCount = provencenumb;
			mData = new String[dataCount];
			mData = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The row count comes from the array length, and a null array gives zero rows.
			return mData != null ? mData.length : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			String text;
			TextView txtView = null;
			// A new row is styled once, with full width, mHeight tall, and 20sp black centred
			// text; a recycled row keeps that style and only gets new text.
			if (convertView == null) {
				convertView = new TextView(
						DialogSelectLocationAcitivity.this);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				txtView = (TextView) convertView;
				txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				txtView.setTextColor(Color.BLACK);
				txtView.setGravity(Gravity.CENTER);
			}
			// position must be below mData.length, which getCount guarantees for the wheel's own
			// calls.
			text = mData[position];
			if (txtView == null)
				txtView = (TextView) convertView;
			txtView.setText(text);
			return convertView;
		}

	}

	/**
	 * Copies the current wheel selections into the s* fields. The branch is chosen by which wheels
	 * are visible and have data, and only those levels are read. If the country wheel is not
	 * visible or has no data, the fields keep their previous values, which start as null.
	 */
	public void getData() {
		// All three wheels visible with data: each level's name and id come from its wheel's
		// selected position.
		if (wv_country.getVisibility() == View.VISIBLE
				&& wv_provence.getVisibility() == View.VISIBLE
				&& wv_city.getVisibility() == View.VISIBLE
				&& countryData != null && provinceData != null && cityData != null) {
			scountry = countryData[wv_country.getSelectedItemPosition()];
			scountryid = String.valueOf(countryId[wv_country
					.getSelectedItemPosition()]);
			sprovence = provinceData[wv_provence.getSelectedItemPosition()];
			sprovenceid = String.valueOf(povinceId[wv_provence
					.getSelectedItemPosition()]);
			scity = cityData[wv_city.getSelectedItemPosition()];
			scityid = String.valueOf(cityId[wv_city.getSelectedItemPosition()]);
		} else if (wv_country.getVisibility() == View.VISIBLE
				&& wv_provence.getVisibility() == View.VISIBLE
				&& (wv_city.getVisibility() == View.GONE || cityData == null)
				&& countryData != null && provinceData != null) {
			// City wheel hidden or city data missing: country and province are read, and the city
			// fields become empty strings instead of keeping older values.
			scountry = countryData[wv_country.getSelectedItemPosition()];
			scountryid = String.valueOf(countryId[wv_country
					.getSelectedItemPosition()]);
			sprovence = provinceData[wv_provence.getSelectedItemPosition()];
			sprovenceid = String.valueOf(povinceId[wv_provence
					.getSelectedItemPosition()]);
			scity = "";
			scityid = "";
		} else if (wv_country.getVisibility() == View.VISIBLE && countryData != null) {
			// Only the country level is usable, so the province and city fields are cleared to
			// empty strings.
			scountry = countryData[wv_country.getSelectedItemPosition()];
			scountryid = String.valueOf(countryId[wv_country
					.getSelectedItemPosition()]);
			sprovence = "";
			sprovenceid = "";
			scity = "";
			scityid = "";
		}
	}

	/** 按钮监听 **/
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_age_sure:
			// 返回选择的地点
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// getData runs first so the bundle reflects the wheels now; if none of its branches
			// matched, values from an earlier call, or null, are sent.
			getData();
			bundle.putString("country", scountry);
			bundle.putString("countryid", scountryid);
			bundle.putString("provence", sprovence);
			bundle.putString("provenceid", sprovenceid);
			bundle.putString("city", scity);
			bundle.putString("cityid", scityid);
			intent.putExtras(bundle);
			// Both buttons report RESULT_CANCELED, so the result code alone does not tell confirm
			// from cancel; only the extras differ.
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.btn_select_age_quit:
			Intent intent_cancle = new Intent();
			Bundle bundle_cancle = new Bundle();
			// Cancel returns fixed default names with empty ids, whatever the wheels show.
			bundle_cancle.putString("country", "中国");
			bundle_cancle.putString("countryid", "");
			bundle_cancle.putString("provence", "浙江");
			bundle_cancle.putString("provenceid", "");
			bundle_cancle.putString("city", "杭州");
			bundle_cancle.putString("cityid", "");
			intent_cancle.putExtras(bundle_cancle);
			setResult(RESULT_CANCELED, intent_cancle);
			finish();
			break;
		default:
			break;
		}
	}
	/** 返回 **/
	@Override
	public void onBackPressed() {
		// Back sets no result, so the caller gets RESULT_CANCELED with no location extras.
		super.onBackPressed();
		finish();
	}
}
