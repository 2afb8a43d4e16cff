/*
 * Shows a paged, pull-to-refresh list of type "5" dating entries for the stored user under the
 * title 其他, and lets a logged-in user start creating a new one. Every request goes through
 * getLYDetailList, which posts user id, type and page number. The reply arrives in responseData,
 * which checks the server code and passes it to processData. processData replaces the list when
 * mIsStart is true or appends to it when false, keeping currentPage in step, so mIsStart must be
 * set before each request. Page 1 is reloaded on resume, after creation returns RESULT_OK, and
 * through UpdateDatingList.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.FindStartLYDetailLvAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.interfaces.UpdateDatingList;
import com.norlemex.ly.jasonbean.LvyueList;
import com.norlemex.ly.jasonbean.LvyueList.LvyueListDetail;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.DataUtils;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

/**
 * 找同伴其他类的详情
 * 
 * 
 */
@ContentView(R.layout.activity_find_startly_detail)
public class FindStartLYDetailQTActivity extends Activity implements
		OnClickListener, UpdateDatingList {

	private PullToRefreshListView mPullListView;
	private ListView mListView;
	@ViewInject(R.id.tv_startly_name)
	private TextView tv_startly_name;// 界面标题

	@ViewInject(R.id.ll_find_startly_detail_back)
	private LinearLayout ll_find_startly_detail_back;// 返回按钮

	@ViewInject(R.id.ll_find_startly_setail_faqi)
	private LinearLayout ll_find_startly_setail_faqi;// 发起按钮

	@ViewInject(R.id.fl_lylist_content)
	private FrameLayout fl_lylist_content;// 旅约内容的FrameLayout

	private FindStartLYDetailLvAdapter fslydAdapter;
	private List<LvyueListDetail> list;
	private LvyueList lylist;
	private boolean isShowCommentTv = false;

	private String ID;
	private String visitor;// 游客
	/**
	 * Last page merged into the list: 0 before the first reply, back to 1 on each refresh, plus
	 * one per appended page, so after pages 1 and 2 a pull-up asks for page 3.
	 */
	private int currentPage = 0;
	/**
	 * Read by processData when a reply arrives, not when the request is sent: true replaces the
	 * list, false appends to it.
	 */
	private boolean mIsStart = true;

	private OnRefreshListener<ListView> refreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetWorkUtil.isNetWork(FindStartLYDetailQTActivity.this)) {
				mIsStart = true;
				getLYDetailList(1);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.network_unavailable, Toast.LENGTH_SHORT)
						.show();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetWorkUtil.isNetWork(FindStartLYDetailQTActivity.this)) {
				mIsStart = false;
				// Asks for the page after the last merged one; with currentPage 2 this requests
				// page 3.
				getLYDetailList(currentPage + 1);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.network_unavailable, Toast.LENGTH_SHORT)
						.show();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before the content view is set, and ViewUtils.inject
		// sets it from @ContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);

		// Only valid after inject, which fills the @ViewInject fields.
		tv_startly_name.setText("其他");

		initView();
	}

	private void initView() {

		// Both fall back to "" when absent; ID is sent with every request.
		visitor = SPManager.getString("visitor", "");
		ID = SPManager.getString("user_id", "");

		// The list view is built in code and placed inside the injected FrameLayout rather than
		// taken from the layout.
		mPullListView = new PullToRefreshListView(this);
		mPullListView.setPullLoadEnabled(true);// 上拉加载
		mPullListView.setScrollLoadEnabled(true);// 滚动到底部加载

		fl_lylist_content.addView(mPullListView);

		mListView = mPullListView.getRefreshableView();
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		// Called before refreshListener is attached, so it cannot trigger a request through it;
		// the data is requested at the end of initView.
		mPullListView.doPullRefreshing(true, 0);
		mPullListView.setOnRefreshListener(refreshListener);
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isShowCommentTv) {
					isShowCommentTv = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		ll_find_startly_detail_back.setOnClickListener(this);
		ll_find_startly_setail_faqi.setOnClickListener(this);

		getLYDetailList(1);
	}

	private OnGetResponseData responseData = new OnGetResponseData() {

		@Override
		public void OnGetData(String result) {
			// Parses the reply to check for parse failure and the server code; only code 200
			// reaches processData, and any other code shows the server's msg. Each branch closes
			// both refresh indicators.
			lylist = GsonUtils.jsonToBean(result, LvyueList.class);
			if (lylist == null) {
				Mytoast.makeText(FindStartLYDetailQTActivity.this, "服务器异常",
						Toast.LENGTH_SHORT).show();
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			} else {
				if (lylist.code == 200) {// 服务器返回码200
					processData(result);
				} else {
					mPullListView.onPullUpRefreshComplete();
					mPullListView.onPullDownRefreshComplete();
					Mytoast.makeText(FindStartLYDetailQTActivity.this,
							lylist.msg, Toast.LENGTH_SHORT).show();
				}
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			}

		}
	};

	/**
	 * 
	 * 服务器请求
	 * 
	 * @param page 页码
	 */
	private void getLYDetailList(int page) {
		// Each call creates its own HttpClientUtil bound to the shared responseData, so all
		// replies land in the same callback.
		HttpClientUtil util = new HttpClientUtil(responseData);
		try {
			String path = "http://203.0.113.1:8080/mobile/dating/list";
			HashMap<String, String> lyListmaps = new HashMap<String, String>();
			lyListmaps.put("user_id", ID);
			lyListmaps.put("type", "5");// 旅约类型
			// The page goes as a decimal string, e.g. page 2 becomes "2".
			lyListmaps.put("pageNum", page + "");// 页码

			util.postRequest(path, lyListmaps);
		} catch (Exception e) {
			e.printStackTrace();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.onPullDownRefreshComplete();
		}
	}

	/**
	 * 
	 * 处理数据
	 * 
	 * @param result 服务器返回的数据
	 */

	private void processData(String result) {
		if (lylist != null) {
			lylist = null;
		}

		// Parses result again into lylist; a null parse leaves the list untouched and only closes
		// the indicators below.
		lylist = GsonUtils.jsonToBean(result, LvyueList.class);

		if (lylist != null) {
			if (fslydAdapter == null) {
				// The first reply creates the adapter and counts as page 1. The update label is
				// left as it is.
				fslydAdapter = new FindStartLYDetailLvAdapter(ID, lylist.data.list, this);
				mListView.setAdapter(fslydAdapter);
				currentPage = 1;
			} else {
				if (!mIsStart) {// 上拉加载
					// Appends to the adapter's own list; 10 shown plus 10 received gives 20, and
					// currentPage goes from 1 to 2.
					List<LvyueListDetail> list1 = fslydAdapter.getList();
					for (LvyueListDetail c : lylist.data.list) {
						list1.add(c);
					}
					fslydAdapter.setList(list1);
					currentPage++;
				} else {// 下拉刷新
					// A refresh replaces the whole list, stamps the label with the current time
					// and restarts paging at 1.
					fslydAdapter.setList(lylist.data.list);
					setLastUpdateTime();
					currentPage = 1;
				}
				// Needed only here; the first branch draws through setAdapter.
				fslydAdapter.notifyDataSetChanged();
			}

		}
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
	}

	private void setLastUpdateTime() {
		// The label text is built by DataUtils from the current time in milliseconds.
		String text = DataUtils.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_find_startly_detail_back:// 返回按钮
			this.onBackPressed();
			break;
		case R.id.ll_find_startly_setail_faqi:// 发起按钮
			// The stored flag must equal "visitor" exactly; the "" default is treated as logged
			// in.
			if (visitor.equals("visitor")) {// 是访客，跳转到登录界面
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent3 = new Intent(this, FindStartlyNewLyActivity.class);
				// Passes the same type "5" used by requests; request code 26 is matched in
				// onActivityResult.
				intent3.putExtra("lvyuedetail", "5");
				startActivityForResult(intent3, 26);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. onResume, which runs after this, also reloads page 1 with
		// mIsStart set to true.
		if (requestCode == 26 && resultCode == -1) {// 从创建旅约返回
			getLYDetailList(1);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide-right animation mirrors the slide-left used when opening the creation screen.
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Replace mode plus a page-1 reload each time the screen comes to the front, including
		// right after onCreate.
		mIsStart = true;
		getLYDetailList(1);
	}

	@Override
	public void UpdateDatingList() {
		mIsStart = true;
		getLYDetailList(1);
	}

}
