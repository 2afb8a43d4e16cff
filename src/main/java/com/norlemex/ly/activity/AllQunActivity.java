/*
 * Shows the group list for the current user and routes taps on it. getAllQun posts user_id to the
 * group list endpoint, parses the reply with GsonUtils into AllQun, and on code 200 replaces the
 * list, builds a new adapter and attaches the item listener. It runs from onCreate and again from
 * every onResume, so the list is fetched twice on first launch and again on each return. Taps at
 * positions 0 and 1 open search and group creation; later positions map to list entries offset by
 * two.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.AllQunAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.AllQun;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 所有群页面
 * 
 */
@ContentView(R.layout.activity_allqun)
public class AllQunActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	// 返回
	@ViewInject(R.id.ll_allqun_back)
	private LinearLayout ll_allqun_back;
	// 显示
	@ViewInject(R.id.lv_allqun)
	private ListView lv_allqun;
	private AllQunAdapter adapter;
	/** 混写智能缓存SP */
	private SPManager sp;
	/**
	 * Groups from the last successful response; rows from position 2 on index it as position minus
	 * 2, e.g. row 2 is element 0.
	 */
	private List<AllQun.Group> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// 实例化智能缓存
		sp = SPManager.getInstance(this);
		// 点击事件
		initClick();
		// 获取全部群
		getAllQun();
	}

	private void getAllQun() {
		// An empty list exists before the first response, but a successful fetch replaces it
		// rather than filling it.
		if (list == null) {
			list = new ArrayList<AllQun.Group>();
		}
		// 判断网络
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					AllQun bean = GsonUtils.jsonToBean(result,
							AllQun.class);
					// A null result from GsonUtils is reported as a server error; a non-200 code
					// shows the server's msg.
					if (bean != null) {
						if (200 == bean.code) {
							list = bean.data.list;
							// 适配
							adapter = new AllQunAdapter(list, AllQunActivity.this);
							lv_allqun.setAdapter(adapter);
							// 添加监听
							initItemClick();
						} else {
							Toast.makeText(AllQunActivity.this, bean.msg, Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(AllQunActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// Exceptions while sending are only logged; the user sees no message.
			try {
				String url = "http://203.0.113.10:8080/mobile/group/list";
				HashMap<String, String> map = new HashMap<>();
				map.put("user_id", SPManager.getString("user_id", ""));
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 点击事件
	 */
	private void initClick() {
		ll_allqun_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_allqun_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * 添加监听
	 */
	private void initItemClick() {
		lv_allqun.setOnItemClickListener(this);
	}

	/**
	 * finish after super closes the screen, and the slide-right animation replaces the default
	 * exit transition.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	/**
	 * The listener is attached only after the first successful fetch, so taps before that do
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 群搜索
		if (position == 0) {
			Intent intent = new Intent(this, ChatSearchQunActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
		} else	if (position == 1) {
			// Only the create path registers this activity with ScreenManager before starting the
			// next screen.
			ScreenManager.getScreenManager().pushActivity(this);
			Intent intent = new Intent(this, CreateGroupActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
				Intent intent = new Intent(this, ChatListBoxActivity.class);
				// Opens ChatListBoxActivity with chatType 2 and the chosen group's easemob_id.
				intent.putExtra("chatType",2);
				intent.putExtra("groupId", list.get(position-2).easemob_id);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	}
	
	/**
	 * Refetches on every return to this screen, including directly after onCreate.
	 */
	@Override
	protected void onResume() {
		getAllQun();
		super.onResume();
	}
}
