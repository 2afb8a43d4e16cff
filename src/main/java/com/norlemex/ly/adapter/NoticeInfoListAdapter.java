/*
 * Renders a list of notification entries, each naming a user, a time and the notice it concerns. A
 * row shows either the comment text or a like icon, then either the first picture of the
 * referenced notice or its text, plus the entry's avatar from a fixed image host, its name and its
 * time. Rows are recycled through a ViewHolder kept in the view tag. setList replaces the backing
 * list without redrawing, so callers must call notifyDataSetChanged afterwards.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.NoticeInfoList;
import com.norlemex.ly.manager.BitmapHelp;
import com.norlemex.ly.utils.DataUtils;

import java.util.List;

public class NoticeInfoListAdapter extends BaseAdapter {
	private List<NoticeInfoList.NoticeInfo> list;
	private Context context;
	public NoticeInfoListAdapter(List<NoticeInfoList.NoticeInfo> list,Context context){
		this.list = list;
		this.context = context;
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
		ViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.notice_info_list_item,null);
			holder = new ViewHolder();
			holder.comment_detail = (TextView) convertView.findViewById(R.id.comment_detail);
			holder.comment_user = (TextView) convertView.findViewById(R.id.comment_user);
			holder.detail_pic = (ImageView) convertView.findViewById(R.id.detail_pic);
			holder.head_icon = (ImageView) convertView.findViewById(R.id.head_icon);
			holder.like_image = (ImageView) convertView.findViewById(R.id.like_image);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.notice_detail = (TextView) convertView.findViewById(R.id.notice_detail);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//如果没有评论就显示赞 否则显示评论
		if(TextUtils.isEmpty(list.get(position).detail)){
			holder.comment_detail.setVisibility(View.GONE);
			holder.like_image.setVisibility(View.VISIBLE);
		}else{
			holder.like_image.setVisibility(View.GONE);
			holder.comment_detail.setVisibility(View.VISIBLE);
			holder.comment_detail.setText(list.get(position).detail);
		}

		if(list.get(position).notice != null) {
			//获取图片
			List<String> photos = DataUtils.getQiNiuPicPath(list.get(position).notice.photos);
			if(photos.size() > 0){
				holder.notice_detail.setVisibility(View.GONE);
				holder.detail_pic.setVisibility(View.VISIBLE);
				//取第一张
				BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.detail_pic, photos.get(0));

			}else{
				holder.notice_detail.setVisibility(View.VISIBLE);
				holder.detail_pic.setVisibility(View.GONE);
				holder.notice_detail.setText(list.get(position).notice.notice_detail);//设置内容
			}
		}else{
			holder.notice_detail.setVisibility(View.GONE);
			holder.detail_pic.setVisibility(View.GONE);
		}
		holder.comment_user.setText(list.get(position).name);//name
		BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.head_icon, "http://img2.example/"+list.get(position).icon);
		holder.time_tv.setText(list.get(position).create_time);
		return convertView;
	}
	private class ViewHolder{
		TextView comment_detail;
		TextView time_tv;
		TextView notice_detail;
		ImageView like_image;
		ImageView head_icon;
		ImageView detail_pic;
		TextView comment_user;
	}
	public void setList(List<NoticeInfoList.NoticeInfo> list){
		this.list = list;
	}
}
