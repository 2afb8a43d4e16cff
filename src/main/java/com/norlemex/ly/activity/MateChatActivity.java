/*
 * Shows two lists for the current user, matched demands and the user's own skills, and lets taps
 * open the detail screen for a row. onCreate reads the stored user id, binds empty lists to both
 * ListViews, then requests both lists. Each network callback swaps the new list into its field and
 * its adapter, and the item click handlers index those same fields. The two header tabs toggle
 * which ListView is visible and re-request that tab's data, and onResume requests the matches
 * again.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.norlemex.ly.adapter.MatchListAdapter;
import com.norlemex.ly.adapter.SkillListAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.MateDemeadJson;
import com.norlemex.ly.jasonbean.SkillListJson;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_mate_demand)
public class MateChatActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.ll_mate_back)
	private LinearLayout ll_mate_back;
	@ViewInject(R.id.mate_listView1)
	private ListView 	mate_listView1;
	@ViewInject(R.id.mate_listView2)
	private ListView 	mate_listView2;
	@ViewInject(R.id.ll_commonProblem)
	private LinearLayout ll_commonProblem;
	@ViewInject(R.id.ll_myAdice)
	private LinearLayout ll_myAdice;
	@ViewInject(R.id.tv_commonProblm)
	private TextView tv_commonProblm;
	@ViewInject(R.id.tv_myAdvice)
	private TextView tv_myAdvice;
	/**
	 * Backing data for mate_listView1; the getSkill callback replaces it, so the click handler
	 * always reads the list most recently given to demandAdapter.
	 */
	private List<MateDemeadJson.DataEntity.DatEntity> list;
	private MatchListAdapter demandAdapter;
	private List<SkillListJson.DataEntity.MySkillsEntity> list1;
	private SkillListAdapter skillListAdapter;
	/**
	 * Holds the stored "user_id" preference (empty string if unset), sent as the user_id parameter
	 * of both requests.
	 */
	private String friend_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Initialises SPManager with this context before the static getString read below.
		SPManager.getInstance(this);
		friend_id = SPManager.getString("user_id", "");
		System.out.println("----"+friend_id);
		// initView must run before initData, because the response callbacks call upDateRes on
		// adapters that initView creates.
		initView();
		initData();
	}
	private void initView() {
		ll_mate_back.setOnClickListener(this);
		list = new ArrayList<MateDemeadJson.DataEntity.DatEntity>();
		list1 = new ArrayList<SkillListJson.DataEntity.MySkillsEntity>();
		skillListAdapter = new SkillListAdapter(this, list1);
		demandAdapter = new MatchListAdapter(this, list);
		mate_listView2.setAdapter(skillListAdapter);
		mate_listView1.setAdapter(demandAdapter);
		ll_commonProblem.setOnClickListener(this);
		ll_myAdice.setOnClickListener(this);
		
		mate_listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
				@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Guards against a null list before a demand row's fields are read for the detail
				// screen.
				if (list!=null&&position<=list.size()) {
					Intent intent = new Intent(MateChatActivity.this,DemanInfoActivity.class);
					// Numeric ids are turned into strings by concatenating with "", so
					// DemanInfoActivity receives String extras; the constant "match" extra tells
					// it where it was opened from.
					intent.putExtra("need_id", list.get(position).getNeed().getId()+"");
					Log.e("need_id", list.get(position).getNeed().getId()+"");
					intent.putExtra("smallid", list.get(position).getNeed().getSmall_id()+"");
					intent.putExtra("friend_id", list.get(position).getNeed().getUser_id()+"");
					intent.putExtra("match", "match");
					startActivity(intent);
				}
				
			}
		});
		
		mate_listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MateChatActivity.this,SkillInfoActivity.class);
				// Only a position inside the current skill list starts SkillInfoActivity; the
				// nested size check repeats what position < size already ensures.
				if (list1!=null&&position<list1.size()) {
					if (list1.size()!=0) {
						intent.putExtra("skill_id", list1.get(position).getId());
						startActivity(intent);
					}
					
				}
				
			}
		});
	}
	/**
	 * Requests the skill list first, then the matches; the two replies are handled independently
	 * by their own callbacks.
	 */
	private void initData() {
		getSkill1();
		getSkill();
	}
	private void getSkill() {
		// Offline, no request is made and only a toast is shown, so the list keeps whatever it
		// last displayed.
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					MateDemeadJson deman = GsonUtils.jsonToBean(result, MateDemeadJson.class);
					// The list is replaced only for code 200 with at least one item; a failed,
					// unparsable or empty reply leaves the previously shown matches in place.
					if (deman != null && deman.getCode()==200) {
						if (deman.getData()!=null ) {
							if(deman.getData().getData()!=null && deman.getData().getData().size()!=0){
								list = deman.getData().getData();
								System.out.println("-----"+list.size());
								demandAdapter.upDateRes(list);
							}
						}
					}
				}
			});
			// Any exception from building or sending the request is printed and otherwise ignored,
			// so the screen simply keeps its current rows.
			try {
				String url = "http://203.0.113.10:8080/mobile/need/matches";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("user_id", friend_id);
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Mytoast.makeText(this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void getSkill1() {
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				
				@Override
				public void OnGetData(String result) {
					System.out.println(result+"result");
					SkillListJson skilllist = GsonUtils.jsonToBean(result, SkillListJson.class);
					// Unlike getSkill, a 200 reply with no skills clears the list; a non-200 reply
					// leaves it unchanged.
					if (skilllist != null && skilllist.getCode()==200) {
						if (skilllist.getData()!=null && skilllist.getData().getMySkills()!=null && skilllist.getData().getMySkills().size()!=0) {
							list1 = skilllist.getData().getMySkills();
							skillListAdapter.upDateRes(list1);
						}else{
							list1 = new ArrayList<SkillListJson.DataEntity.MySkillsEntity>();
							skillListAdapter.upDateRes(list1);
						}
					}
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/need/mySkillList";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("user_id", friend_id);
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Mytoast.makeText(this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mate_back:
			onBackPressed();
			break;
		// Switches to the matches tab: green marks the active label, the skills list is hidden and
		// the matches are fetched again.
		case R.id.ll_commonProblem:
			tv_myAdvice.setTextColor(getResources().getColor(R.color.black));
			tv_commonProblm.setTextColor(getResources().getColor(R.color.green));
			mate_listView2.setVisibility(View.GONE);
			mate_listView1.setVisibility(View.VISIBLE);
			getSkill();
			break;
		// Switches to the skills tab, mirroring the colours and visibility of the matches tab,
		// then fetches the skills again.
		case R.id.ll_myAdice:
			tv_myAdvice.setTextColor(getResources().getColor(R.color.green));
			tv_commonProblm.setTextColor(getResources().getColor(R.color.black));
			mate_listView2.setVisibility(View.VISIBLE);
			mate_listView1.setVisibility(View.GONE);
			
			getSkill1();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		// onResume also runs after onCreate on first start, so the matches are requested both from
		// initData and here; later resumes refresh them after returning from a detail screen.
		getSkill();
		super.onResume();
	}
}
