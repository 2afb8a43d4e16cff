/*
 * Shows one grid cell per entry of the photos array, and each entry is a key appended to
 * Constanty.QINIU_BASE_PATH to form the image address. getCount and getItem read the array
 * directly. getView recycles cells by storing their ImageView as the tag and reloads the image on
 * every bind.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.utils.Constanty;

/**
 * 约伴详情里的图片格子：photos 按 ";" 拆开的七牛 key，每格一张。
 */
public class FriendsGVAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] photos;
	private DisplayImageOptions options;

	public FriendsGVAdapter(Context context, String[] photos) {
		this.inflater = LayoutInflater.from(context);
		this.photos = photos;
		// The same options as the other image grids: a stub while loading, memory and disk
		// caching, and RGB_565 to halve the pixel memory.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wither)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return photos.length;
	}

	@Override
	public Object getItem(int position) {
		return photos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_friends_gv, parent, false);
			image = (ImageView) convertView.findViewById(R.id.item_friends_gv_pic);
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}
		// This is plain concatenation, so any separator between the base path and the key must
		// already be part of one of them.
		ImageLoader.getInstance().displayImage(Constanty.QINIU_BASE_PATH + photos[position], image, options);
		return convertView;
	}
}
