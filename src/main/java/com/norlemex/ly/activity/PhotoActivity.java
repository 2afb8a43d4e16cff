/*
 * Previews the bitmaps in the static Bimp.bmp list in a pager and lets the user delete the one on
 * screen. The title shows "current/total" and is refreshed on every page change and after each
 * delete. Bimp's lists are shared static state, so a delete here changes what other screens read.
 * Bimp.bmp and Bimp.drr are treated as parallel lists, and Bimp.max as a count kept in step with
 * them.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.Bimp;

/**
 * 预览已选的图片（Bimp.bmp），从 extra "ID" 那张开始，可左右翻；删除当前这张时 Bimp.bmp、Bimp.drr 一起去掉并把 Bimp.max 减一。
 */
@ContentView(R.layout.activity_photo)
public class PhotoActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.ll_photo_back)
	private LinearLayout ll_photo_back;
	@ViewInject(R.id.tv_photo_title)
	private TextView tv_photo_title;
	@ViewInject(R.id.tv_photo_del)
	private TextView tv_photo_del;
	@ViewInject(R.id.vp_photo)
	private ViewPager vp_photo;

	private PhotoPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		ll_photo_back.setOnClickListener(this);
		tv_photo_del.setOnClickListener(this);
		adapter = new PhotoPagerAdapter();
		vp_photo.setAdapter(adapter);
		vp_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		int id = getIntent().getIntExtra("ID", 0);
		// An out-of-range "ID" leaves the pager on the first page instead of failing.
		if (id < Bimp.bmp.size()) {
			vp_photo.setCurrentItem(id);
		}
		showTitle();
	}

	private void showTitle() {
		// Pages are numbered from zero, so with n pictures the title runs from 1/n to n/n.
		tv_photo_title.setText((vp_photo.getCurrentItem() + 1) + "/" + Bimp.bmp.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_photo_back:
			onBackPressed();
			break;
		case R.id.tv_photo_del:
			delete(vp_photo.getCurrentItem());
			break;
		default:
			break;
		}
	}

	/** 删除第 index 张：bmp 与 drr 同下标，max 是已解码的张数 */
	private void delete(int index) {
		// Guard for an empty list, where getCurrentItem is 0 but there is nothing to remove.
		if (index >= Bimp.bmp.size()) {
			return;
		}
		Bimp.bmp.remove(index);
		// drr may be shorter than bmp, so its entry is removed only if that index exists. max
		// never drops below zero.
		if (index < Bimp.drr.size()) {
			Bimp.drr.remove(index);
		}
		if (Bimp.max > 0) {
			Bimp.max -= 1;
		}
		// Removing the last picture closes the screen instead of showing an empty pager.
		if (Bimp.bmp.size() == 0) {
			onBackPressed();
			return;
		}
		// Causes getItemPosition to be consulted, which rebuilds every page. The title is then
		// redrawn with the new size.
		adapter.notifyDataSetChanged();
		showTitle();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Bimp.bmp.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new ImageView showing the bitmap at that position, scaled to fit and
			// filling the pager.
			ImageView image = new ImageView(PhotoActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageBitmap(Bimp.bmp.get(position));
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/** 删除后让每页按新的下标重建 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
