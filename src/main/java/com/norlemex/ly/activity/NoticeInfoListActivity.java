/*
 * Fetches the notices for the stored user_id once in onCreate and shows them in a ListView. Each
 * reply is first checked with JSONObject for code 200 and only then parsed with Gson by
 * processData. processData creates NoticeInfoListAdapter on first use, and after that swaps the
 * adapter's list and notifies it.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.NoticeInfoListAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.NoticeInfoList;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_notice_info_list)
public class NoticeInfoListActivity extends Activity implements
		OnClickListener {
	@ViewInject(R.id.ll_find_nearby_back)
	private LinearLayout ll_find_nearby_back;
	@ViewInject(R.id.notice_info_list)
	private ListView notice_info_list;
	private NoticeInfoListAdapter noticeInfoListAdapter;
	/**
	 * Holds the latest parsed reply and is replaced on every successful fetch.
	 */
	private NoticeInfoList noticeInfoList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		ll_find_nearby_back.setOnClickListener(this);
		initData();
	}
	

	private void initData() {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				// An empty reply or any code other than 200 is dropped without a message;
				// malformed JSON is only printed.
				if (!TextUtils.isEmpty(result)) {
					try {
						if (new JSONObject(result).getInt("code") == 200) {
							processData(result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		Map<String,String> datas = new HashMap<String,String>();
		// Falls back to an empty string when no user_id is stored.
		String user_id = SPManager.getInstance(NoticeInfoListActivity.this).getString("user_id", "");
		System.out.println("user_id-"+user_id);
		datas.put("user_id", user_id);
		try {
			httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/notice/findMessageByUser", datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void processData(String result) {
		if (noticeInfoList != null) {
			noticeInfoList = null;
		}
		noticeInfoList = GsonUtils
				.jsonToBean(result, NoticeInfoList.class);
		// A null or empty notice list returns early, so whatever the adapter showed before stays
		// on screen.
		if (noticeInfoList == null || noticeInfoList.data.aList == null || noticeInfoList.data.aList.size() <=0) {
			return;
		}else{
			// The first non-empty reply creates and attaches the adapter; later replies reuse it
			// and call notifyDataSetChanged so the list redraws.
			if(noticeInfoListAdapter==null){
				noticeInfoListAdapter = new NoticeInfoListAdapter(noticeInfoList.data.aList,this);
				notice_info_list.setAdapter(noticeInfoListAdapter);
			}else{
				noticeInfoListAdapter.setList(noticeInfoList.data.aList);
				noticeInfoListAdapter.notifyDataSetChanged();
			}
		}
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_find_nearby_back:
			finish();
			break;

		default:
			break;
		}
	}
}
