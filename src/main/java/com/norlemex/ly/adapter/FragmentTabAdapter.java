/*
 * Drives a four-item bottom bar: finds the items in the given view, listens for their clicks, and
 * switches which fragment of the list is visible in the container id. Fragments are added to the
 * container lazily, the first at construction and the others on first selection. Switching works
 * by hiding every fragment but the selected one. currentTab holds the shown index and is read by
 * getCurrentFragment to pause the tab being left. The list must hold four fragments in bar order,
 * and each selected-state method restyles one item after initBackground has greyed them all.
 */
package com.norlemex.ly.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlemex.ly.R;
import com.norlemex.ly.activity.LoginActivity;
import com.norlemex.ly.manager.SPManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter implements View.OnClickListener {
	/**
	 * Fragments in tab order: index 0 is home, 1 chat, 2 find and 3 me, matching the four style
	 * methods.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private LinearLayout best, my; // 导航项
	private RelativeLayout  manager, more;
	private FragmentActivity fragmentActivity;

	private TextView unread_msg_number;
	private ImageView more_unread;
	/**
	 * Index into fragments; showTab updates it, and on restore initView does.
	 */
	private int currentTab = 0; // 当前Tab页面索引
	private int fragmentContentId; // Activity中所要被替换的区域的id
	private View view;
	private String visitor;

	private boolean IsLogin = false;

	public FragmentTabAdapter(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int fragmentContentId, View view, int tab) {
		this.fragments = fragments;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		this.view = view;
		this.tab = tab;
		initView();
	}

	/**
	 * Tab to restore when the first fragment is already attached.
	 */
	private int tab;

	private void initView() {
		best = (LinearLayout) view.findViewById(R.id.best);

		manager = (RelativeLayout) view.findViewById(R.id.manager);

		my = (LinearLayout) view.findViewById(R.id.my);

		more = (RelativeLayout) view.findViewById(R.id.more);

		unread_msg_number = (TextView) view.findViewById(R.id.unread_msg_number);

		more_unread = (ImageView) view.findViewById(R.id.more_unread);

		best.setOnClickListener(this);
		manager.setOnClickListener(this);
		my.setOnClickListener(this);
		more.setOnClickListener(this);
		//如果不是第一次
		if (fragments.get(0).isAdded()) {
			// An attached first fragment marks a later entry, so the passed tab is restored, e.g.
			// tab 2 styles the find item and shows only fragment 2.
			currentTab = tab;
			if (currentTab == 0) {
				// 设置首页被选中的样式
				setFragment1SelectedState();
			} else if (currentTab == 1) {
				// 设置聊友被选中的样式
				setFragment2SelectedState();
			} else if (currentTab == 2) {
				// 设置发现被选中的样式
				setFragment3SelectedState();
			} else if (currentTab == 3) {
				// 设置我的被选中的样式
				setFragment4SelectedState();
			}
			// 显示当前tab
			showcurrentTab(currentTab);
		} else {
			// 首次进入，添加第一个fragment
			FragmentTransaction ft = fragmentActivity
					.getSupportFragmentManager().beginTransaction();
			// Only the first fragment is added here; the others are added the first time
			// OnChickChanged selects them.
			ft.add(fragmentContentId, fragments.get(0));
			ft.commit();
			// 默认设置为第0个
			setFragment1SelectedState();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.best:// 进入首页界面
			OnChickChanged(0);
			// 设置界面被选中的样式
			setFragment1SelectedState();
			break;

		case R.id.manager:
			SPManager.getInstance(fragmentActivity);
			// A stored visitor flag equal to "visitor" sends the user to the login screen and
			// finishes this activity instead of switching tabs.
			visitor = SPManager.getString("visitor", "");
			if (visitor.equals("visitor")) {
				Intent intent = new Intent(fragmentActivity, LoginActivity.class);
				fragmentActivity.startActivity(intent);
				fragmentActivity.finish();
			} else {
				OnChickChanged(1);
				setFragment2SelectedState();
			}
			break;
		// The my item maps to index 2 and the find style, while the more item maps to index 3 and
		// the me style.
		case R.id.my:
			OnChickChanged(2);
			setFragment3SelectedState();
			break;
		case R.id.more:
			OnChickChanged(3);
			setFragment4SelectedState();
			// The unread dot on the more item shows when either the gift or the fans flag is
			// stored as true, and is hidden otherwise.
			if (SPManager.getBoolean("isshowgift", false)	|| SPManager.getBoolean("isshowfans", false)) {
				more_unread.setVisibility(View.VISIBLE);
			}else{
				more_unread.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 按tab点击切换frament碎片
	 * 
	 * @param index
	 */
	public void OnChickChanged(int index) {
		// The index must be within fragments, or get throws.
		Fragment fragment = fragments.get(index);
		FragmentTransaction ft = obtainFragmentTransaction(index);

		// This is read before showTab changes currentTab, so the pause goes to the tab being left;
		// calling onPause directly does not go through the fragment manager.
		getCurrentFragment().onPause(); // 暂停当前tab

		// An attached fragment is only resumed by a direct call; an unattached one is added in
		// this transaction, which is committed after showTab.
		if (fragment.isAdded()) {
			fragment.onResume(); // 启动目标tab的onResume()
		} else {
			ft.add(fragmentContentId, fragment);
		}

		showTab(index); // 显示目标tab
		ft.commit();

	}

	/**
	 * 显示tab
	 * 
	 * @param index
	 */
	private void showTab(int index) {
		// 通过总frament数量控制,每个tabView点击后，分别对其他tab进行隐藏处理,显示当前点击的tab
		for (int i = 0; i < fragments.size(); i++) {
			// Each fragment gets its own transaction, committed at once: the selected index is
			// shown and every other is hidden.
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = obtainFragmentTransaction(index);

			if (index == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		// Set last, so getCurrentFragment reports the new tab only after the hide and show
		// transactions are committed.
		currentTab = index; // 更新目标tab为当前tab
	}

	/**
	 * Does the same show and hide pass as showTab but leaves currentTab alone; initView sets it
	 * before calling.
	 */
	private void showcurrentTab(int index) {
		// 显示指定的tab，隐藏其他tab
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = fragmentActivity
					.getSupportFragmentManager().beginTransaction();

			if (index == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
	}

	/**
	 * 获取一个FragmentTransaction
	 * 
	 * @param index
	 * @return
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		// A new transaction from the support fragment manager on each call.
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		return ft;
	}

	/**
	 * 获取当前fragment
	 * 
	 * @return
	 */
	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	/**
	 * 获取当前Tab页码
	 * 
	 * @return
	 */
	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * 首页被选中样式
	 */
	public void setFragment1SelectedState() {
		// All four items are reset first, so only this one stays highlighted; the other three
		// selected-state methods follow the same order.
		initBackground();
		ImageView bestiv = (ImageView) best.findViewById(R.id.iv_best);
		TextView besttv = (TextView) best.findViewById(R.id.tv_best);
		bestiv.setImageResource(R.drawable.homw2);
		besttv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.green));
	}

	/**
	 * 聊友被选中样式
	 */
	public void setFragment2SelectedState() {
		
		initBackground();
		ImageView manageriv = (ImageView) manager.findViewById(R.id.iv_manager);
		TextView managertv = (TextView) manager.findViewById(R.id.tv_manager);
		manageriv.setImageResource(R.drawable.chat2);
		managertv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.green));

	}

	/**
	 * 发现被选中样式
	 */
	public void setFragment3SelectedState() {

		initBackground();
		ImageView myiv = (ImageView) my.findViewById(R.id.iv_my);
		TextView mytv = (TextView) my.findViewById(R.id.tv_my);
		myiv.setImageResource(R.drawable.find2);
		mytv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.green));

	}

	/**
	 * 我的被选中样式
	 */
	public void setFragment4SelectedState() {

		initBackground();
		ImageView moreiv = (ImageView) more.findViewById(R.id.iv_more);
		TextView moretv = (TextView) more.findViewById(R.id.tv_more);
		moreiv.setImageResource(R.drawable.me2);
		moretv.setTextColor(fragmentActivity.getResources().getColor(
				R.color.green));
	}

	/**
	 * 设置底部导航项背景为未选择状态
	 */
	public void initBackground() {
		ImageView bestiv = (ImageView) best.findViewById(R.id.iv_best);
		TextView besttv = (TextView) best.findViewById(R.id.tv_best);
		bestiv.setImageResource(R.drawable.newhome1);
		// Unselected labels use grey rgb(102, 102, 102), that is #666666.
		besttv.setTextColor(Color.rgb(102, 102, 102));
		ImageView manageriv = (ImageView) manager.findViewById(R.id.iv_manager);
		TextView managertv = (TextView) manager.findViewById(R.id.tv_manager);
		manageriv.setImageResource(R.drawable.chat1);
		managertv.setTextColor(Color.rgb(102, 102, 102));
		ImageView myiv = (ImageView) my.findViewById(R.id.iv_my);
		TextView mytv = (TextView) my.findViewById(R.id.tv_my);
		myiv.setImageResource(R.drawable.find1);
		mytv.setTextColor(Color.rgb(102, 102, 102));
		ImageView moreiv = (ImageView) more.findViewById(R.id.iv_more);
		TextView moretv = (TextView) more.findViewById(R.id.tv_more);
		moreiv.setImageResource(R.drawable.me1);
		moretv.setTextColor(Color.rgb(102, 102, 102));
	}
}
