/*
 * Shows image paths passed in the launching Intent as swipeable full-screen pages, opening at the
 * tapped index. onCreate reads both extras, then initViewPager wires the close handlers and
 * attaches an adapter that builds one PictrueFragment per path from the shared pics list.
 */
package com.norlemex.ly.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.norlemex.ly.R;
import com.norlemex.ly.fragment.PictrueFragment;
import com.norlemex.ly.view.scaleview.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShowBigPictrue extends FragmentActivity{
	private Context ct;
	private HackyViewPager viewPager;//实现双指放大图片控件
	/**
	 * Replaced in onCreate by the Intent's "pics" extra. The adapter reads this same list for its
	 * page count and per-page paths, so it must hold the paths before the adapter is attached.
	 */
	private List<String> pics=new ArrayList<String>();
	private int position=0;//点击图片的位置
	
	private static final String TAG="ShowBigPictrue";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_big_pictrue_a);
		Intent intent=getIntent();
		// With no index from the caller, the pager opens on the first page.
		position=intent.getIntExtra("position", 0);
		pics=intent.getStringArrayListExtra("pics");
		
		Log.d(TAG, pics.size()+"pics");
		for(int i=0;i<pics.size();i++){
			Log.d(TAG, pics.get(i));
		}
		initViewPager();
	}

	private void initViewPager() {
		ct=this;
		ImageView backView= (ImageView) findViewById(R.id.back_iv);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.viewPager=(HackyViewPager) findViewById(R.id.viewPager_show_bigPic);
		viewPager.setOnClickListener(new View.OnClickListener() {
			//点击退出
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPagerAdapter adapter=new ViewPagerAdapter(this.getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Runs after setAdapter because the pager can only move to an index the adapter reports.
		// For example, position 2 with 5 paths opens on the third image.
		viewPager.setCurrentItem(position);
	}
	
	//自定义viewPagerAdapter
	private class ViewPagerAdapter extends FragmentStatePagerAdapter{

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			String picPath=pics.get(position);
			return new PictrueFragment(picPath);
		}

		@Override
		public int getCount() {
			
			return pics.size();
		}
		
	}
}
