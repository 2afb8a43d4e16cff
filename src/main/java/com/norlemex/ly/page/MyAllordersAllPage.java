/*
 * Shows the user's orders in a pull-to-refresh list with paging, and opens a screen chosen by each
 * order's status. A pull-down or initData requests page 1 with mIsStart true, and the response
 * replaces the adapter's list. A pull-up requests currentPage+1 with mIsStart false, and the
 * response is appended. The refresh listeners and the response callback share mIsStart and
 * currentPage: the callback reads the flag to choose between replacing and appending, and records
 * the page only on a code-200 reply. initView must run before initData, since initData uses views
 * bound in initListView.
 */
package com.norlemex.ly.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.norlemex.ly.R;
import com.norlemex.ly.activity.OrderAcceptActivity;
import com.norlemex.ly.activity.OrderCompleteActivity;
import com.norlemex.ly.activity.OrderDetailActivity;
import com.norlemex.ly.activity.OrderRefundActivity;
import com.norlemex.ly.activity.OrderRefundCPAcivity;
import com.norlemex.ly.activity.OrderStartActivity;
import com.norlemex.ly.adapter.MyAllordersLvAdapter;
import com.norlemex.ly.base.BasePage;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.OrderList;
import com.norlemex.ly.jasonbean.PersonDetailInfo;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.DateUtil;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAllordersAllPage extends BasePage {
	private PullToRefreshListView my_allorder_lv;
	private FrameLayout load_content;

	private List<OrderList.MyOrderList> list;

	private MyAllordersLvAdapter mAdapter;

	/**
	 * This is the last page loaded successfully. It starts at 0 and changes only on a code-200
	 * reply, so a failed pull-up asks for the same next page again.
	 */
	private int currentPage;

	/**
	 * True for a first-page load, which replaces the list, and false for a pull-up, which appends.
	 * It is set before each request and read in the response callback.
	 */
	private boolean mIsStart = true;
	private View view;
	/**
	 * Holds the vip flag from getMyPersonInfo; it stays true until a code-200 reply sets it.
	 */
	private boolean vip=true;

	public MyAllordersAllPage(Context ct) {
		super(ct);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.pager_my_allorders, null);
		initListView();
		return view;
	}

	/**
	 * 初始化listview以及其下拉刷新+上拉加载逻辑
	 */
	private void initListView() {
		list = new ArrayList<OrderList.MyOrderList>();
		my_allorder_lv = (PullToRefreshListView) view
				.findViewById(R.id.my_allorder_lv);
		load_content = (FrameLayout) view.findViewById(R.id.load_content);
		my_allorder_lv.setPullLoadEnabled(true);
		my_allorder_lv.setPullRefreshEnabled(true);
		my_allorder_lv.doPullRefreshing(true, 0);
		my_allorder_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (NetWorkUtil.isNetWork(ct)) {
							load_content.setVisibility(View.VISIBLE);
							mIsStart = true;
							// Page 1 with mIsStart true, so the reply replaces whatever the list
							// showed.
							getAllOrder(1);
						} else {
							// Without a network, both indicators are closed here so the list does
							// not stay in its refreshing state.
							my_allorder_lv.onPullDownRefreshComplete();
							my_allorder_lv.onPullUpRefreshComplete();
							Toast.makeText(ct, R.string.network_unavailable,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						if (NetWorkUtil.isNetWork(ct)) {
							load_content.setVisibility(View.VISIBLE);
							mIsStart = false;
							// For example, after page 3 has loaded, a pull-up asks for page 4, and
							// currentPage becomes 4 only once that reply returns code 200.
							getAllOrder(currentPage+1);

						} else {
							Toast.makeText(ct, R.string.network_unavailable,
									Toast.LENGTH_SHORT).show();
							my_allorder_lv.onPullDownRefreshComplete();
							my_allorder_lv.onPullUpRefreshComplete();
						}

					}
				});

		// 按订单状态跳转到对应页面
		my_allorder_lv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The string status is parsed in each branch, and a non-numeric status
						// throws NumberFormatException. Status 2 opens the completed screen, 3 the
						// refund screen and 4 the refund-complete screen. Statuses 7 and 1 depend
						// on whether the user is the seller, and 6 opens the start screen. Any
						// other status opens nothing but still applies the slide transition below.
						if(Integer.parseInt(mAdapter.getList().get(position).status)==2){
							Intent intent=new Intent(ct, OrderCompleteActivity.class);
							intent.putExtra("orderId", mAdapter.getList().get(position).id);
							ct.startActivity(intent);
						}
						else if(Integer.parseInt(mAdapter.getList().get(position).status)==3){
							Intent intent=new Intent(ct, OrderRefundActivity.class);
							intent.putExtra("orderId", mAdapter.getList().get(position).id);
							ct.startActivity(intent);
						}
						else  if(Integer.parseInt(mAdapter.getList().get(position).status)==4){
							Intent intent=new Intent(ct, OrderRefundCPAcivity.class);
							intent.putExtra("orderId", mAdapter.getList().get(position).id);
							ct.startActivity(intent);
						}else  if(Integer.parseInt(mAdapter.getList().get(position).status)==7){
							// The seller is compared with the stored user_id, which defaults to
							// "1" if none is stored. The seller gets the accept screen with status
							// 7, and anyone else gets the detail screen.
							if(mAdapter.getList().get(position).seller.equals(SPManager.getInstance(ct).getString("user_id", "1"))){
								Intent intent=new Intent(ct, OrderAcceptActivity.class);
								intent.putExtra("status", 7);
								intent.putExtra("orderId", mAdapter.getList().get(position).id);
								ct.startActivity(intent);
							}else{
								Intent intent=new Intent(ct, OrderDetailActivity.class);
								intent.putExtra("orderId", mAdapter.getList().get(position).id);
								ct.startActivity(intent);
							}
						}else if(Integer.parseInt(mAdapter.getList().get(position).status)==1){
							// Status 1 splits the same way: the seller gets the accept screen and
							// anyone else the start screen, both with status 1.
							String seller = mAdapter.getList().get(position).seller;
							if(seller.equals(SPManager.getInstance(ct).getString("user_id", "1"))){
								Intent intent=new Intent(ct,OrderAcceptActivity.class);
								intent.putExtra("status", 1);
								intent.putExtra("orderId", mAdapter.getList().get(position).id);
								ct.startActivity(intent);
							}else{
								Intent intent=new Intent(ct,OrderStartActivity.class);
								intent.putExtra("orderId", mAdapter.getList().get(position).id);
								intent.putExtra("status", 1);
								ct.startActivity(intent);
							}
						}else if(Integer.parseInt(mAdapter.getList().get(position).status)==6){

							// Status 6 always opens the start screen, whoever the seller is.
							Intent intent=new Intent(ct,OrderStartActivity.class);
							intent.putExtra("orderId", mAdapter.getList().get(position).id);
							intent.putExtra("status", 6);
							ct.startActivity(intent);
						}
						((Activity) ct).overridePendingTransition(
								R.anim.slide_left_in, R.anim.slide_left_out);
					}
				});
	}

	/**
	 * 请求服务器获取全部订单
	 */
	private void getAllOrder(final int page) {
		if (NetWorkUtil.isNetWork(ct)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					OrderList bean = GsonUtils.jsonToBean(result,
							OrderList.class);
					if (bean != null) {
						if (200 == bean.code) {
							// The first successful reply creates the adapter directly over the
							// reply's list, whether it was a refresh or a pull-up; later replies
							// go through the replace or append branches.
							if (mAdapter == null) {
								mAdapter = new MyAllordersLvAdapter(
										bean.data.orderList, ct);
								((ListView) my_allorder_lv
										.getRefreshableView())
										.setAdapter(mAdapter);
							} else {
								if (!mIsStart) {
									// In append mode, the new page's items are added to the
									// adapter's own list, which is then set back on the adapter.
									List<OrderList.MyOrderList> list = mAdapter.getList();
									for (OrderList.MyOrderList item : bean.data.orderList) {
										list.add(item);
									}
									mAdapter.setList(list);
								} else {
									// A replace also updates the last-updated label; the
									// first-creation branch above does not.
									mAdapter.setList(bean.data.orderList);
									setLastUpdateTime();
								}
								mAdapter.notifyDataSetChanged();
							}
							// The page number is recorded only on a code-200 reply, which keeps
							// the next pull-up pointed at the first page not yet loaded.
							currentPage = page;
						} else {
							Mytoast.makeText((Activity) ct, bean.msg, Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Mytoast.makeText((Activity) ct, "服务器异常", Toast.LENGTH_SHORT).show();
					}
					// These run after every reply, successful or not, so the indicators and
					// overlay close once the server answers.
					my_allorder_lv.onPullDownRefreshComplete();
					my_allorder_lv.onPullUpRefreshComplete();
					load_content.setVisibility(View.GONE);
				}
			});

			try {
				String url = "http://203.0.113.10:8080/mobile/order/orderList";
				HashMap<String, String> map = new HashMap<String, String>();
				// The user id defaults to "111" if none is stored, roleType is fixed at "2", and
				// pageNum is sent as a decimal string.
				map.put("userId", SPManager.getInstance(ct).getString("user_id", "111"));
				map.put("roleType", "2");
				map.put("pageNum", page + "");
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
				my_allorder_lv.onPullDownRefreshComplete();
				my_allorder_lv.onPullUpRefreshComplete();
				load_content.setVisibility(View.GONE);
			}
		} else {
			Mytoast.makeText((Activity) ct, "当前网络不可用", Toast.LENGTH_SHORT).show();
			my_allorder_lv.onPullDownRefreshComplete();
			my_allorder_lv.onPullUpRefreshComplete();
			load_content.setVisibility(View.GONE);
		}
	}

	private void setLastUpdateTime() {
		// The label shows DateUtil's text for the current time, set on each successful refresh.
		String text = DateUtil.getTimeByCurrentTime(System
				.currentTimeMillis());
		my_allorder_lv.setLastUpdatedLabel(text);
	}

	@Override
	public void initData() {
		if (NetWorkUtil.isNetWork(ct)) {
			load_content.setVisibility(View.VISIBLE);
			mIsStart = true;
			// The user-info request and the page-1 request are started one after the other;
			// getMyPersonInfo makes no network check of its own.
			getMyPersonInfo();
			getAllOrder(1);
		} else {
			// Without a network, only the indicators are closed and a toast is shown.
			my_allorder_lv.onPullDownRefreshComplete();
			my_allorder_lv.onPullUpRefreshComplete();
			Toast.makeText(ct, R.string.network_unavailable, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 获取当前用户信息，记录是否为vip
	 */
	private void getMyPersonInfo(){
		HttpClientUtil client=new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				PersonDetailInfo persondetail = GsonUtils.jsonToBean(result, PersonDetailInfo.class);
				// A null parse result shows a toast and leaves vip unchanged, as does a non-200
				// code.
				if (persondetail == null) {
					Mytoast.makeText((Activity) ct, "服务器异常", Toast.LENGTH_SHORT).show();
				} else {
					if (persondetail.code == 200) {
						vip = persondetail.data.user.vip;
					} else {
						Mytoast.makeText((Activity) ct, persondetail.msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		try {
			String url="http://203.0.113.10:8080/mobile/user/getDetailInfo";
			HashMap<String,String> map=new HashMap<String,String >();
			// The user id sent defaults to "1" if none is stored.
			map.put("id",SPManager.getInstance(ct).getString("user_id","1"));
			client.postRequest(url,map);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
