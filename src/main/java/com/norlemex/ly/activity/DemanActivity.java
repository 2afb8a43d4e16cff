/*
 * Shows the signed-in user's own demand list. The user id stored in SPManager under user_id is
 * posted to need/myNeedList, and the inner data list of the reply is handed to DemandAdapter
 * through upDateRes. The adapter is created once in initView over an empty list. The list field is
 * swapped on each reply, so item clicks, which look up the need id by position, read the same data
 * the adapter shows. getSkill runs from onCreate and again from every onResume, so the list is
 * fetched again whenever the screen returns to the foreground.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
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
import com.norlemex.ly.adapter.DemandAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.DemanJson;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_skill_list)
public class DemanActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.ll_skill_back)
	private LinearLayout ll_skill_back;
	@ViewInject(R.id.skill_lv)
	private ListView skill_lv;
	private DemandAdapter demandAdapter;
	private String friend_id;
	@ViewInject(R.id.tilte_deman)
	private TextView tilte_deman;

	private List<DemanJson.DataEntity.DatEntity> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		tilte_deman.setText("需求管理");
		// getInstance is called with this context before the static getString read; the default
		// makes a missing user_id an empty string.
		SPManager.getInstance(this);
		friend_id = SPManager.getString("user_id", "");
		System.out.println("----"+friend_id);
		
		initView();
		initData();
	}

	private void initView() {
		ll_skill_back.setOnClickListener(this);
		
		// The list has to exist before the adapter and the click listener use it, because
		// onItemClick reads it by position.
		list = new ArrayList<DemanJson.DataEntity.DatEntity>();
		demandAdapter = new DemandAdapter(DemanActivity.this, list);
		skill_lv.setAdapter(demandAdapter);
		skill_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(DemanActivity.this,
						DemanInfoActivity.class);
				// String concatenation turns the id into text, so need_id is passed as a String
				// extra.
				intent.putExtra("need_id", list.get(position).getNeedInfo()
						.getId()+"");
				startActivity(intent);
			}
		});
	}

	private void initData() {
		getSkill();
	}

	/**
	 * 获取我的需求列表
	 * */
	private void getSkill() {
		if (NetWorkUtil.isNetWork(DemanActivity.this)) {

			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String str) {
					System.out.println(str+"我的需求管理");
					DemanJson deman = GsonUtils.jsonToBean(str,
							DemanJson.class);

					// A null parse shows a toast. A non-200 code, or a 200 reply with null data,
					// changes nothing and shows nothing.
					if (deman == null) {
						Mytoast.makeText(DemanActivity.this, "服务器异常", Toast.LENGTH_SHORT)
								.show();
					} else if (deman.getCode() == 200) {
						if (deman.getData() != null) {

							// Reassigning the field keeps click lookups in line with the list that
							// upDateRes gives the adapter.
							list = deman.getData().getData();
							System.out.println("-----"+list.size());
							demandAdapter.upDateRes(list);
						}
					} 
				}
			});

			try {
				// 调用接口
				String url = "http://203.0.113.10:8080/mobile/" + "need/myNeedList";

				HashMap<String, String> map = new HashMap<String, String>();

				// The stored user id is the only parameter; if none was saved, it is sent empty.
				map.put("user_id", friend_id);

				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(DemanActivity.this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_skill_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume and in addition to the call from onCreate, so each return to
		// this screen reloads the list.
		getSkill();
		super.onResume();
	}
}
