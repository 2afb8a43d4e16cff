/*
 * Shows one chat conversation, single or group according to chatType in the intent, and sends text
 * messages. onResume reloads every message from the conversation into the list that MessageAdapter
 * draws. For groups it also fetches the user's groups to find this group's backend id and name.
 * Names of the other person, or of group senders, come from the local UserInfoDao cache, and
 * getInfo fetches and caches any that are missing. A sent message is added to the conversation
 * first, and the list refreshes on the UI thread when sending succeeds or fails.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.ImageUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.db.UserInfoDao;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.AllQun;
import com.norlemex.ly.jasonbean.FriendList;
import com.norlemex.ly.jasonbean.PersonBaseInfo;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.DateUtils;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.utils.SmileUtils;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天界面：单聊传 userId（对方id），群聊传 chatType=2 和 groupId（群的环信id）
 */
@ContentView(R.layout.activity_chat_list_box)
public class ChatListBoxActivity extends Activity implements View.OnClickListener {
	/** chatType 的群聊值 */
	public static final int CHATTYPE_GROUP = 2;

	@ViewInject(R.id.ll_chat_list_box_back)
	private LinearLayout ll_chat_list_box_back;
	@ViewInject(R.id.tv_chat_list_box_title)
	private TextView tv_chat_list_box_title;
	@ViewInject(R.id.tv_chat_list_box_qun)
	private TextView tv_chat_list_box_qun; // 群资料
	@ViewInject(R.id.lv_chat_list_box)
	private ListView lv_chat_list_box;
	@ViewInject(R.id.et_chat_list_box)
	private EditText et_chat_list_box;
	@ViewInject(R.id.btn_chat_list_box_send)
	private Button btn_chat_list_box_send;

	/**
	 * Set once in onCreate. Any chatType other than 2, including a missing extra that defaults to
	 * 1, means single chat.
	 */
	private boolean isGroup;
	private String toChatUsername; // 对方id，群聊时为群的环信id
	/**
	 * Null until getGroup finds a matching group; the group-details button is hidden while it is
	 * null.
	 */
	private String group_id; // 群在后台的id（群资料用）
	/**
	 * The current user's id from SPManager, sent with every backend request; it is empty if
	 * nothing is stored.
	 */
	private String user_id;
	private EMConversation conversation;
	/**
	 * Shared by the adapter and the item click handler, so positions in it match list rows.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private UserInfoDao userInfoDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		SPManager.getInstance(this);
		user_id = SPManager.getString("user_id", "");
		userInfoDao = new UserInfoDao(this);
		isGroup = getIntent().getIntExtra("chatType", 1) == CHATTYPE_GROUP;
		if (isGroup) {
			toChatUsername = getIntent().getStringExtra("groupId");
			// 打开群会话，本地同时记下这个群（群资料里的屏蔽、清空记录要用）
			conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
					EMConversation.EMConversationType.GroupChat);
			tv_chat_list_box_title.setText(R.string.group_chat);
		} else {
			toChatUsername = getIntent().getStringExtra("userId");
			conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
					EMConversation.EMConversationType.Chat);
			// A name passed by the caller wins. Otherwise the cached friend is used, and the name
			// is fetched only if the cache has none.
			String user_name = getIntent().getStringExtra("user_name");
			if (!TextUtils.isEmpty(user_name)) {
				tv_chat_list_box_title.setText(user_name);
			} else {
				FriendList.FriendInfo f = userInfoDao.select(toChatUsername);
				if (f != null && !TextUtils.isEmpty(f.getName())) {
					showName(f);
				} else {
					getInfo(toChatUsername);
				}
			}
		}
		adapter = new MessageAdapter();
		lv_chat_list_box.setAdapter(adapter);
		ll_chat_list_box_back.setOnClickListener(this);
		tv_chat_list_box_qun.setOnClickListener(this);
		btn_chat_list_box_send.setOnClickListener(this);
		lv_chat_list_box.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点文件消息：下载并打开
				EMMessage message = messages.get(position);
				// Only file messages react to a tap; the cast to FileMessageBody relies on this
				// type check.
				if (message.getType() == EMMessage.Type.FILE) {
					Intent intent = new Intent(ChatListBoxActivity.this, ShowNormalFileActivity.class);
					intent.putExtra("msgbody", (FileMessageBody) message.getBody());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the list from the conversation every time the screen is resumed.
		refresh();
		if (isGroup) {
			// The group name and backend id are fetched on every resume, not only when the screen
			// is created.
			getGroup();
		}
	}

	/** 重新读出会话里的消息并标为已读 */
	private void refresh() {
		// Cleared and refilled rather than appended to, so messages already shown are not
		// duplicated.
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		conversation.markAllMessagesAsRead();
		adapter.notifyDataSetChanged();
		// Scrolls to the last row.
		lv_chat_list_box.setSelection(messages.size() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_chat_list_box_back:
			onBackPressed();
			break;
		case R.id.tv_chat_list_box_qun:
			Intent intent = new Intent(this, QunDetailActivity.class);
			// Passes the backend group id to the details screen together with the group's chat id.
			intent.putExtra("groupid", group_id);
			intent.putExtra("emob_id", toChatUsername);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.btn_chat_list_box_send:
			String content = et_chat_list_box.getText().toString();
			// Input that is only whitespace is ignored; the untrimmed text is what gets sent.
			if (content.trim().length() > 0) {
				sendText(content);
			}
			break;
		default:
			break;
		}
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (isGroup) {
			// Group messages need the GroupChat type; the receipt is either the group's chat id or
			// the other user's id.
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		// Added to the local conversation before sending, so the later refresh shows it whether
		// sending succeeds or fails.
		conversation.addMessage(message);
		et_chat_list_box.setText("");
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// runOnUiThread makes the refresh run on the UI thread whichever thread calls
				// back.
				runOnUiThread(new Runnable() {
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						Mytoast.makeText(ChatListBoxActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
						// Also refreshes on failure, so the message appears with its failure
						// marker.
						refresh();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** 标题显示备注，没有备注显示昵称 */
	private void showName(FriendList.FriendInfo f) {
		if (!TextUtils.isEmpty(f.getRemark())) {
			tv_chat_list_box_title.setText(f.getRemark());
		} else {
			tv_chat_list_box_title.setText(f.getName());
		}
	}

	/** 取对方（群聊时为发送人）的资料，存入本地好友缓存 */
	private void getInfo(final String id) {
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					// A null parse result is treated as a server error. Code 200 means success,
					// and any other code shows the server's msg.
					PersonBaseInfo bean = GsonUtils.jsonToBean(result, PersonBaseInfo.class);
					if (bean != null) {
						if (bean.code == 200) {
							FriendList.FriendInfo f = new FriendList.FriendInfo();
							f.setIcon(bean.data.user.icon);
							f.setId(bean.data.user.id);
							f.setName(bean.data.user.name);
							f.setRemark(bean.data.remark);
							// Cached so that later rows and screens find the name without another
							// request.
							userInfoDao.add(f);
							// In group chat the fetched person is a sender, so the rows are
							// redrawn; in single chat the name goes in the title.
							if (isGroup) {
								adapter.notifyDataSetChanged();
							} else {
								showName(f);
							}
						} else {
							Mytoast.makeText(ChatListBoxActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						}
					} else {
						Mytoast.makeText(ChatListBoxActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/userFriend/getInfo";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("user_id", user_id);
				// The request names the current user and the person whose information is wanted.
				map.put("friend_user_id", id);
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/** 在我的群里找到这个环信群：标题显示群名，群资料要后台的群id */
	private void getGroup() {
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					AllQun bean = GsonUtils.jsonToBean(result, AllQun.class);
					if (bean != null) {
						if (200 == bean.code) {
							// Reset before the scan, so a group that is no longer in the list
							// hides the details button.
							group_id = null;
							for (AllQun.Group g : bean.data.list) {
								// Matches on the chat id; if several groups match, the last one
								// wins because the loop does not stop.
								if (toChatUsername.equals(g.easemob_id)) {
									group_id = g.id;
									tv_chat_list_box_title.setText(g.name);
								}
							}
							tv_chat_list_box_qun.setVisibility(group_id != null ? View.VISIBLE : View.GONE);
						} else {
							Mytoast.makeText(ChatListBoxActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						}
					} else {
						Mytoast.makeText(ChatListBoxActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/group/list";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("user_id", user_id);
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	/**
	 * Draws rows straight from the activity's messages list and uses the position as the item id.
	 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused, so every visible part below is set again for each message to
				// stop content carrying over from a previous one.
				convertView = View.inflate(ChatListBoxActivity.this, R.layout.item_chat_list_box, null);
			}
			TextView time = (TextView) convertView.findViewById(R.id.tv_chat_list_box_time);
			TextView from = (TextView) convertView.findViewById(R.id.tv_chat_list_box_from);
			TextView text = (TextView) convertView.findViewById(R.id.tv_chat_list_box_text);
			ImageView image = (ImageView) convertView.findViewById(R.id.iv_chat_list_box_image);
			TextView fail = (TextView) convertView.findViewById(R.id.tv_chat_list_box_fail);
			EMMessage message = messages.get(position);
			// Sent messages are aligned right and received ones left.
			boolean send = message.direct == EMMessage.Direct.SEND;

			((LinearLayout) convertView).setGravity(send ? Gravity.RIGHT : Gravity.LEFT);
			time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			// 群里收到的消息显示发送人
			if (isGroup && !send) {
				// A missing name triggers getInfo, whose result redraws the list; until it arrives
				// the raw sender id is shown.
				FriendList.FriendInfo f = userInfoDao.select(message.getFrom());
				if (f == null || TextUtils.isEmpty(f.getName())) {
					getInfo(message.getFrom());
				}
				from.setText(f != null && !TextUtils.isEmpty(f.getName()) ? f.getName() : message.getFrom());
				from.setVisibility(View.VISIBLE);
			} else {
				from.setVisibility(View.GONE);
			}
			// Sent and received messages use two different fixed background colours.
			text.setBackgroundColor(send ? 0xFFA8E08A : 0xFFFFFFFF);
			text.setVisibility(View.VISIBLE);
			image.setVisibility(View.GONE);
			switch (message.getType()) {
			case TXT:
				text.setText(SmileUtils.getSmiledText(ChatListBoxActivity.this,
						((TextMessageBody) message.getBody()).getMessage()), TextView.BufferType.SPANNABLE);
				break;
			case IMAGE:
				// Decoded from the local file at a target size of 160 by 160. If it cannot be
				// decoded, a text placeholder is shown instead.
				Bitmap bitmap = ImageUtils.decodeScaleImage(
						((ImageMessageBody) message.getBody()).getLocalUrl(), 160, 160);
				if (bitmap != null) {
					image.setImageBitmap(bitmap);
					image.setVisibility(View.VISIBLE);
					text.setVisibility(View.GONE);
				} else {
					text.setText(R.string.picture);
				}
				break;
			case VOICE:
				text.setText(R.string.voice);
				break;
			case VIDEO:
				text.setText(R.string.video);
				break;
			case LOCATION:
				text.setText(R.string.location_prefix);
				break;
			default:
				// Any other type is shown as a file, and the cast assumes a FileMessageBody.
				text.setText(getString(R.string.file) + ((FileMessageBody) message.getBody()).getFileName());
				break;
			}
			// The failure marker appears only on sent messages whose status is FAIL.
			fail.setVisibility(send && message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
