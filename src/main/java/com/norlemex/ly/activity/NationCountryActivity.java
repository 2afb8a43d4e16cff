/*
 * Lets the user pick a top-level area from a list the server returns, and records the choice in
 * shared preferences through SPManager. onCreate reads three caller markers from the intent, posts
 * an empty request to the area list endpoint and, on a code 200 reply, hands the items to
 * NationLvAdapter. A tapped item with status 0 ends the selection here. Any other status stores
 * the item's id and forwards the id and markers to NationProvinceActivity, which lists the next
 * level. Whichever marker is non-empty decides which preference keys are written.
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

@ContentView(R.layout.activity_nation_country)
public class NationCountryActivity extends Activity implements OnClickListener,OnItemClickListener {

	@ViewInject(R.id.ll_nation_country_back)
	private LinearLayout ll_nation_country_back;
	
	@ViewInject(R.id.lv_nation_country)
	private ListView lv_nation_country;
	
	/**
	 * Fetched only inside onItemClick, so it stays null until a row is tapped.
	 */
	private SPManager sp;
	
	/**
	 * Set from the reply before the adapter is attached, so every clickable row has an entry that
	 * onItemClick can index by position.
	 */
	private List<CountryList.CountryItem> list;
	private NationLvAdapter nAdapter;
	
	private String countryId,countryName;
	/**
	 * Copied from the tapped item; 0 ends the choice at this level, and any other value opens the
	 * province screen.
	 */
	private int locationstatus;
	
	/**
	 * Caller markers: only emptiness matters, and they are tested in this order, so if more than
	 * one is set the first non-empty one wins.
	 */
	private String fromwhere = null;
	private String homesearstutas = null;
	private String fromminsu = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before ViewUtils.inject, which applies the @ContentView layout, because a
		// window feature can't be requested once the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		
		
		fromwhere=this.getIntent().getStringExtra("fromMyPersonl");
		homesearstutas=this.getIntent().getStringExtra("homesearstutas");
		Intent intent=this.getIntent();
		fromminsu=intent.getStringExtra("fromminsu");
		// The request is sent before the click listeners are attached; rows only become clickable
		// once the reply fills the list.
		getAreaCountry();
		initOnClick();
	}
	
	private void initListView() {
		nAdapter = new NationLvAdapter(list, this);
		lv_nation_country.setAdapter(nAdapter);
	}

	/*
	 * 获取全国
	 */
	private void getAreaCountry() {
		// When offline, nothing is requested and the list stays empty, so no row can be tapped.
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					if (!TextUtils.isEmpty(result)) {
						System.out.println(result);
					}
					// Parsing runs even for an empty reply; a null bean falls through to the
					// generic error toast.
					CountryList bean = GsonUtils.jsonToBean(result, CountryList.class);

					if (bean != null) {
						if (200 == bean.code) {
							
							list = new ArrayList<CountryList.CountryItem>();
							// The list now refers to the reply's own item list, and a new adapter
							// is built around it.
							list = bean.data.list;
							initListView();
						} else {
							Mytoast.makeText(NationCountryActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						}
					} else {
						Mytoast.makeText(NationCountryActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}

				}
			});

			try {
				String url = "http://203.0.113.10:8080/mobile/area/list";
				// No id is put in the map, and that is what asks for the top level;
				// NationProvinceActivity posts the chosen country id to the same endpoint.
				HashMap<String, String> map = new HashMap<String, String>();
				
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}
	
	private void initOnClick() {
		ll_nation_country_back.setOnClickListener(this);
		lv_nation_country.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_nation_country_back: //返回键点击事件
			
			finish();
			break;

		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ScreenManager.getScreenManager().pushActivity(this);
		countryId = list.get(position).id;
		countryName=list.get(position).name;
		locationstatus=list.get(position).status;
		
		sp = sp.getInstance(NationCountryActivity.this);
        // Reset on every tap; only the two person branches below set it back to "changed", so a
        // search choice or a drill-down leaves it "notchanged".
        sp.setString("CHANGELOCATION", "notchanged");
        
		System.out.println("fromminsu@@@@@@@@@@@"+countryName);
		System.out.println("fromminsu@@@@@@@@@@@"+locationstatus);
		// Example: tapping an item with id "12" and status 0 while homesearstutas is set stores
		// "12" and the item name as the search country, blanks the search province and city keys,
		// marks SEARCHCHANGELOCATION "changed" and closes the screen.
		if(locationstatus==0){
			
			// Written for every caller, with the country name.
			sp.setString("city", countryName);
			// The fromMyPersonl and fromminsu branches write the same keys; any province or city
			// chosen earlier is blanked because the country changed.
			if (!TextUtils.isEmpty(fromwhere)) {
				sp.setString("PERSON_LOCATION_CON", countryId);
                sp.setString("PERSON_LOCATION_PRO", "");
                sp.setString("PERSON_LOCATION_CITY", "");
				sp.setString("CHANGELOCATION", "changed");
				fromwhere = null;
			} else if (!TextUtils.isEmpty(homesearstutas)) {
				sp.setString("SEARCH_LOCATION_CON", countryId);
				sp.setString("SEARCH_LOCATION_CON_NAME", countryName);
                sp.setString("SEARCH_LOCATION_PRO", "");//code
                sp.setString("SEARCH_LOCATION_PRO_NAME", "");//name
                sp.setString("SEARCH_LOCATION_CITY", "");
                sp.setString("SEARCH_LOCATION_CITY_NAME", "");
                sp.setString("SEARCHCHANGELOCATION", "changed");
				homesearstutas = null;
			}else if(!TextUtils.isEmpty(fromminsu))
			{
				sp.setString("PERSON_LOCATION_CON", countryId);
                sp.setString("PERSON_LOCATION_PRO", "");
                sp.setString("PERSON_LOCATION_CITY", "");
				sp.setString("CHANGELOCATION", "changed");
				fromminsu = null;
			}
			// No result is set on this path, so the caller only sees the preference changes.
			finish();
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
		}else{
			
		
		// Only the country id (and the name for search) is stored here; the province and city keys
		// keep their old values until the next screens overwrite them.
		if (!TextUtils.isEmpty(fromwhere)) {
			sp.setString("PERSON_LOCATION_CON", countryId);
		} else if (!TextUtils.isEmpty(homesearstutas)) {
			sp.setString("SEARCH_LOCATION_CON", countryId);
			sp.setString("SEARCH_LOCATION_CON_NAME", countryName);
		}else if(!TextUtils.isEmpty(fromminsu))
		{
			sp.setString("PERSON_LOCATION_CON", countryId);
		}
		Intent intent = new Intent(NationCountryActivity.this, NationProvinceActivity.class);
		intent.putExtra("fromMyPersonl", fromwhere);
		intent.putExtra("homesearstutas", homesearstutas);
		intent.putExtra("countryId", countryId);
		intent.putExtra("fromminsu", fromminsu);
		// Result code 1 with this intent reaches a caller only if this screen was started for a
		// result.
		setResult(1,intent);
		// Clearing the fields afterwards does not touch the intent, whose extras were already put.
		fromwhere = null;
		homesearstutas = null;
		fromminsu = null;
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
		finish();
		}
		
		// finish() does not return early, so the commit runs after either branch and all the
		// writes above are saved.
		sp.EditCommit();
	}
}
