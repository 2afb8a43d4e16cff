package com.norlemex.ly.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.FragmentTabAdapter;
import com.norlemex.ly.fragment.ChatFragment;
import com.norlemex.ly.fragment.CircleFriendsFragment;
import com.norlemex.ly.fragment.IndexFragment;
import com.norlemex.ly.fragment.MoreFragment;
import com.norlemex.ly.manager.ScreenManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、聊友、发现、我的四个tab
 */
@ContentView(R.layout.activity_ly)
public class LYActivity extends FragmentActivity {

	public static LYActivity instance;

	/** 底部导航栏，别的界面弹出输入框时隐藏它 */
	@ViewInject(R.id.ll_ly_tab)
	public View ll;
	@ViewInject(R.id.unread_msg_number)
	private TextView unread_msg_number;

	private FragmentTabAdapter tabAdapter;
	private List<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

	public interface MyTouchListener {
		boolean onTouchEvent(MotionEvent event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		instance = this;
		ScreenManager.getScreenManager().pushActivity(this);

		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new IndexFragment());
		fragments.add(new ChatFragment());
		fragments.add(new CircleFriendsFragment());
		fragments.add(new MoreFragment());
		int tab = 0;
		if (savedInstanceState != null) {
			// 重建时换回系统恢复的tab，不再另加一份
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				for (int i = 0; i < fragments.size(); i++) {
					if (f.getClass() == fragments.get(i).getClass()) {
						fragments.set(i, f);
					}
				}
			}
			tab = savedInstanceState.getInt("tab", 0);
		}
		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.ly_content, ll, tab);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadLabel();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", tabAdapter.getCurrentTab());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ScreenManager.getScreenManager().popActivity(this);
	}

	/**
	 * 聊友tab上的未读消息数
	 */
	public void updateUnreadLabel() {
		int count = 0;
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		if (count > 0) {
			unread_msg_number.setText(String.valueOf(count));
			unread_msg_number.setVisibility(View.VISIBLE);
		} else {
			unread_msg_number.setVisibility(View.INVISIBLE);
		}
	}

	public void registerMyTouchListener(MyTouchListener listener) {
		myTouchListeners.add(listener);
	}

	/**
	 * 触摸事件先交给注册的监听（首页的手势），再照常分发
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyTouchListener listener : myTouchListeners) {
			listener.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
