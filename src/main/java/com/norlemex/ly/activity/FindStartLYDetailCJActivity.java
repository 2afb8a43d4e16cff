/*
 * Shows a paged, pull-to-refresh list of dating entries requested with type 3, and lets a
 * signed-in user open the creation screen for a new one. getLYDetailList posts the page request,
 * and its callback parses the reply; on code 200, processData builds the adapter, replaces its
 * list or appends to it. mIsStart is written before each request by the refresh listener,
 * onResume, onActivityResult or UpdateDatingList, and is read when the reply arrives to choose
 * between replacing and appending. currentPage holds the last merged page, and pull-up requests
 * currentPage + 1.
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
 * ViewUtils.inject in onCreate applies this layout and fills every ViewInject field, so none of
 * them can be used before that call.
 */
@ContentView(R.layout.activity_find_startly_detail)
public class FindStartLYDetailCJActivity extends Activity implements
		OnClickListener,UpdateDatingList {

	/**
	 * Taken from shared preferences in initView; if it equals "visitor", onClick sends the user to
	 * login instead of the creation screen.
	 */
	private String visitor;

	/**
	 * Stored user id, sent as user_id with each list request and given to the adapter.
	 */
	private String ID;

	@ViewInject(R.id.ll_find_startly_setail_faqi)
	private LinearLayout ll_find_startly_setail_faqi;

	@ViewInject(R.id.ll_find_startly_detail_back)
	private LinearLayout ll_find_startly_detail_back;

	/**
	 * Created in code and added into fl_lylist_content rather than injected from the layout.
	 */
	private PullToRefreshListView mPullListView;

	private ListView mListView;

	@ViewInject(R.id.fl_lylist_content)
	private FrameLayout fl_lylist_content;

	@ViewInject(R.id.tv_startly_name)
	private TextView tv_startly_name;

	private boolean isShowCommentTv = false;

	/**
	 * Last page merged: reset to 1 by the first or a replacing load, and raised by one per append;
	 * for example, after two pull-ups it is 3.
	 */
	private int currentPage = 0;

	/**
	 * True means the next successful reply replaces the list, false means it is appended; only
	 * pull-up sets false, and the flag is read only when the reply is processed.
	 */
	private boolean mIsStart = true;

	private LvyueList lylist;

	/**
	 * Built once on the first successful reply; later replies update it through setList and
	 * notifyDataSetChanged.
	 */
	private FindStartLYDetailLvAdapter fslydAdapter;

	private List<LvyueListDetail> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before the content view is set, which ViewUtils.inject does next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// Same layout as FindStartLYDetailBDActivity; only this header text and the type value
		// sent to the server tell the two lists apart.
		tv_startly_name.setText("娱乐搭档");
		initView();
	}

	/**
	 * Reads the stored user, builds and attaches the pull-to-refresh list, registers the listeners
	 * and requests page 1.
	 */
	private void initView() {
		visitor = SPManager.getString("visitor", "");
		ID = SPManager.getString("user_id", "");

		mPullListView = new PullToRefreshListView(this);
		// 设置可以上拉
		mPullListView.setPullLoadEnabled(true);
		// 设置滚到底自动加载
		mPullListView.setScrollLoadEnabled(true);

		fl_lylist_content.addView(mPullListView);

		// 获取ListView引用
		mListView = mPullListView.getRefreshableView();
		// 设置listview滚动条不显示
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		// Shows the refreshing header at once, with zero delay, while page 1 is requested below.
		mPullListView.doPullRefreshing(true, 0);

		mPullListView.setOnRefreshListener(refreshListener);

		// 监听滚动
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scrolling only clears isShowCommentTv; onScroll does nothing.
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

	/**
	 * Sends user_id, type 3 and the page number as text; the list changes later, inside the
	 * callback, not before this method returns.
	 */
	private void getLYDetailList(int currentpage) {
		HttpClientUtil hcu = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				// If parsing gives null, a server-error toast appears and both indicators close,
				// so the user can pull again.
				lylist = GsonUtils.jsonToBean(result, LvyueList.class);
				if (lylist == null) {
					Mytoast.makeText(FindStartLYDetailCJActivity.this, "服务器异常",
							Toast.LENGTH_SHORT).show();
					mPullListView.onPullUpRefreshComplete();
					mPullListView.onPullDownRefreshComplete();
				} else {
					// Only code 200 goes on to processData; any other code shows the server's msg.
					if (lylist.code == 200) {
						processData(result);
					} else {
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
						Mytoast.makeText(FindStartLYDetailCJActivity.this,
								lylist.msg, Toast.LENGTH_SHORT).show();
					}

					// 更新listview
					mPullListView.onPullUpRefreshComplete();
					mPullListView.onPullDownRefreshComplete();
				}
			}
		});

		try {

			String url = "http://203.0.113.10:8080/mobile/dating/list";
			HashMap<String, String> map = new HashMap<String,String>();
			map.put("user_id", ID);
			map.put("type", "3");
			map.put("pageNum", currentpage + "");
			hcu.postRequest(url, map);

		} catch (Exception e) {
			e.printStackTrace();
			// 更新listview
			mPullListView.onPullUpRefreshComplete();
			mPullListView.onPullDownRefreshComplete();
		}

	}

	// 处理bean返回来的数据
	private void processData(String result) {
		if (lylist != null) {
			lylist = null;
		}
		lylist = GsonUtils.jsonToBean(result, LvyueList.class);
		if (lylist != null) {
			// With no adapter yet, the reply becomes the whole list and counts as page 1, whatever
			// mIsStart says.
			if (fslydAdapter == null) {
				fslydAdapter = new FindStartLYDetailLvAdapter(
						ID,lylist.data.list, this);
				mListView.setAdapter(fslydAdapter);
				currentPage = 1;
			} else {
				if (!mIsStart) {
					// Appends into the list the adapter already holds, then passes it back through
					// setList.
					List<LvyueListDetail> list = fslydAdapter.getList();
					for (LvyueListDetail item : lylist.data.list) {
						list.add(item);
					}
					fslydAdapter.setList(list);
					currentPage++;
				} else {
					fslydAdapter.setList(lylist.data.list);
					// The last-updated label is refreshed only when the list is replaced.
					setLastUpdateTime();
					currentPage = 1;
				}
				fslydAdapter.notifyDataSetChanged();
			}
		}
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
	}

	// 设置最后更新时间
	private void setLastUpdateTime() {
		// Current time formatted by DataUtils becomes the header's last-updated label.
		String text = DataUtils.getTimeByCurrentTime(System
				.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	// 加载监听
	private OnRefreshListener<ListView> refreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			if (NetWorkUtil.isNetWork(FindStartLYDetailCJActivity.this)) {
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
			if (NetWorkUtil.isNetWork(FindStartLYDetailCJActivity.this)) {
				mIsStart = false;
				// Requests the page after the last merged one.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_find_startly_detail_back:
			onBackPressed();
			break;
		case R.id.ll_find_startly_setail_faqi:
			// Guests go to login and this screen finishes; other users open the creation screen
			// with "3" under lvyuedetail and request code 24.
			if (visitor.equals("visitor")) {
				Intent i = new Intent(FindStartLYDetailCJActivity.this,
						LoginActivity.class);
				startActivity(i);
				finish();
			} else {

				Intent intent = new Intent(FindStartLYDetailCJActivity.this,
						FindStartlyNewLyActivity.class);
				intent.putExtra("lvyuedetail", "3");
				startActivityForResult(intent, 24);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; a successful return from request 24 sets mIsStart first, so
		// the reload replaces the list.
		if(requestCode==24&&resultCode==-1){
			mIsStart = true;
			getLYDetailList(1);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The slide-right transition replaces the default exit animation.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	/**
	 * Also runs right after onCreate, so the first start requests page 1 twice, each time as a
	 * replacing load.
	 */
	protected void onResume() {
		super.onResume();
		mIsStart = true;
		getLYDetailList(1);
	}

	@Override
	public void UpdateDatingList() {
		mIsStart = true;
		getLYDetailList(1);
	}
}
