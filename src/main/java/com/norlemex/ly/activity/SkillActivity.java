/*
 * Lists the skills of one user, taken from the "friend_id" extra or, when that is absent, from the
 * signed-in user_id stored in SPManager. getSkill posts that id to the skill-list endpoint and
 * hands the parsed entries to SkillListAdapter. Tapping a row opens SkillInfoActivity with that
 * skill's id. The request runs from onCreate and again on every onResume, so returning from the
 * detail screen reloads the list.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.SkillListAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.SkillListJson;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_skill_list)
public class SkillActivity extends Activity implements View.OnClickListener{
	
	@ViewInject(R.id.ll_skill_back)
	private LinearLayout ll_skill_back;
	@ViewInject(R.id.skill_lv)
	private ListView skill_lv;
	private List<SkillListJson.DataEntity.MySkillsEntity> list;
	private SkillListAdapter skillListAdapter;
	private String friend_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ContentView layout and the @ViewInject fields. initView dereferences those
		// fields, so this must come first.
		ViewUtils.inject(this);
		friend_id = getIntent().getStringExtra("friend_id");
		// A launch without the extra falls back to the stored own id, so the current user's skills
		// are shown.
		if (friend_id==null) {
			SPManager.getInstance(SkillActivity.this);
			friend_id = SPManager.getString("user_id", "");
		}
		initView();
		initData();
	}
	
	private void initView() {
		ll_skill_back.setOnClickListener(this);
		list = new ArrayList<SkillListJson.DataEntity.MySkillsEntity>();
		skillListAdapter = new SkillListAdapter(this,list);
		skill_lv.setAdapter(skillListAdapter);
		skill_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SkillActivity.this,SkillInfoActivity.class);
				// Reads the field list, which getSkill replaces with the server's entries when
				// they are non-empty, so a row position maps to the item the adapter shows.
				intent.putExtra("skill_id", list.get(position).getId());
				startActivity(intent);
			}
		});
	}

	private void initData() {
		getSkill();
	}
	
	private void getSkill(){
		
		if(NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					System.out.println(result+"result");
					SkillListJson skilllist = GsonUtils.jsonToBean(result, SkillListJson.class);
					// A null result from jsonToBean shows a server-error toast. A parsed reply
					// with any code other than 200 changes nothing on screen.
					if(skilllist==null){
						Mytoast.makeText(SkillActivity.this, "服务器异常",Toast.LENGTH_SHORT).show();
					}else if(skilllist.getCode()==200){
						// An empty skill list still updates the adapter with a fresh empty list,
						// so rows from an earlier load are cleared.
						if(skilllist.getData().getMySkills().size()!=0){
							list = skilllist.getData().getMySkills();
                            skillListAdapter.upDateRes(list);
						}
						else{
							List<SkillListJson.DataEntity.MySkillsEntity> list = new ArrayList<SkillListJson.DataEntity.MySkillsEntity>();
							skillListAdapter.upDateRes(list);
						}
                    }
				}
			});
			try {
				String url="http://203.0.113.10:8080/mobile/need/mySkillList";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("user_id", friend_id);
				httpClientUtil.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			
			// Without a network no request is made, and the adapter keeps whatever it last showed.
			Mytoast.makeText(this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
	    	case R.id.ll_skill_back:
				onBackPressed();
				break;
		}
	}

	@Override
	protected void onResume() {
		initData();
		super.onResume();
	}
}
