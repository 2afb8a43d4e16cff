/*
 * Backs a grid of group members where each member cell shows an avatar and a name and opens that
 * member's detail screen when tapped. When flag is set, one extra trailing cell holds an add
 * button that opens the group-add screen for group_id. getCount and getView agree on that extra
 * cell: getView treats the position equal to list.size() as the add cell. When tag is set, the
 * first member's name gets a suffix marking the group owner. The context is cast to Activity on
 * click, so it must be an Activity.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.QunAddActivity;
import com.norlemex.ly.jasonbean.FriendList;
import com.norlemex.ly.manager.ScreenManager;

import java.util.List;

public class QunMemberAdapter extends BaseAdapter{
	private List<FriendList.FriendInfo> list;
	private LayoutInflater layoutInflater;
	/**
	 * When true, getCount reports one more cell than the list holds, and that cell becomes the
	 * add-member cell.
	 */
	private boolean flag;
	private Context ct;
	private BitmapUtils bitmapUtils;
	/**
	 * When true, the member at position 0 is labelled as the group owner.
	 */
	private boolean tag;
	/**
	 * Passed as an extra to the add screen so it knows which group the new members join.
	 */
	private String group_id;
	
	public QunMemberAdapter(List<FriendList.FriendInfo> list, Context ct,boolean flag,boolean tag,String group_id){
		this.list=list;
		layoutInflater=LayoutInflater.from(ct);
		this.ct=ct;
		bitmapUtils = new BitmapUtils(ct);
		this.flag=flag;
		this.tag=tag;
		this.group_id=group_id;
	}
	
	@Override
	public int getCount() {
		// the extra slot holds the "add member" button
		return flag?list.size()+1:list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=layoutInflater.inflate(R.layout.item_qun_gv, null);
			holder.avatar=(ImageView) convertView.findViewById(R.id.iv_qun_item);
			holder.nameTextview=(TextView) convertView.findViewById(R.id.tv_qun_name);
			// The holder is stored as the view's tag so that recycled views skip the findViewById
			// lookups.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		
		// This position is only reachable when flag is set, because with flag false getCount never
		// yields it. The whole-cell listener is cleared because a recycled member cell would
		// otherwise still open the previous member's detail. Here only the avatar reacts to taps.
		if(position==list.size()){
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
			holder.avatar.setImageDrawable(null);
			holder.avatar.setBackgroundResource(R.drawable.image_add);
			holder.nameTextview.setText("");
			holder.avatar.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The current activity is pushed onto the screen manager before the add screen
					// starts, and isNew is sent as the string "0".
					ScreenManager.getScreenManager().pushActivity((Activity) ct);
					Intent intent=new Intent(ct,QunAddActivity.class);
					intent.putExtra("isNew", "0");
					intent.putExtra("group_id", group_id);
					ct.startActivity(intent);
					((Activity) ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
				
			});
		}else{
		
			final FriendList.FriendInfo qUser = list.get(position);
			// Clearing the avatar listener and background undoes what a recycled add cell left
			// behind. The member click is attached to the whole cell instead.
			holder.avatar.setOnClickListener(null);
			holder.avatar.setClickable(false);
			holder.avatar.setBackgroundResource(0);
			convertView.setOnClickListener(new View.OnClickListener(){
				
			@Override
				public void onClick(View v) {
					Intent intent = new Intent(ct,HomePersonDetailActivity.class);
					intent.putExtra("id",qUser.id);
					((Activity)ct).startActivity(intent);
					((Activity)ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
			});
			// The avatar URL is the fixed image host prefix followed by the member's icon file
			// name.
			bitmapUtils.display(holder.avatar,"http://images.example/"+qUser.icon);
			
		
			// For example, with tag true, position 0 shows the name followed by the owner suffix,
			// and every other position shows the plain name.
			if(position==0&&tag){
				holder.nameTextview.setText(qUser.name+"(群主)");
			}else{
				holder.nameTextview.setText(qUser.name);
			}
		}
			
		
		
		

		return convertView;
	}
	/**
	 * Caches the two child views of a cell.
	 */
	private static class ViewHolder {
        ImageView avatar;
        TextView nameTextview;
    }
}
