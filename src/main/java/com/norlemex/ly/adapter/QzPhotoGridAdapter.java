/*
 * Feeds a photo grid from a list of photo records, loading each image by file name through the
 * shared image loader instance. addRes appends a page of results and upDateRes replaces the whole
 * list. Both call notifyDataSetChanged so the grid redraws. The list passed to the first
 * constructor is kept as given, so it is the list these methods change.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.QzPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 *我的空间照片的适配器
 *
 */
public class QzPhotoGridAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;//布局加载器
	private Context ct;
	
	private List<String> photos;
	private List<QzPhoto.QzPhotoInfo> paths;
	private DisplayImageOptions options;
	
	public QzPhotoGridAdapter(Context ct, List<QzPhoto.QzPhotoInfo> paths) {
		super();
		this.ct = ct;
		this.mLayoutInflater = LayoutInflater.from(ct);
		this.paths = paths;
		// The placeholder shows while an image loads, results are cached in memory and on disk,
		// and bitmaps use full ARGB_8888 colour.
		options= new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.wither)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.build();
	}
	
	/**添加新的请求回来的数据*/
	public void addRes(List<QzPhoto.QzPhotoInfo> data){
		// Appends to the current items; for example, 20 shown plus a page of 10 makes getCount
		// return 30.
		this.paths.addAll(data);
		notifyDataSetChanged();
	}
	
	/**刷新*/
	public void upDateRes(List<QzPhoto.QzPhotoInfo> data){
		// The list is cleared first so the grid shows only the new data; for example, 20 loaded
		// items refreshed with 10 returned leaves 10.
		this.paths.clear();
		this.paths.addAll(data);
		notifyDataSetChanged();
		System.out.println("999" + data.size());
	}
	
	/**
	 * Starts with an empty list for addRes or upDateRes to fill. The options field is not built
	 * here, so displayImage receives null options.
	 */
	public QzPhotoGridAdapter(Context ct) {
		this.ct = ct;
		this.mLayoutInflater = LayoutInflater.from(ct);
		this.paths = new ArrayList<QzPhoto.QzPhotoInfo>();
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyGridViewHolder viewHolder;
		// every item view is inflated anew; recycled views are not reused
		if (true) {
			
			// Because a fresh view and holder are made on every call, the holder tag is written
			// each time.
			viewHolder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_my_qz_photo_girdview, parent, false);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.item_my_qz_image);
			convertView.setTag(viewHolder);
			
		} else {
			
			viewHolder = (MyGridViewHolder) convertView.getTag();
			
		}
	 // Rows with an empty image name get no displayImage call and keep whatever the freshly
	 // inflated layout shows.
	 QzPhoto.QzPhotoInfo qz = paths.get(position);
		
	
		if(!TextUtils.isEmpty(qz.img_name)){
			ImageLoader.getInstance().displayImage("http://images.example/"+qz.img_name, viewHolder.imageView,options);
		}

		return convertView;
	}

	private boolean hasCache() {
		return false;
	}

	/**
	 * Holds the single image view of a grid cell.
	 */
	private static class MyGridViewHolder {
		public ImageView imageView;
	}
}
