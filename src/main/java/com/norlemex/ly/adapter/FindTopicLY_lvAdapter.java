/*
 * Binds each topic chat group in a list to a row showing its icon, name, city and member count out
 * of the limit, and gives every row a join button. Tapping the button checks the network, then
 * posts the group id and the stored user id to the join endpoint. The reply arrives in a callback
 * that parses it and shows a toast. The context must be an Activity, because the error toasts cast
 * it to one.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.EnterRequest;
import com.norlemex.ly.jasonbean.PublicList;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;
import java.util.List;

/**
 * 话题聊友（找聊友）的适配器
 */
public class FindTopicLY_lvAdapter extends BaseAdapter {
	/**
	 * Backing rows, read by position; getCount and getItem use it directly, so it must not be
	 * null.
	 */
	private List<PublicList.TopicList> list;
	private Context ct;
	private BitmapUtils bitmapUtils;

	public FindTopicLY_lvAdapter(List<PublicList.TopicList> list, Context ct) {
		this.list = list;
		this.ct = ct;
		bitmapUtils = new BitmapUtils(ct);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh holder is made on each call, but a recycled row swaps in its tagged holder, so
		// the findViewById lookups run only when a row is first inflated.
		ViewHolder viewHolder = new ViewHolder();
		PublicList.TopicList bean = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.item_find_topicly_lv, null);
			viewHolder.join = (Button) convertView
					.findViewById(R.id.btn_askforjoin);
			viewHolder.iv = (ImageView) convertView
					.findViewById(R.id.iv_topicly);// 头像
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_topicly_name);// 名称
			viewHolder.city = (TextView) convertView
					.findViewById(R.id.tv_topicly_city);// 所在城市
			viewHolder.topic = (TextView) convertView
					.findViewById(R.id.tv_topicly_topic);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.tv_topicly_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The icon field is appended to a fixed image host prefix, so an icon of a.png becomes
		// that prefix followed by a.png; an empty icon still yields the bare prefix.
		String headIcon = "http://images.example/"
				+ bean.icon;// 拼凑头像地址

		bitmapUtils.display(viewHolder.iv, headIcon);
		viewHolder.name.setText(bean.name);
		viewHolder.city.setText(bean.city);
		// Shows occupancy as members over the cap, e.g. 3 and 10 give 3/10.
		viewHolder.number.setText(bean.member_count + "/" + bean.max_users);
		viewHolder.topic.setText(bean.name);
		// The listener is set again on every bind, so a recycled button always joins the group of
		// the row it now shows.
		viewHolder.join.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NetWorkUtil.isNetWork(ct)){
					HttpClientUtil  httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

						@Override
						public void OnGetData(String json) {
							// A null parse result is treated as a server fault, code 200 as a sent
							// request, and any other code shows the server's msg.
							EnterRequest bean = GsonUtils.jsonToBean(json, EnterRequest.class);
							if(bean != null){
								if(200 == bean.code){
									Toast.makeText(ct, "申请已发送", Toast.LENGTH_SHORT).show();
								}else{	
									Mytoast.makeText((Activity)ct, bean.msg, Toast.LENGTH_SHORT).show();	
								}
							}else{
								Mytoast.makeText((Activity)ct, "服务器异常", Toast.LENGTH_SHORT).show();	
							}
						}
					});	
					try{
						String url = "http://203.0.113.10:8080/mobile/group/enterRequest";
						HashMap<String,String> params = new HashMap<String,String>();
						// This bean is the row's group, not the parsed reply, which is only in
						// scope inside OnGetData.
						params.put("group_id", bean.id);
						// getInstance is called before the static getString read of the stored
						// user id; a missing id is sent as an empty string.
						SPManager.getInstance(ct);
						params.put("user_id", SPManager.getString("user_id", ""));
						// The reply goes to the callback above; any exception thrown while posting
						// is printed, and the tap otherwise does nothing.
						httpClientUtil.postRequest(url, params);
							 
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					Mytoast.makeText((Activity)ct, "当前网络不可用", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		return convertView;
	}

	/**
	 * 列表项控件
	 * */
	private class ViewHolder {
		private ImageView iv;// 显示图片头像
		private TextView name;// 名称
		private TextView topic;// 话题
		private TextView city;// 所在城市
		private TextView number;// 人数
		private Button join;// 显示加入

	}

	
}
