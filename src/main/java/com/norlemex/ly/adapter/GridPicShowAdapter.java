/*
 * Shows the bitmaps in the static Bimp.bmp list, followed by an "add" cell. Every method reads
 * that list afresh, so the grid reflects whatever the picking code has decoded so far after
 * notifyDataSetChanged. getCount decides whether the add cell exists. getItem and getView treat
 * any position at or past bmp.size() as that cell.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norlemex.ly.R;
import com.norlemex.ly.bean.Bimp;

/**
 * 选图上传界面的图片格子：Bimp.bmp 里已解码的图片，后面跟一个“添加”格子（下标 bmp.size()）。
 * 发表动态等界面最多 9 张，满了就不再显示添加格子；相册上传（isQz）每张图各存一条，不限张数。
 */
public class GridPicShowAdapter extends BaseAdapter {
	/** 一条动态最多带的图片数 */
	public static final int MAX_PIC = 9;

	private LayoutInflater inflater;
	private boolean isQz = false;

	public GridPicShowAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public GridPicShowAdapter(Context context, boolean isQz) {
		this(context);
		this.isQz = isQz;
	}

	@Override
	public int getCount() {
		// With 9 bitmaps and isQz false, the count is 9 and there is no add cell. With 3 bitmaps,
		// or with any number when isQz is true, the count is size + 1.
		if (!isQz && Bimp.bmp.size() >= MAX_PIC) {
			return Bimp.bmp.size();
		}
		return Bimp.bmp.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add cell.
		return position < Bimp.bmp.size() ? Bimp.bmp.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grid_pic_show, parent, false);
			image = (ImageView) convertView.findViewById(R.id.item_grid_pic_image);
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}
		// The image is always set, because a recycled cell may last have shown a bitmap or the add
		// icon.
		if (position < Bimp.bmp.size()) {
			image.setImageBitmap(Bimp.bmp.get(position));
		} else {
			image.setImageResource(R.drawable.image_add);
		}
		return convertView;
	}
}
