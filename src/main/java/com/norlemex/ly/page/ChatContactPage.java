/*
 * Shows the user's friends as a list sorted by initial letter, with a side index bar, and routes
 * taps to other screens. refresh() runs on the UI thread, creates contactList if needed and starts
 * a POST for the friend list. Its response callback refills contactList, sorts it and builds a new
 * adapter through initListView. initView must run first, because it binds the views and, through
 * initData, supplies the keyboard manager and pinyin parser that the callback and touch handler
 * use. Taps at positions 0 and 1 open fixed screens, and position p from 2 upward maps to
 * contactList entry p-2.
 */
package com.norlemex.ly.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlemex.ly.R;
import com.norlemex.ly.activity.AllQunActivity;
import com.norlemex.ly.activity.ChatListBoxActivity;
import com.norlemex.ly.activity.NewFriendActivity;
import com.norlemex.ly.adapter.MyContactAdapter;
import com.norlemex.ly.base.BasePage;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.FriendList;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.utils.CharacterParser;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ChatContactPage extends BasePage implements AdapterView.OnItemClickListener {
	private ListView lv_chat_contact;
	private TextView tv_chat_floating_header;
	private Sidebar sidebar_chat_contact;
	private View view;
	private List<FriendList.FriendInfo> contactList;
	private InputMethodManager inputMethodManager;
	private CharacterParser characterParser;
	private MyContactAdapter adapter;

	public ChatContactPage(Context ct) {
		super(ct);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.pager_chat_contact, null);
		initAllView();
		// initData runs inside initView, so characterParser and inputMethodManager exist before
		// any refresh response needs them.
		initData();
		return view;
	}

	@Override
	public void initData() {
		inputMethodManager = (InputMethodManager) ct
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		characterParser = CharacterParser.getInstance();

	}

	/**
	 * 初始化listview
	 */
	private void initListView() {
		// Each successful load builds a new adapter over the same contactList object, so the
		// adapter always shows whatever that list holds.
		sidebar_chat_contact.setListView(lv_chat_contact);
		adapter = new MyContactAdapter(ct, R.layout.myrow_contact, contactList);
		lv_chat_contact.setAdapter(adapter);
		lv_chat_contact.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸列表时隐藏软键盘
				if (((Activity) ct).getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& ((Activity) ct).getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(((Activity) ct)
							.getCurrentFocus().getWindowToken(), 2);
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// handles item clicks after the keyboard is hidden.
				return false;
			}
		});

	}

	/**
	 * 初始化控件
	 */
	private void initAllView() {
		tv_chat_floating_header = (TextView) view
				.findViewById(R.id.tv_chat_floating_header);
		sidebar_chat_contact = (Sidebar) view
				.findViewById(R.id.sidebar_chat_contact);
		lv_chat_contact = (ListView) view.findViewById(R.id.lv_chat_contact);
		// The page handles its own item clicks; see onItemClick for how positions map to screens
		// and contacts.
		lv_chat_contact.setOnItemClickListener(this);
	}

	/**
	 * 获取聊天列表
	 */
	private void getContactList() {
		if (NetWorkUtil.isNetWork(ct)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					FriendList bean = GsonUtils.jsonToBean(result, FriendList.class);
					if (bean != null) {
						if (200 == bean.code) {
							// The list is cleared only on a code-200 response, so a failed or
							// unparsable reply keeps the previous contacts.
							contactList.clear();
							for (int i = 0; i < bean.data.list.size(); i++) {
								FriendList.FriendInfo fInfo= bean.data.list.get(i);
								// The header is the uppercased first character of the username's
								// pinyin spelling. For example, a spelling starting with "z" gives
								// "Z", while one starting with "3" fails the [A-Z] test and gets
								// "#".
								String sortString = characterParser
										.getSpellingForPingYin4J(fInfo.getUsername()).substring(0, 1).toUpperCase();
								if (sortString.matches("[A-Z]")) {
									fInfo.setHeader(sortString.toUpperCase());
								} else {
									fInfo.setHeader("#");
								}
								contactList.add(fInfo);
							}
							// Sorts by header, then by username. "#" comes before every letter
							// because '#' (0x23) is below 'A' (0x41) in String.compareTo, so names
							// without a letter initial come first.
							Collections.sort(contactList,
									new Comparator<FriendList.FriendInfo>() {

										@Override
										public int compare(FriendList.FriendInfo lhs,
												FriendList.FriendInfo rhs) {
											int c = lhs.getHeader().compareTo(rhs.getHeader());
											return c != 0 ? c : lhs.getUsername().compareTo(
													rhs.getUsername());
										}
									});
							initListView();
						} else {
							Mytoast.makeText((Activity) ct, bean.msg, Toast.LENGTH_SHORT).show();
						}
					}else {
						// A null bean means the result could not be turned into a FriendList, and
						// a network-speed toast is shown instead.
						Mytoast.makeText((Activity) ct, "网速不给力", Toast.LENGTH_SHORT).show();
					}

				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/userFriend/list";
				HashMap<String, String> map = new HashMap<String, String>();
				// The request is keyed by the user_id stored in the default preferences, or "" if
				// none is stored.
				map.put("user_id", SPManager.getInstance(ct).getString("user_id", ""));
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText((Activity) ct, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 刷新联系人列表
	 */
	public void refresh() {
		// The body is posted to the UI thread, so refresh may be called from any thread.
		try {
			((Activity) ct).runOnUiThread(new Runnable() {
				public void run() {
					// contactList is created lazily here; the response callback calls clear() on
					// it, so it must exist before getContactList runs.
					if (contactList == null) {
						contactList = new ArrayList<FriendList.FriendInfo>();
					}
					getContactList();
					// This notify runs right after getContactList returns, over whatever
					// contactList holds at that moment.
					if (adapter != null) {
						System.out.println("chat刷新");
						adapter.notifyDataSetChanged();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 open the new-friend and group screens, and every other position opens
		// a chat.
		if(position==0){
			Intent intent=new Intent(ct,NewFriendActivity.class);
			((Activity) ct).startActivity(intent);
			((Activity) ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}else if(position==1){
			Intent intent=new Intent(ct,AllQunActivity.class);
			((Activity) ct).startActivity(intent);
			((Activity) ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
		else {
			Intent intent = new Intent(ct, ChatListBoxActivity.class);
			// The current activity is registered with ScreenManager before the chat screen starts.
			ScreenManager.getScreenManager().pushActivity((Activity) ct);
			// Position p maps to contactList index p-2; for example, tapping position 2 opens a
			// chat with the first friend in sorted order.
			intent.putExtra("userId", contactList.get(position-2).id);
			ct.startActivity(intent);
			((Activity) ct).overridePendingTransition(
					R.anim.slide_left_in, R.anim.slide_left_out);

		}
	}
}
