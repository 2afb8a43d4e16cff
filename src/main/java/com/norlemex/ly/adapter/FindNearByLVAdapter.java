/*
 * Shows nearby users in a list, one row each. A row holds name, signature, distance in metres,
 * age, a VIP mark, a gender-based age tag, four verification badges and an avatar fetched through
 * xUtils BitmapUtils. Row views are reused when the list passes one back. The data comes straight
 * from NearBy.NearByUser fields, which are compared as strings.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.NearBy;

import java.util.List;

public class FindNearByLVAdapter extends BaseAdapter {
	private List<NearBy.NearByUser> list;
	private Context ct;
	private BitmapUtils bitmapUtils;
	
	/**
	 * The list must not be null, since getCount and getView use it without a check; one
	 * BitmapUtils is made per adapter and reused for every avatar.
	 */
	public FindNearByLVAdapter(List<NearBy.NearByUser> list, Context ct) {
		this.list = list;
		this.ct = ct;
		bitmapUtils = new BitmapUtils(ct);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int arg0, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.item_find_nearby_lv, null);
		}
		
		// A holder is taken from the view's tag; when there is none, the child views are looked up
		// and a new holder is filled in.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.touxiang = (ImageView) convertView.findViewById(R.id.item_find_nearby_lv_touxiang);
			viewHolder.vip = (ImageView) convertView.findViewById(R.id.item_find_nearby_lv_vip);
			viewHolder.age_iv = (ImageView) convertView.findViewById(R.id.iv_item_find_nearby_lv_age);
			viewHolder.car = (ImageView) convertView.findViewById(R.id.item_find_nearby_lv_car);
			viewHolder.xue = (ImageView) convertView.findViewById(R.id.item_find_nearby_lv_xue);
			viewHolder.dao = (ImageView) convertView.findViewById(R.id.item_find_nearby_lv_dao);
			viewHolder.zhen = (ImageView) convertView.findViewById(R.id.item_find_nearby_lv_zhen);
			viewHolder.name = (TextView) convertView.findViewById(R.id.item_find_nearby_lv_name);
			viewHolder.signature = (TextView) convertView.findViewById(R.id.item_find_nearby_lv_signature);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.item_find_nearby_lv_distance);
			viewHolder.age_tv = (TextView) convertView.findViewById(R.id.tv_item_find_nearby_lv_age);
		}
		NearBy.NearByUser user = list.get(arg0);
		
		viewHolder.name.setText(user.name);
		viewHolder.signature.setText(user.signature);
		viewHolder.distance.setText(user.distance + "m");
		viewHolder.age_tv.setText(user.age);
		
		// Only the exact string "false" hides the VIP mark; null or any other value shows it, and
		// both branches are set, so a reused row never keeps an old state.
		if ("false".equals(user.vip)) {
			viewHolder.vip.setVisibility(View.GONE);
		} else {
			viewHolder.vip.setVisibility(View.VISIBLE);
		}
		// Likewise only "false" selects the plain age tag; every other sex value, including null,
		// picks the woman variant.
		if ("false".equals(user.sex)) {
			viewHolder.age_iv.setBackgroundResource(R.drawable.age_tag);
		} else {
			viewHolder.age_iv.setBackgroundResource(R.drawable.age_tag_woman);
		}
		// Each badge is shown only when its auth field equals "2", e.g. auth_car "2" shows the car
		// badge while "1" or null hides it; both branches are set so a recycled row is reset.
		if ("2".equals(user.auth_car)) {
			viewHolder.car.setVisibility(View.VISIBLE);
		} else {
			viewHolder.car.setVisibility(View.GONE);
		}
		if ("2".equals(user.auth_edu)) {
			viewHolder.xue.setVisibility(View.VISIBLE);
		} else {
			viewHolder.xue.setVisibility(View.GONE);
		}
		if ("2".equals(user.auth_identity)) {
			viewHolder.dao.setVisibility(View.VISIBLE);
		} else {
			viewHolder.dao.setVisibility(View.GONE);
		}
		if ("2".equals(user.auth_video)) {
			viewHolder.zhen.setVisibility(View.VISIBLE);
		} else {
			viewHolder.zhen.setVisibility(View.GONE);
		}
		
		// The avatar URL is the image host prefix followed by the user's icon path.
		bitmapUtils.display(viewHolder.touxiang, "http://images.example/" + user.icon);
		
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView touxiang;
		private ImageView vip;
		private ImageView age_iv;
		private ImageView car;
		private ImageView xue;
		private ImageView dao;
		private ImageView zhen;
		private TextView name;
		private TextView signature;
		private TextView distance;
		private TextView age_tv;
	}

}
