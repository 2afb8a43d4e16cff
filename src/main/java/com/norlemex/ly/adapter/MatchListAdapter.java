/*
 * Shows a list of matched demand entries. Each row has a name, the need's detail and appointment
 * time, an avatar that opens the poster's detail screen, and a countdown to the need's deadline.
 * The constructor keeps the list it is given, or an empty list when given null. addRes grows that
 * list and upDateRes replaces its contents, and both notify the attached view. getView reads each
 * entry's nested need object and passes its deadline string to isYesterday to choose the countdown
 * text.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.jasonbean.MateDemeadJson;
import com.norlemex.ly.manager.BitmapHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MatchListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private List<MateDemeadJson.DataEntity.DatEntity> list;
	private BitmapUtils bitmapUtils;
	/**
	 * The image loader singleton is initialised here with default settings, before any row is
	 * drawn.
	 */
	public MatchListAdapter(Context context,List<MateDemeadJson.DataEntity.DatEntity> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// A null list is replaced by an empty one, so addRes and upDateRes can always call addAll
		// and clear on it.
		if (list==null){
			this.list=new ArrayList<>();
		}else {
			this.list=list;
		}

	}
	/**
	 * Appends a page of entries after the existing ones; the argument must not be null, because
	 * addAll would throw.
	 */
	public void addRes(List<MateDemeadJson.DataEntity.DatEntity> list){
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * Clears and refills the same list object rather than swapping the reference, so a list the
	 * caller passed to the constructor changes too.
	 */
	public void upDateRes(List<MateDemeadJson.DataEntity.DatEntity> list){
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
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
		ViewHolder holder = null;
		// 每次都重新创建条目视图
		if (true) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
			imageLoader.init(config);
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.logo)
					.showImageOnFail(R.drawable.logo).cacheInMemory(true).cacheOnDisc(true).build();
			
			convertView = inflater.inflate(R.layout.item_skill, parent,false);
			holder = new ViewHolder();
			holder.skill_name = (TextView) convertView.findViewById(R.id.skill_name);
			holder.skill_money_time = (TextView) convertView.findViewById(R.id.skill_money_time);
			holder.iphone_money = (TextView) convertView.findViewById(R.id.iphone_money);
			holder.skill_info = (TextView) convertView.findViewById(R.id.skill_info);
			holder.skill_time = (TextView) convertView.findViewById(R.id.skill_time);
			holder.money_or = (RelativeLayout) convertView.findViewById(R.id.money_or);
			holder.deadTiem=(TextView)convertView.findViewById(R.id.deadTiem);
			holder.rl_skill_touxiang  = (ImageView) convertView.findViewById(R.id.rl_skill_touxiang);
			// The price block is hidden on every row.
			holder.money_or.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each entry must have a non-null need object, because the detail, appointment time, user
		// id and deadline all come from it.
		final MateDemeadJson.DataEntity.DatEntity skill=list.get(position);
		holder.skill_name.setText(skill.getName());
		holder.skill_info.setText(skill.getNeed().getDetail());
		holder.skill_time.setText(skill.getNeed().getAppointmentTime());
		// The avatar is requested only when the entry has an icon path, which is appended to a
		// fixed image host prefix.
		if (!TextUtils.isEmpty(skill.getIcon())) {
			// 设置头像
			BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.rl_skill_touxiang,
					"http://images.example/" + skill.getIcon());
		}


		// The listener captures this row's entry, so a tap on the avatar opens the detail screen
		// for that entry's user id, passed as a string extra under "id".
		holder.rl_skill_touxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, HomePersonDetailActivity.class);
				intent.putExtra("id",skill.getNeed().getUser_id()+"");
				context.startActivity(intent);
			}
		});

		// A positive day count shows "N天后过期", zero shows "0天后过期", and a negative count shows
		// "已过期"; the deadline string is parsed up to three times here.
		if (isYesterday(skill.getNeed().getDeadTime())>0){
			holder.deadTiem.setText(isYesterday(skill.getNeed().getDeadTime())+"天后过期");
		}else if(isYesterday(skill.getNeed().getDeadTime())==0){
			holder.deadTiem.setText("0天后过期");
		}else {
			holder.deadTiem.setText("已过期");
		}
	
		
		return convertView;
	}
	/*
	 * 
	 * 计算截止日期与当前时间相差的天数
	 */
	public int isYesterday(String deadTime) {
		// Returns the whole days from now until the deadline date, or 0 if parsing fails. The date
		// parses as midnight at the start of that day. At 10:00 with a deadline three days later,
		// the gap is 2 days 14 hours, so the result is 2. At 18:00 with today's date, the gap is
		// minus 18 hours, which also gives 0.
		int aa=0;
		SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyy-MM-dd");
       try {
		Date date = new Date();
		Date now =dateFormat.parse(deadTime);

		long picktime = now.getTime();
		long distime = date.getTime();
		long time=picktime-distime;
		System.out.println("差多少毫秒"+time);
		
        //根据天数来计算
        Long timeSpan = time;
        // The division by 86,400,000 ms per day uses long arithmetic, and Java division drops the
        // fraction toward zero, so any gap of less than a full day in either direction gives 0.
        aa=new Long(timeSpan/(1000 * 60 * 60 * 24 )).intValue();  
        
        System.out.println("***"+aa);  
		} catch (Exception e) {
			e.printStackTrace();
		}
        return aa; 
	}
	/**
	 * Holds the row's child views, which are looked up once for each inflated row.
	 */
	private class ViewHolder {
		private TextView skill_name; // 技能名称
		private TextView skill_money_time;
		private TextView iphone_money;
		private TextView skill_info;
		private TextView skill_time;
		private RelativeLayout money_or;
		private TextView deadTiem;
		private  ImageView rl_skill_touxiang;

	}

}
