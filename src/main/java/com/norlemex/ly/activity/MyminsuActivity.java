/*
 * Lists the current user's hostel entries fetched from the server and lets each be deleted.
 * initView reads the stored user_id into ID, then initList posts it as "id"; the response's list
 * becomes the activity's list and a MyminsuAdapter is built over it with noticeOnClickListener. A
 * delete button click reads its row position from the view tag, posts that item's id to the delete
 * endpoint, and on code 200 removes the row through the adapter without reloading the list.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.MyminsuAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.MyMinsuList;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.my_minsu)
public class MyminsuActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.ll_my_myminsu_back)
	private LinearLayout ll_my_myminsu_back;
	@ViewInject(R.id.my_minsu_listview)
	private ListView my_minsu_listview;
	private SPManager sp;
	private String ID;
	private String cityId;
	private String chooseCity;

	/**
	 * Points at the list parsed from the last load response; the adapter is built over this same
	 * reference.
	 */
	private List<MyMinsuList.MyMinsuItem> list;

	private MyminsuAdapter myadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// initView must run first, because initList sends the ID it reads.
		initView();
		initList();
	}

	private void initView() {
		ID = SPManager.getString("user_id", "");
		ll_my_myminsu_back.setOnClickListener(this);
		System.out.println("iiiiiiiiiidddddddd" + ID);
		
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_my_myminsu_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void initList() {
		
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				System.out.println("-------"+result);
				if (!TextUtils.isEmpty(result)) {
					System.out.println("-------"+result);
				}
				if (result != null) {
					System.out.println("---------"+result);
					MyMinsuList minsubean = GsonUtils.jsonToBean(result, MyMinsuList.class);
					// A missing bean, data or list ends the callback without changing the current
					// list or adapter.
					if (minsubean == null || minsubean.data == null || minsubean.data.list == null) {
						return;
					}
					// The new empty ArrayList is replaced at once, so list ends up referring to
					// the parsed response's list.
					list = new ArrayList<MyMinsuList.MyMinsuItem>();
					list = minsubean.data.list;
					System.out.println("!!!!!!list"+list.size());
					initListView();
				}
			}
		});
		try {
			String url = "http://203.0.113.10:8080/mobile/hostel/hostelList";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id",ID);
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * position is the row index captured at click time; it is final so the response callback can
	 * use it.
	 */
	private void deleteNotice(String id, final int position) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			
			@Override
			public void OnGetData(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// getInt throws JSONException when "code" is absent, which is caught
						// below; any code other than 200 changes nothing and shows nothing.
						if (jsonObject.getInt("code") == 200) {
							try {
								// On success the row is removed locally through the adapter and a
								// success toast is shown; the list is not fetched again.
								myadapter.removeNotice(position);
								Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					 catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		Map<String,String> datas=new HashMap<String, String>();
		datas.put("id", id);
		try {
			httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/hostel/delete", datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Expects the clicked view's tag to be an Integer row index into list; e.g. a tag of 2 deletes
	 * list.get(2) by its id.
	 */
	private View.OnClickListener noticeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			int position = (Integer) arg0.getTag();
			MyMinsuList.MyMinsuItem myitem= list.get(position);
			switch (arg0.getId()) {
			case R.id.minsu_delect:
				deleteNotice(myitem.id, position);
				break;
			}
		}
	};
	/**
	 * A new adapter is created on each successful load and refreshed immediately.
	 */
	private void initListView() {
		myadapter = new MyminsuAdapter(list, this, noticeOnClickListener);
		my_minsu_listview.setAdapter(myadapter);
		myadapter.notifyDataSetChanged();
		System.out.println("~~~~~~~~~size:"+list.size());
	}

	/**
	 * Back, from the system key or the header button, closes the screen with the slide-right
	 * transition.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}
}
