/*
 * Searches for users by the filters passed in the launching intent and lists them in a
 * pull-to-refresh list. onCreate reads the filters into fields, and initData wires the list, the
 * refresh listener and the back button. Each pull-down posts the filters to the search endpoint
 * and replaces the adapter's data with the reply. Tapping a row reaches setSearchId through the
 * adapter's listener and opens the detail screen for that user id.
 */
package com.norlemex.ly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.SearchInfoAdapter;
import com.norlemex.ly.base.BaseActivity;
import com.norlemex.ly.bean.SearchInfoEntity;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.utils.DataUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_searchinfo)
public class SearchInfoActivity extends BaseActivity implements
		View.OnClickListener,SearchInfoAdapter.OnSearchIdListener {
	private SearchInfoAdapter adapter;
	@ViewInject(R.id.serachInfo_back)
	private LinearLayout back;
	private ListView mListView;
	private PullToRefreshListView mPullListView;
	/**
	 * Filter values copied from the intent once in onCreate and sent unchanged on every refresh.
	 */
	private String latitude, longitude;// 跟距离有关，当前经纬度
	private String sex;
	private String city;
	private String age = "";
	private String rz = "-1";
	private String service_content;
	private List<SearchInfoEntity.UserList.UserInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		list = new ArrayList<SearchInfoEntity.UserList.UserInfo>();
		Intent intent = getIntent();
		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");
		sex = intent.getStringExtra("sex");
		age = intent.getStringExtra("age");
		rz = intent.getStringExtra("rz");
		// The name and service_content extras are joined with a comma into one search string, so
		// "A" and "B" give "A,B", which is sent as "searchs".
		service_content = intent.getStringExtra("name") + "," + intent.getStringExtra("service_content");
		city = intent.getStringExtra("city");
		initData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serachInfo_back:
			onBackPressed();
			break;
		}
	}

	private void initData() {
		adapter = new SearchInfoAdapter(this);
		mPullListView = (PullToRefreshListView) findViewById(R.id.searchInfo_lv);
		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(adapter);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setPullRefreshEnabled(true);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		mPullListView.doPullRefreshing(true, 0);
		// refreshListener's pull-down handler stamps the update time and then calls downData.
		mPullListView.setOnRefreshListener(refreshListener);
		back.setOnClickListener(this);
		adapter.setOnSearchIdListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	/**
	 * 滑动刷新
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			setLastUpdateTime();
				downData();

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		}
	};

	/**
	 * 设置最后更新时间
	 */
	private void setLastUpdateTime() {
		// Formats the current time with DataUtils and shows it as the list's last-updated label.
		String text = DataUtils.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	private void downData() {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				// A null or empty reply skips parsing, so the list keeps its earlier contents.
				if (!TextUtils.isEmpty(result)) {
					if (result != null) {
						Log.e(TAG, "查询结果--" + result);
						Gson gson = new Gson();
						SearchInfoEntity search = gson.fromJson(result,
								SearchInfoEntity.class);
						if (search.getData() != null) {
							// Each reply replaces the list wholesale instead of appending to it,
							// so the adapter shows only the latest search.
							list = search.getData().getData();
							adapter.upDateRes(list);
						} else {
							Mytoast.makeText(SearchInfoActivity.this, "没有该用户", Toast.LENGTH_SHORT)
									.show();

						}
					} else {
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();

					}
				}
				// Both completion calls run after every reply, parsed or not, so the refresh
				// indicator is stopped. The catch below does the same when building or sending the
				// request throws.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			}
		});
		try {
			String url = "http://203.0.113.10:8080/mobile/need/search";
			HashMap<String, String> map = new HashMap<String, String>();
			Log.e(TAG, "性别：" + sex + "-----年龄：" + age + "--------经纬度：" + longitude
					+ "---" + latitude + "===城市：" + city + "---服务：" + service_content);
			map.put("longitude", longitude);
			map.put("latitude", latitude);
			map.put("sex", sex);
			map.put("ages", age);
			map.put("city", city);
			map.put("province", getIntent().getStringExtra("province"));
			// country is always sent as "0", and province is read from the intent at request time.
			// age goes out as "ages" and rz as "is_auth".
			map.put("country", "0");
			map.put("searchs", service_content);
			map.put("is_auth", rz);
			util.postRequest(url, map);
		} catch (Exception e) {
			mPullListView.onPullUpRefreshComplete();
			mPullListView.onPullDownRefreshComplete();
			e.printStackTrace();
		}

	}

	/**
	 * Log tag for the request filters and the raw search reply.
	 */
	private final String TAG = SearchInfoActivity.class.getSimpleName();

	@Override
	public void setSearchId(String id) {
		Integer.valueOf(id);
		// The id is passed on as a string extra, and the new screen slides in from the left, the
		// reverse of the right slide used on back.
		Intent intent = new Intent(this,HomePersonDetailActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		
	}
}
