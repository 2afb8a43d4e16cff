/*
 * Shows hot topic titles, one TextView per row, each wrapped in '#' marks. The list can be grown
 * with addRes or replaced with upDateRes, and both refresh the ListView. getView reuses recycled
 * rows through a ViewHolder stored in the row's tag.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.HottopivBean;

import java.util.ArrayList;
import java.util.List;

public class HotTopicAdapter extends BaseAdapter {

	private List<HottopivBean.Data.topicsinfo> list = new ArrayList<HottopivBean.Data.topicsinfo>();
	private LayoutInflater inflater;
	private ViewHolder viewHolder;
	private Context context;

	public HotTopicAdapter(Context context,
			List<HottopivBean.Data.topicsinfo> data) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// A null argument becomes an empty list so getCount works. Otherwise the caller's list is
		// kept by reference, so addRes and upDateRes change that same list.
		if (data == null) {
			list = new ArrayList<HottopivBean.Data.topicsinfo>();
		} else {
			list = data;
		}

	}

	public void addRes(List<HottopivBean.Data.topicsinfo> data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Clears and then copies, so the adapter ends up holding exactly data's items. The new size is
	 * logged after the refresh.
	 */
	public void upDateRes(List<HottopivBean.Data.topicsinfo> data) {
		list.clear();
		list.addAll(data);
		notifyDataSetChanged();
		System.out.println("999" + data.size());
		Log.e("99999", data.size() + "");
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
		// viewHolder is a field but is reset on every call, so it only ever holds the holder of
		// the row being bound.
		viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_hottopic, null);
			viewHolder.tv_hottopic = (TextView) convertView
					.findViewById(R.id.tv_itemhottopic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A title "abc" is shown as "#abc#".
		viewHolder.tv_hottopic.setText("#" + list.get(position).title
				+ "#");

		return convertView;
	}

	private class ViewHolder {
		TextView tv_hottopic;
	}

}
