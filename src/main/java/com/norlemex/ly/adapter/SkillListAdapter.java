/*
 * Shows a user's skills in a list view: each row gives the name, the online price per minute, the
 * phone price per hour, the detail and the creation time, with the deadline label and avatar
 * hidden. The list comes from the constructor and may be the caller's own list, which addRes and
 * upDateRes then change in place before notifying the view.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.SkillListJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 技能列表适配器
 * 
 */
public class SkillListAdapter extends BaseAdapter {
	private Context context;// 上下文
	private List<SkillListJson.DataEntity.MySkillsEntity> list;
	private LayoutInflater inflater;

	public SkillListAdapter(Context context,
			List<SkillListJson.DataEntity.MySkillsEntity> data) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// A null argument becomes an empty list so that getCount and addRes still work; a non-null
		// list is kept by reference, not copied.
		if (data == null) {
			list = new ArrayList<SkillListJson.DataEntity.MySkillsEntity>();
		} else {
			list = data;
		}
	}

	/**
	 * Appends to the end, so existing rows keep their positions.
	 */
	public void addRes(List<SkillListJson.DataEntity.MySkillsEntity> data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Clears the list, then refills it, so the view shows only the new entries.
	 */
	public void upDateRes(List<SkillListJson.DataEntity.MySkillsEntity> data) {
		list.clear();
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// 每次都重新加载条目布局，不复用convertView
		if (true) {
			convertView = inflater.inflate(R.layout.item_skill, parent, false);
			mHolder = new ViewHolder();
			mHolder.skill_name = (TextView) convertView.findViewById(R.id.skill_name);
			mHolder.skill_money_time = (TextView) convertView.findViewById(R.id.skill_money_time);
			mHolder.iphone_money = (TextView) convertView.findViewById(R.id.iphone_money);
			mHolder.skill_info = (TextView) convertView.findViewById(R.id.skill_info);
			mHolder.skill_time = (TextView) convertView.findViewById(R.id.skill_time);
			mHolder.deadTiem = (TextView) convertView.findViewById(R.id.deadTiem);
			mHolder.rl_skill_touxiang = (ImageView) convertView.findViewById(R.id.rl_skill_touxiang);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The price suffixes add units to the raw values, for example 5 becomes "5/分" and 60
		// becomes "60/小时".
		SkillListJson.DataEntity.MySkillsEntity skill = list.get(position);
		mHolder.skill_name.setText(skill.getName());
		mHolder.skill_money_time.setText(skill.getOnlinePrice()+"/分");
		mHolder.iphone_money.setText(skill.getPrice()+"/小时");
		mHolder.skill_info.setText(skill.getDetail());
		mHolder.skill_time.setText(skill.getCreateTime());
		// Both of these views are hidden on every row, whatever the entity holds.
		mHolder.deadTiem.setVisibility(View.GONE);
		mHolder.rl_skill_touxiang.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Holds one row's child views, looked up once when the row is inflated.
	 */
	private class ViewHolder {
		private TextView skill_name;
		private TextView skill_money_time;
		private TextView iphone_money;
		private TextView skill_info;
		private TextView skill_time;
		private TextView deadTiem;
		private ImageView rl_skill_touxiang;
	}

}
