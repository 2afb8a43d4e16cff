/*
 * Fixes the fragment setup order for subclasses. onCreate stores the host as ct. onCreateView
 * takes the layout from initView, then injects the annotated fields from that view.
 * onActivityCreated calls initData. As a result, ct is set before initView, and the injected
 * fields are ready before initData.
 */
package com.norlemex.ly.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;

/**
 * Fragment 的基类：initView 建布局（之后注入 @ViewInject 字段），initData 在宿主创建完后填数据
 */
public abstract class BaseFragment extends Fragment {
	/** 宿主 Activity，initView 之前就已设好 */
	protected Context ct;
	protected View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ct = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initView(inflater);
		// Injection runs after initView returns, so annotated fields are still null inside
		// initView.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after super.onActivityCreated, so the host Activity has finished onCreate when
		// initData starts.
		initData(savedInstanceState);
	}

	protected abstract View initView(LayoutInflater inflater);

	protected abstract void initData(Bundle savedInstanceState);
}
