/*
 * Lists the gifts the logged-in user has sent, in the same way as the received-gifts screen. It
 * uses the same layout, ListView id and response bean, but a different endpoint and MysendAdapter.
 * When the network is up, the stored user id is posted. A code-200 response with records replaces
 * `list` and binds the adapter. Tapping a row opens the detail screen for that row's userId.
 */
package com.norlemex.ly.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.adapter.MysendAdapter;
import com.norlemex.ly.base.BaseFragment;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.MyreceiveBean;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MysendFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.lv_myreceive_list)
	private ListView myreceive_listview;
	/**
	 * Null until a non-empty response is bound, so rows can only be tapped after that.
	 */
	private MysendAdapter adapter;
	private List<MyreceiveBean.Data.giftinfo> list;

	@Override
	public void onClick(View v) {

	}
	@Override
	protected View initView(LayoutInflater inflater) {
		View view=inflater.inflate(R.layout.fragment_myreceive, null);
		ViewUtils.inject(this, view);
		list=new ArrayList<MyreceiveBean.Data.giftinfo>();
		// Fired before the click listener is attached; rows exist only once the callback sets an
		// adapter.
		getsendlist();

		myreceive_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent(getActivity(),HomePersonDetailActivity.class);
				// Uses the adapter's data, so position arg2 maps to the row shown.
				intent.putExtra("id", adapter.data.get(arg2).userId);
				getActivity().startActivity(intent);

			}
		});

		return view;
	}

	//获取送出的礼物
	private void getsendlist() 
	{
		if(NetWorkUtil.isNetWork(getActivity()))
		{
			HttpClientUtil util=new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					Log.e("getreceivelist", result+"");
					MyreceiveBean bean=GsonUtils.jsonToBean(result, MyreceiveBean.class);
					if (bean!=null) {
						if (200==bean.code)
						{
							Log.e("getreceivelistnum", bean.data.giftRecords.size()+"");
							// A record list of size 0 skips binding, so the ListView stays empty.
							if (bean.data.giftRecords.size()>0) {
								list=bean.data.giftRecords;
								adapter=new MysendAdapter(getActivity(), list);
								myreceive_listview.setAdapter(adapter);
							}
						}		
					}
				}
			});
			try {
				String urlString = "http://203.0.113.10:8080/mobile/gift/giftSend";


				HashMap<String, String> map=new HashMap<String, String>();
				// getInstance must run with a Context before the static read; when no user id is
				// stored, an empty string is posted.
				SPManager.getInstance(getActivity());
				map.put("userId", SPManager.getString("user_id", ""));
				util.postRequest(urlString, map);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			// Shown instead of sending the request when there is no network.
			Mytoast.makeText(getActivity(), "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {		
	}
}
