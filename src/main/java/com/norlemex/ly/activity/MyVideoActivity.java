/*
 * Shows a paged, pull-to-refresh list of one user's videos fetched from the server. onCreate picks
 * whose videos to load: the "id" intent extra, or the stored logged-in user id when that extra is
 * empty, and records which case applied in type for the adapter. Each fetch posts user_id and
 * pageNum, and the callback appends the returned items to lItems, rebinds a fresh adapter and
 * stops both refresh indicators. Pulling down resets page to 1, which clears the list first;
 * pulling up increments page, so the new results are appended.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.VideoMyFragmentAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.VideoListMY;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

@ContentView(R.layout.activity_myvideo)
public class MyVideoActivity extends Activity implements View.OnClickListener {
	
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.plv)
	private PullToRefreshListView plv;

	/**
	 * One-based page number sent as pageNum; the value 1 also makes VideoUserList clear lItems
	 * before requesting.
	 */
	private int page = 1;
	/**
	 * 1 when showing the logged-in user's own videos (no id extra), 0 when showing another user's;
	 * only passed through to the adapter.
	 */
	private int type = 0;
	private String id;
	private SPManager sp;
	private String user_id;
	private VideoMyFragmentAdapter videoFragmentAdapter;
	/**
	 * Holds items from every page loaded so far; it is cleared only when a request for page 1
	 * starts.
	 */
	private ArrayList<VideoListMY.VideoItem> lItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		sp = SPManager.getInstance(this.getApplicationContext());
		id = getIntent().getStringExtra("id");
		// A missing or empty "id" extra means the stored user_id is used, e.g. no extra → user_id
		// from prefs and type 1.
		if (TextUtils.isEmpty(id)) {
			user_id = SPManager.getString("user_id", "");
			type = 1;
		} else {
			user_id = id;
			type = 0;
		}

		ll_back.setOnClickListener(this);
		// Runs after ViewUtils.inject, because the initial load and the refresh listener both use
		// the injected plv.
		initData();
	}

	private void initData() {
		lItems = new ArrayList<VideoListMY.VideoItem>();
		// lItems must already exist here, since VideoUserList clears it when page is 1.
		VideoUserList();
		initPull();
	}
	
	private void initPull() {
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				VideoUserList();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after the first load (page 1), a pull-up sends pageNum 2 and appends
				// its items after the first page's.
				page++;
				VideoUserList();
			}
		});
	}
	private void VideoUserList() {
		// reloading the first page starts the list over
		if(page == 1){
			// The clear happens when the request is sent, not when its response arrives.
			lItems.clear();
		}
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				System.out.println("------自己的视频什么数据~~~~" + result);
				if (result != null) {
					@SuppressWarnings("static-access")
					VideoListMY bean = GsonUtils.jsonToBean(result, VideoListMY.class);
					if (bean != null) {
						// Only code 200 appends items; any other code shows the server's msg, and
						// a null result or unparsable bean shows nothing.
						if (200 == bean.code) {
							lItems.addAll(bean.data.data);
							// A new adapter is built on every success, always over the same lItems
							// list, so earlier pages stay visible.
							videoFragmentAdapter = new VideoMyFragmentAdapter(MyVideoActivity.this,
									lItems,type);
							((ListView) plv.getRefreshableView())
									.setAdapter(videoFragmentAdapter);
						}else{
							Toast.makeText(MyVideoActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Both completion calls run after every non-null or null response, so whichever
				// direction started the refresh gets its indicator stopped.
				plv.onPullDownRefreshComplete();
				plv.onPullUpRefreshComplete();
			}
		});
		// Exceptions thrown while building or sending the request are only printed.
		try {
			String url = "http://203.0.113.10:8080/mobile/video/userList";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_id", user_id);
			map.put("pageNum", page + "");
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		}
	}
	/**
	 * Back, whether from the system key or ll_back, closes the screen with the slide-right
	 * transition.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
	}
}
