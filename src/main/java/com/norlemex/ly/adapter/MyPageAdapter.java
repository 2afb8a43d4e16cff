/*
 * Supplies ViewPager pages from BasePage root views. instantiateItem attaches a page's root view
 * to the container and returns that same view as the page key. That is why isViewFromObject
 * compares by identity and destroyItem removes the object it receives. The adapter only attaches
 * and detaches views; each BasePage owns its own.
 */
package com.norlemex.ly.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norlemex.ly.base.BasePage;

import java.util.List;

/**
 * ViewPager 的适配器：每页是一个 BasePage 的根视图
 */
public class MyPageAdapter extends PagerAdapter {
	private List<BasePage> pages;

	public MyPageAdapter(List<BasePage> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pages.get(position).getRootView();
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
