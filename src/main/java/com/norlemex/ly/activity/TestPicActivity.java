/*
 * Runs a two-level image picker over the device's images. loadBuckets groups MediaStore rows by
 * folder once, in onCreate. openBucket switches between the folder grid (bucket null) and one
 * folder's image grid, and back leaves a folder before it leaves the screen. toggle keeps the
 * selected list, each item's isSelected flag and the finish label in step, capped by limit. Only
 * the finish button hands the choice out, by appending paths to Bimp.drr.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.GridPicShowAdapter;
import com.norlemex.ly.bean.Bimp;
import com.norlemex.ly.image.ImageBucket;
import com.norlemex.ly.image.ImageItem;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册选图：先列出手机里的相册（按 MediaStore 的文件夹分组），点进一个相册勾选图片，
 * 完成后把选中的文件路径加到 Bimp.drr 末尾，由打开它的界面在 onResume 里解码显示。
 * 发表动态等最多共 9 张；相册上传（extra isQz 为 true）每张各存一条，一次最多选 9 张。
 */
@ContentView(R.layout.activity_test_pic)
public class TestPicActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.ll_test_pic_back)
	private LinearLayout ll_test_pic_back;
	@ViewInject(R.id.tv_test_pic_title)
	private TextView tv_test_pic_title;
	@ViewInject(R.id.tv_test_pic_finish)
	private TextView tv_test_pic_finish;
	@ViewInject(R.id.gv_test_pic_bucket)
	private GridView gv_test_pic_bucket;
	@ViewInject(R.id.gv_test_pic_image)
	private GridView gv_test_pic_image;
	@ViewInject(R.id.tv_test_pic_empty)
	private TextView tv_test_pic_empty;

	/**
	 * Filled once by loadBuckets; BucketAdapter and the folder click handler index it directly by
	 * position.
	 */
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	/** 当前打开的相册，null 表示在相册列表 */
	private ImageBucket bucket;
	/** 按勾选先后 */
	private List<ImageItem> selected = new ArrayList<ImageItem>();
	/** 这次还能选几张 */
	private int limit;
	private ImageAdapter imageAdapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// The album upload caller may pick up to MAX_PIC. Other callers get what is left after the
		// paths already in Bimp.drr: with MAX_PIC 9 and 4 paths there, limit is 5. At 9 or more,
		// limit is 0 or below and no image can be selected.
		if (getIntent().getBooleanExtra(MyQzPhotoUpActivity.EXTRA_BOOLEAN_QZ, false)) {
			limit = GridPicShowAdapter.MAX_PIC;
		} else {
			limit = GridPicShowAdapter.MAX_PIC - Bimp.drr.size();
		}
		// Thumbnails show a placeholder while loading, are cached in memory and are decoded as
		// RGB_565, which uses half the bytes per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wither)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ll_test_pic_back.setOnClickListener(this);
		tv_test_pic_finish.setOnClickListener(this);
		loadBuckets();
		gv_test_pic_bucket.setAdapter(new BucketAdapter());
		gv_test_pic_bucket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openBucket(buckets.get(position));
			}
		});
		imageAdapter = new ImageAdapter();
		gv_test_pic_image.setAdapter(imageAdapter);
		gv_test_pic_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(bucket.imageList.get(position));
			}
		});
		// Starting with null shows the folder grid, or the empty text when no images were found.
		openBucket(null);
	}

	/** 从 MediaStore 读出全部图片，按所在文件夹分成相册，新图在前 */
	private void loadBuckets() {
		// A LinkedHashMap keeps folders in first-seen order. Because rows arrive newest first, the
		// folder holding the most recent image comes first, and each folder's own list is newest
		// first too.
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
					null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				// Indexes follow the columns array: 0 id, 1 file path, 2 folder id, 3 folder name.
				// Rows without a path are skipped, so a folder is only created once it has an
				// image, which BucketAdapter relies on when it reads imageList.get(0) for the
				// cover.
				String path = cursor.getString(1);
				if (TextUtils.isEmpty(path)) {
					continue;
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = path;
				item.thumbnailPath = path;
				String bucketId = cursor.getString(2);
				ImageBucket b = map.get(bucketId);
				if (b == null) {
					b = new ImageBucket();
					b.bucketName = cursor.getString(3);
					b.imageList = new ArrayList<ImageItem>();
					map.put(bucketId, b);
				}
				b.imageList.add(item);
				b.count = b.imageList.size();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		buckets.addAll(map.values());
	}

	/** null 回到相册列表 */
	private void openBucket(ImageBucket b) {
		bucket = b;
		if (b == null) {
			tv_test_pic_title.setText("相册");
			gv_test_pic_bucket.setVisibility(buckets.isEmpty() ? View.GONE : View.VISIBLE);
			tv_test_pic_empty.setVisibility(buckets.isEmpty() ? View.VISIBLE : View.GONE);
			gv_test_pic_image.setVisibility(View.GONE);
		} else {
			tv_test_pic_title.setText(b.bucketName);
			gv_test_pic_bucket.setVisibility(View.GONE);
			tv_test_pic_empty.setVisibility(View.GONE);
			gv_test_pic_image.setVisibility(View.VISIBLE);
			// One adapter serves every folder, so it must be told to redraw whenever bucket
			// changes.
			imageAdapter.notifyDataSetChanged();
		}
		showFinish();
	}

	private void toggle(ImageItem item) {
		// Deselecting is allowed at any count. Selecting stops once selected reaches limit: with
		// limit 5, the sixth tap shows the toast and changes nothing.
		if (item.isSelected) {
			item.isSelected = false;
			selected.remove(item);
		} else if (selected.size() >= limit) {
			Mytoast.makeText(this, "最多选择" + GridPicShowAdapter.MAX_PIC + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			item.isSelected = true;
			selected.add(item);
		}
		imageAdapter.notifyDataSetChanged();
		showFinish();
	}

	private void showFinish() {
		tv_test_pic_finish.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_test_pic_back:
			onBackPressed();
			break;
		case R.id.tv_test_pic_finish:
			// Paths are appended in tap order; leaving by back or the back bar adds nothing to
			// Bimp.drr.
			for (ImageItem item : selected) {
				Bimp.drr.add(item.imagePath);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Inside a folder, back returns to the folder grid and keeps the current selection; only
		// from the folder grid does it close the picker.
		if (bucket != null) {
			openBucket(null);
		} else {
			super.onBackPressed();
		}
	}

	private class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public Object getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TestPicActivity.this).inflate(R.layout.item_test_pic_bucket,
						parent, false);
			}
			ImageBucket b = buckets.get(position);
			ImageView cover = (ImageView) convertView.findViewById(R.id.iv_test_pic_bucket);
			((TextView) convertView.findViewById(R.id.tv_test_pic_bucket_name)).setText(b.bucketName);
			((TextView) convertView.findViewById(R.id.tv_test_pic_bucket_count)).setText(b.count + "张");
			ImageLoader.getInstance().displayImage("file://" + b.imageList.get(0).thumbnailPath, cover, options);
			return convertView;
		}
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports 0 while no folder is open, so the hidden grid never reads a null bucket.
			return bucket == null ? 0 : bucket.imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return bucket.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TestPicActivity.this).inflate(R.layout.item_test_pic_image,
						parent, false);
			}
			ImageItem item = bucket.imageList.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.iv_test_pic_image);
			ImageView check = (ImageView) convertView.findViewById(R.id.iv_test_pic_check);
			ImageLoader.getInstance().displayImage("file://" + item.thumbnailPath, image, options);
			// The tick is set from isSelected on every bind, because a recycled row still shows
			// the state of the image it held before.
			check.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
