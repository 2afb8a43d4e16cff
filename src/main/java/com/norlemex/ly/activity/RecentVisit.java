/*
 * Lists the users who visited the logged-in user, in two lists. onCreate wires the views and calls
 * getVisitors, which posts the stored user_id to the visitor endpoint. On a 200 reply,
 * showVisitors sorts the returned users into recentlist and passlist and gives each ListView its
 * own adapter over one of them. Item clicks look the user up by position in whichever list backs
 * the clicked ListView, then open HomePersonDetailActivity with that user's id. The lists and
 * adapters must therefore stay in step.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.norlemex.ly.adapter.PassVisitAdapter;
import com.norlemex.ly.adapter.RecentVisitAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.VisitUserInfo;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 最近访客：今天和昨天来访的在上面（RecentVisitAdapter），更早的在下面（PassVisitAdapter）
 */
@ContentView(R.layout.activity_recent_visit)
public class RecentVisit extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.ll_recent_visit_back)
	private LinearLayout ll_recent_visit_back;
	@ViewInject(R.id.lv_recent_visit)
	private ListView lv_recent_visit;
	@ViewInject(R.id.lv_pass_visit)
	private ListView lv_pass_visit;

	/**
	 * Both lists are cleared and refilled by showVisitors, then read by position in onItemClick,
	 * so their order must match what the adapters display.
	 */
	private List<VisitUserInfo.VisitUser> recentlist = new ArrayList<VisitUserInfo.VisitUser>();
	private List<VisitUserInfo.VisitUser> passlist = new ArrayList<VisitUserInfo.VisitUser>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		ll_recent_visit_back.setOnClickListener(this);
		lv_recent_visit.setOnItemClickListener(this);
		lv_pass_visit.setOnItemClickListener(this);
		getVisitors();
	}

	private void getVisitors() {
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					VisitUserInfo bean = GsonUtils.jsonToBean(result, VisitUserInfo.class);
					// A null bean covers an unreadable reply; a non-200 code shows the server's
					// msg and leaves both lists unchanged.
					if (bean != null && bean.data != null) {
						if (200 == bean.data.code) {
							showVisitors(bean.data.data);
						} else {
							Mytoast.makeText(RecentVisit.this, bean.data.msg, Toast.LENGTH_SHORT).show();
						}
					} else {
						Mytoast.makeText(RecentVisit.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/user/visitorList";
				HashMap<String, String> map = new HashMap<String, String>();
				// An empty user_id is posted when none is stored.
				SPManager.getInstance(this);
				map.put("user_id", SPManager.getString("user_id", ""));
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/** 按来访日期（last_time 的日期部分）分成今天、昨天和更早 */
	private void showVisitors(List<VisitUserInfo.VisitUser> visitors) {
		// Dates are compared as yyyy-MM-dd strings. Calendar.add rolls back across month and year
		// ends, so on the first day of a month, yesterday becomes the last day of the previous
		// month.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		String today = sdf.format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = sdf.format(c.getTime());
		recentlist.clear();
		passlist.clear();
		for (VisitUserInfo.VisitUser v : visitors) {
			// The date part is everything before the first space of last_time. An empty or null
			// last_time gives an empty date that never matches, so such visitors land in passlist.
			String date = TextUtils.isEmpty(v.last_time) ? "" : v.last_time.split(" ")[0];
			if (today.equals(date) || yesterday.equals(date)) {
				recentlist.add(v);
			} else {
				passlist.add(v);
			}
		}
		lv_recent_visit.setAdapter(new RecentVisitAdapter(recentlist, this, this));
		lv_pass_visit.setAdapter(new PassVisitAdapter(passlist, this, this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both ListViews share this listener and each counts positions from 0, so the parent
		// decides which list the position indexes.
		VisitUserInfo.VisitUser v = parent == lv_recent_visit ? recentlist.get(position) : passlist.get(position);
		Intent intent = new Intent(this, HomePersonDetailActivity.class);
		intent.putExtra("id", v.id);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_recent_visit_back:
			// onBackPressed is overridden below to finish with the slide-right animation, so the
			// back bar and the back key leave the same way.
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
