/*
 * Lists recent visitors with avatar, name, signature and a visit-time label, filling each row from
 * a VisitUser. The time label comes from last_time, which is expected in the form yyyy-MM-dd
 * HH:mm:ss. A visit dated today is handed to isYesterday for an elapsed-time label; any other date
 * shows the yesterday label plus hour and minute. isYesterday writes into the vh field, so it
 * relies on getView having just set vh to the current row's holder.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecentVisitAdapter extends BaseAdapter {
	private LayoutInflater li;
	private Context ct;
	/**
	 * Shared across calls, this holds the holder of the row currently being bound, and isYesterday
	 * writes its label into it.
	 */
	private ViewHolder vh;
	private List<VisitUserInfo.VisitUser> recentlist;
	private View.OnClickListener onClickListener;
	public RecentVisitAdapter(List<VisitUserInfo.VisitUser> recentlist,
			Context ct,View.OnClickListener onClickListener) {
		super();
		this.recentlist = recentlist;
		this.ct = ct;
		this.onClickListener=onClickListener;
	}

	@Override
	public int getCount() {
		return recentlist.size();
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

		if (convertView == null) {
			// A layout is inflated only when there is no view to recycle.
			convertView = View.inflate(ct, R.layout.item_recent_visit_listview, null);
		}
		vh = (ViewHolder) convertView.getTag();
		if (vh == null) {
			vh = new ViewHolder();
			vh.visitor_icon = (ImageView) convertView
					.findViewById(R.id.visitor_icon);
			vh.visitor_name = (TextView) convertView
					.findViewById(R.id.visitor_name);
			vh.visitor_msg = (TextView) convertView
					.findViewById(R.id.visitor_msg);
			vh.visitor_time = (TextView) convertView
					.findViewById(R.id.visitor_time);
		}
		
		VisitUserInfo.VisitUser vuser = recentlist.get(position);
		// With an empty icon, any pending load for this view is cancelled and the image is
		// cleared. Without that, a recycled row would show the previous visitor's avatar, or a
		// late load would paint it.
		if(!TextUtils.isEmpty(vuser.icon)){
			ImageLoader.getInstance().displayImage("http://images.example/"+vuser.icon,vh.visitor_icon);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(vh.visitor_icon);
			vh.visitor_icon.setImageDrawable(null);
		}
		if(!TextUtils.isEmpty(vuser.name)){
			// Name and signature are always set, to real text, empty text or the default line, so
			// recycled rows carry no stale text.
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
			// 时间格式 yyyy-MM-dd HH:mm:ss，日期后面是空格，取空格位置
			int last_index = vuser.last_time.indexOf(" ");
			// The date part before the space is compared with today's date in the same yyyy-MM-dd
			// form, so equal strings mean the visit was today.
			String bb_time = vuser.last_time.substring(0,last_index);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String newTime = sdf.format(new Date());//系统当前日期
			if(newTime.equals(bb_time)){//访问时间是今天
				// 今天的要用时差计算
				isYesterday(vuser.last_time);
			}else{
				//只要不是同一天的,就当作昨天的.
				int start = vuser.last_time.indexOf(" ");
				int end = vuser.last_time.lastIndexOf(":");
				// For example, with a time part of 14:05:33, start is the space and end is the
				// last colon, which gives "14:05" after the yesterday label.
				String show_pass_time = vuser.last_time.substring(start+1,end);
				vh.visitor_time.setText("昨天"+show_pass_time);
			}
		}else{
			vh.visitor_time.setText("");
		}
		return convertView;
	}
		/**
		 * Parses the full timestamp and takes the milliseconds elapsed until now. Whole hours are
		 * computed first; if there are none, whole minutes are used instead.
		 */
		public void isYesterday(String date) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date d1 = new Date();
				Date d2 = sdf.parse(date);
				long cha = d1.getTime() - d2.getTime();
				System.out.println("差多少毫秒" + cha);
				// For example, 90 minutes is 5,400,000 ms, which gives 1 and the label "1小时前".
				// Five minutes gives 0 hours and then 5, so the label is "5分前". Under a minute
				// gives 0 twice, so the label is "刚刚".
				int time = (new Long(cha / (1000 * 60 * 60)).intValue());

				if (time == 0) {
					time = (new Long(cha / (1000 * 60)).intValue());
					if(time==0){
						//不到一分钟
						vh.visitor_time.setText("刚刚");
					}else{
						vh.visitor_time.setText(time + "分前");
					}
					
				} else {
					vh.visitor_time.setText(time + "小时前");
				}
			} catch (Exception e) {
				// A timestamp that fails to parse is only logged, and the time label keeps
				// whatever text it had.
				e.printStackTrace();
			}
		}

	/**
	 * Holds the four child views of a visitor row.
	 */
	private class ViewHolder {
		ImageView visitor_icon;
		TextView visitor_name, visitor_msg, visitor_time;
	}
}
