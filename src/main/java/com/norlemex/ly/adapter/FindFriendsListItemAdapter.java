/*
 * Shows one grid cell per full image URL in the list it was given. getCount and getItem read that
 * list directly. getView loads the URL at each position into a recycled cell through the shared
 * ImageLoader, using options built once in the constructor. The list is kept by reference, so
 * changes the caller makes appear after notifyDataSetChanged.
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

import java.util.List;

/**
 * 动态里的图片九宫格：每格一张七牛上的图片（完整地址）。点开大图由列表的适配器处理。
 */
public class FindFriendsListItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> urls;
	private DisplayImageOptions options;

	public FindFriendsListItemAdapter(Context context, List<String> urls) {
		this.inflater = LayoutInflater.from(context);
		this.urls = urls;
		// The stub drawable shows while loading. Memory and disk caching avoid fetching again when
		// a cell scrolls back in, and RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wither)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_find_friends_list_item, parent, false);
			image = (ImageView) convertView.findViewById(R.id.item_find_friends_pic);
			// The tag holds the ImageView itself, so a recycled cell skips findViewById.
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}
		// This runs on every bind, recycled cells included, so a reused cell switches to its new
		// URL instead of keeping the old picture.
		ImageLoader.getInstance().displayImage(urls.get(position), image, options);
		return convertView;
	}
}
