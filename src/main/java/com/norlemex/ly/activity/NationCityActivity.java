/*
 * Lets the user pick a city inside a province: it loads the area list for the provinceId extra,
 * shows it, and saves the picked city to shared preferences before closing. Which keys are written
 * depends on how it was opened: a non-empty fromMyPersonl extra writes the personal-location keys,
 * otherwise a non-empty homesearstutas writes the search-location keys, and otherwise the general
 * city and cityId keys are written. Before saving, every activity except LYActivity is popped from
 * the screen stack, and one commit call persists whichever branch ran.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.NationLvAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.CountryList;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_nation_city)
public class NationCityActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.ll_nation_city_back)
	private LinearLayout ll_nation_city_back;
	@ViewInject(R.id.lv_nation_city)
	private ListView lv_nation_city;

	private NationLvAdapter nAdapter;
	private SPManager sp;
	private String provinceId;
	private List<CountryList.CountryItem> list;
	/**
	 * Non-empty when opened from the personal screen; it is checked before homesearstutas, so it
	 * wins when both are set.
	 */
	private String fromwhere = null;
	private String homesearstutas=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		getAreaCountry();
		initOnClick();
	}

	private void getAreaCountry() {
		Intent intent = getIntent();
		provinceId = intent.getStringExtra("provinceId");
		fromwhere = intent.getStringExtra("fromMyPersonl");
		homesearstutas=intent.getStringExtra("homesearstutas");
		// Without a network no request is sent and list stays null; only a toast is shown.
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					if (!TextUtils.isEmpty(result)) {
						System.out.println(result);
					}
					// The parse runs even for an empty result; a null bean leads to the fixed
					// server-error toast below.
					CountryList bean = GsonUtils.jsonToBean(result, CountryList.class);
					if (bean != null) {
						if (200 == bean.code) {
							 // The fresh ArrayList is replaced at once by the parsed list, which
							 // the adapter then shows.
							 list = new ArrayList<CountryList.CountryItem>();
							list = bean.data.list;
							initListView();
						} else {
							Mytoast.makeText(NationCityActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						}
					} else {
						Mytoast.makeText(NationCityActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			});

			try {
				String url = "http://203.0.113.10:8080/mobile/area/list";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", provinceId);
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	private void initListView() {
		nAdapter = new NationLvAdapter(list, this);
		lv_nation_city.setAdapter(nAdapter);

	}

	private void initOnClick() {
		ll_nation_city_back.setOnClickListener(this);
		lv_nation_city.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_nation_city_back:
			// The header back button finishes directly with the slide-right transition instead of
			// going through onBackPressed.
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The stack is trimmed to LYActivity before saving, so finishing this screen below returns
		// there rather than to any intermediate picker.
		ScreenManager.getScreenManager()
				.popAllActivityExceptOne(LYActivity.class);
		String city = list.get(position).name;
		String cityId = list.get(position).id;
		sp = SPManager.getInstance(this);
		// Example: opened with fromMyPersonl="x" and homesearstutas="y", only the personal keys
		// are written.
		if (!TextUtils.isEmpty(fromwhere)) {
			// The personal mode stores only the city id, while the search mode stores both id and
			// name.
			SPManager.setString("PERSON_LOCATION_CITY",list.get(position).id);
			SPManager.setString("CHANGELOCATION", "changed");
			fromwhere = null;
		} else if(!TextUtils.isEmpty(homesearstutas)){
			SPManager.setString("SEARCH_LOCATION_CITY",list.get(position).id);
			SPManager.setString("SEARCH_LOCATION_CITY_NAME",city);
			SPManager.setString("SEARCHCHANGELOCATION", "changed");
			fromwhere = null;
		}else{
		// Default mode stores both the city name and its id under the general keys.
		SPManager.setString("city", city);
		SPManager.setString("cityId", cityId);
		System.out.println("!!!!!!!!!!city"+city);
		System.out.println("!!!!!!!!!!cityid"+cityId);
		}
		// Runs after whichever branch was taken, so all three modes persist their writes the same
		// way before the screen closes.
		SPManager.EditCommit();
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}
