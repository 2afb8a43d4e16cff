/*
 * Drives the home screen: it starts a location lookup that fills the area label and coordinates,
 * requests banner image and action URLs, and then adds the first content fragment into
 * fragment_container. Three tab labels switch between child fragments found by tag or created on
 * first use. The field fragment tracks the visible child so it can be hidden before another is
 * shown. Banner lists and coordinates reach the children through argument bundles, so each child
 * gets the values that exist when it is created.
 */
package com.norlemex.ly.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.map.GetLocation;
import com.map.GetLocationListener;
import com.map.ModifyLocationListener;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.HomeSearchActivity;
import com.norlemex.ly.base.BaseFragment;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.AdURLInfo;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexFragment extends BaseFragment implements View.OnClickListener {
	private final String TAG = IndexFragment.class.getSimpleName();
	@ViewInject(R.id.index_area)
	private TextView area;
	@ViewInject(R.id.index_search)
	private ImageView search;
	@ViewInject(R.id.index_new)
	private TextView newest;
	@ViewInject(R.id.index_hot)
	private TextView hot;
	@ViewInject(R.id.index_newLine)
	private View newLine;
	@ViewInject(R.id.index_hotLine)
	private View hotLine;
	@ViewInject(R.id.index_spq)
	private TextView spq;
	@ViewInject(R.id.index_spqLine)
	private View spqLine;

	/**
	 * Started in initData and stopped after the first non-null location or in onDestroy.
	 */
	private GetLocation gl;
	private FragmentManager manager;
	/**
	 * The child currently shown in fragment_container; null until setView or a tab click sets it.
	 */
	private Fragment fragment;
	// 经纬度
	private double newlatitude = Double.MIN_VALUE;
	/**
	 * Both coordinates keep Double.MIN_VALUE, the smallest positive double, until a location is
	 * parsed, and children created before that receive this value.
	 */
	private double newlongitude = Double.MIN_VALUE;

	/**
	 * Parallel lists: entry i of actionUrl belongs to the banner image at entry i of imgUrl; both
	 * are filled in the banner callback.
	 */
	private ArrayList<String> imgUrl = new ArrayList<String>();
	private ArrayList<String> actionUrl = new ArrayList<String>();

	@Override
	protected View initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_index, null);
		return rootView;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		area.setText("定位中...");
		// 定位
		gl = new GetLocation(new GetLocationListener(getActivity(),
				new ModifyLocationListener() {
					// Shows the location text, and when it is not null parses the latitude and
					// longitude strings into doubles and stops further updates; a non-numeric
					// string makes parseDouble throw, which modifyUI declares.
					@Override
					public void modifyUI() throws Exception {
						Log.e("getlocation", String.valueOf(gl.getLocation()));

						area.setText(gl.getLocation());
						if (gl.getLocation() != null) {
							newlatitude = Double.parseDouble(gl.getLatityde());
							newlongitude = Double.parseDouble(gl.getlongitude());
							gl.stopLocation();
						}
					}
				}), getActivity());

		manager = getFragmentManager();
		// The first child is added only through setView from getAdURL, so the content area stays
		// empty until the banner request answers or no network is found.
		getAdURL();

		hot.setOnClickListener(this);
		newest.setOnClickListener(this);
		spq.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	/**
	 * Adds IndexNewFragment under its tag with the banner lists and current coordinates as
	 * arguments; nothing is added when getFragmentManager returns null, as happens once the
	 * fragment is detached.
	 */
	private void setView() {
		manager = getFragmentManager();
		if (manager != null) {
			FragmentTransaction tran = manager.beginTransaction();
			fragment = new IndexNewFragment();
			tran.add(R.id.fragment_container, fragment, IndexNewFragment.TAG);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("ImageUrl", imgUrl);
			bundle.putStringArrayList("ActionUrl", actionUrl);
			bundle.putDouble("newlatitude", newlatitude);
			bundle.putDouble("newlongitude", newlongitude);
			fragment.setArguments(bundle);
			tran.commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Every click opens one transaction and commits it at the end, even for the search icon,
		// where it holds no operations. For a tab, the current child is hidden, the tab's child is
		// looked up by tag and shown if found, or else created and added, and only that tab's
		// underline stays visible.
		FragmentTransaction tran = manager.beginTransaction();
		switch (v.getId()) {
		case R.id.index_new:
			if (fragment != null) {
				tran.hide(fragment);
			}
			fragment = manager.findFragmentByTag(IndexNewFragment.TAG);
			if (fragment != null) {
				tran.show(fragment);
			} else {
				fragment = new IndexNewFragment();
				tran.add(R.id.fragment_container, fragment,
						IndexNewFragment.TAG);

				Bundle bundle = new Bundle();
				bundle.putStringArrayList("ImageUrl", imgUrl);
				bundle.putStringArrayList("ActionUrl", actionUrl);
				bundle.putDouble("newlatitude", newlatitude);
				bundle.putDouble("newlongitude", newlongitude);
				fragment.setArguments(bundle);
			}
			newLine.setVisibility(View.VISIBLE);
			hotLine.setVisibility(View.GONE);
			spqLine.setVisibility(View.GONE);
			break;
		case R.id.index_hot:
			if (fragment != null) {
				tran.hide(fragment);
			}
			fragment = manager.findFragmentByTag(IndexHotFragment.TAG);
			if (fragment != null) {
				tran.show(fragment);
			} else {
				fragment = new IndexHotFragment();
				// The hot child gets the banner lists but no coordinates.
				tran.add(R.id.fragment_container, fragment, IndexHotFragment.TAG);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("ImageUrl", imgUrl);
				bundle.putStringArrayList("ActionUrl", actionUrl);
				fragment.setArguments(bundle);
			}
			hotLine.setVisibility(View.VISIBLE);
			newLine.setVisibility(View.GONE);
			spqLine.setVisibility(View.GONE);
			break;
		case R.id.index_spq:
			if (fragment != null) {
				tran.hide(fragment);
			}
			fragment = manager.findFragmentByTag(IndexSpqFragment.TAG);
			if (fragment != null) {
				tran.show(fragment);
			} else {
				fragment = new IndexSpqFragment();
				// The spq child is created with no arguments.
				tran.add(R.id.fragment_container, fragment, IndexSpqFragment.TAG);
			}
			spqLine.setVisibility(View.VISIBLE);
			newLine.setVisibility(View.GONE);
			hotLine.setVisibility(View.GONE);
			break;
		case R.id.index_search:
			Intent intent = new Intent(ct, HomeSearchActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			break;
		default:
			break;
		}
		tran.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stops location updates in case no non-null location arrived to stop them earlier.
		if (gl != null) {
			gl.stopLocation();
		}
		super.onDestroy();
	}

	// 首页Banner数据填充
	private void getAdURL() {
		// Without a network, a toast is shown and setView runs at once with empty banner lists;
		// otherwise a POST with an empty parameter map is sent and the callback fills the lists.
		if (NetWorkUtil.isNetWork(getActivity())) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					AdURLInfo bean = GsonUtils.jsonToBean(result,
							AdURLInfo.class);
					// Code 200, any other code (its msg is toasted) and unparseable JSON all end
					// in setView, so the first child is added whenever a response arrives; only
					// the 200 branch fills the lists.
					if (bean != null) {
						if (200 == bean.code) {
							// Each image name gets a fixed image host prefix to form a full URL,
							// and its actionUrl is appended in the same pass, so the two lists
							// keep matching indices.
							for (int i = 0; i < bean.getData().imgs.size(); i++) {
								// 拼接ImgUrl
								String url = "http://img.example//"
										+ bean.getData().imgs.get(i).getImg();

								String url1 = bean.getData().imgs.get(i).actionUrl;
								imgUrl.add(url);
								actionUrl.add(url1);
							}
							setView();
						} else {
							Mytoast.makeText(getActivity(), bean.msg,
									Toast.LENGTH_SHORT).show();
							setView();
						}
					} else {
						Mytoast.makeText(getActivity(), "网速不给力",
								Toast.LENGTH_SHORT).show();
						setView();
					}

				}
			});
			try {
				String url = "http://203.0.113.10:8080/assets/homeImg";
				HashMap<String, String> map = new HashMap<String, String>();
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			setView();
		}

	}
}
