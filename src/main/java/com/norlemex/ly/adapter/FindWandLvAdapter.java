/*
 * Binds help-request entries to rows that show the poster's avatar, sex tag, name, age, request
 * text, distance, post time and verification badges. The help button opens a chat screen with the
 * poster's user id. It is hidden on rows whose poster id matches the ID passed to the constructor.
 * The list can be swapped through setList. The context must be an Activity, because the button's
 * click handler casts it to one to set the slide transition.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.ChatListBoxActivity;
import com.norlemex.ly.jasonbean.JiujiList;
import com.norlemex.ly.view.NoScrollGridView;

import java.util.List;

public class FindWandLvAdapter extends BaseAdapter{
	
	/**
	 * Rows read by position; setList may replace them.
	 */
	private List<JiujiList.JiujiListDetail> listFriends;
	private Context ct;
	/**
	 * Holds the entry bound most recently; getView overwrites it on each call, so it keeps no
	 * per-row state.
	 */
	private JiujiList.JiujiListDetail bean;
	/**
	 * Compared as a string with each entry's user_id to find the current user's own posts.
	 */
	private String ID;
	
	
	public FindWandLvAdapter(String ID, List<JiujiList.JiujiListDetail> listFriends,
			Context ct) {
		super();
		this.listFriends = listFriends;
		this.ct = ct;
		this.ID = ID;
	}

	public List<JiujiList.JiujiListDetail> getList() {
		return listFriends;
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller must call it
	 * for the list to redraw.
	 */
	public void setList(List<JiujiList.JiujiListDetail> list) {
		this.listFriends = null;
		this.listFriends = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = new ViewHolder();
		bean = (JiujiList.JiujiListDetail) getItem(position);
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.item_find_wand_lv, null);
			viewHolder.iv_jiuji_headicon = (ImageView) convertView.findViewById(R.id.iv_jiuji_headicon);
			viewHolder.iv_jiuji_sex = (ImageView) convertView.findViewById(R.id.iv_jiuji_sex);
			viewHolder.iv_jiuji_star = (ImageView) convertView.findViewById(R.id.iv_jiuji_star);
			viewHolder.iv_jiuji_che = (ImageView) convertView.findViewById(R.id.iv_jiuji_che);
			viewHolder.iv_jiuji_xue = (ImageView) convertView.findViewById(R.id.iv_jiuji_xue);
			viewHolder.iv_jiuji_dao = (ImageView) convertView.findViewById(R.id.iv_jiuji_dao);
			viewHolder.iv_jiuji_zhen = (ImageView) convertView.findViewById(R.id.iv_jiuji_zhen);
			viewHolder.tv_jiuji_name = (TextView) convertView.findViewById(R.id.tv_jiuji_name);
			viewHolder.tv_jiuji_content = (TextView) convertView.findViewById(R.id.tv_jiuji_content);
			viewHolder.tv_jiuji_diatance = (TextView) convertView.findViewById(R.id.tv_jiuji_diatance);
			viewHolder.tv_jiuji_timebefore = (TextView) convertView.findViewById(R.id.tv_jiuji_timebefore);
			viewHolder.tv_jiuji_age = (TextView) convertView.findViewById(R.id.tv_jiuji_age);
			viewHolder.bn_jiuji_help = (Button) convertView.findViewById(R.id.bn_jiuji_help);
			// Attached once, when the row is inflated. Because rows are recycled, it reads the
			// entry from the button tag set on every bind rather than capturing one entry.
			viewHolder.bn_jiuji_help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 按钮上保存的是本行对应的求帮信息
					JiujiList.JiujiListDetail item = (JiujiList.JiujiListDetail) v.getTag();
					Intent intent = new Intent(ct, ChatListBoxActivity.class);
					// user_id is turned into a string by concatenation, e.g. 42 becomes "42".
					intent.putExtra("userId", "" + item.user_id);
					ct.startActivity(intent);
					((Activity)ct).overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
				}
			});
			viewHolder.gv = (NoScrollGridView) convertView.findViewById(R.id.find_wand_gridView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Must run on every bind, including recycled rows, or the click handler would open a chat
		// with the row's previous poster.
		viewHolder.bn_jiuji_help.setTag(bean);
		
		//如果是自己则要隐藏求帮助按钮
		if(("" + bean.user_id).equals(ID)){
			// INVISIBLE rather than GONE keeps the button's space, so own rows line up with the
			// others; the else branch resets visibility because a recycled row may have been
			// hidden.
			viewHolder.bn_jiuji_help.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.bn_jiuji_help.setVisibility(View.VISIBLE);
		}
		
		
		//假如有图片
			if(!TextUtils.isEmpty(bean.user.icon)){
			// The avatar address is the image host prefix plus the user's icon path.
			String fdaIcon = "http://images.example/" + bean.user.icon ;// 拼凑头像地址
			ImageLoader.getInstance().displayImage(fdaIcon, viewHolder.iv_jiuji_headicon);
		}else{
			// With no icon, any pending load for this recycled ImageView is cancelled and the
			// image cleared, so a previous row's avatar neither stays nor arrives late.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_jiuji_headicon);
			viewHolder.iv_jiuji_headicon.setImageDrawable(null);
		}
		
		// A true sex flag selects the woman age tag; false selects the default one.
		if(bean.user.sex){
			viewHolder.iv_jiuji_sex.setBackgroundResource(R.drawable.age_tag_woman);
		}else{
			viewHolder.iv_jiuji_sex.setBackgroundResource(R.drawable.age_tag);
		}
		viewHolder.tv_jiuji_name.setText(bean.user.name);// 求帮方姓名
		viewHolder.tv_jiuji_content.setText(bean.notice_detail);// 求帮方内容
		viewHolder.tv_jiuji_diatance.setText("距离：" + bean.distance + "km");// 求帮方距离
		// Age is shown through string concatenation, e.g. 25 becomes "25".
		viewHolder.tv_jiuji_age.setText(bean.user.age + "");//年龄
		viewHolder.tv_jiuji_timebefore.setText(bean.create_time+"发出");//创建时间
		//判断是否认证 
		if(bean.user.auth_car != 2){
			viewHolder.iv_jiuji_che.setVisibility(View.GONE);
		}else{
			viewHolder.iv_jiuji_che.setVisibility(View.VISIBLE);
		}
		if(bean.user.auth_edu != 2){
			viewHolder.iv_jiuji_xue.setVisibility(View.GONE);
		}else{
			viewHolder.iv_jiuji_xue.setVisibility(View.VISIBLE);
		}
		if(bean.user.auth_identity != 2){
			viewHolder.iv_jiuji_zhen.setVisibility(View.GONE);
		}else{
			viewHolder.iv_jiuji_zhen.setVisibility(View.VISIBLE);
		}
		//判断是否是达人
		if(!bean.user.type){
			// A false type flag hides the expert badge; true shows it.
			viewHolder.iv_jiuji_dao.setVisibility(View.GONE);
		}else{
			viewHolder.iv_jiuji_dao.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private boolean hasCache() {
        return false;
    }
	/**
	 * 聊友Logo 姓名 星级 说明 性别 年龄 经验 导游等信息设置
	 * */
	private class ViewHolder {
		private ImageView iv_jiuji_headicon;
		private ImageView iv_jiuji_sex;
		private ImageView iv_jiuji_star;
		private ImageView iv_jiuji_che;
		private ImageView iv_jiuji_xue;
		private ImageView iv_jiuji_dao;
		private ImageView iv_jiuji_zhen;
		private TextView tv_jiuji_name;
		private TextView tv_jiuji_content;
		private TextView tv_jiuji_diatance;
		private TextView tv_jiuji_timebefore;
		private TextView tv_jiuji_age;
		private Button bn_jiuji_help;
		private NoScrollGridView gv;

	}
}
