/*
 * Shows a paged, pull-to-refresh list of orders requested with roleType "1", and opens an order
 * screen chosen by the tapped row's status. A pull-down or initData requests page 1 with mIsStart
 * true, and a pull-up requests currentPage + 1 with mIsStart false. getAllOrder posts the request,
 * and its callback parses the reply into OrderList. On the first success it creates the adapter;
 * after that it replaces or appends the rows and updates currentPage. The refresh handlers and the
 * callback share mIsStart and currentPage, so the flag has to be set before each getAllOrder call.
 */
package com.norlemex.ly.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.norlemex.ly.R;
import com.norlemex.ly.activity.OrderAcceptActivity;
import com.norlemex.ly.activity.OrderCompleteActivity;
import com.norlemex.ly.activity.OrderRefundActivity;
import com.norlemex.ly.activity.OrderRefundCPAcivity;
import com.norlemex.ly.adapter.MyAllordersLvAdapter;
import com.norlemex.ly.base.BasePage;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.OrderList;
import com.norlemex.ly.jasonbean.OrderList.MyOrderList;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.DateUtil;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAllordersJieshouPage extends BasePage {
	private PullToRefreshListView my_allorder_lv;
	private MyAllordersLvAdapter mAdapter;
	private List<MyOrderList> list;
	private View view;
	/**
	 * Highest page merged into the list, 0 until a reply succeeds.
	 */
	private int currentPage;
	/**
	 * Overlay shown while a request is in flight and hidden when it ends.
	 */
	private FrameLayout load_content;
	/**
	 * Tells the callback whether to replace the rows (page 1 reload) or append them (next page).
	 */
	private boolean mIsStart = true;

	public MyAllordersJieshouPage(Context ct) {
		super(ct);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.pager_my_allorders, null);
		initListView();
		return view;
	}

	private void initListView() {
		list = new ArrayList<MyOrderList>();
		my_allorder_lv = (PullToRefreshListView) view
				.findViewById(R.id.my_allorder_lv);
		load_content = (FrameLayout) view.findViewById(R.id.load_content);
		// Pull-down reloads from page 1, and pull-up loads the following page.
		my_allorder_lv.setPullLoadEnabled(true);
		my_allorder_lv.setPullRefreshEnabled(true);

		my_allorder_lv.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (NetWorkUtil.isNetWork(ct)) {
					load_content.setVisibility(View.VISIBLE);
					mIsStart=true;
					getAllOrder(1);
				} else {
					// No request is sent offline, so both indicators are closed directly.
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
					mIsStart=false;
					// With currentPage at 3, this requests page 4.
					getAllOrder(currentPage+1);
				} else {
					Toast.makeText(ct, R.string.network_unavailable,
							Toast.LENGTH_SHORT).show();
					my_allorder_lv.onPullDownRefreshComplete();
					my_allorder_lv.onPullUpRefreshComplete();
				}
			}
		});
		my_allorder_lv.getRefreshableView().setOnItemClickListener(
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Looks the row up in the adapter's live list, so position matches the
						// visible rows. Only statuses 2, 3, 4, 7, 1 and 6 open a screen, but the
						// slide transition below is applied on every tap.
						if (Integer.parseInt(mAdapter.getList().get(position).status) == 2) {
							Intent intent = new Intent(ct,
									OrderCompleteActivity.class);
							intent.putExtra("orderId",
									mAdapter.getList().get(position).id);
							ct.startActivity(intent);
						} else if (Integer.parseInt(
								mAdapter.getList().get(position).status) == 3) {
							Intent intent = new Intent(ct,
									OrderRefundActivity.class);
							intent.putExtra("orderId",
									mAdapter.getList().get(position).id);
							ct.startActivity(intent);
						} else if (Integer.parseInt(
								mAdapter.getList().get(position).status) == 4) {
							Intent intent = new Intent(ct,
									OrderRefundCPAcivity.class);
							intent.putExtra("orderId",
									mAdapter.getList().get(position).id);
							ct.startActivity(intent);
						} else if (Integer.parseInt(
								mAdapter.getList().get(position).status) == 7) {
							Intent intent = new Intent(ct,
									OrderAcceptActivity.class);
							// Statuses 7, 1 and 6 all open OrderAcceptActivity, and the status
							// extra lets that screen tell them apart.
							intent.putExtra("status",7);
							intent.putExtra("orderId",
									mAdapter.getList().get(position).id);
							ct.startActivity(intent);

						} else if (Integer.parseInt(
								mAdapter.getList().get(position).status) == 1) {
							Intent intent = new Intent(ct,
									OrderAcceptActivity.class);
							intent.putExtra("status",1);
							intent.putExtra("orderId",
									mAdapter.getList().get(position).id);
							ct.startActivity(intent);
						}else if (Integer.parseInt(
								mAdapter.getList().get(position).status) == 6) {
							Intent intent = new Intent(ct,
									OrderAcceptActivity.class);
							intent.putExtra("status",6);
							intent.putExtra("orderId",
									mAdapter.getList().get(position).id);
							ct.startActivity(intent);
						}
						((Activity) ct)
								.overridePendingTransition(
										R.anim.slide_left_in,
										R.anim.slide_left_out);
					}
				});
	}

	/**
	 * 获取所有订单
	 * 
	 * @param page
	 */
	private void getAllOrder(int page) {
		if (NetWorkUtil.isNetWork(ct)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					// A null result counts as a server error, and rows and currentPage are left
					// untouched.
					OrderList bean = GsonUtils.jsonToBean(result,
							OrderList.class);
					if (bean != null) {
						if (200 == bean.code) {
							// The first successful reply builds the adapter and attaches it; later
							// replies update the same adapter.
							if (mAdapter == null) {
								mAdapter = new MyAllordersLvAdapter(
										bean.data.orderList, ct);
								((ListView) my_allorder_lv.getRefreshableView())
										.setAdapter(mAdapter);
							} else {
								// Pull-up adds the fetched page after the existing rows: 20 rows
								// plus 10 new gives 30.
								if (!mIsStart) {
									List<MyOrderList> list=mAdapter.getList();
									for (MyOrderList item : bean.data.orderList) {
										list.add(item);
									}
									mAdapter.setList(list);
								} else {
									// A reload swaps in page 1 and updates the last-updated label.
									mAdapter.setList(bean.data.orderList);
									setLastUpdateTime();
								}
								// Without this the ListView would keep drawing the old rows.
								mAdapter.notifyDataSetChanged();
							}
							// a refresh reloads page 1, so paging restarts from there
							if (mIsStart) {
								currentPage = 1;
							} else {
								// Only a successful append advances the page, so a failed pull-up
								// retries the same page number.
								currentPage++;
							}
						} else {
							// A code other than 200 shows the server's msg, and the list keeps its
							// rows.
							Mytoast.makeText((Activity) ct, bean.msg,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Mytoast.makeText((Activity) ct, "服务器异常",
								Toast.LENGTH_SHORT).show();
					}
					// Runs for every reply outcome, so the indicators and overlay always close.
					my_allorder_lv.onPullDownRefreshComplete();
					my_allorder_lv.onPullUpRefreshComplete();
					load_content.setVisibility(View.GONE);
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/order/orderList";
				HashMap<String, String> map = new HashMap<String, String>();
				SPManager.getInstance(ct);
				// The userId comes from stored preferences and falls back to the given default
				// when none is saved.
				map.put("userId", SPManager.getString("user_id", "111"));
				// roleType "1" selects this page's orders; the sibling page sends "0".
				map.put("roleType", "1");
				map.put("pageNum", page + "");
				util.postRequest(url, map);
			} catch (Exception e) {
				// An exception while sending means no reply will close the UI, so it is closed
				// here.
				e.printStackTrace();
				my_allorder_lv.onPullDownRefreshComplete();
				my_allorder_lv.onPullUpRefreshComplete();
				load_content.setVisibility(View.GONE);
			}
		} else {
			// The network is checked again here since it may have dropped after the caller checked
			// it.
			Mytoast.makeText((Activity) ct, "当前网络不可用", Toast.LENGTH_SHORT).show();
			my_allorder_lv.onPullDownRefreshComplete();
			my_allorder_lv.onPullUpRefreshComplete();
			load_content.setVisibility(View.GONE);
		}
	}

	/**
	 * 下拉更新时间
	 */
	private void setLastUpdateTime() {
		// Used only for page 1 reloads, so appending pages leaves the label alone.
		String text = DateUtil.getTimeByCurrentTime(System.currentTimeMillis());
		my_allorder_lv.setLastUpdatedLabel(text);
	}

	@Override
	public void initData() {
		if (NetWorkUtil.isNetWork(ct)) {
			load_content.setVisibility(View.VISIBLE);
			mIsStart=true;
			getAllOrder(1);
		} else {
			my_allorder_lv.onPullDownRefreshComplete();
			my_allorder_lv.onPullUpRefreshComplete();
			Toast.makeText(ct, R.string.network_unavailable,
					Toast.LENGTH_SHORT).show();
		}
	};

}
