/*
 * Lets the user pick contacts to add to a chat group, either while creating a group (intent extra
 * isNew equal to "1") or for the existing group in the group_id extra. For an existing group,
 * getMembers first loads the group's members into qunList and then calls getContactList.
 * getContactList loads the user's friends, skips any that qunList contains, sorts them and fills
 * the list. Each tap on a list row toggles that contact in gvList, which the grid shows. save
 * either creates the group and then invites the picks, or invites them straight away; on success
 * the screen finishes.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
public class QunAddActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	@ViewInject(R.id.ll_qun_add_back)
	private LinearLayout ll_qun_add_back;
	@ViewInject(R.id.lv_qun_add)
	private ListView lv_qun_add;
	@ViewInject(R.id.qun_add_touxiang)
	private NoScrollGridView qun_add_touxiang;
	
	private QunPickContactAdapter qAdapter;
	private QunMemberAdapter qunMemberAdapter;
	private List<FriendList.FriendInfo> contactList;//所有联系人
	/**
	 * Stays empty in new-group mode; in existing-group mode getMembers replaces it with the
	 * server's member list before the friend list is requested.
	 */
	private List<FriendList.FriendInfo> qunList;//群内联系人
	/**
	 * Holds the same list object that qunMemberAdapter shows, so onItemClick refills it in place
	 * rather than replacing it.
	 */
	private List<FriendList.FriendInfo> gvList;//要加入的联系人
	
	private CharacterParser characterParser;
	/**
	 * group_id starts as the intent extra; in new-group mode save overwrites it with the id
	 * returned by the create request, before inviteMembers reads it.
	 */
	private String group_id,user_id,name,info;
	private boolean flag=false;//是否从新建群进入
	/**
	 * Set to true when save opens the dialog, and to false when the user cancels the dialog.
	 */
	private boolean progressShow;
	ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// Only the exact string "1" selects new-group mode; a missing extra or any other value
		// leaves flag false.
		if("1".equals(getIntent().getStringExtra("isNew"))){
			flag=true;
		}
		contactList = new ArrayList<FriendList.FriendInfo>();
		qunList = new ArrayList<FriendList.FriendInfo>();
		gvList = new ArrayList<FriendList.FriendInfo>();
		characterParser = CharacterParser.getInstance();
		name = getIntent().getStringExtra("name");
		info = getIntent().getStringExtra("info");
		group_id = getIntent().getStringExtra("group_id");
		SPManager.getInstance(QunAddActivity.this);
		// Falls back to an empty string when no user_id is stored.
		user_id = SPManager.getString("user_id", "");
		
		
		// The adapters are only set once a response arrives, because initListView runs inside the
		// callback; until then the list is empty and cannot be tapped.
		getShowList();
	
		initClick();
	}


	/**
	 * Creates fresh adapters on each call; both adapters wrap contactList and gvList by reference,
	 * so later changes to those lists show after notifyDataSetChanged.
	 */
	private void initListView() {
		qAdapter=new QunPickContactAdapter(QunAddActivity.this, R.layout.qun_row_contact, contactList);
		lv_qun_add.setAdapter(qAdapter);
		
		qunMemberAdapter=new QunMemberAdapter(gvList, this,false,false,group_id);
		qun_add_touxiang.setAdapter(qunMemberAdapter);
		lv_qun_add.setOnItemClickListener(this);
	}
	/**
	 * A new group has no members yet, so only friends are fetched; otherwise the member request
	 * runs first and chains into getContactList.
	 */
	private void getShowList() {
		if(flag){
			getContactList();
		}else{
			getMembers();
		}
	
	}


	private void getContactList() {
		// When offline, only a toast is shown and no request is sent, so the list stays empty.
		if(NetWorkUtil.isNetWork(QunAddActivity.this)){  // 检查网络
			
			HttpClientUtil util=new HttpClientUtil(new OnGetResponseData() {
				
				@Override
				public void OnGetData(String result) {
					FriendList bean=GsonUtils.jsonToBean(result, FriendList.class);
					if(bean!=null){
						//根据返回值做出 界面相应的更改
						if(200==bean.code){
							// Cleared so a repeated response does not duplicate rows.
							contactList.clear();
							for (int i = 0; i < bean.data.list.size(); i++) {
								FriendList.FriendInfo fInfo=bean.data.list.get(i);
								// Relies on FriendInfo equality to tell whether a friend is
								// already in the group.
								if (qunList.contains(fInfo)) {
									continue;
								}
								// The header is the first letter of the name's pinyin spelling,
								// upper-cased; for example, a name whose spelling starts with "z"
								// gets "Z", and one starting with a digit gets "#".
								String pinyin = characterParser.getSpellingForPingYin4J(fInfo.getUsername());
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

								// Orders by header and then by username; because '#' sorts before
								// 'A' in char order, the "#" group comes first.
								@Override
								public int compare(FriendList.FriendInfo lhs,
										FriendList.FriendInfo rhs) {
									int c = lhs.getHeader().compareTo(rhs.getHeader());
									return c != 0 ? c : lhs.getUsername().compareTo(rhs.getUsername());
								}
							});
							// Runs only after a 200 response, so the adapters always get the
							// filtered and sorted list.
							initListView();
						}else{  //返回非200说明后台操作不成功
							Mytoast.makeText(QunAddActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						}
					}else{
						Mytoast.makeText(QunAddActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			try {
				String url="http://203.0.113.10:8080/mobile/userFriend/list";
				Map<String, String> map=new HashMap<String,String>();
				map.put("user_id", user_id);
				// Any exception while posting is only printed, and no callback follows.
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Mytoast.makeText(QunAddActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	private void getMembers() {
		if(NetWorkUtil.isNetWork(QunAddActivity.this)){  // 检查网络
			
			HttpClientUtil util=new HttpClientUtil(new OnGetResponseData() {
				
				@Override
				public void OnGetData(String result) {
					getMembers bean=GsonUtils.jsonToBean(result, getMembers.class);
					if(bean!=null){
						//根据返回值做出 界面相应的更改
						if(200==bean.code){
							// The member list is stored before getContactList runs, so the filter
							// in that callback can see it.
							qunList=bean.data.list;
							getContactList();
						}else{  //返回非200说明后台操作不成功
							Mytoast.makeText(QunAddActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						}
					}else{
						Mytoast.makeText(QunAddActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
			Mytoast.makeText(QunAddActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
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
		// Each call builds a new dialog and stores it in pd, which the response callbacks dismiss.
		progressShow = true;
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		// Cancelling only clears progressShow; a response that is still pending will act as usual.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();
		// New-group mode: create the group first, then invite the picks under the returned id.
		if(flag){
			if(NetWorkUtil.isNetWork(QunAddActivity.this)){  // 检查网络
				
				HttpClientUtil util=new HttpClientUtil(new OnGetResponseData() {
					
					@Override
					public void OnGetData(String result) {
						CreateGroup bean=GsonUtils.jsonToBean(result, CreateGroup.class);
						if(bean!=null){
							//根据返回值做出 界面相应的更改
							if(200==bean.code){
								// Must be stored before inviteMembers, which sends the group_id
								// field.
								group_id=bean.data.group_id;
								// With no picks, the group has just been created, so the screen
								// closes at once.
								if(gvList.size()>0){
								inviteMembers();
								}else{
									pd.dismiss();
									Mytoast.makeText(QunAddActivity.this, "创建群成功", Toast.LENGTH_SHORT).show();
									ScreenManager.getScreenManager().popAllActivityExceptOne(LYActivity.class);
									finish();
									overridePendingTransition(R.anim.slide_right_in,
											R.anim.slide_right_out);
								}
							
							}else{  //返回非200说明后台操作不成功
								pd.dismiss();
								Mytoast.makeText(QunAddActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
							}
						}else{
							pd.dismiss();
							Mytoast.makeText(QunAddActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}
					}
				});
				try {
					String url="http://203.0.113.10:8080/mobile/group/create";
					Map<String, String> map=new HashMap<String,String>();
				map.put("name", name);
				SPManager.getInstance(QunAddActivity.this);
				// This local variable shadows the field but reads the same stored value.
				String user_id = SPManager.getString("user_id", "");
				map.put("user_id", user_id);
				map.put("desc", info);
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// When offline, the dialog opened above is closed again.
			pd.dismiss();
			Mytoast.makeText(QunAddActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
		}else{
			// Existing-group mode: with nothing picked, the screen simply closes.
			if(gvList.size()>0){
				inviteMembers();
			}else{
				pd.dismiss();
				finish();
			}
			
		}
	}


	/**
	 * Posts the picked contacts together with the current user_id and group_id. The response is
	 * parsed as CreateGroup only for its code and msg, and the dialog is dismissed in every
	 * outcome.
	 */
	private void inviteMembers() {
		if(NetWorkUtil.isNetWork(QunAddActivity.this)){  // 检查网络
			HttpClientUtil util=new HttpClientUtil(new OnGetResponseData() {
				
				@Override
				public void OnGetData(String result) {
					System.out.println("添加"+result);
					if(!TextUtils.isEmpty(result)){
					System.out.println(result);
					}
					CreateGroup bean=GsonUtils.jsonToBean(result, CreateGroup.class);
					if(bean!=null){
						//根据返回值做出 界面相应的更改
						if(200==bean.code){
							Mytoast.makeText(QunAddActivity.this, "添加群成员成功", Toast.LENGTH_SHORT).show();
							ScreenManager.getScreenManager().popAllActivityExceptOne(LYActivity.class);
							finish();
							overridePendingTransition(R.anim.slide_right_in,
									R.anim.slide_right_out);
							
						}else{  //返回非200说明后台操作不成功
							Mytoast.makeText(QunAddActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						}
						// The dialog is dismissed on both 200 and non-200 responses; finish() has
						// already been requested on success.
						if(pd.isShowing())
							pd.dismiss();	
					}else{
						if(pd.isShowing())
							pd.dismiss();
						Mytoast.makeText(QunAddActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			});
			try {
				String url="http://203.0.113.10:8080/mobile/group/inviteRequest";
				Map<String, String> map=new HashMap<String,String>();
				StringBuilder sBuilder = new StringBuilder();
				// Joins the picks' friend_user_id values with commas; for example, picks 7 and 9
				// give "7,9".
				for (int i = 0; i < gvList.size(); i++) {
					sBuilder.append(gvList.get(i).friend_user_id);
					if(i!=gvList.size()-1){
						sBuilder.append(",");
					}
				}
				// other_user_id is left out entirely when the joined string is empty.
				if(!"".equals(sBuilder.toString())){
				map.put("other_user_id", sBuilder.toString());
				}
				System.out.println(user_id);
				System.out.println(group_id);
				System.out.println(sBuilder.toString()+"123");
			map.put("user_id", user_id);
			map.put("group_id", group_id);
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			if(pd.isShowing())
				pd.dismiss();
			Mytoast.makeText(QunAddActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Toggles the tapped contact in gvList. The picks are copied into a map keyed by
	 * friend_user_id, so two entries with the same id collapse into one.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the tapped row's check button changes its background.
		Button btn=(Button)view.findViewById(R.id.btn_qun_check);
		Map<String, FriendList.FriendInfo> map=new HashMap<String, FriendList.FriendInfo>();
		for (int i = 0; i < gvList.size(); i++) {
			map.put(gvList.get(i).friend_user_id, gvList.get(i));
		}
			// Membership is tested with list equality, but removal uses the map key
			// friend_user_id.
			if(!gvList.contains(contactList.get(position))){
				btn.setBackgroundResource(R.drawable.register_sex_press);
				
				map.put(contactList.get(position).friend_user_id, contactList.get(position));
			}else{
				btn.setBackgroundResource(R.drawable.register_sex_normal);
				
				map.remove(contactList.get(position).friend_user_id);
			}
			// gvList is refilled in the map's iteration order, so the grid order need not follow
			// tap order.
			gvList.clear();
			for(String totalString:map.keySet()){
				FriendList.FriendInfo f = map.get(totalString);
				gvList.add(f);
			}
			// The grid sees the change because its adapter holds this same gvList object.
			qunMemberAdapter.notifyDataSetChanged();
		
	}

}
