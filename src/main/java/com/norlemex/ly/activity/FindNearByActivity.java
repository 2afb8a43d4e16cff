/*
 * Shows users near the device's current position. onCreate injects the views, then a background
 * thread registers a position listener with PositionManager and opens positioning. Each reported
 * fix is stored in the two coordinate fields and triggers getNearBy, which posts those coordinates
 * and the saved user id. A 200 response fills the ListView, and tapping a row opens that user's
 * detail screen. Both the back row and system back leave with a right-slide transition.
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

import com.baidu.location.LocationClient;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.FindNearByLVAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.NearBy;
import com.norlemex.ly.manager.PositionManager;
import com.norlemex.ly.manager.PositionManager.OnAttendListener;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_find_nearby)
public class FindNearByActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.ll_find_nearby_back)
	private LinearLayout ll_find_nearby_back;
	@ViewInject(R.id.lv_find_nearby)
	private ListView lv_find_nearby;
	private FindNearByLVAdapter fnblvAdapter;
	/**
	 * Null until the first successful response; both the adapter and the row-click handler read
	 * this same list.
	 */
	private List<NearBy.NearByUser> list;
	// 定位
	private LocationClient localtionClient = null;
	private PositionManager positionManager;
	/**
	 * The coordinate fields stay 0.0 until the first position callback, and getNearBy reads them
	 * rather than taking parameters.
	 */
	private double newlatitude;
	private double newlongitude;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Injection must run before initData, which uses ll_find_nearby_back.
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		ll_find_nearby_back.setOnClickListener(this);
		localtionClient = new LocationClient(this);
		positionManager = PositionManager.getInstance(localtionClient);
		getPosition();

	}
	private void getPosition() {
		new Thread() {

			public void run() {

				// The listener is registered before openPosition so that it is in place when
				// positions are reported; every report sends another nearby request.
				positionManager
						.setOnAttendListener(new OnAttendListener() {

							@Override
							public void onAtttend(double latitude,double longitude,String city) {
								// The fields are set before getNearBy because the request is built
								// from them.
								newlatitude = latitude;
								newlongitude = longitude;
								getNearBy();
							}
						});
				positionManager.openPosition();
			}
		}.start();
	}
	private void getNearBy() {
		// With no network only a toast is shown and no request is sent.
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				
				@Override
				public void OnGetData(String result) {
					if(!TextUtils.isEmpty(result)){
						System.out.println(result);
					}
					// The result is parsed even when empty; a null bean shows the generic error
					// toast, and a non-200 code shows the server's msg.
					NearBy bean = GsonUtils.jsonToBean(result,NearBy.class);
					if(bean!=null){
						if(200==bean.code){
							list = new ArrayList<NearBy.NearByUser>();
							list = bean.data.list;
							initView();
						}else{
							Mytoast.makeText(FindNearByActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						}
					}else{
						Mytoast.makeText(FindNearByActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/user/nearby";
				HashMap<String, String> map = new HashMap<String, String>();
				// The coordinates are sent as decimal strings, so 39.9 becomes "39.9".
				map.put("longitude", newlongitude + "");
				map.put("latitude", newlatitude + "");
				// SPManager is given this context before user_id is read; a missing id is sent as
				// an empty string.
				SPManager.getInstance(this);
				map.put("user_id", SPManager.getString("user_id", ""));
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Called on every successful response, so each one builds a new adapter in place of the old
	 * one.
	 */
	private void initView() {
		fnblvAdapter = new FindNearByLVAdapter(list, this);
		lv_find_nearby.setAdapter(fnblvAdapter);
		lv_find_nearby.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FindNearByActivity.this, HomePersonDetailActivity.class);
				// The click position indexes the same list the adapter shows, so the row and the
				// id line up.
				intent.putExtra("id", list.get(position).id);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_find_nearby_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		// The right-slide exit mirrors the left-slide used when pages are opened.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
}
