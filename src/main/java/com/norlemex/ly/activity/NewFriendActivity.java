/*
 * Lists pending friend requests for the stored user and lets the user delete one or open the
 * search screen. Each onResume registers the screen with ScreenManager and calls getNewFriend,
 * which posts the user id with page 1 and status -1 and rebuilds NewFriendlvAdapter from a code
 * 200 reply. A result intent carrying "position" makes delete post the id of that row in list, and
 * a successful delete reloads the list. onCreate also adds the stored "inorderlength" counter into
 * "getorderlength".
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.NewFriendlvAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.Captcha;
import com.norlemex.ly.jasonbean.NewFriwndList;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_newfriends)
public class NewFriendActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.ll_newfriend_back)
	private LinearLayout ll_newfriend_back;
	@ViewInject(R.id.lv_newFriend)
	private ListView lv_newFriend;
	@ViewInject(R.id.tv_addnewFriend)
	private TextView tv_addnewFriend;
	private NewFriendlvAdapter mAdapter;
	/**
	 * Replaced by each reply; delete indexes it with the row position returned in a result, so it
	 * must match the rows currently shown.
	 */
	private List<NewFriwndList.myNewFriendList> list;
	/**
	 * Reused for each result: it is cleared, then holds only the returned position.
	 */
	private List<Integer> intList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// Listeners are set again in onResume; setting them twice has the same effect.
		initView();
		list = new ArrayList<NewFriwndList.myNewFriendList>();

		SPManager.getInstance(getApplicationContext());
		// Example: with inorderlength 3 and getorderlength 5 stored, the writes below leave
		// inorderlength 0 and getorderlength 8.
		int x = SPManager.getInt("inorderlength", 0);
		SPManager.getInstance(getApplicationContext());
		int y = SPManager.getInt("getorderlength", 0);

		SPManager.getInstance(getApplicationContext());
		SPManager.setInt("inorderlength", 0);

		SPManager.getInstance(getApplicationContext());
		SPManager.setInt("getorderlength", x + y);

		// A single commit after all the writes saves both counters.
		SPManager.getInstance(getApplicationContext()).EditCommit();
	}

	private void getNewFriend() {
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					NewFriwndList bean = GsonUtils.jsonToBean(result, NewFriwndList.class);

					if (bean != null) {
						if (200 == bean.code) {
							list = bean.data.list;
							// A new adapter is built on every successful reload rather than the
							// old one being updated.
							mAdapter = new NewFriendlvAdapter(list, NewFriendActivity.this);
							lv_newFriend.setAdapter(mAdapter);
						} else {
							Mytoast.makeText(NewFriendActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						}
					} else {
						Mytoast.makeText(NewFriendActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/messageVerify/list";
				HashMap<String, String> map = new HashMap<String, String>();
				// Only the first page is requested, with status -1.
				map.put("pageNum", "1");
				map.put("status", "-1");
				SPManager.getInstance(this);
				// When no user_id is stored, an empty string is sent.
				map.put("user_id", SPManager.getString("user_id", ""));
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	private void initView() {
		ll_newfriend_back.setOnClickListener(this);
		tv_addnewFriend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_newfriend_back:
			// Routed through onBackPressed so the back control gets the same slide-right
			// animation.
			onBackPressed();
			break;
		case R.id.tv_addnewFriend:
			ScreenManager.getScreenManager().pushActivity(this);
			Intent intent = new Intent(this, ChatSearchFriendActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	protected void onResume() {
		super.onResume();
		ScreenManager.getScreenManager().pushActivity(this);

		// The list reloads on every resume, including on return from the search screen or from a
		// screen that sends back a position.
		getNewFriend();
		initView();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// a cancelled result carries no data
		if (data == null) {
			return;
		}
		//删除好友申请
		int position = data.getIntExtra("position", -1);
		intList.clear();
		intList.add(position);
		if (position != -1) {
			delete(intList);
		}
	}

	/**
	 * Joins the ids of the rows at the given positions into one "ids" parameter and reloads the
	 * list on success.
	 */
	private void delete(List<Integer> intList2) {
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					Captcha bean = GsonUtils.jsonToBean(result, Captcha.class);

					if (bean != null) {
						if (200 == bean.code) {
							// Fetches the list again so the deleted request disappears.
							getNewFriend();
						} else {
							Mytoast.makeText(NewFriendActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						}
					} else {
						Mytoast.makeText(NewFriendActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}

				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/messageVerify/deletes";
				HashMap<String, String> map = new HashMap<String, String>();
				StringBuilder sb = new StringBuilder();
				// Example: positions [0, 2] with ids 10 and 14 give "10，14", with a full-width
				// comma and none after the last id; here the list holds one position, so only that
				// id is sent.
				for (int i = 0; i < intList2.size(); i++) {
					if (i == intList2.size() - 1)
						sb.append(list.get(intList2.get(i)).id + "");
					else
						sb.append(list.get(intList2.get(i)).id + "，");
				}
				map.put("ids", sb.toString());
				util.postRequest(url, map);
			} catch (Exception e) {
				// A position outside list makes list.get throw; the exception is caught here, so
				// no request is sent.
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

}
