/*
 * Lists recent visitors in rows of item_recent_visit_listview, each with an avatar, a name, a
 * signature and a shortened last-visit time. getView inflates a row when none is recycled and
 * fills a ViewHolder by looking up the child views. Every field is written on each bind, with
 * empty text or a fixed placeholder for missing values, so a recycled row carries nothing over.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.VisitUserInfo;

import java.util.List;

public class PassVisitAdapter  extends BaseAdapter {
	private List<VisitUserInfo.VisitUser> passlist;
	private Context ct;
	private LayoutInflater li;
	private View.OnClickListener onClickListener;

	
	
	
	public PassVisitAdapter(List<VisitUserInfo.VisitUser> passlist, Context ct,View.OnClickListener onClickListener) {
		super();
		this.passlist = passlist;
		this.ct = ct;
		this.onClickListener=onClickListener;
	}

	@Override
	public int getCount() {
		return passlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	private class ViewHolder{
		ImageView visitor_icon;
		TextView visitor_name;
		TextView visitor_msg;
		TextView visitor_time;
	}
	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		if(convertView==null){
			
			convertView=View.inflate(ct, R.layout.item_recent_visit_listview, null);
		}
		
		
		
			// When the view has no holder in its tag, a new one is built by looking up each child
			// view.
			ViewHolder vh = (ViewHolder) convertView.getTag();
			
			if(vh==null){
				vh = new ViewHolder();
				vh.visitor_icon = (ImageView) convertView.findViewById(R.id.visitor_icon);
				vh.visitor_name = (TextView) convertView.findViewById(R.id.visitor_name);
				vh.visitor_msg =  (TextView) convertView.findViewById(R.id.visitor_msg);
				vh.visitor_time = (TextView) convertView.findViewById(R.id.visitor_time);
				
				
				
			}
			
			
			VisitUserInfo.VisitUser vuser = passlist.get(position);
			
			// An empty icon cancels any pending load and clears the image, so a recycled view does
			// not show the previous visitor's avatar.
			if(!TextUtils.isEmpty(vuser.icon)){
				ImageLoader.getInstance().displayImage("http://img.example/"+vuser.icon, vh.visitor_icon);
			}else{
				ImageLoader.getInstance().cancelDisplayTask(vh.visitor_icon);
				vh.visitor_icon.setImageDrawable(null);
			}
			if(!TextUtils.isEmpty(vuser.name)){
				vh.visitor_name.setText(vuser.name);
			}else{
				vh.visitor_name.setText("");
			}
			
			if(!TextUtils.isEmpty(vuser.signature)){
				vh.visitor_msg.setText(vuser.signature);
			}else{
				vh.visitor_msg.setText("这个人很懒，什么都没有留下");
			}
			
			if(!TextUtils.isEmpty(vuser.last_time)){
				// Cuts last_time from just after the first "-" up to the last ":", so a value
				// shaped like YYYY-MM-DD hh:mm:ss becomes MM-DD hh:mm. With no "-", start is -1
				// and the cut begins at index 0; with no ":", end is -1 and substring throws
				// StringIndexOutOfBoundsException.
				int start =vuser.last_time.indexOf("-");
				int end = vuser.last_time.lastIndexOf(":");
				String show_pass_time = vuser.last_time.substring(start+1, end);
				vh.visitor_time.setText(show_pass_time);
			}else{
				vh.visitor_time.setText("");
			}
		
		
	        return convertView;
		}
	

}
