/*
 * Shows a list of saved items, each with an image, a title, a date and link text, and lets callers
 * remove an entry by its position. getView fills each field from the item and writes placeholder
 * text when a field is empty, so a reused row never keeps an earlier item's value. Removal edits
 * the list passed in by the caller and then redraws.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.Collect;

import java.util.List;

public class CollectLvAdapter extends BaseAdapter {
	
	private Context ct;
	private List<Collect.collcetitem> list;
	
	
	
	public CollectLvAdapter(List<Collect.collcetitem> list, Context ct) {
		this.list = list;
		this.ct = ct;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null){
			convertView = View.inflate(ct, R.layout.item_collect_lv, null);
		}
		// The holder is read from the view's tag and is built from the row's child views when the
		// tag holds none.
		ViewHolder viewHolder = (ViewHolder)convertView.getTag();
		if (viewHolder == null){
			viewHolder = new ViewHolder();
			viewHolder.tv_item_collect_lv_title = (TextView) convertView.findViewById(R.id.tv_item_collect_lv_title);
			viewHolder.iv_item_collect_lv_tx = (ImageView) convertView.findViewById(R.id.iv_item_collect_lv_tx);
			viewHolder.tv_item_collect_lv_data = (TextView) convertView.findViewById(R.id.tv_item_collect_lv_data);
			viewHolder.tv_item_home_lv_dec = (TextView) convertView.findViewById(R.id.tv_item_home_lv_dec);
		}
		Collect.collcetitem item = list.get(position);
        // An empty photo still calls displayImage, with a null URI, rather than leaving the image
        // view untouched.
        if (!TextUtils.isEmpty(item.photo)){//图标
        	ImageLoader.getInstance().displayImage(
					"http://cdn.example/" + item.photo,
					viewHolder.iv_item_collect_lv_tx);
			
		}else {
			ImageLoader.getInstance().displayImage(null, viewHolder.iv_item_collect_lv_tx);
		}
        if (!TextUtils.isEmpty(item.content)){//标题
        	viewHolder.tv_item_collect_lv_title.setText(item.content);
		}else {
			viewHolder.tv_item_collect_lv_title.setText("没有标题");
		}
       
        if (!TextUtils.isEmpty(item.create_time)){//日期
        	viewHolder.tv_item_collect_lv_data.setText(item.create_time);
		}else{
			viewHolder.tv_item_collect_lv_data.setText("没有日期");
		}
       
        if (!TextUtils.isEmpty(item.url)){//网址
        	viewHolder.tv_item_home_lv_dec.setText(item.url);
		}else {
			viewHolder.tv_item_home_lv_dec.setText("没有网址");
		}
		return convertView;
	}
	//删除item
	public void removeListPosition(int position){
		// Removes the item from the list shared with the caller and then redraws. An out-of-range
		// position throws IndexOutOfBoundsException before any notification.
		list.remove(position);
		notifyDataSetChanged();
	}
	private class ViewHolder{
		private TextView tv_item_collect_lv_title;
		private TextView tv_item_collect_lv_data;
		private TextView tv_item_home_lv_dec;
		private ImageView iv_item_collect_lv_tx;
	}

}
