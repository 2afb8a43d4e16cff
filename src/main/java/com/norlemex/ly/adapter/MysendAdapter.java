/*
 * Binds a list of sent-gift records to rows of item_myreceive_listview, building each row's text
 * from one record's fields. Callers hand over the list in the constructor, then either append with
 * addRes or replace the contents with upDateRes, both of which redraw the list; setData swaps the
 * reference without a redraw. getView reuses row views through a ViewHolder kept as the view tag,
 * and loads each record's icon with the shared ImageLoader from a fixed image host.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.MyreceiveBean;

import java.util.List;

public class MysendAdapter extends BaseAdapter {
	public Context context;
	public List<MyreceiveBean.Data.giftinfo> data;
	private LayoutInflater inflater;

	/**
	 * Holder for the row being bound; getView resets and reassigns it on every call, so it carries
	 * nothing from one row to the next.
	 */
	private ViewHolder viewHolder;
	private class ViewHolder{
		private ImageView iv_myreceive_img;
		private TextView tv_myreceive_name;
		private TextView tv_myreceive_time;
		private TextView tv_myreceive_context1;
		private TextView tv_myreceive_context2;
		private TextView tv_myreceive_context3;
		private TextView tv_myreceive_context4;
		private TextView tv_myreceive_context5;
		private TextView tv_myreceive_context6;
	}
	public MysendAdapter(Context context, List<MyreceiveBean.Data.giftinfo> data) {
		
		this.data = data;
		this.context=context;
		inflater=LayoutInflater.from(context);
	}

	
	
	/**
	 * 加载更多数据的时候调用
	 * @param list
	 */
	public void addRes(List<MyreceiveBean.Data.giftinfo> list) {
		// Appends to the held list in place, so data must be non-null and mutable;
		// notifyDataSetChanged then redraws the rows.
		data.addAll(list);
		this.notifyDataSetChanged();
		
	}
	
	 /**用新数据替换全部数据
	 * @param list 
	 */
	public void upDateRes(List<MyreceiveBean.Data.giftinfo> list) {
		// Empties and refills the same list object rather than assigning list, so the list given
		// to the constructor stays the one in use.
		data.clear();
		data.addAll(list);
		this.notifyDataSetChanged();
		System.out.println("999"+list.size());
		Log.e("99999",list.size()+"");
		
	}
	
	@Override
	public int getCount() {
		// A null list, which setData allows, is reported as zero rows.
		return data==null? 0 :data.size();
	}

	@Override
	public Object getItem(int position) {
		
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Replaces the reference only; nothing is redrawn until the caller invokes
	 * notifyDataSetChanged.
	 */
	public void setData(List<MyreceiveBean.Data.giftinfo> data) {
		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder = null;
		
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_myreceive_listview, null);
			viewHolder.iv_myreceive_img =(ImageView) convertView.findViewById(R.id.iv_myreceive_img);
			viewHolder.tv_myreceive_name =(TextView) convertView.findViewById(R.id.tv_myreceive_name);
			viewHolder.tv_myreceive_time =(TextView) convertView.findViewById(R.id.tv_myreceive_time);
			viewHolder.tv_myreceive_context1 =(TextView) convertView.findViewById(R.id.tv_myreceive_context1);
			viewHolder.tv_myreceive_context2 =(TextView) convertView.findViewById(R.id.tv_myreceive_context2);
			viewHolder.tv_myreceive_context3 =(TextView) convertView.findViewById(R.id.tv_myreceive_context3);
			viewHolder.tv_myreceive_context4 =(TextView) convertView.findViewById(R.id.tv_myreceive_context4);
			viewHolder.tv_myreceive_context5 =(TextView) convertView.findViewById(R.id.tv_myreceive_context5);
			viewHolder.tv_myreceive_context6 =(TextView) convertView.findViewById(R.id.tv_myreceive_context6);


			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// With no icon, any pending load on this ImageView is cancelled and the image cleared, so
		// a recycled row does not show the previous record's picture.
		if(!TextUtils.isEmpty(data.get(position).icon)){
			ImageLoader.getInstance().displayImage("http://img.example/"+data.get(position).icon, viewHolder.iv_myreceive_img);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_myreceive_img);
			viewHolder.iv_myreceive_img.setImageDrawable(null);
		}
		
		// Text fields are written only when the value is non-empty; an empty value leaves whatever
		// the view already shows.
		if(!TextUtils.isEmpty(data.get(position).userName)){
			viewHolder.tv_myreceive_name.setText(data.get(position).userName);
			viewHolder.tv_myreceive_context2.setText(data.get(position).userName);
		}
		if(!TextUtils.isEmpty(data.get(position).create_time)){
			viewHolder.tv_myreceive_time.setText(data.get(position).create_time);
		}
		
			// The fixed text here, userName in context2, word in context3, price in context4 and
			// gift_name in context5 read as one sentence across the row; context6 is made
			// invisible but keeps its space.
			viewHolder.tv_myreceive_context1.setText("我送给");
			if(!TextUtils.isEmpty(data.get(position).word)){
				viewHolder.tv_myreceive_context3.setText("一"+data.get(position).word+"价值");
			}
	
		
		viewHolder.tv_myreceive_context6.setVisibility(View.INVISIBLE);
		
		if(!TextUtils.isEmpty(data.get(position).price)){
			viewHolder.tv_myreceive_context4.setText(data.get(position).price);
		}
		if(!TextUtils.isEmpty(data.get(position).gift_name)){
			viewHolder.tv_myreceive_context5.setText("金币的"+data.get(position).gift_name);
		}

		return convertView;
	}


	
	
}
