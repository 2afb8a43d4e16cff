/*
 * Lists the user's own posted entries, one row per LvyueListDetail, each with a delete button and
 * a photo grid. getView builds a new row on every call and first copies listFriends into the map
 * field keyed by index. The delete button checks the network, then posts the row's id to the
 * server. On code 200 the callback removes that object from the map and refills listFriends, the
 * same list instance, from the map's remaining values before refreshing. Tapping a grid cell opens
 * ShowBigPictrue with the tapped index and the row's picture list.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.ShowBigPictrue;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.EnterRequest;
import com.norlemex.ly.jasonbean.LvyueList;
import com.norlemex.ly.utils.DataUtils;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyStartLYDetailLvAdapter extends BaseAdapter {
	private List<LvyueList.LvyueListDetail> listFriends;
	private Context ct;
	private String[] photopaths;
	/**
	 * 存放删除后的对象
	 */
	private Map<Integer, LvyueList.LvyueListDetail> map = new HashMap<Integer, LvyueList.LvyueListDetail>();
	/**
	 * Returns the live list, which the delete callback clears and refills in place.
	 */
	public List<LvyueList.LvyueListDetail> getList() {
		return listFriends;
	}
	/**
	 * Swaps the backing list reference without calling notifyDataSetChanged, so the caller must
	 * refresh the view.
	 */
	public void setList(List<LvyueList.LvyueListDetail> list) {
		listFriends = null;
		this.listFriends = list;
	}

	public MyStartLYDetailLvAdapter(List<LvyueList.LvyueListDetail> listFriends,Context ct) {
		this.listFriends = listFriends;
		this.ct = ct;
	}

	@Override
	public int getCount() {
		return listFriends.size();
	}

	@Override
	public Object getItem(int position) {
		return listFriends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the row index, so ids shift when a row is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//先将集合中的对象放进map中
		map.clear();
		// Rebuilt on every call with keys equal to the current list indices.
		for (int i = 0; i < listFriends.size(); i++) {
			map.put(i, listFriends.get(i));
		}
			
		// convertView is ignored, so every call inflates and binds a brand-new row.
		View view = View.inflate(ct, R.layout.item_find_startly_detail_lv, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.iv_headicon = (ImageView) view.findViewById(R.id.iv_headicon);
		viewHolder.iv_list_sex = (ImageView) view.findViewById(R.id.iv_list_sex);
		viewHolder.iv_list_star = (ImageView) view.findViewById(R.id.iv_list_star);
		viewHolder.iv_list_che = (ImageView) view.findViewById(R.id.iv_list_che);
		viewHolder.iv_list_xue = (ImageView) view.findViewById(R.id.iv_list_xue);
		viewHolder.iv_list_dao = (ImageView) view.findViewById(R.id.iv_list_dao);
		viewHolder.iv_list_zhen = (ImageView) view.findViewById(R.id.iv_list_zhen);
		viewHolder.tv_list_name = (TextView) view.findViewById(R.id.tv_list_name);
		viewHolder.tv_list_lycontent = (TextView) view.findViewById(R.id.tv_list_lycontent);
		viewHolder.tv_list_age = (TextView) view.findViewById(R.id.tv_list_age);
		viewHolder.tv_list_distance = (TextView) view.findViewById(R.id.tv_list_distance);
		viewHolder.tv_list_timebefore = (TextView) view.findViewById(R.id.tv_list_timebefore);
		viewHolder.bt_atinvitation = (Button) view.findViewById(R.id.bt_atinvitation);
		viewHolder.gv = (GridView) view.findViewById(R.id.find_startly_detail_gridView);
		// This grid adapter stays in place only when photos is empty; further down a
		// FriendsGVAdapter replaces it when photos has text.
		viewHolder.gv.setAdapter(new FindFriendsListItemAdapter(ct,
				DataUtils.getQiNiuPicPath(listFriends.get(position).photos)));
		// 1.绑定数据
		viewHolder.gv.setOnItemClickListener(new MyOnItemClickListener(
				position));
		// The holder is attached as the tag, but no later call reads it back because rows are
		// never reused.
		view.setTag(viewHolder);
		// The invitation button is relabelled to act as the delete control for the user's own
		// entries.
		viewHolder.bt_atinvitation.setText("删除");
		//删除事件
		viewHolder.bt_atinvitation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network, no request is built and only a toast is shown.
				if(NetWorkUtil.isNetWork(ct)) {
					// The entry is captured at click time so that the success callback removes the
					// same object later.
					final LvyueList.LvyueListDetail item = listFriends.get(position);
					// The response is parsed into EnterRequest; a null parse result shows a
					// server-error toast.
					HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
						@Override
						public void OnGetData(String data) {
							EnterRequest er = GsonUtils.jsonToBean(data, EnterRequest.class);
							if(er != null) {
								// Only code 200 counts as success, and any other code shows the
								// server's msg.
								if(200 == er.code) {
									Toast.makeText(ct, "删除成功", Toast.LENGTH_SHORT).show(); //服务器删除成功
									// Removal goes by object rather than by key, dropping the
									// entry whose value equals item from the snapshot made by the
									// latest getView call.
									map.values().remove(item);//此处按对象在本地移除
									Set<Map.Entry<Integer, LvyueList.LvyueListDetail>> set = map.entrySet();
									Iterator<Map.Entry<Integer, LvyueList.LvyueListDetail>> it = set.iterator();
									// listFriends is emptied and rebuilt from the map's remaining
									// values, so the caller's list object itself loses the deleted
									// entry.
									listFriends.clear();
									while(it.hasNext()) {
										Map.Entry<Integer, LvyueList.LvyueListDetail> entry = it.next();
										listFriends.add(entry.getValue());
									}
									notifyDataSetChanged();
								}else {
									// The cast means ct must be an Activity, or this line throws
									// ClassCastException.
									Mytoast.makeText((Activity)ct, er.msg, Toast.LENGTH_SHORT).show();
								}
							}else {
								Mytoast.makeText((Activity)ct, "服务器异常", Toast.LENGTH_SHORT).show();
							}
						}
					});
					try {
						String url = "http://203.0.113.10:8080/mobile/dating/delete";//发送给服务器的id是服务器本身的id
						// This local map shadows the field of the same name and holds only the
						// single id request parameter.
						HashMap<String,String> map = new HashMap<String,String>();
						map.put("id", listFriends.get(position).id+"");
						util.postRequest(url, map);
					} catch (Exception e) {
						// A failure while building or sending the request is only printed, and the
						// user sees no message.
						e.printStackTrace();
					}
				}else {
					Mytoast.makeText((Activity)ct, "网络不可用", Toast.LENGTH_SHORT).show();

				}
			}
		});

		// 2.加载图片
		if(!TextUtils.isEmpty(listFriends.get(position).user.icon)){
			// A non-empty icon name is appended to the fixed image host prefix; an empty one
			// cancels any pending load and clears the picture.
			ImageLoader.getInstance().displayImage("http://images.example/"+listFriends.get(position).user.icon,
					viewHolder.iv_headicon);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_headicon);
			viewHolder.iv_headicon.setImageDrawable(null);
		}
		// 性别
		if(listFriends.get(position).user.sex) {
			viewHolder.iv_list_sex.setBackgroundResource(R.drawable.age_tag_woman);
		} else {
			viewHolder.iv_list_sex.setBackgroundResource(R.drawable.age_tag);
		}
		// 3.显示昵称
		viewHolder.tv_list_name.setText(listFriends.get(position).user.name);
		//显示旅约的内容
		viewHolder.tv_list_lycontent.setText(listFriends.get(position).content);
		//相聚距离
		if(TextUtils.isEmpty(listFriends.get(position).distance)){
			// An empty distance shows "1KM以内"; a distance of "3.5" shows "3.5KM".
			viewHolder.tv_list_distance.setText("1KM以内");
		}else{
			viewHolder.tv_list_distance.setText(listFriends.get(position).distance+"KM");
		}
		//年龄
		viewHolder.tv_list_age.setText(listFriends.get(position).user.age+"");
		//几个小时前
		viewHolder.tv_list_timebefore.setText(listFriends.get(position).create_time+"发出");

		// 8 is View.GONE, and only an auth_car value of exactly 2 shows the badge; 0, 1 or 3 all
		// hide it.
		if(listFriends.get(position).user.auth_car != 2) {
			viewHolder.iv_list_che.setVisibility(8);
		}else {
			viewHolder.iv_list_che.setVisibility(View.VISIBLE);
		}

		// Education badge: it is shown only when auth_edu equals 2.
		if(listFriends.get(position).user.auth_edu != 2) {
			viewHolder.iv_list_xue.setVisibility(8);
		}else {
			viewHolder.iv_list_xue.setVisibility(View.VISIBLE);
		}

		// Identity badge: it is shown only when auth_identity equals 2.
		if(listFriends.get(position).user.auth_identity != 2) {
			viewHolder.iv_list_zhen.setVisibility(8);
		}else {
			viewHolder.iv_list_zhen.setVisibility(View.VISIBLE);
		}

		// The dao badge follows the boolean user.type and is hidden when it is false.
		if(!listFriends.get(position).user.type) {
			viewHolder.iv_list_dao.setVisibility(8);
		}else {
			viewHolder.iv_list_dao.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(listFriends.get(position).photos)) {
			photopaths = new String[9];
			// Splitting "a.jpg;b.jpg" on ";" gives two paths, and that array becomes the grid's
			// data.
			photopaths = listFriends.get(position).photos.split(";");
			viewHolder.gv.setAdapter(new FriendsGVAdapter(ct, photopaths));
		} else {
			// An empty photos field keeps the grid visible, still showing the adapter set earlier.
			viewHolder.gv.setVisibility(View.VISIBLE);
		}
		return view;
	}

	private class ViewHolder {
		private ImageView iv_headicon;
		private ImageView iv_list_sex;
		private ImageView iv_list_star;
		private ImageView iv_list_che;
		private ImageView iv_list_xue;
		private ImageView iv_list_dao;
		private ImageView iv_list_zhen;
		private TextView tv_list_name;
		private TextView tv_list_lycontent;
		private TextView tv_list_age;
		private TextView tv_list_distance;
		private TextView tv_list_timebefore;
		private Button bt_atinvitation;
		private GridView gv;
	}
	/**
	 * gridview的监听事件
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * This holds the row whose photos are opened; arg2 in onItemClick is the cell tapped
		 * inside that row's grid.
		 */
		private int position;
		public MyOnItemClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(ct, ShowBigPictrue.class);
			intent.putExtra("position", arg2);
			intent.putStringArrayListExtra(
					"pics",
					DataUtils.getQiNiuPicPath1(listFriends.get(position).photos));
			ct.startActivity(intent);
		}
	}
}
