/*
 * Shows the user's gifts as two swipeable tabs, each backed by its own fragment, under a header
 * with charm and wealth values passed in as intent extras. initview fills the tab-title list and
 * then initView1 builds the pager adapter, whose page count and titles are read from that list, so
 * the list must be ready first. The TabPageIndicator is bound to the ViewPager after the adapter
 * is set. The header's back button calls onBackPressed.
 */
package com.norlemex.ly.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.fragment.MyreceiveFragment;
import com.norlemex.ly.fragment.MysendFragment;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.view.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_mygift)
public class MygiftActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private TabPageIndicatorAdapter mygift_adapter;
	@ViewInject(R.id.mygift_pager)
	private ViewPager mygift_pager;
	/**
	 * Tab titles in page order; its size is also the adapter's page count.
	 */
	private List<String> list;

	@ViewInject(R.id.mygift_indicator)
	private TabPageIndicator mygift_indicator;

	private String userid;
	private Context ct;
	@ViewInject(R.id.ll_mygift_back)
	private LinearLayout ll_mygift_back;
	@ViewInject(R.id.tv_mygift_charm_num)
	private TextView tv_mygift_charm_num;
	@ViewInject(R.id.tv_mygift_wealth_num)
	private TextView tv_mygift_wealth_num;
	
	private String charm;
	private String wealth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		SPManager.getInstance(this);
		userid = SPManager.getString("user_id", "");
		ct = this;
		charm = getIntent().getStringExtra("charm");
		wealth = getIntent().getStringExtra("wealth");
		// The header numbers are replaced only when the extra is non-empty; otherwise the layout's
		// own text stays.
		if(!TextUtils.isEmpty(charm)){
			tv_mygift_charm_num.setText(charm);
		}
		if(!TextUtils.isEmpty(wealth)){
			tv_mygift_wealth_num.setText(wealth);
		}
		initClick();
		initview();
	}

	private void initClick() {

	}

	public void initview() {
		// Filled before initView1 runs, because getCount and getPageTitle read this list; it holds
		// exactly two titles.
		list = new ArrayList<String>();
		list.add("我收到的");
		list.add("我送出的");
		ll_mygift_back.setOnClickListener(this);
		initView1();
	}

	private void initView1() {
		mygift_adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		mygift_pager.setAdapter(mygift_adapter);
		// The pager already has its adapter at this point, which the indicator uses to build one
		// tab per page.
		mygift_indicator.setViewPager(mygift_pager);
		// Rebuilds the indicator's tabs from the adapter's current titles.
		mygift_indicator.notifyDataSetChanged();
		// Page-change events are handled by this anonymous listener on the indicator; only
		// onPageScrolled does anything, printing a line.
		mygift_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				System.out.println("-------");
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Maps page positions to fragments: 0 to MyreceiveFragment, 1 to MysendFragment; getCount is
	 * 2, so those are the only positions the pager requests.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			// Any position other than 0 or 1 would yield null.
			Fragment fragment = null;
			if (position == 0) {
				fragment = new MyreceiveFragment();
			} else if (position == 1) {
				fragment = new MysendFragment();
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the title list; with two titles, position 3 would
			// give index 1.
			return list.get(position % list.size());
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mygift_back:
			onBackPressed();
			break;
		}
	}
}
