/*
 * Shows one row per region name from a list of CountryList.CountryItem, kept by reference. getItem
 * returns the whole item, so a click handler can read more than the name. Rows are recycled
 * without a holder, so the name view is looked up on each bind.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.CountryList;

import java.util.List;

/**
 * 国家、省、市列表：每行一个地区名
 */
public class NationLvAdapter extends BaseAdapter {

	private List<CountryList.CountryItem> list;
	private LayoutInflater layoutInflater;

	public NationLvAdapter(List<CountryList.CountryItem> list, Context ct) {
		this.list = list;
		layoutInflater = LayoutInflater.from(ct);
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
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_nation_lv, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_nation_name);
		// The text is set on every bind and replaces whatever a recycled row showed.
		name.setText(list.get(position).name);
		return convertView;
	}
}
