/*
 * Shows the second level of the area list, the children of the countryId passed by
 * NationCountryActivity, and records the chosen one through SPManager. getAreaCountry reads the id
 * and two caller markers, posts the id to the area list endpoint and fills NationLvAdapter on a
 * code 200 reply. A tapped item with status 0 writes the province keys and closes this screen. Any
 * other status stores the item's id and opens NationCityActivity, while this screen stays open
 * below it. The back control starts NationCountryActivity again with the markers instead of
 * returning to an earlier instance.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

@ContentView(R.layout.activity_nation_province)
public class NationProvinceActivity extends Activity implements OnClickListener,OnItemClickListener {
	
	@ViewInject(R.id.ll_nation_province_back)
	private LinearLayout ll_nation_province_back;
	
	@ViewInject(R.id.lv_nation_province)
	private ListView lv_nation_province;
	
	private SPManager sp;
	
	/**
	 * Filled from the reply before the adapter is set, so onItemClick can index it by row
	 * position.
	 */
	private List<CountryList.CountryItem> list;
	private NationLvAdapter nAdapter;
	
	/**
	 * countryId comes from the intent; the province fields are copied from the tapped item.
	 */
	private String countryId,provinceId,provinceName;
	private int locationstatus;
	
	/**
	 * Only these two markers are read from the intent; the first non-empty one, in this order,
	 * picks the preference keys.
	 */
	private String fromwhere = null;
	private String homesearstutas = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before ViewUtils.inject, which sets the @ContentView layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		getAreaCountry();
		initOnClick();
	}
	
	/*
	 * 获取省级
	 */
	private void getAreaCountry() {
		Intent intent = getIntent();
		// Extras are read before the request is built, so the parent id is in place when the map
		// is filled.
		countryId=intent.getStringExtra("countryId");
		fromwhere=intent.getStringExtra("fromMyPersonl");
		homesearstutas=intent.getStringExtra("homesearstutas");
		if (NetWorkUtil.isNetWork(this)) {
			
			
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					if (!TextUtils.isEmpty(result)) {
						System.out.println(result);
					}
					CountryList bean = GsonUtils.jsonToBean(result, CountryList.class);

					if (bean != null) {
						if (200 == bean.code) {
							
							list = new ArrayList<CountryList.CountryItem>();
							list = bean.data.list;
							initListView();
						} else {
							Mytoast.makeText(NationProvinceActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						}
					} else {
						Mytoast.makeText(NationProvinceActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}

				}
			});

			try {
				String url = "http://203.0.113.10:8080/mobile/area/list";
				HashMap<String, String> map = new HashMap<String, String>();
				// The parent id makes the shared endpoint return this country's children instead
				// of the top level.
				map.put("id", countryId);
				util.postRequest(url, map);
			} catch (Exception e) {
				// A failed request is only printed; the list stays empty.
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initListView() {
		nAdapter = new NationLvAdapter(list, this);
		lv_nation_province.setAdapter(nAdapter);
	}

	private void initOnClick() {
		ll_nation_province_back.setOnClickListener(this);
		lv_nation_province.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_nation_province_back:
			// fromminsu and countryId aren't passed back, so the country screen starts with just
			// these two markers.
			Intent intent = new Intent(this, NationCountryActivity.class);
			intent.putExtra("fromMyPersonl", fromwhere);
			intent.putExtra("homesearstutas", homesearstutas);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
			break;

		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ScreenManager.getScreenManager().pushActivity(this);
		
		provinceId = list.get(position).id;
		provinceName=list.get(position).name;
		locationstatus=list.get(position).status;
		// sp is first assigned here, on the first tap.
		sp = sp.getInstance(NationProvinceActivity.this);
		System.out.println("fromminsu@@@@"+provinceName);
		System.out.println("fromminsu@@@@"+locationstatus);
		// Example: tapping an item with id "7" and status 0 while fromMyPersonl is set stores "7"
		// as the person province, blanks the person city, marks CHANGELOCATION "changed" and
		// closes the screen.
		if(locationstatus==0){
			// Written for any caller, with the province name.
			sp.setString("city", provinceName);
			// When neither marker is set, only "city" is written.
			if (!TextUtils.isEmpty(fromwhere)) {
				sp.setString("PERSON_LOCATION_PRO", provinceId);
                sp.setString("PERSON_LOCATION_CITY", "");
				sp.setString("CHANGELOCATION", "changed");
				fromwhere = null;
			} else if (!TextUtils.isEmpty(homesearstutas)) {
				sp.setString("SEARCH_LOCATION_PRO", provinceId);
				sp.setString("SEARCH_LOCATION_PRO_NAME", provinceName);
                sp.setString("SEARCH_LOCATION_CITY", "");
                sp.setString("SEARCH_LOCATION_CITY_NAME", "");
                sp.setString("SEARCHCHANGELOCATION", "changed");
				homesearstutas = null;
			}
			finish();
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
		}else{
		// Only the province id (and the name for search) is stored; the city keys are left for
		// NationCityActivity to set.
		if (!TextUtils.isEmpty(fromwhere)) {
			sp.setString("PERSON_LOCATION_PRO", provinceId);
		} else if (!TextUtils.isEmpty(homesearstutas)) {
			sp.setString("SEARCH_LOCATION_PRO", provinceId);
			sp.setString("SEARCH_LOCATION_PRO_NAME", provinceName);
		}
		// Unlike the country screen, this one is not finished and sets no result, so it stays
		// under the city screen.
		Intent intent = new Intent(NationProvinceActivity.this, NationCityActivity.class);
		intent.putExtra("fromMyPersonl", fromwhere);
		intent.putExtra("homesearstutas", homesearstutas);
		intent.putExtra("provinceId", provinceId);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
		}
		
		// Runs after either branch, since finish() does not return early.
		sp.EditCommit();
	}

}
