/*
 * Lists items for the city saved in preferences and opens related screens from each row. The city
 * id is read from SPManager and posted to the list endpoint, and the callback stores the parsed
 * items and builds a fresh MinsuAdapter over them. Row buttons report back through
 * noticeOnClickListener, which uses the row position stored in the clicked view's tag. onResume
 * re-reads the saved city and reloads, so a city saved while the city picker was open takes effect
 * on return.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.MinsuAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.MinsuList;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.minsu)
public class MinsuActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.ll_find_minsu_back)
	private LinearLayout ll_find_minsu_back;
	@ViewInject(R.id.find_minsu_choosecity)
	private LinearLayout find_minsu_choosecity;
	@ViewInject(R.id.find_minsu_choosecity_tv)
	private TextView find_minsu_choosecity_tv;
	// * 民宿list
	private List<MinsuList.MinsuItem> list;
	// * 民宿列表适配器
	private MinsuAdapter madapter;
	// * 下拉刷新的listview控件
	private PullToRefreshListView mPullListView;
	@ViewInject(R.id.lv_minsu_item)
	private ListView lv_minsu_item;
	@ViewInject(R.id.find_add_minsu)
	private Button find_add_minsu;
	private SPManager sp;
	/**
	 * Posted as the "city" parameter; empty when no city has been saved.
	 */
	private String cityId;
	private String chooseCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
		initList();

	}

	private void initView() {
		ll_find_minsu_back.setOnClickListener(this);
		// * 选择城市
		find_minsu_choosecity.setOnClickListener(this);
		find_add_minsu.setOnClickListener(this);
		sp = SPManager.getInstance(getBaseContext());
		// * 记住选择定位城市或是默认城市
		cityId = SPManager.getString("cityId", "");
		// This label is immediately overwritten by onResume, which runs right after onCreate with
		// a different empty-city default.
		chooseCity = SPManager.getString("city", " 当前城市：请选择");
		find_minsu_choosecity_tv.setText(chooseCity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// * 添加民宿
		case R.id.find_add_minsu:
			// Opening the add screen finishes this one, so going back from there does not return
			// here.
			Intent intent = new Intent(this, AddminsuActivity.class);
			startActivity(intent);
			finish();
			break;
		// * 返回
		case R.id.ll_find_minsu_back:
			onBackPressed();
			break;
		// * 选择城市
		case R.id.find_minsu_choosecity:
			Intent intent1 = new Intent(this, NationCountryActivity.class);
			// The "fromMinsu" extra tells NationCountryActivity which screen asked for a city.
			intent1.putExtra("fromMinsu", "fromMinsu");
			startActivity(intent1);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;

		default:
			break;
		}

	}
	//* 点击头像看详情、点击预订
	private View.OnClickListener noticeOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The clicked view's tag must be an Integer holding the row position in list, set by
			// the adapter for each row.
			int position = (Integer)v.getTag();
			MinsuList.MinsuItem item = list.get(position);
			
			switch (v.getId()) {

			// * see the detail
			case R.id.minsu_icon:
				Intent intent = new Intent(MinsuActivity.this,
						HomePersonDetailActivity.class);
				// Both the detail and booking screens receive the row owner's user id, under
				// different extra names.
				intent.putExtra("id", item.user.id);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				break;
			case R.id.minsu_order:
				System.out.println("id~~~~"+item.user.id);
				Intent intent2 = new Intent(MinsuActivity.this, OrderGuideAcitvity.class);
				intent2.putExtra("friend_user_id", item.user.id);
				startActivity(intent2);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;

			default:
				break;
			}

		}
	};
/*
 *  返回
 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() is called after super so the reverse slide animation below is applied to this
		// screen closing.
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	protected void onResume() {
		super.onResume();
		// * 记住选择定位城市或是默认城市
		chooseCity = SPManager.getString("city", "");
		cityId = SPManager.getString("cityId", "");
		// An empty saved city shows the prompt text; otherwise the label prefix is followed by the
		// city name.
		find_minsu_choosecity_tv.setText(TextUtils.isEmpty(chooseCity) ? " 当前城市：请选择" : " 当前城市：" + chooseCity);
		System.out.println("cityId++++"+cityId);
		// Together with the call in onCreate, the list is requested twice when the screen first
		// starts.
		initList();
	}
/*
 * * 获取数据 list  cityId
 */
	private void initList() {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				// An empty reply is ignored, and a reply that lacks data or its list returns
				// early, keeping the current rows.
				if (!TextUtils.isEmpty(result) && result != null) {
					System.out.println("---------"+result);
					MinsuList minsubean = GsonUtils.jsonToBean(result,
							MinsuList.class);
					if (minsubean == null || minsubean.data == null || minsubean.data.list == null) {
						return;
					}
					list = new ArrayList<MinsuList.MinsuItem>();
					list = minsubean.data.list;
					System.out.println("!!!!!!list"+list.size());

					initListView();

				}
			}
		});

		try {
			String url = "http://203.0.113.10:8080/mobile/hostel/list";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", cityId);// * 城市
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
/*
 *  * listView的初始化
 */
	private void initListView() {
		// A new adapter is created for every response instead of updating the old one; it is
		// passed the click listener so row buttons can reach noticeOnClickListener.
		madapter = new MinsuAdapter(list, MinsuActivity.this,noticeOnClickListener);
		lv_minsu_item.setAdapter(madapter);
		madapter.notifyDataSetChanged();	
		System.out.println("~~~~~~~~~size:"+list.size());

	}

}
