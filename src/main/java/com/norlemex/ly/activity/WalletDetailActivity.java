/*
 * Shows a wallet's income and expense records for one month on two swipeable tabs, under a month
 * label the user can tap to change. onCreate injects the views, wires the back and date clicks,
 * then builds the two fragments, the tab titles and the current month label, and attaches the
 * pager adapter to the tab indicator. Picking a month in the dialog rewrites the label and asks
 * both fragments to reload for that year and month. The adapter keeps the shouruFragment and
 * zhichuFragment fields pointing at the instances the pager really holds, so those reload calls
 * reach the fragments on screen.
 */
package com.norlemex.ly.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.fragment.WalletShouruFragment;
import com.norlemex.ly.fragment.WalletZhichuFragment;
import com.norlemex.ly.view.MonPickerDialog;
import com.norlemex.ly.view.viewpagerindicator.TabPageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *
 * 钱包详情
 *
 */
@ContentView(R.layout.activity_wallet_details)
public class WalletDetailActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	@ViewInject(R.id.walletdetail_date)
	private TextView walletdetail_date;// 日期
	@ViewInject(R.id.rl_walletdetail_date)
	private RelativeLayout rl_walletdetail_date;
	@ViewInject(R.id.ll_walletdetail_back)
	private LinearLayout ll_walletdetail_back;
	private WalletShouruFragment shouruFragment;
	private WalletZhichuFragment zhichuFragment;
	private FragmentPagerAdapter netpurchase_adapter;
	/**
	 * Tab titles in pager order, income at index 0 and expense at index 1; getCount and
	 * getPageTitle both read it, so its size sets the page count.
	 */
	private List<String> list;
	/**
	 * 标签指示器
	 */
	private TabPageIndicator netpurchase_indicator;
	/**
	 * 收入/支出页面
	 */
	private ViewPager netpurchase_viewPager;
	/**
	 * 日历当前时间
	 */
	private String time;
	/**
	 * 选择日期
	 */
	private String year;
	/**
	 * Month without a leading zero, e.g. a formatted "…-03" gives "3".
	 */
	private String month;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initData, which sets click listeners on the injected views.
		ViewUtils.inject(this);
		initData();
		initView();

	}

	/**
	 * 下拉指示器
	 */
	public void initView() {
		// The indicator and pager are looked up with findViewById instead of injection.
		netpurchase_indicator = (TabPageIndicator) findViewById(R.id.walletdetail_indicator);
		netpurchase_viewPager = (ViewPager) findViewById(R.id.walletdetail_viewPager);
		shouruFragment = new WalletShouruFragment();
		zhichuFragment = new WalletZhichuFragment();
		list = new ArrayList<String>();
		list.add("收入");
		list.add("支出");
		// 日期转换
		Date date = new Date();
		// The "yyyy-MM" text splits on "-" into year and month, and Integer.valueOf drops the
		// leading zero so "03" becomes "3".
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM");
		time = sDateFormat.format(date);
		String[] SourceStrArray = time.split("-");
		year = SourceStrArray[0];
		month = String.valueOf(Integer.valueOf(SourceStrArray[1]));
		// The label form "<year>年<month>月" is what showMonPicker later reads back to open the
		// dialog.
		walletdetail_date.setText(year + "年" + month + "月");
		initView1();
	}

	private void initView1() {
		netpurchase_adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		netpurchase_viewPager.setAdapter(netpurchase_adapter);
		// setViewPager comes after setAdapter so the indicator can read the page count and titles
		// from the adapter.
		netpurchase_indicator.setViewPager(netpurchase_viewPager);
		netpurchase_indicator.notifyDataSetChanged();
		netpurchase_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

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

	public void initData() {

		ll_walletdetail_back.setOnClickListener(this);
		rl_walletdetail_date.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_walletdetail_back:
			onBackPressed();
			break;
		case R.id.rl_walletdetail_date:
			showMonPicker();
			break;
		default:
			break;

		}
	}

	/**
	 * 撩日历对话框
	 */
	public void showMonPicker() {
		final Calendar localCalendar = Calendar.getInstance();
		// The year and month come back out of the label by turning 年 into a dash, e.g. Y年3月
		// becomes Y-3月, so the dialog opens on the month currently shown.
		localCalendar.setTime(MonPickerDialog.strToDate("yyyy-MM", walletdetail_date.getText().toString().replace("年", "-")));
		DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				localCalendar.set(Calendar.YEAR, year);
				// monthOfYear is zero-based as Calendar expects, while the fragments get it plus
				// one, e.g. 2 is sent as "3".
				localCalendar.set(Calendar.MONTH, monthOfYear);
				walletdetail_date.setText(MonPickerDialog.clanderTodatetime(localCalendar, "yyyy-M") + "月");
				shouruFragment.getWalletDetails(year + "", (monthOfYear + 1) + "");
				zhichuFragment.getWalletDetails(year + "", (monthOfYear + 1) + "");
			}
		};
		MonPickerDialog datePicker = new MonPickerDialog(this, d, localCalendar.get(Calendar.YEAR), localCalendar.get(Calendar.MONTH), localCalendar.get(Calendar.DAY_OF_MONTH));
		datePicker.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 return null; getCount is list.size(), which is 2 here.
			Fragment falfragment = null;
			if (position == 0) {
				falfragment = shouruFragment;
			} else if (position == 1) {
				falfragment = zhichuFragment;
			}
			return falfragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter can return a fragment the FragmentManager restored instead of
			// calling getItem, so the fields are reset from what super returns; otherwise month
			// reloads would go to instances that are not on screen.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				shouruFragment = (WalletShouruFragment) fragment;
			} else if (position == 1) {
				zhichuFragment = (WalletZhichuFragment) fragment;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside the title list.
			return list.get(position % list.size());
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
}
