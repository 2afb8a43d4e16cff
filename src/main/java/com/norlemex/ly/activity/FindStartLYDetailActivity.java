/*
 * Paged pull-to-refresh list of items requested with type 1. The PullToRefreshListView is built in
 * code and placed into fl_lylist_content. Pulling down requests page 1, and pulling up requests
 * currentPage + 1. Each response is parsed to LvyueList, and processData either creates the
 * adapter, appends a page or replaces the list; mIsStart picks between append and replace, so it
 * is set before each request. onResume, UpdateDatingList and a RESULT_OK return from the create
 * screen reload page 1. The create row sends visitors to login and others to the create screen.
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

@ContentView(R.layout.activity_find_startly_detail)
public class FindStartLYDetailActivity extends Activity implements OnClickListener, UpdateDatingList {

	@ViewInject(R.id.ll_find_startly_detail_back)
	private LinearLayout ll_find_startly_detail_back;
	@ViewInject(R.id.ll_find_startly_setail_faqi)
	private LinearLayout ll_find_startly_setail_faqi;
	@ViewInject(R.id.fl_lylist_content)
	private FrameLayout fl_lylist_content;

	private PullToRefreshListView mPullListView;
	private ListView mListView;

	private LvyueList lylist;
	/**
	 * ID and visitor are read from SPManager in initView; a visitor value of "visitor" routes the
	 * create row to login.
	 */
	private String ID, visitor;

	private FindStartLYDetailLvAdapter fslydAdapter;
	private boolean isShowCommentTv = false;
	/**
	 * Last page loaded. It is 0 before any response and reset to 1 on the first load or a replace.
	 * For example, after page 1 a pull-up asks for page 2, and success makes it 2.
	 */
	private int currentPage = 0;
	/**
	 * The flag is read in processData when the response arrives: true replaces the list, false
	 * appends.
	 */
	private boolean mIsStart = true;
	@ViewInject(R.id.tv_startly_name)
	private TextView tv_startly_name;

	/**
	 * When offline both branches complete both indicators so that neither spinner keeps running.
	 */
	private OnRefreshListener<ListView> refreshListener = new OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetWorkUtil.isNetWork(FindStartLYDetailActivity.this)) {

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
			if (NetWorkUtil.isNetWork(FindStartLYDetailActivity.this)) {
				mIsStart = false;
				getLYDetailList(currentPage + 1);
			} else {
				Toast.makeText(getApplicationContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// Fixed title text for this list.
		String name = "远方";
		tv_startly_name.setText(name);
		initView();
	}

	private void initView() {
		// Read before the list is built, because every request and the create row use them.
		visitor = SPManager.getString("visitor", "");
		ID = SPManager.getString("user_id", "");
		// The list view is created here rather than injected, and mListView is its inner ListView,
		// which receives the adapter.
		mPullListView = new PullToRefreshListView(this);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(true);
		fl_lylist_content.addView(mPullListView);
		mListView = mPullListView.getRefreshableView();
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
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
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		ll_find_startly_detail_back.setOnClickListener(this);
		ll_find_startly_setail_faqi.setOnClickListener(this);
	}

	// type 1代表远方
	private void getLYDetailList(final int page) {
		// Every path through the callback completes both refresh indicators. A null parse shows
		// the generic error and returns, code 200 goes to processData, and any other code shows
		// the server's msg.
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				lylist = GsonUtils.jsonToBean(result, LvyueList.class);
				if (lylist == null) {
					Mytoast.makeText(FindStartLYDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					mPullListView.onPullUpRefreshComplete();
					mPullListView.onPullDownRefreshComplete();
					return;
				}
				if (lylist.code == 200) {
					processData(result);
				} else {
					mPullListView.onPullUpRefreshComplete();
					mPullListView.onPullDownRefreshComplete();
					Mytoast.makeText(FindStartLYDetailActivity.this, lylist.msg, Toast.LENGTH_SHORT).show();
				}
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
			}
		});
		try {
			String url = "http://203.0.113.10:8080/mobile/dating/list";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_id", ID);
			map.put("type", "1");
			// Page numbers are sent as decimal strings; every refresh path asks for "1".
			map.put("pageNum", page + "");
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
			// On a request exception the indicators are still completed so the list does not stay
			// in its loading state.
			mPullListView.onPullUpRefreshComplete();
			mPullListView.onPullDownRefreshComplete();
		}
	}

	private void processData(String result) {
		if (lylist != null) {
			lylist = null;
		}
		// The result is parsed again here, so lylist always matches the string passed in.
		lylist = GsonUtils.jsonToBean(result, LvyueList.class);
		if (lylist != null) {
			// The first successful response creates the adapter whatever mIsStart is, and it
			// counts as page 1.
			if (fslydAdapter == null) {
				fslydAdapter = new FindStartLYDetailLvAdapter(ID, lylist.data.list, this);
				mListView.setAdapter(fslydAdapter);
				currentPage = 1;
			} else {
				if (!mIsStart) {// 上拉刷新
					// On append the new items are added in order to the adapter's list. For
					// example, 10 shown plus 10 received gives 20, and currentPage goes from 1 to
					// 2.
					List<LvyueListDetail> list = fslydAdapter.getList();
					for (LvyueListDetail item : lylist.data.list) {
						list.add(item);
					}
					fslydAdapter.setList(list);
					currentPage++;
				} else {// 下拉刷新
					// On replace the new page takes the place of the whole list, and the header
					// label gets the current time.
					fslydAdapter.setList(lylist.data.list);
					setLastUpdateTime();
					currentPage = 1;
				}
				fslydAdapter.notifyDataSetChanged();
			}
		}
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
	}

	private void setLastUpdateTime() {
		String text = DataUtils.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_find_startly_detail_back:
			onBackPressed();
			break;
		case R.id.ll_find_startly_setail_faqi:
			// Only the stored visitor value decides between login and creating; the login path
			// also finishes this screen.
			if (visitor.equals("visitor")) {
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivity(intent2);
				this.finish();
			} else {
				Intent intent = new Intent(this, FindStartlyNewLyActivity.class);
				intent.putExtra("lvyuedetail", "1");
				// Request code 22 is matched in onActivityResult.
				startActivityForResult(intent, 22);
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
		switch (requestCode) {
		case 22:
			// Only RESULT_OK reloads page 1; any other result leaves the list as it is.
			if (resultCode == RESULT_OK) {
				getLYDetailList(1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on first show and on every return to the screen, so page 1 is reloaded in
		// replace mode each time.
		mIsStart = true;
		getLYDetailList(1);
	}

	@Override
	public void UpdateDatingList() {
		mIsStart = true;
		getLYDetailList(1);
	}
}
