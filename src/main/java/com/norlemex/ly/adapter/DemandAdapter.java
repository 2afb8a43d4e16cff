/*
 * Lists demand entries, one freshly inflated row per entry. Each row shows the name, days left
 * before expiry, the completion state and a count of accepted users, plus a grid of those users
 * built by DemandGVadapter. The adapter holds the caller's list by reference, so addRes and
 * upDateRes change that same list object and then notify the view. Tapping a user in a row's grid
 * starts HomePersonDetailActivity with that user's id. isYesterday is a separate helper that turns
 * a yyyy-MM-dd string into a signed count of whole days from now.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norlemex.ly.R;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.jasonbean.DemanJson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DemandAdapter extends BaseAdapter {
	private Context context;
	private List<DemanJson.DataEntity.DatEntity> list;
	private LayoutInflater inflater;

	/**
	 * A null list is replaced with an empty one, so getCount and the update methods never see
	 * null; a non-null list is kept as the same object, not copied.
	 */
	public DemandAdapter(Context context, List<DemanJson.DataEntity.DatEntity> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		if (list == null) {
			this.list = new ArrayList<DemanJson.DataEntity.DatEntity>();
		} else {
			this.list = list;
		}
	}

	/**
	 * Appends after the current entries; mlist must not be null, or addAll throws before the view
	 * is told to refresh.
	 */
	public void addRes(List<DemanJson.DataEntity.DatEntity> mlist) {
		list.addAll(mlist);
		super.notifyDataSetChanged();
	}
	
	/**
	 * Clears and refills in place; if mlist is the very list held here, the clear empties it first
	 * and the row count drops to zero.
	 */
	public void upDateRes(List<DemanJson.DataEntity.DatEntity> mlist) {
		list.clear();
		list.addAll(mlist);
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// a fresh row is inflated every time; recycled views are not reused
		if (true) {
			convertView = inflater.inflate(R.layout.item_my_deman, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.deman_name = (TextView) convertView.findViewById(R.id.demam_name);
			viewHolder.deman_time = (TextView) convertView.findViewById(R.id.deman_time);
			viewHolder.deman_status = (TextView) convertView.findViewById(R.id.isWork_deman);
			viewHolder.demand_agree_people = (GridView) convertView.findViewById(R.id.demand_agree_people);
			viewHolder.how_much_people = (TextView) convertView.findViewById(R.id.how_much_people);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DemanJson.DataEntity.DatEntity demand = list.get(position);
		System.out.println("-----"+demand.getNeedInfo().getExpiryTime());
		// getExpiry must not be null; any value other than the expired marker is treated as a day
		// count and shown before the days suffix.
		if (!demand.getExpiry().equals("已过期")) {
			viewHolder.deman_time.setText(demand.getExpiry() + "天后过期");
		} else {
			viewHolder.deman_time.setText("已经过期");
		}
		// Status 0 and 1 get their own labels; any other status leaves the layout's default text,
		// which holds because every row is freshly inflated.
		if (demand.getNeedInfo().getStatus() == 0) {
			viewHolder.deman_status.setText("未完成");
		} else if (demand.getNeedInfo().getStatus() == 1) {
			viewHolder.deman_status.setText("已成交");
		}
		viewHolder.deman_name.setText(demand.getSmallName());
		viewHolder.how_much_people.setText("已有" + demand.getFUsers().size() + "位服务这应邀");
		DemandGVadapter adapter = new DemandGVadapter(context, demand.getFUsers());
		viewHolder.demand_agree_people.setAdapter(adapter);
		// The listener keeps the row index and reads the list only when tapped, combining it with
		// the grid cell index to pick the user.
		viewHolder.demand_agree_people.setOnItemClickListener(new MyOnItemClickListener(position));
		return convertView;
	}

	private class ViewHolder {
		private TextView deman_name;// 细节
		private TextView deman_time;
		private TextView deman_status;// 是否完成
		private GridView demand_agree_people;// 接受需求的人
		private TextView how_much_people;// 收到的邀约数量
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		private int position;

		public MyOnItemClickListener(int position) {
			this.position = position;
		}

		public void onItemClick(AdapterView<?> arg0, View arg1, int location, long arg3) {
			Intent intent = new Intent(context, HomePersonDetailActivity.class);
			intent.putExtra("id", list.get(position).getFUsers().get(location).getId() + "");
			context.startActivity(intent);
		}
	}
	public int isYesterday(String dateStr) { 
		int day = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
        try {  
            Date date = new Date();  
            Date mDate = format.parse(dateStr);  
            // The millisecond difference is divided by one day and truncated toward zero: a date
            // three days ahead, seen at noon today, gives 2.5 and so 2; yesterday's date gives
            // -1.5 and so -1.
            long betweenDays = (long)((mDate.getTime() - date.getTime()) / (1000 * 60 * 60 * 24));
            day=new Long(betweenDays).intValue();
            System.out.println("***"+day);
        } catch (Exception e) { 
            e.printStackTrace();  
        } 
        return day;
    }
}
