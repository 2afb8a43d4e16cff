/*
 * Backs a list of hot posts, each row showing an intro text, a creation time and an image loaded
 * by name. Data is appended with addRes or replaced with upDateRes, and both refresh the ListView.
 * getView reuses recycled rows through a tagged ViewHolder. A row tap reports the post's user id
 * to the listener set through setOnIndexHotListener, which must be set before any row is tapped.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.IndexEntity;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class IndexHotAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<IndexEntity.DataEntity.ImgsEntity> data;
	private DisplayImageOptions options;
	private OnIndexHotListener onIndexHotListener;
	private final String TAG = IndexHotAdapter.class.getSimpleName();
	public IndexHotAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		data = new ArrayList<>();
		// Images are cached on disk and in memory, and a failed load shows the wither drawable.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true).showImageOnFail(R.drawable.wither).cacheInMemory(true).build();
	}
	public void setOnIndexHotListener(OnIndexHotListener onIndexHotListener){
		this.onIndexHotListener = onIndexHotListener;
	}
	public void addRes(List<IndexEntity.DataEntity.ImgsEntity> list) {
		data.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * Clears and then appends, so the adapter holds exactly the new items.
	 */
	public void upDateRes(List<IndexEntity.DataEntity.ImgsEntity> list){
		data.clear();
		data.addAll(list);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e(TAG, "data数据-==="+data.size());
		ViewHolder holder;
		if(convertView==null){
			// Inflating with parent and false gives the row the ListView's layout params without
			// attaching it. The holder is kept in the tag so recycled rows skip the view lookups.
			convertView = inflater.inflate(R.layout.hotindex_item,parent,false);
			holder=new ViewHolder();
			holder.iv=(ImageView)convertView.findViewById(R.id.hot_image);
			holder.title=(TextView)convertView.findViewById(R.id.hot_title);
			holder.time=(TextView)convertView.findViewById(R.id.hot_time);
			holder.items = (LinearLayout)convertView.findViewById(R.id.indexAdapter_itemL);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.title.setText(data.get(position).getIntro());
		holder.time.setText(data.get(position).getCreatetime());
		// getImg_name must not be null, since equals is called on it. An empty name cancels any
		// load still running for this recycled ImageView and clears it, so the previous row's
		// image does not show in this row.
		if(!data.get(position).getImg_name().equals("")){
			ImageLoader.getInstance().displayImage("http://images.example/" + data.get(position).getImg_name(),holder.iv, options);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(holder.iv);
			holder.iv.setImageDrawable(null);
		}
		// A new listener is set on every bind so it captures the current position.
		// onIndexHotListener must already be set, or the tap throws NullPointerException.
		holder.items.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onIndexHotListener.setIndexInfoId(data.get(position).getUser_id());
			}
		});
		return convertView;
	}
	private class ViewHolder{
		private TextView title,time;
		private LinearLayout items;
		private ImageView iv;
	}
	/**
	 * Callback that receives the user id of the tapped post.
	 */
	public interface OnIndexHotListener{
		void setIndexInfoId(int indexInfoId);
	}
}
