/*
 * Shows each SkillEntry as a button in a grid; tapping a button opens the skills-detail screen
 * with that entry's name and number as extras. A selection flag per position is kept in a parallel
 * array that chiceState flips and getchiceState returns. getView ignores those flags, so flipping
 * one only redraws the grid. The context is cast to Activity when the intent is built.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.norlemex.ly.R;
import com.norlemex.ly.activity.ReleaseSkillsDetailActivity;
import com.norlemex.ly.bean.SkillEntry;

import java.util.Arrays;
import java.util.List;

public class ReleaseSkillsAdapter extends BaseAdapter {
	
	private Context ct;
	private List<SkillEntry> date;
	private Boolean[] isChice;
	private List<Integer> ID;
	
	public ReleaseSkillsAdapter(Context ct,List<SkillEntry> date){
		this.ct=ct;
		this.date=date;
		// The array length is fixed at the list size, and Arrays.fill sets every slot to FALSE so
		// that unboxing never meets null.
		this.isChice=new Boolean[date.size()];
		Arrays.fill(this.isChice, Boolean.FALSE);
	}
	@Override
	public int getCount() {
		return date.size();
	}
	
	@Override
	public Object getItem(int position) {
		return date.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every call inflates a new layout and ignores convertView, so no holder is stored or
		// reused.
		ViewHolder viewHolder = new ViewHolder();
		View view=View.inflate(ct, R.layout.item_release_skills_gridview, null);
		viewHolder.btn_item_release_skill=(Button)view.findViewById(R.id.btn_item_release_skill);
		viewHolder.btn_item_release_skill.setText(date.get(position).getName());
		
		viewHolder.btn_item_release_skill.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent((Activity)ct, ReleaseSkillsDetailActivity.class);  
				// The entry is looked up again when the tap happens, using the captured position.
				intent.putExtra("name", date.get(position).getName());
				intent.putExtra("number", date.get(position).getNumber());
				ct.startActivity(intent);  
			}
		});
		return view;
	}
	/**
	 * Toggles the flag at post and notifies the grid; post must be below the array length.
	 */
	public void chiceState(int post){
		isChice[post]=!isChice[post];
		notifyDataSetChanged();
	}
	public Boolean getchiceState(int post){
		return isChice[post];
	}
	private class ViewHolder {
		private Button btn_item_release_skill;
	}
}
