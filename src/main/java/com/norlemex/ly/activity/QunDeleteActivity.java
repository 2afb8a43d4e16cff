/*
 * Reuses the add-members layout to pick members to remove from the group given in the group_id
 * extra. getMembers loads the members, gives each one a pinyin-initial header, sorts them and
 * fills the list. Taps toggle members into gvList, which the grid shows. save posts the picked ids
 * to the delete endpoint, and on success the screen finishes.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.QunMemberAdapter;
import com.norlemex.ly.adapter.QunPickContactAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.CreateGroup;
import com.norlemex.ly.jasonbean.FriendList;
import com.norlemex.ly.jasonbean.getMembers;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.utils.CharacterParser;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_qun_yaoqing)
public class QunDeleteActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	@ViewInject(R.id.ll_qun_add_back)
	private LinearLayout ll_qun_add_back;
	@ViewInject(R.id.lv_qun_add)
	private ListView lv_qun_add;
	@ViewInject(R.id.qun_add_touxiang)
	private NoScrollGridView qun_add_touxiang;
	@ViewInject(R.id.qun_btn)
	private Button qun_btn;
	private QunPickContactAdapter qAdapter;
	private QunMemberAdapter qunMemberAdapter;
	private List<FriendList.FriendInfo> contactList;//所有联系人
	/**
	 * Shared by reference with qunMemberAdapter and rebuilt in place on each tap.
	 */
	private List<FriendList.FriendInfo> gvList;//要删除的联系人
	
	private CharacterParser characterParser;
	private String group_id,user_id,name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// The layout is shared with the add screen, so the action button is relabelled here.
		qun_btn.setText("踢除");
		contactList = new ArrayList<FriendList.FriendInfo>();
		gvList = new ArrayList<FriendList.FriendInfo>();
		characterParser = CharacterParser.getInstance();
		name = getIntent().getStringExtra("name");
		group_id = getIntent().getStringExtra("group_id");
		SPManager.getInstance(QunDeleteActivity.this);
		user_id = SPManager.getString("user_id", "");
		
		
		getShowList();
	
		initClick();
	}


	private void initListView() {
		qAdapter=new QunPickContactAdapter(QunDeleteActivity.this, R.layout.qun_row_contact, contactList);
		lv_qun_add.setAdapter(qAdapter);
		
		
		qunMemberAdapter=new QunMemberAdapter(gvList, this,false,false,group_id);
		qun_add_touxiang.setAdapter(qunMemberAdapter);
		lv_qun_add.setOnItemClickListener(this);
	}
	/**
	 * Only the member list is needed here; no friend list is fetched.
	 */
	private void getShowList() {
		getMembers();
	
	}

	private void getMembers() {
		if(NetWorkUtil.isNetWork(QunDeleteActivity.this)){  // 检查网络
			
			HttpClientUtil util=new HttpClientUtil(new OnGetResponseData() {
				
				@Override
				public void OnGetData(String result) {
					getMembers bean=GsonUtils.jsonToBean(result, getMembers.class);
					if(bean!=null){
						//根据返回值做出 界面相应的更改
						if(200==bean.code){
							// Cleared so a repeated response does not duplicate rows.
							contactList.clear();
							for (int i = 0; i < bean.data.list.size(); i++) {
								FriendList.FriendInfo fInfo=bean.data.list.get(i);
								String pinyin = characterParser.getSpellingForPingYin4J(fInfo.getUsername());
						    	// Same header rule as the add screen: the upper-cased first pinyin
						    	// letter, or "#" when that letter is not A to Z.
						    	String sortString = pinyin.substring(0, 1).toUpperCase();
						    	
						    	if(sortString.matches("[A-Z]")){
						    		fInfo.setHeader(sortString.toUpperCase());
						    	}else{
						    		fInfo.setHeader("#");
						    	}
								contactList.add(fInfo);
							}
							  //按用户名排序
					        Collections.sort(contactList, new Comparator<FriendList.FriendInfo>() {

								// Sorts by header and then by username, so the "#" group comes
								// before "A".
								@Override
								public int compare(FriendList.FriendInfo lhs,
										FriendList.FriendInfo rhs) {
									int c = lhs.getHeader().compareTo(rhs.getHeader());
									return c != 0 ? c : lhs.getUsername().compareTo(rhs.getUsername());
								}
							});
							// The adapters exist only after a 200 response; until then taps cannot
							// reach onItemClick.
							initListView();
						}else{  //返回非200说明后台操作不成功
							Mytoast.makeText(QunDeleteActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						}
					}else{
						Mytoast.makeText(QunDeleteActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			});
				
			try {
				String url="http://203.0.113.10:8080/mobile/group/getMembers";
				Map<String, String> map=new HashMap<String,String>();
				map.put("group_id", group_id);
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Mytoast.makeText(QunDeleteActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	private void initClick() {
		ll_qun_add_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_qun_add_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	/**
	 * 保存事件
	 * @param v
	 */
	public void save(View v){
		
		// Sends the request straight away; unlike the add screen, no progress dialog is shown.
		DeleteMembers();
		
	}
	/**
	 * Posts the picked members to the delete endpoint. The response is parsed as CreateGroup only
	 * to read its code and msg.
	 */
	private void DeleteMembers() {
		if(NetWorkUtil.isNetWork(QunDeleteActivity.this)){  // 检查网络
			
			HttpClientUtil util=new HttpClientUtil(new OnGetResponseData() {
				
				@Override
				public void OnGetData(String result) {
					if(!TextUtils.isEmpty(result)){
						System.out.println(result);
					}
					CreateGroup bean=GsonUtils.jsonToBean(result, CreateGroup.class);
					if(bean!=null){
						if(200==bean.code){
							Mytoast.makeText(QunDeleteActivity.this, "删除群成员成功", Toast.LENGTH_SHORT).show();
							ScreenManager.getScreenManager().popAllActivityExceptOne(LYActivity.class);
							
							finish();
							overridePendingTransition(R.anim.slide_right_in,
									R.anim.slide_right_out);
							
						}else{
							Mytoast.makeText(QunDeleteActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						}
					}else{
						Mytoast.makeText(QunDeleteActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
				
			try {
				String url="http://203.0.113.10:8080/mobile/group/deleteMember";
				Map<String, String> map=new HashMap<String,String>();
				StringBuilder sBuilder = new StringBuilder();
				System.out.println(gvList.size());
				// Joins each pick's id field, not friend_user_id, with the full-width comma "，";
				// for example, ids 3 and 5 give "3，5".
				for (int i = 0; i < gvList.size(); i++) {
					sBuilder.append(gvList.get(i).id);
					if(i!=gvList.size()-1){
						sBuilder.append("，");
					}
				}
				System.out.println(group_id);
				System.out.println(sBuilder.toString());
				// The "user_id" parameter carries the picked members' ids here, not the current
				// user's id.
				map.put("user_id", sBuilder.toString());
				map.put("group_id", group_id);
				// Any exception while posting is only printed, and no callback follows.
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else{
			// When offline, nothing is sent and the picks stay as they are.
			Mytoast.makeText(QunDeleteActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Same toggle as the add screen: the picks are keyed by friend_user_id in a temporary map,
		// although the delete request later sends each pick's id.
		Button btn=(Button)view.findViewById(R.id.btn_qun_check);
		Map<String, FriendList.FriendInfo> map=new HashMap<String, FriendList.FriendInfo>();
		for (int i = 0; i < gvList.size(); i++) {
			map.put(gvList.get(i).friend_user_id, gvList.get(i));
		}
			if(!gvList.contains(contactList.get(position))){
				btn.setBackgroundResource(R.drawable.register_sex_press);
				
				map.put(contactList.get(position).friend_user_id, contactList.get(position));
			}else{
				btn.setBackgroundResource(R.drawable.register_sex_normal);
				
				map.remove(contactList.get(position).friend_user_id);
			}
			// gvList is refilled in the map's iteration order before the grid is refreshed.
			gvList.clear();
			for(String totalString:map.keySet()){
				FriendList.FriendInfo f = map.get(totalString);
				gvList.add(f);
			}
			qunMemberAdapter.notifyDataSetChanged();
		
	}

}
