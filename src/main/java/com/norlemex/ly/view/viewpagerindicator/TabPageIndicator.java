/*
 * A horizontally scrolling strip of text tabs bound to a ViewPager. setViewPager registers the
 * strip as the pager's page-change listener and builds one tab per adapter page. Clicking a tab
 * moves the pager, and each page selection recolours the tabs and scrolls the chosen one toward
 * the centre. An optional listener set through setOnPageChangeListener gets every page event
 * forwarded, after the strip's own handling for selections. The strip keeps no observer on the
 * adapter, so notifyDataSetChanged must be called again whenever the pages change.
 */
package com.norlemex.ly.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：标题取自适配器的getPageTitle，点标签翻到该页，翻页时选中对应标签
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		// Detaching from the previous pager first keeps the strip from following two pagers. The
		// new pager must be non-null.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** 按适配器当前的页重建标签 */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		// With no pager or no adapter the count is 0, and the strip stays empty.
		int count = adapter == null ? 0 : adapter.getCount();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tab captures its own index, so a click always targets the page the tab
					// was built for.
					viewPager.setCurrentItem(index);
				}
			});
			// Weight 1 on each tab lets fillViewport spread a short row of tabs across the full
			// width.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		if (count > 0) {
			setCurrentItem(viewPager.getCurrentItem());
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private void setCurrentItem(int item) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setSelected(i == item);
			tab.setTextColor(i == item ? Color.rgb(0xFF, 0x66, 0x00) : Color.DKGRAY);
		}
		final View selected = tabLayout.getChildAt(item);
		if (selected != null) {
			post(new Runnable() {
				@Override
				public void run() {
					// This runs after layout, so the tab's left and width are known. The offset
					// centres the tab: e.g. left 300, tab width 100 and strip width 400 give
					// scroll x 300 - 150 = 150.
					smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
