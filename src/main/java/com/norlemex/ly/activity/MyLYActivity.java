/*
 * Lists the stored user's own entries from the server in a pull-to-refresh list and loads them
 * page by page. initView builds the list, hooks up the listeners and asks for page 1. Pull-down
 * asks for page 1 again and pull-up for currentPage + 1, and each first sets mIsStart so
 * processData knows whether to replace or append. getLYDetailList posts user_id and pageNum, and
 * its callback passes only replies with code 200 to processData. onResume and a RESULT_OK return
 * from request 22 also reload page 1.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.MyStartLYDetailLvAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.LvyueList;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.DataUtils;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

/**
 * 类说明：我的旅约
 * 
 */
@ContentView(R.layout.activity_find_startly_detail)
public class MyLYActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.tv_startly_name)
	private TextView tv_startly_name;
	@ViewInject(R.id.fl_lylist_content)
	private FrameLayout fl_lylist_content;
	/**
	 * Created in code rather than injected, so it exists only after initView has run.
	 */
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	@ViewInject(R.id.ll_find_startly_detail_back)
	private LinearLayout ll_find_startly_detail_back;
	@ViewInject(R.id.ll_find_startly_setail_faqi)
	private LinearLayout ll_find_startly_setail_faqi;
	/**
	 * Holds the most recently parsed reply and is overwritten by every callback.
	 */
	private LvyueList lylist;
	private MyStartLYDetailLvAdapter fslydAdapter;
	/**
	 * The stored user_id, or "" when none is saved.
	 */
	private String ID;

	/**
	 * 评论输入框是否显示
	 */
	private boolean isShowCommentTv = false;
	/**
	 * Count of pages currently shown. It stays 0 until the first successful reply and only rises
	 * after a page has actually arrived.
	 */
	private int currentPage = 0;
	/**
	 * True makes the next reply replace the list; false makes it append.
	 */
	private boolean mIsStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before inject, which sets the content view from @ContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		tv_startly_name.setText("我的旅约");
		// The quick-create button is hidden on this screen, though its click listener is still
		// registered below.
		ll_find_startly_setail_faqi.setVisibility(View.GONE);
		initView();
	}

	private void initView() {
		ID = SPManager.getString("user_id", "");
		mPullListView = new PullToRefreshListView(this);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(true);
		fl_lylist_content.addView(mPullListView);
		mListView = mPullListView.getRefreshableView();
		mListView.setHorizontalScrollBarEnabled(false);// 水平滚动条
		mListView.setVerticalScrollBarEnabled(false);// 垂直滚动条
		mPullListView.doPullRefreshing(true, 0);
		mPullListView.setOnRefreshListener(refreshListener);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isShowCommentTv) {// 列表滑动时，重置评论输入框的显示状态

					isShowCommentTv = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		ll_find_startly_detail_back.setOnClickListener(this);
		ll_find_startly_setail_faqi.setOnClickListener(this);
		getLYDetailList(1);
	}

	/**
	 * Built as a field initializer, so it already exists when initView registers it.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// When offline no request is sent, so both indicators are ended here or the header and
			// footer would keep spinning.
			if (NetWorkUtil.isNetWork(MyLYActivity.this)) {
				mIsStart = true;
				getLYDetailList(1);
			} else {
				Toast.makeText(getApplicationContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetWorkUtil.isNetWork(MyLYActivity.this)) {
				mIsStart = false;
				// After two pages currentPage is 2, so this asks for page 3; a failed load leaves
				// currentPage unchanged and the next pull retries the same page.
				getLYDetailList(currentPage + 1);
			} else {
				Toast.makeText(getApplicationContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		}

	};

	/**
	 * 
	 * 获取旅约详情列表 参数：page：页码
	 */
	private void getLYDetailList(int page) {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				// A null result means the reply could not be parsed into LvyueList.
				lylist = GsonUtils.jsonToBean(result, LvyueList.class);
				if (lylist == null) {
					Mytoast.makeText(MyLYActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					mPullListView.onPullUpRefreshComplete();
					mPullListView.onPullDownRefreshComplete();
				} else {
					// Only code 200 counts as success; any other code shows the server's msg.
					if (lylist.code == 200) {
						processData(result);
					} else {
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
						Mytoast.makeText(MyLYActivity.this, lylist.msg, Toast.LENGTH_SHORT).show();
					}
					mPullListView.onPullUpRefreshComplete();
					mPullListView.onPullDownRefreshComplete();
				}
			}
		});
		// If building or posting the request throws, the indicators are ended here instead.
		try {
			String url = "http://203.0.113.10:8080/mobile/dating/personList";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_id", ID);
			map.put("pageNum", page + "");
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.onPullDownRefreshComplete();
		}

	}

	/**
	 * Parses result again into lylist, replacing the copy the callback made.
	 */
	private void processData(String result) {
		if (lylist != null) {
			lylist = null;
		}
		lylist = GsonUtils.jsonToBean(result, LvyueList.class);
		if (lylist != null) {
			///////////////////////// 刷新列表//////////////////////
			if (fslydAdapter == null) {// 第一次进来时，初始化adapter

				// The first successful response always creates the adapter from its list, whatever
				// mIsStart is, and counts as page 1.
				fslydAdapter = new MyStartLYDetailLvAdapter(lylist.data.list, this);
				mListView.setAdapter(fslydAdapter);
				currentPage = 1;
			} else {// 已有adapter时，更新数据后刷新adapter
				// Example: 10 rows shown, then page 2 returns 10 more, so the adapter's list grows
				// to 20 and currentPage goes from 1 to 2.
				if (!mIsStart) {// 加载更多时，在原有数据集合的基础上加入新数据
					List<LvyueList.LvyueListDetail> list = fslydAdapter.getList();

					for (LvyueList.LvyueListDetail info : lylist.data.list) {
						list.add(info);
					}
					fslydAdapter.setList(list);
					currentPage++;
				} else {
					// A refresh replaces every row, stamps the refresh time and resets the page
					// count to 1.
					fslydAdapter.setList(lylist.data.list);
					setLastUpdateTime();
					currentPage = 1;
				}

				fslydAdapter.notifyDataSetChanged();

			}

		}
		// Runs for both the replace and append paths, so whichever pull started the load is ended.
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
	}

	/**
	 * 方法说明：在下拉列表的时候 设置下拉加载时间
	 */
	private void setLastUpdateTime() {
		// Formats the current time with DataUtils and shows it as the pull header's last-updated
		// label.
		String text = DataUtils.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_find_startly_detail_back:
			onBackPressed();
			break;
		case R.id.ll_find_startly_setail_faqi:// 快速发起旅约按钮
			Intent intent = new Intent(this, FindStartlyNewLyActivity.class);
			intent.putExtra("lvyuedetail", "1");
			// Request code 22 is the one onActivityResult checks before reloading.
			startActivityForResult(intent, 22);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 22 && resultCode == RESULT_OK) {
			getLYDetailList(1);
		}
	}

	@Override
	public void onBackPressed() {
		// super already finishes the activity; the slide-right animation then plays as the screen
		// closes.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forces a replace rather than an append. On first start this request follows the one made
		// in initView.
		mIsStart = true;
		getLYDetailList(1);
	}

}
