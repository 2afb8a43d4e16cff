/*
 * Fills a list of invited users, one row per FUsersEntity, and reuses row views through a tag-held
 * ViewHolder. The current user id is read from SPManager once, in the constructor, and compared
 * with show_id on every bind to decide whether the message and pay buttons appear. Each bind loads
 * the user icon and fills name, sex, age, skill prices, time and distance. It also attaches fresh
 * click listeners that open chat, payment or the user's detail screen. addRes appends rows and
 * upDateRes replaces them, and both refresh the list.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.ChatListBoxActivity;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.InvitedPayActivity;
import com.norlemex.ly.jasonbean.DemanInfoJson.DataEntity.DatEntity.FUsersEntity;
import com.norlemex.ly.manager.SPManager;

import java.util.ArrayList;
import java.util.List;

public class InvitedAdapter extends BaseAdapter {

	private List<FUsersEntity> data ;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private String user_id;
	private Context context;
	private String show_id="";
	
	public InvitedAdapter(Context context,List<FUsersEntity> list,String show_id) {
		// getInstance must run before the static getString. user_id is captured only once, so
		// later changes to the stored id are not seen by this adapter.
		SPManager.getInstance(context);
		user_id = SPManager.getString("user_id", "");
		this.context=context;
		inflater = LayoutInflater.from(context);
		data = new ArrayList<FUsersEntity>();
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.showImageOnFail(R.drawable.bendi).cacheInMemory(true).build();
		// The passed list becomes the backing list in place of the empty one created above, so
		// addRes and upDateRes change the caller's list too.
		this.data =list;
		this.show_id = show_id;
		System.out.println("--------789");
	}
	
	public String getShow_id() {
		return show_id;
	}

	public void setShow_id(String show_id) {
		this.show_id = show_id;
	}

	public void addRes(List<FUsersEntity> list){
		data.addAll(list);
		notifyDataSetChanged();
	}
	public void upDateRes(List<FUsersEntity> list){
		System.out.println("--------456"+list.size());
		data.clear();
		data.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		System.out.println("------123"+data.size());
		return data == null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		return  data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("--------"+data.size());
		ViewHolder holder;
		// A new row inflates item_invited and caches its views in a ViewHolder tag; a reused row
		// gets its cached holder back.
		if(convertView==null){
			convertView = inflater.inflate(
					R.layout.item_invited, parent,false);
			holder  =new ViewHolder();
			holder.invited_icon =(ImageView) convertView.findViewById(R.id.invited_icon);
			holder.invited_sex =(ImageView) convertView.findViewById(R.id.invited_sex);
			holder.invited_name =(TextView) convertView.findViewById(R.id.invited_name);
			holder.invited_age =(TextView) convertView.findViewById(R.id.invited_age);
			holder.invite_down_mony =(TextView) convertView.findViewById(R.id.invite_down_mony);
			holder.invite_up_mony =(TextView) convertView.findViewById(R.id.invite_up_mony);
			holder.invite_advantage =(TextView) convertView.findViewById(R.id.invite_advantage);
			holder.invite_time =(TextView) convertView.findViewById(R.id.invite_time);
			holder.intived_long =(TextView) convertView.findViewById(R.id.intived_long);
			holder.send_invited_msg =(Button) convertView.findViewById(R.id.send_invited_msg);
			holder.pay_money =(Button) convertView.findViewById(R.id.pay_money);
			convertView.setTag(holder);
		}else{
			holder  =(ViewHolder)convertView.getTag();
		}
		System.out.println("123"+show_id+user_id);
		// The buttons become visible only when the stored user id matches show_id; otherwise their
		// visibility is left as it is.
		if(show_id.equals(user_id)){
			holder.send_invited_msg.setVisibility(View.VISIBLE);
			holder.pay_money.setVisibility(View.VISIBLE);
		}
		final FUsersEntity fuserEntity = data.get(position);
		// A null icon cancels any pending load on a reused row and clears its picture, so another
		// row's image does not stay shown.
		if(fuserEntity.getFUser().getIcon()!=null){
			ImageLoader.getInstance().displayImage("http://img.example/"+fuserEntity.getFUser().getIcon(), holder.invited_icon, options);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(holder.invited_icon);
			holder.invited_icon.setImageDrawable(null);
		}
		holder.invited_name.setText(fuserEntity.getFUser().getName());
		if(fuserEntity.getFUser().isSex()){
			holder.invited_sex.setBackgroundResource(R.drawable.girl_2x);
		}else{
			holder.invited_sex.setBackgroundResource(R.drawable.boy_2x);
		}
		holder.invited_age.setText(fuserEntity.getFUser().getAge()+"岁");
		// Without a skill, the four skill-based fields are blanked so reused rows show no stale
		// text. The price is shown per hour and the online price per minute.
		if(fuserEntity.getSkill()!=null){
			holder.invite_down_mony.setText(fuserEntity.getSkill().getPrice()+"元/小时");
			holder.invite_up_mony.setText(fuserEntity.getSkill().getOnlinePrice()+"元/分钟");
			
			holder.invite_advantage.setText(fuserEntity.getSkill().getAdvantage());
			holder.invite_time.setText(fuserEntity.getMatchTime());
		}else{
			holder.invite_down_mony.setText("");
			holder.invite_up_mony.setText("");
			holder.invite_advantage.setText("");
			holder.invite_time.setText("");
		}
		holder.intived_long.setText(fuserEntity.getDistance()+" km");
		// Listeners are recreated on every bind and capture this row's fuserEntity, so a reused
		// view acts for its current user.
		holder.send_invited_msg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// context must be an Activity, because the slide-left transition after
				// startActivity casts it to one.
				Intent  intent = new Intent(context,ChatListBoxActivity.class);
				intent.putExtra("userId", fuserEntity.getFUser().getId()+"");
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);   

			}
		});
		holder.pay_money.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,InvitedPayActivity.class);
				intent.putExtra("invite_id", fuserEntity.getFUser().getId()+"");
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out); 
			} 
		});
		holder.invited_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the detail screen with the user id passed as a string, and uses no custom
				// transition.
				Intent  intent = new Intent(context,HomePersonDetailActivity.class);
         		intent.putExtra("id", fuserEntity.getFUser().getId() + "");
         		context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the row's views so findViewById runs only when a row is inflated.
	 */
	public class ViewHolder{
		ImageView invited_icon;
		ImageView invited_sex;
		TextView invited_name;
		TextView invited_age;
		TextView invite_down_mony;
		TextView invite_up_mony;
		TextView invite_advantage;
		TextView invite_time;
		TextView intived_long;
		Button send_invited_msg;
		Button pay_money;
	}

}
