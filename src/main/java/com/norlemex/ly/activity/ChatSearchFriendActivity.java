/*
 * Lets the user search for people by name. The search button posts the trimmed text from the input
 * field to the user/findPeople endpoint, and the JSON reply is parsed into a SerachFriend bean. On
 * success its user list replaces the list field and feeds a new SearchFriendAdapter. Tapping a row
 * looks up that same field by position and opens HomePersonDetailActivity with the user's id, so
 * the field and the adapter must hold the same data. Empty input, no network, a reply that cannot
 * be parsed, a non-200 code and an empty result each end in a toast, with no list update.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.SearchFriendAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.SerachFriend;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_search_friend)
public class ChatSearchFriendActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

	@ViewInject(R.id.ll_search_friend_back)
	private LinearLayout ll_search_friend_back;
	@ViewInject(R.id.tv_search_frind)
	private TextView tv_search_frind;
	@ViewInject(R.id.et_search_friend)
	private EditText et_search_friend;
	@ViewInject(R.id.lv_search_friend)
	private ListView lv_search_friend;
	private SearchFriendAdapter sAdapter;
	/**
	 * Serves both the adapter and onItemClick; each successful search replaces it with a new list
	 * instead of adding to it.
	 */
	private List<com.norlemex.ly.jasonbean.SerachFriend.User> list;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the @ContentView layout and fills the @ViewInject fields; it has to run before
		// initView, which uses those fields.
		ViewUtils.inject(this);
		list = new ArrayList<com.norlemex.ly.jasonbean.SerachFriend.User>();
		initView();
	}

	private void initView() {
		ll_search_friend_back.setOnClickListener(this);
		tv_search_frind.setOnClickListener(this);
		lv_search_friend.setOnItemClickListener(this);
	}
	/**
	 * 关闭Activity销毁更新动画
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-right pair on leaving, the reverse of the slide-left pair used when
		// onItemClick opens the detail screen.
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search_friend_back:
			onBackPressed();
			break;
		case R.id.tv_search_frind:
			serachByName();
			break;
		default:
			break;
		}
	}
	// 根据搜索框内用户名搜索好友
	private void serachByName() {
		// Because of the trim, input made only of spaces counts as empty and is rejected below.
		final String name = et_search_friend.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(ChatSearchFriendActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
		}else{
			if (NetWorkUtil.isNetWork(ChatSearchFriendActivity.this)) {
			HttpClientUtil util=new HttpClientUtil(new OnGetResponseData() {
				
				@Override
				public void OnGetData(String result) {
					SerachFriend user=GsonUtils.jsonToBean(result, SerachFriend.class);
					if (user!=null) {
						// Any parsed reply whose code is not 200 shows the server's msg text as
						// the toast.
						if (200==user.code) {
							// 判断查询的用户是否存在
							if (user.data.user.size()>0) {
								list.clear();
								list=user.data.user;	
								lv_search_friend.setVisibility(View.VISIBLE);
								// 存在则在列表中进行展示
								sAdapter=new SearchFriendAdapter(ChatSearchFriendActivity.this, list);
								lv_search_friend.setAdapter(sAdapter);
							}else{
								Toast.makeText(ChatSearchFriendActivity.this, "您搜索的用户不存在", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(ChatSearchFriendActivity.this,user.msg, Toast.LENGTH_SHORT).show();
							
						}
						
					}else{
						Toast.makeText(ChatSearchFriendActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
							
					}
				}
			});
			try {
				String login_str = "http://203.0.113.10:8080/mobile/"
						+ "user/findPeople";
				HashMap<String, String> map = new HashMap<String, String>();
				// The search text is sent as the single form parameter name; the reply comes back
				// through the OnGetData callback above.
				map.put("name", name);
				util.postRequest(login_str,map);
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			}else{
				Toast.makeText(ChatSearchFriendActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same list that was passed to the adapter, which relies on each row
		// matching one list entry.
		com.norlemex.ly.jasonbean.SerachFriend.User user=list.get(position);
		Intent intent=new Intent(ChatSearchFriendActivity.this,HomePersonDetailActivity.class);
		intent.putExtra("id", user.id);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
	@Override
	protected void onResume() {
		// Registers this activity with ScreenManager on every resume, before the superclass call.
		ScreenManager.getScreenManager().pushActivity(ChatSearchFriendActivity.this);
		super.onResume();
	}
}
