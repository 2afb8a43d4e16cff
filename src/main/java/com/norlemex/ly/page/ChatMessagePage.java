/*
 * Lists the chat conversations that contain messages, newest last message first, and opens a chat
 * screen on tap. refresh rebuilds the list and its adapter from the chat SDK on every call and
 * writes the total unread count into the tab badge passed to the constructor. initView only sets
 * up the views, so the list stays empty until refresh runs. A tap passes either groupId with the
 * group chat type, or userId, to ChatListBoxActivity.
 */
package com.norlemex.ly.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.ChatListBoxActivity;
import com.norlemex.ly.adapter.ChatMessageLvAdapter;
import com.norlemex.ly.base.BasePage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 聊天页：最近的会话列表，新消息在前
 */
public class ChatMessagePage extends BasePage implements AdapterView.OnItemClickListener {
	// initView 在父类构造里执行，这几个字段不能带初始值，否则会被覆盖
	private View view;
	private ListView lv_chat_message;
	private TextView tv_chat_message_empty;
	private ChatMessageLvAdapter adapter;
	/** 底部聊友标签上的未读数 */
	private TextView tv_tab;

	public ChatMessagePage(Context ct, TextView tv_tab) {
		super(ct);
		// tv_tab is assigned only after super returns, so initView, which runs inside super, must
		// not use it.
		this.tv_tab = tv_tab;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.pager_chat_message, null);
		lv_chat_message = (ListView) view.findViewById(R.id.lv_chat_message);
		tv_chat_message_empty = (TextView) view.findViewById(R.id.tv_chat_message_empty);
		lv_chat_message.setOnItemClickListener(this);
		initData();
		return view;
	}

	@Override
	public void initData() {
	}

	/**
	 * 重新读取会话（只要有消息的），按最后一条消息的时间倒序，并在标签上显示未读总数
	 */
	public void refresh() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		int unread = 0;
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations with no messages are skipped, and their unread counts are not added to
			// the total.
			if (conversation.getMsgCount() > 0) {
				list.add(conversation);
				unread += conversation.getUnreadMsgCount();
			}
		}
		// Descending by last message time: with times 200 and 100, the 200 conversation comes
		// first. Equal times keep their order because Collections.sort is stable.
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				long l = lhs.getLastMessage().getMsgTime();
				long r = rhs.getLastMessage().getMsgTime();
				// Compares the values instead of subtracting them, so no long difference is ever
				// cast to an int.
				return l == r ? 0 : (l > r ? -1 : 1);
			}
		});
		// onItemClick reads from this adapter, so each position matches the row that is shown.
		adapter = new ChatMessageLvAdapter(list, R.layout.item_chat_message_lv, ct);
		lv_chat_message.setAdapter(adapter);
		tv_chat_message_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		// Zero unread hides the badge rather than showing 0.
		if (unread > 0) {
			tv_tab.setText(unread + "");
			tv_tab.setVisibility(View.VISIBLE);
		} else {
			tv_tab.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EMConversation conversation = adapter.getItem(position);
		Intent intent = new Intent(ct, ChatListBoxActivity.class);
		// For a group chat the conversation's user name is the group id.
		if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
			intent.putExtra("chatType", ChatListBoxActivity.CHATTYPE_GROUP);
			intent.putExtra("groupId", conversation.getUserName());
		} else {
			intent.putExtra("userId", conversation.getUserName());
		}
		ct.startActivity(intent);
		((Activity) ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}
