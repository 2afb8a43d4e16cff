/*
 * Feeds a demand row's grid with one cell per user, loading each user's icon from the image host
 * into a recycled ImageView. A null user list yields zero cells.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.DemanJson;

import java.util.List;

public class DemandGVadapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private Context ct;
	private List<DemanJson.DataEntity.DatEntity.FUsersEntity> photos;

	/**
	 * The list is kept by reference with no null check here; getCount is what treats null as
	 * empty.
	 */
	public DemandGVadapter(Context ct, List<DemanJson.DataEntity.DatEntity.FUsersEntity> list) {
		this.ct = ct;
		this.mLayoutInflater = LayoutInflater.from(ct);
		this.photos = list;
	}

	@Override
	public int getCount() {
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		MyGridViewHolder mvh;
		// Cells are reused through the holder kept in the view's tag, so only the first use of a
		// view inflates the layout.
		if (convertView == null) {
			mvh = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_demand_gv, null, false);
			mvh.imageView = (ImageView) convertView.findViewById(R.id.demand_image);
			convertView.setTag(mvh);
		} else {
			mvh = (MyGridViewHolder) convertView.getTag();
		}
		for (int i = 0; i < photos.size(); i++) {
			System.out.println("照片的数据" + photos.get(i));
			// An empty icon cancels any pending load and clears the drawable, so a reused cell
			// does not keep the previous user's picture; otherwise the icon path is appended to
			// the image host prefix.
			if (!TextUtils.isEmpty(photos.get(arg0).getIcon())) {
				ImageLoader.getInstance().displayImage("http://images.example/" + photos.get(arg0).getIcon(),
						mvh.imageView);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(mvh.imageView);
				mvh.imageView.setImageDrawable(null);
			}
		}
		return convertView;

	}

	private static class MyGridViewHolder {
		ImageView imageView;
	}

}
