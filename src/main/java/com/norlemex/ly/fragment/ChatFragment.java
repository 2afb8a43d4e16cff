/*
 * Hosts a two-page chat screen: a ViewPager with the message page at index 0 and the contact page
 * at index 1, switched by two styled buttons, plus a drop-down popup whose rows open the friend
 * search and group creation screens. initView inflates the layout and builds the popup, and
 * initData then wires the pages, adapter and listeners. Button clicks restyle the buttons and move
 * the pager, and the page-change listener restyles them again and records currentTabIndex.
 * onResume and refash refresh both pages and redraw the badge count read from shared preferences.
 */
package com.norlemex.ly.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.ChatSearchFriendActivity;
import com.norlemex.ly.activity.CreateGroupActivity;
import com.norlemex.ly.activity.LYActivity;
import com.norlemex.ly.adapter.MyPageAdapter;
import com.norlemex.ly.base.BaseFragment;
import com.norlemex.ly.base.BasePage;
import com.norlemex.ly.db.InviteMessgeDao;
import com.norlemex.ly.db.UserDao;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.page.ChatContactPage;
import com.norlemex.ly.page.ChatMessagePage;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment implements View.OnClickListener {
	private String TAG = "ChatFragment";
	// 申请添加联系人和新加入群组的红点
	@ViewInject(R.id.tv_tab)
	public TextView tv_tab;
	// tab按钮
	@ViewInject(R.id.btn_chat_message)
	private Button btn_chat_message;
	@ViewInject(R.id.btn_chat_contact)
	private Button btn_chat_contact;
	// 加号按钮
	@ViewInject(R.id.ll_chat_more)
	private LinearLayout ll_chat_more;
	// 聊天和联系人列表的容器
	@ViewInject(R.id.chat_vp)
	private ViewPager chat_vp;

	/**
	 * Set only by initAllView; onResume and refash call refresh on both, so they rely on
	 * initAllView having run.
	 */
	private ChatMessagePage chatMessagePage;
	private ChatContactPage chatContactPage;

	private TextView mTextView;

	/**
	 * The order of this list fixes the pager indices: 0 is the message page and 1 the contact
	 * page, matching the cases in onPageSelected and the setCurrentItem calls in onClick.
	 */
	private List<BasePage> pages;

	// userDao
	private UserDao userDao;
	// invitePeople
	private InviteMessgeDao inviteMessgeDao;
	// 当前显示的页面
	private int currentTabIndex = 0;

	private SPManager sp;
	private String visitor;
	private LYActivity ly;

	private Handler handler;

	@Override
	protected View initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_chat, null);
		initPopView(inflater);
		return rootView;
	}

	/**
	 * A saved state with isConflict set to true skips initAllView entirely, leaving the pages,
	 * DAOs, adapter and click listeners unset; a null state or an absent flag (read as false)
	 * proceeds normally.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;
		initAllView();
	}

	private void initAllView() {
		// Gives the buttons the same styling that onPageSelected uses for position 0, so they
		// match the pager's starting page before any page change is reported.
		initButton();
		inviteMessgeDao = new InviteMessgeDao(ct);
		userDao = new UserDao(ct);
		pages = new ArrayList<BasePage>();
		// The message page is handed tv_tab, the same badge view that updateTip writes.
		chatMessagePage = new ChatMessagePage(ct, tv_tab);
		chatContactPage = new ChatContactPage(ct);
		pages.add(chatMessagePage);
		pages.add(chatContactPage);
		updateTip();
		MyPageAdapter mAdapter = new MyPageAdapter(pages);
		ViewPager.OnPageChangeListener l = new ViewPager.OnPageChangeListener() {
			// Restyles both buttons for the selected page and stores it in currentTabIndex;
			// positions other than 0 and 1 change nothing.
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					btn_chat_message.setBackgroundResource(R.drawable.bg_tv_chat_left_normal);
					btn_chat_message.setTextColor(Color.rgb(0, 0, 0));
					btn_chat_contact.setBackgroundResource(R.drawable.bg_tv_chat_right_checked);
					btn_chat_contact.setTextColor(Color.rgb(255, 255, 255));
					currentTabIndex = 0;
					break;
				case 1:
					btn_chat_message.setBackgroundResource(R.drawable.bg_tv_chat_left_checked);
					btn_chat_message.setTextColor(Color.rgb(255, 255, 255));
					btn_chat_contact.setBackgroundResource(R.drawable.bg_tv_chat_right_normal);
					btn_chat_contact.setTextColor(Color.rgb(0, 0, 0));
					currentTabIndex = 1;
					break;
				default:
					break;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		};
		chat_vp.setAdapter(mAdapter);
		chat_vp.setOnPageChangeListener(l);
		// Click listeners go on last, after the pager has its adapter, because the tab handlers
		// call setCurrentItem on it.
		initOnClick();
	}
	private void initOnClick() {
		btn_chat_contact.setOnClickListener(this);
		btn_chat_message.setOnClickListener(this);
		ll_chat_more.setOnClickListener(this);
	}
	private void initButton() {
		btn_chat_message.setBackgroundResource(R.drawable.bg_tv_chat_left_normal);
		btn_chat_message.setTextColor(Color.rgb(0, 0, 0));
		btn_chat_contact.setBackgroundResource(R.drawable.bg_tv_chat_right_checked);
		btn_chat_contact.setTextColor(Color.rgb(255, 255, 255));
	}
	/**
	 * One handler serves the two tab buttons, the plus button and both popup rows, dispatched by
	 * view id. Tab clicks restyle the buttons at once and then move the pager; when the page
	 * really changes, onPageSelected applies the same styling again and updates currentTabIndex.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_chat_message:// 点击聊天按钮
			btn_chat_message.setBackgroundResource(R.drawable.bg_tv_chat_left_normal);
			btn_chat_message.setTextColor(Color.rgb(0, 0, 0));
			btn_chat_contact.setBackgroundResource(R.drawable.bg_tv_chat_right_checked);
			btn_chat_contact.setTextColor(Color.rgb(255, 255, 255));
			chat_vp.setCurrentItem(0);
			break;
		case R.id.btn_chat_contact:// 点击联系人按钮
			btn_chat_message.setBackgroundResource(R.drawable.bg_tv_chat_left_checked);
			btn_chat_message.setTextColor(Color.rgb(255, 255, 255));
			btn_chat_contact.setBackgroundResource(R.drawable.bg_tv_chat_right_normal);
			btn_chat_contact.setTextColor(Color.rgb(0, 0, 0));
			chat_vp.setCurrentItem(1);
			break;
		case R.id.ll_chat_more:// 图标点击
			// The popup drops down below the plus button; focusable and outside-touchable are set
			// after showing, so update() is called to apply them to the window already on screen.
			popupWindow.showAsDropDown(v);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			break;
		case R.id.rl_pop_addnew:// 添加好友
			// Both popup rows dismiss the popup first, register the hosting activity with
			// ScreenManager, then start the target screen with a slide transition; the casts
			// require ct to be an Activity.
			popupWindow.dismiss();
			ScreenManager.getScreenManager().pushActivity((Activity) ct);
			Intent intent2 = new Intent(ct, ChatSearchFriendActivity.class);
			startActivity(intent2);
			((Activity) ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.rl_pop_jq: // 发起群聊
			popupWindow.dismiss();
			ScreenManager.getScreenManager().pushActivity((Activity) ct);
			Intent intent = new Intent(ct, CreateGroupActivity.class);
			startActivity(intent);
			((Activity) ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		default:
			break;
		}
	}

	private View popView;
	private RelativeLayout rl_pop_addnew;
	private RelativeLayout rl_pop_jq;
	private PopupWindow popupWindow;

	/**
	 * Builds the popup once from its own layout at wrap-content size and routes both of its rows
	 * to onClick.
	 */
	private void initPopView(LayoutInflater inflater) {
		popView = inflater.inflate(R.layout.item_popupwindow_chat, null);
		popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rl_pop_addnew = (RelativeLayout) popView.findViewById(R.id.rl_pop_addnew);
		rl_pop_jq = (RelativeLayout) popView.findViewById(R.id.rl_pop_jq);
		rl_pop_addnew.setOnClickListener(this);
		rl_pop_jq.setOnClickListener(this);
		// A fully transparent background (color 0) gives the window a background drawable, which
		// PopupWindow needs for outside touches to dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

	}

	/**
	 * 刷新页面
	 */
	@Override
	public void onResume() {
		// Each resume refreshes both pages and then the badge; refash repeats the same three steps
		// for other callers.
		super.onResume();
		chatMessagePage.refresh();
		chatContactPage.refresh();
		updateTip();
	}

	public void refash(){
		chatMessagePage.refresh();
		chatContactPage.refresh();
		updateTip();
	}
	/**
	 * 设置申请添加联系人和新加入群组的红点
	 */
	private void updateTip() {
		// Reads the count stored under inorderlength, 0 when absent; a stored 3 shows the badge
		// with text "3", while 0 or a negative value hides it with GONE so it takes no layout
		// space.
		SPManager sp=SPManager.getInstance(ct);
		int length = sp.getInt("inorderlength",0);
		Log.d(TAG,length+"----");
		if (length > 0) {
			tv_tab.setText(length+"");
			tv_tab.setVisibility(View.VISIBLE);
		} else {
			tv_tab.setVisibility(View.GONE);
		}
	}
	public ChatMessagePage getChatMessagePage() {
		return chatMessagePage;
	}

	public ChatContactPage getChatContactPage() {
		return chatContactPage;
	}



	/**
	 * Holds the last page reported by onPageSelected and stays 0 until a page change is reported.
	 */
	public int getCurrentTabIndex() {
		return currentTabIndex;
	}

	public TextView getTv_tab() {
		return tv_tab;
	}
	@Override
	public void onStop() {
		super.onStop();
	}
}
