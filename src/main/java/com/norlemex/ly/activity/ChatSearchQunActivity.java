/*
 * Searches groups by name. The search button posts the trimmed text from the input field to the
 * group/findGounp endpoint. A successful reply with at least one group is shown through a new
 * SearchGroupAdapter. The list and the typed name are fields that every search overwrites, and the
 * list is reset to an empty one before the request is sent. Empty input, no network, a reply that
 * cannot be parsed, a non-200 code or no groups found each end in a toast.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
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
import com.norlemex.ly.adapter.SearchGroupAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.SearchGroup;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_search_qun)
public class ChatSearchQunActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

	@ViewInject(R.id.ll_search_qun_back)
	private LinearLayout ll_search_qun_back;
	@ViewInject(R.id.tv_search_qun)
	private TextView tv_search_qun;
	@ViewInject(R.id.et_search_qun)
	private EditText et_search_qun;
	@ViewInject(R.id.lv_search_qun)
	private ListView lv_search_qun;
	private SearchGroupAdapter sAdapter;
	/**
	 * Reset to a new empty list at the start of every search, then replaced by the server's group
	 * list on success.
	 */
	private List<com.norlemex.ly.jasonbean.SearchGroup.Group> list;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		ViewUtils.inject(this);	
		initView();	
	}

	private void initView() {
		ll_search_qun_back.setOnClickListener(this);
		tv_search_qun.setOnClickListener(this);			
	}
	/**
	 * 关闭Activity销毁更新动画
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search_qun_back:
			onBackPressed();
			break;
		case R.id.tv_search_qun:
			serachQunByName();
			break;
		default:
			break;
		}
	}
	//根据群名称搜索群
	private void serachQunByName() {
		// This reset happens before the input check, so even a rejected query drops the field's
		// reference to earlier results. The ListView's adapter is not replaced, so its current
		// rows stay on screen.
		list=new ArrayList<com.norlemex.ly.jasonbean.SearchGroup.Group>();
		name=et_search_qun.getText().toString().trim();
		// name is already trimmed, so input made only of whitespace matches here too.
		if ("".equals(name)) {
			Toast.makeText(ChatSearchQunActivity.this, "群昵称不能为空", Toast.LENGTH_SHORT).show();
		}else{
			if (NetWorkUtil.isNetWork(ChatSearchQunActivity.this)) {
				HttpClientUtil util=new HttpClientUtil(new OnGetResponseData() {					
					@Override
					public void OnGetData(String result) {
						SearchGroup g=GsonUtils.jsonToBean(result, SearchGroup.class);
						if (g!=null) {
							if (200==g.code) {
								// A 200 reply with no groups leaves the current adapter in place
								// and only shows a toast.
								if (g.data.group.size()==0) {
									Toast.makeText(ChatSearchQunActivity.this, "未能搜索到相关群组，请重新搜索", Toast.LENGTH_SHORT).show();
								}else{
								list=g.data.group;
								sAdapter=new SearchGroupAdapter(ChatSearchQunActivity.this,list);
								lv_search_qun.setAdapter(sAdapter);
								}
							}else{
								// For any code other than 200 the server-supplied msg is shown as
								// it is.
								Toast.makeText(ChatSearchQunActivity.this, g.msg, Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(ChatSearchQunActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}							
					}
				});
				try {
					String login_str = "http://203.0.113.10:8080/mobile/"
							+ "group/findGounp";
					HashMap<String, String> map = new HashMap<String, String>();
					// The name field is read into the map now, so a later search that overwrites
					// the field does not change this request.
					map.put("name", name);
					util.postRequest(login_str,map);
				} catch (Exception e) {
					e.printStackTrace();
				}		
			}else{
				Toast.makeText(ChatSearchQunActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	@Override
	protected void onResume() {
		// Registers this activity with ScreenManager on every resume, before the superclass call.
		ScreenManager.getScreenManager().pushActivity(ChatSearchQunActivity.this);
		super.onResume();
	}
}
