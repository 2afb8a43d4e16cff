/*
 * Shows video categories as swipeable tabs, with one video list page per category. initView
 * inflates the layout and binds an adapter over the shared `list`, then starts the category
 * request. When the response reports code 200, the callback appends the categories to `list` and
 * rebinds a new adapter and the tab indicator, so pages appear only after data arrives. Each page
 * is a VideoFragment given that category's value and id.
 */
package com.norlemex.ly.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norlemex.ly.R;
import com.norlemex.ly.base.BaseFragment;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.VideoType;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.view.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @function：视频
 */
public class IndexSpqFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = IndexSpqFragment.class.getSimpleName();
	private LinearLayout ll_back;
	private FragmentPagerAdapter adapter;
	private TabPageIndicator indicator;
	private ViewPager pager;
	/**
	 * Category list shared by both adapters and the response callback; it starts empty.
	 */
	private List<VideoType.Type> list;

	@Override
	protected View initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.activity_find_video,null);

		indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
		pager = (ViewPager) rootView.findViewById(R.id.pager);

		list = new ArrayList<VideoType.Type>();
		// The request is fired before the adapter exists; the pages shown come from whatever
		// `list` holds when the callback rebinds the pager.
		videoType();
		adapter = new TabPageIndicatorAdapter(getActivity().getSupportFragmentManager());
		pager.setAdapter(adapter);

		indicator.setViewPager(pager);

		return rootView;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {


	}

	//视频分类
	private void videoType() {
		HttpClientUtil util=new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				VideoType bean=GsonUtils.jsonToBean(result, VideoType.class);
				// The fragment may be detached by the time the response arrives; without an
				// Activity there is nothing to update or toast on.
				if (getActivity() == null) {
					return;
				}
				if (bean!=null) {
					if (200==bean.code)
					{
						// Categories are appended, not replaced, so a second successful response
						// would add them again.
						list.addAll(bean.data.data);
						// A new adapter on the child fragment manager is bound so the pager
						// rebuilds its pages from the now-filled `list`.
						adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
						pager.setAdapter(adapter);

						indicator.setViewPager(pager);
						// Tells the indicator to redraw its tabs from the adapter's current titles
						// and count.
						indicator.notifyDataSetChanged();
						indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageSelected(int arg0) {

							}

							@Override
							public void onPageScrolled(int arg0, float arg1, int arg2) {
							}

							@Override
							public void onPageScrollStateChanged(int arg0) {

							}
						});
					}
					else
					{
						// Any code other than 200 shows the server's message; a null bean shows
						// nothing.
						Toast.makeText(getActivity(), bean.msg, Toast.LENGTH_SHORT).show();
					}
				}	
			}
		});
		try {
			String urlString = "http://203.0.113.10:8080/mobile/video/videoType";


			// The category request sends no parameters.
			HashMap<String, String> map=new HashMap<String, String>();
			util.postRequest(urlString, map);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{

		default:
			break;
		}		
	}
	class TabPageIndicatorAdapter extends FragmentPagerAdapter
	{
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);

		}
		@Override
		public Fragment getItem(int arg0) {
			Fragment fragment;

			fragment = new VideoFragment();
			Bundle bundle=new Bundle();
			//在Bundle对象中添加字符串数据
			bundle.putString("arg", list.get(arg0).getValue());
			bundle.putString("arg1", list.get(arg0).getId());
			fragment.setArguments(bundle);
			return fragment;

		}
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the list, e.g. with 3 categories position 2 gives
			// 2 % 3 = 2. getCount is 0 while the list is empty.
			return list.get(position % list.size()).getValue();
		}
		@Override
		public int getCount() {
			return list.size();
		}

	}
}
