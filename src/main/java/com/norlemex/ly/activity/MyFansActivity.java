/*
 * Shows the signed-in user's fans in a list. onCreate injects the views, reads the stored user id,
 * wires the back button and posts that id to the fans-list endpoint. The response callback parses
 * the JSON into a GuanZhuFansBean. With code 200 and at least one user, it swaps in the returned
 * list and a new MyFansAdapter; any other code shows the server's msg as a toast. Tapping a row
 * opens HomePersonDetailActivity for that user.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.MyFansAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.GuanZhuFansBean;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心的我的粉丝
 * */
@ContentView(R.layout.activity_guanzhufans)
public class MyFansActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.tv_gzfans)
	private TextView tv_gzfans;
	@ViewInject(R.id.ll_gzfans_back)
	private LinearLayout ll_gzfans_back;
	@ViewInject(R.id.lv_gzfans_list)
	private ListView lv_gzfans_list;
	private MyFansAdapter adapter;
	private Context ct;
	private List<GuanZhuFansBean.Data.usersinfo> list;
	private String userid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Called before SPManager.getString so that the stored user id is read after the manager
		// has been set up with this context.
		SPManager.getInstance(this);
		// Falls back to an empty string when no id is stored, and the request is still sent with
		// that empty user_id.
		userid = SPManager.getString("user_id", "");
		ct = this;
		initClick();
		initview();
	}
	private void initClick() {
		ll_gzfans_back.setOnClickListener(this);		
	}
	private void initview() {
		tv_gzfans.setText("我的粉丝");
		// Starts empty; it is only replaced when a successful response carries users.
		list = new ArrayList<GuanZhuFansBean.Data.usersinfo>();
		// The request is asynchronous, so the list stays blank until the callback installs an
		// adapter.
		getfanslist();
		lv_gzfans_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyFansActivity.this,	HomePersonDetailActivity.class);
				// The row position indexes adapter.list, the same list that the callback passed to
				// the adapter.
				intent.putExtra("id", adapter.list.get(position).id);
				startActivity(intent);
			}
		});
	}
	/**
	 * 获取我的粉丝列表
	 * user_id
	 */
	private void getfanslist() {
		if(NetWorkUtil.isNetWork(this)){
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					Log.e("getfanslist", result + "");
					GuanZhuFansBean gzfansbean = GsonUtils.jsonToBean(result,
							GuanZhuFansBean.class);
					// A null bean from the parser ends the callback with no message to the user.
					if (gzfansbean != null) {
						if (gzfansbean.code == 200) {
							// An empty user list leaves the ListView without an adapter, so
							// nothing is shown.
							if (gzfansbean.data.users.size() > 0) {
								list = gzfansbean.data.users;
								adapter = new MyFansAdapter(MyFansActivity.this, list);
								lv_gzfans_list.setAdapter(adapter);
							}
						} else {
							Mytoast.makeText(MyFansActivity.this,
									gzfansbean.msg, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			// A failure to send the request is only printed; no toast appears.
			try {
				String url = "http://203.0.113.1:8080/mobile/userFriend/getFansList";
				HashMap<String, String> map = new HashMap<>();
				map.put("user_id", userid);
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// Without a network no request is made, only this toast.
			Mytoast.makeText(this,"当前网络不可用，查看网络",Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_gzfans_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
