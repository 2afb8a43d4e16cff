/*
 * Shows a grid of photos from JhpicInfo items, loading each img_name through the shared
 * ImageLoader. Whether a photo is shown plainly or blurred depends on the stored user id,
 * friend_id and the item's isBo flag. Only the three-argument constructor sets paths and options,
 * which getCount, getView, addRes and upDateRes rely on.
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.JhPicBean.Data.JhpicInfo;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.Gaussfuzzy;

import java.util.ArrayList;
import java.util.List;

public class JhpicGridAdapter extends BaseAdapter {
	private List<String> photos;

	private LayoutInflater mLayoutInflater;

	private Context ct;

	private DisplayImageOptions options;
	private String friend_id = "";

	public List<JhpicInfo> paths;

	public JhpicGridAdapter(Context ct) {
		this.ct = ct;
		mLayoutInflater = LayoutInflater.from(ct);
	}

	private List<Bitmap> bitmap = new ArrayList<Bitmap>();

	public JhpicGridAdapter(Context ct, List<JhpicInfo> paths, String friend_id) {
		this.ct = ct;
		mLayoutInflater = LayoutInflater.from(ct);
		this.paths = paths;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wither).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		this.friend_id = friend_id;
	}

	public void addRes(List<JhpicInfo> data) {
		paths.addAll(data);
		notifyDataSetChanged();
	}

	public void upDateRes(List<JhpicInfo> data) {
		paths.clear();
		paths.addAll(data);
		notifyDataSetChanged();
	}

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

	public View getView(int position, View convertView, ViewGroup parent) {

		MyGridViewHolder viewHolder = null;
		// always inflate a new item view
		if (true) {
			viewHolder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_my_qz_photo_girdview, parent, false);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.item_my_qz_image);
			convertView.setTag(viewHolder);
		}

		else {
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}
		final JhpicInfo qz = paths.get(position);

		// Items without an img_name are left with an empty image view.
		if (!TextUtils.isEmpty(qz.img_name)) {

			SPManager.getInstance(ct);

			String user_id = SPManager.getString("user_id", "");
			// When the stored user id equals friend_id, or friend_id is null or empty, every photo
			// is shown plainly.
			if (user_id.equals(friend_id) || friend_id == null
					|| friend_id.equals("")) {
				ImageLoader.getInstance().displayImage(
						"http://img.example/"
								+ qz.img_name, viewHolder.imageView, options);

			} else {
				// Otherwise, an isBo value of 1 shows the photo plainly and any other value shows
				// it blurred.
				if (qz.isBo == 1) {

					ImageLoader.getInstance().displayImage(
							"http://img.example/"
									+ qz.img_name, viewHolder.imageView,
							options);
					

				} else {
					// This load passes no options, so the loader's defaults apply. Once the bitmap
					// arrives, it is blurred with Gaussfuzzy.blurBitmap and set in place of the
					// original.
					ImageLoader.getInstance().displayImage(
							"http://img.example/"
									+ qz.img_name, viewHolder.imageView,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {

									Bitmap bitmap1;
									if (loadedImage != null) {
										bitmap1 = Gaussfuzzy.blurBitmap(
												loadedImage, ct);
										((ImageView) view)
												.setImageBitmap(bitmap1);
										
									}

								}
							});
				}

			}

		}

		return convertView;

	}

	private boolean hasCache() {
		return false;
	}

	public class MyGridViewHolder {


		public ImageView imageView;

	}

}
