/*
 * Runs the chat tab's jobs under Robolectric, against the backend that BackendRule starts and the
 * chat SDK's EMChatManager: contacts, sending in person and group chats, the conversation list and
 * its unread counts, the contacts badge, user search, friend requests and file messages. Every
 * test starts with three users, ids 1 to 3; helpers insert friend, group and request rows straight
 * into the store, and deliver sends messages as another user by logging in to the chat SDK,
 * sending and logging out. chatTab blanks the saved user_id before each login, so a test can
 * switch users on the same device. Row text is read through shown, which joins only visible,
 * non-empty views, so a hidden unread count or accept button drops out of the expected string.
 */
package com.norlemex.ly.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.ChatListBoxActivity;
import com.norlemex.ly.activity.ChatSearchFriendActivity;
import com.norlemex.ly.activity.HomePersonAddActivity;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.LYActivity;
import com.norlemex.ly.activity.LoginActivity;
import com.norlemex.ly.activity.NewFriendActivity;
import com.norlemex.ly.activity.ShowNormalFileActivity;
import com.norlemex.ly.manager.SPManager;

/** The chat tab's jobs, from the start on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * Adds the users in this order so their ids are 1, 2 and 3, which the tests use as user_id and
	 * userId values; all share the password abc123.
	 */
	@Before
	public void users() throws Exception {
		server.addUser("13800000001", "abc123", "王五");
		server.addUser("13800000002", "abc123", "李四");
		server.addUser("13800000003", "abc123", "张三");
	}

	// my contacts, in letter order after the two fixed rows; a row opens that person's chat
	@Test
	public void contactsAreListedByLetterAndARowOpensThatPersonsChat() throws Exception {
		// Friendships are inserted in both directions, the third user first, so the expected order
		// shows the list sorts by letter and not by insertion order.
		friends("1", "3");
		friends("1", "2");
		Activity main = chatTab("13800000001");
		main.findViewById(R.id.btn_chat_contact).performClick();
		BackendRule.settle();

		ListView contacts = (ListView) main.findViewById(R.id.lv_chat_contact);
		// Two fixed rows (new friends, then group chat) come before the two friends; each friend
		// row joins its visible letter header with the name.
		assertEquals(4, contacts.getCount());
		assertEquals("新的朋友", shown(contacts, 0, R.id.header, R.id.name));
		assertEquals("群聊", shown(contacts, 1, R.id.header, R.id.name));
		assertEquals("L 李四", shown(contacts, 2, R.id.header, R.id.name));
		assertEquals("Z 张三", shown(contacts, 3, R.id.header, R.id.name));

		// Row 3 is the friend sorted last and opens user 3's chat with that nickname as the title;
		// row 2 opens user 2's.
		Activity chat = click(main, contacts, 3);
		assertTrue(chat instanceof ChatListBoxActivity);
		assertEquals("3", chat.getIntent().getStringExtra("userId"));
		assertEquals("张三", title(chat));
		assertEquals("2", ((ChatListBoxActivity) click(main, contacts, 2)).getIntent().getStringExtra("userId"));
	}

	// a text sent shows in the chat, is in my conversation list, and reaches the other user
	@Test
	public void aTextSentShowsInTheChatAndInBothConversationLists() throws Exception {
		friends("1", "2");
		Activity main = chatTab("13800000001");
		main.findViewById(R.id.btn_chat_contact).performClick();
		BackendRule.settle();
		Activity chat = click(main, (ListView) main.findViewById(R.id.lv_chat_contact), 2);
		// A text of only spaces is sent first; the single message counted below shows it was not
		// added.
		send(chat, "  ");
		send(chat, "明天一起去爬山吗");

		ListView messages = (ListView) chat.findViewById(R.id.lv_chat_list_box);
		assertEquals(1, messages.getCount());
		assertEquals("明天一起去爬山吗", shown(messages, 0, R.id.tv_chat_list_box_text));
		chat.finish();
		// After the chat closes, the main screen must be paused and resumed to reload its
		// conversation list.
		resume(main);
		ListView conversations = (ListView) main.findViewById(R.id.lv_chat_message);
		assertEquals(1, conversations.getCount());
		// The sender's own row shows no unread count, so shown leaves it out of the string.
		assertEquals("李四 明天一起去爬山吗", conversation(conversations, 0));

		// Logging in as user 2 on the same device, the message arrives unread: the tab badge shows
		// 1 and the row carries a count of 1.
		main = chatTab("13800000002");
		assertEquals("1", ((TextView) main.findViewById(R.id.unread_msg_number)).getText().toString());
		conversations = (ListView) main.findViewById(R.id.lv_chat_message);
		assertEquals("王五 1 明天一起去爬山吗", conversation(conversations, 0));
	}

	// in a group: the same screen, titled with the group's name, sends to the group; its row shows the name
	@Test
	public void aGroupChatSendsOnTheSameScreen() throws Exception {
		// One group row with chat id g100 and one member row for user 1 are enough for the chat
		// screen to find the group by that id and show its name.
		JsonObject group = new JsonObject();
		group.addProperty("name", "徒步群");
		group.addProperty("easemob_id", "g100");
		group.addProperty("user_id", 1);
		JsonObject owner = new JsonObject();
		owner.add("group_id", server.backend.store.insert("group", group).get("id"));
		owner.addProperty("user_id", 1);
		server.backend.store.insert("group_member", owner);
		Activity main = chatTab("13800000001");
		// as the group list opens it
		Intent intent = new Intent(main, ChatListBoxActivity.class)
				.putExtra("chatType", ChatListBoxActivity.CHATTYPE_GROUP).putExtra("groupId", "g100");
		Activity chat = Launcher.start(intent);
		send(chat, "周六出发");

		assertEquals("徒步群", title(chat));
		// The group marker view is visible in group mode.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_chat_list_box_qun).getVisibility());
		assertEquals("周六出发", shown((ListView) chat.findViewById(R.id.lv_chat_list_box), 0, R.id.tv_chat_list_box_text));
		chat.finish();
		resume(main);
		assertEquals("徒步群 周六出发", conversation((ListView) main.findViewById(R.id.lv_chat_message), 0));
	}

	// one row per conversation, newest first, with name, unread count and last message
	@Test
	public void theConversationListHasOneRowPerConversationNewestFirst() throws Exception {
		// Three messages from two senders, user 2 twice and user 3 last, so user 3's conversation
		// is newest and the total unread is 3.
		deliver("2", "1", "你好");
		deliver("2", "1", "在吗");
		deliver("3", "1", "周末有空吗");
		Activity main = chatTab("13800000001");

		assertEquals("3", ((TextView) main.findViewById(R.id.unread_msg_number)).getText().toString());
		ListView conversations = (ListView) main.findViewById(R.id.lv_chat_message);
		assertEquals(2, conversations.getCount());
		// Rows are ordered newest first, and each shows its own unread count and last message.
		assertEquals("张三 1 周末有空吗", conversation(conversations, 0));
		assertEquals("李四 2 在吗", conversation(conversations, 1));

		// Opening user 2's conversation reads its two messages, so afterwards the total drops from
		// 3 to 1 and that row loses its count.
		Activity chat = click(main, conversations, 1);
		assertEquals(2, ((ListView) chat.findViewById(R.id.lv_chat_list_box)).getCount());
		chat.finish();
		resume(main);
		assertEquals("1", ((TextView) main.findViewById(R.id.unread_msg_number)).getText().toString());
		assertEquals("李四 在吗", conversation(conversations, 1));
	}

	// the contacts button's badge counts new friend requests, not unread messages; seeing them clears it
	@Test
	public void theContactsBadgeCountsNewRequestsAndClearsWhenTheyAreSeen() throws Exception {
		// An unread message is delivered first to show that the contacts badge ignores message
		// counts.
		deliver("2", "1", "你好");
		Activity main = chatTab("13800000001");
		TextView badge = (TextView) main.findViewById(R.id.tv_tab);
		assertEquals(View.GONE, badge.getVisibility());

		// Setting the saved inorderlength to 2 and committing makes the badge show 2 after a
		// resume; opening the request list copies that count into getorderlength, after which the
		// badge is hidden.
		SPManager.setInt("inorderlength", 2);
		SPManager.EditCommit();
		resume(main);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());

		main.findViewById(R.id.btn_chat_contact).performClick();
		Activity requests = click(main, (ListView) main.findViewById(R.id.lv_chat_contact), 0);
		assertTrue(requests instanceof NewFriendActivity);
		requests.finish();
		resume(main);
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(2, SPManager.getInt("getorderlength", 0));
	}

	// guests are sent to log in
	@Test
	public void aGuestIsSentToLogInFromTheChatTab() throws Exception {
		// launch starts at the login screen; the guest button reaches the main screen without a
		// user, and tapping the chat tab sends the guest to log in while the main screen finishes.
		Activity login = Launcher.launch();
		login.findViewById(R.id.tv_login_visitor).performClick();
		Activity main = Launcher.follow(login);
		main.findViewById(R.id.manager).performClick();

		assertTrue(Launcher.follow(main) instanceof LoginActivity);
		assertTrue(main.isFinishing());
	}

	// find users by nickname from the chat tab's "+"; a result opens the profile
	@Test
	public void findUsersByNicknameAndOpenOne() throws Exception {
		// A fourth user whose nickname shares its first character with user 2's gives two results
		// for that character.
		server.addUser("13800000004", "abc123", "李小龙");
		Activity main = chatTab("13800000001");
		main.findViewById(R.id.ll_chat_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_pop_addnew)
				.performClick();
		Activity search = Launcher.follow(main);
		assertTrue(search instanceof ChatSearchFriendActivity);

		// Empty text and a name that matches no user each give their own toast; a match lists user
		// 2 before user 4.
		search(search, "");
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		search(search, "赵");
		assertEquals("您搜索的用户不存在", ShadowToast.getTextOfLatestToast());
		search(search, "李");
		ListView found = (ListView) search.findViewById(R.id.lv_search_friend);
		assertEquals(2, found.getCount());
		assertEquals("李四", shown(found, 0, R.id.tv_search_friend_name));
		assertEquals("李小龙", shown(found, 1, R.id.tv_search_friend_name));

		// performItemClick with a null view still reaches the list's item listener; position 1 is
		// user 4, so the profile opens with id 4.
		found.performItemClick(null, 1, 1);
		Intent profile = shadowOf(search).getNextStartedActivity();
		assertEquals(HomePersonDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("4", profile.getStringExtra("id"));
	}

	// ask to be friends (the profile's 加为好友 opens this screen with friend_user_id); asking again while it waits is refused
	@Test
	public void sendAFriendRequest() throws Exception {
		chatTab("13800000001");
		Activity ask = askToBefriend("2");
		((EditText) ask.findViewById(R.id.addfriend_msg)).setText("我是王五");
		ask.findViewById(R.id.btn_home_detail_add_send).performClick();
		BackendRule.settle();

		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ask.isFinishing());
		// The stored request carries the sender as user_id, the target as friend_user_id and the
		// typed message as request_info.
		JsonObject request = server.backend.store.find("friend_request", "user_id", "1");
		assertEquals("2", request.get("friend_user_id").getAsString());
		assertEquals("我是王五", request.get("request_info").getAsString());

		// A second request to the same user while the first still waits is refused with a toast,
		// the screen stays open and the table still holds one row.
		ask = askToBefriend("2");
		ask.findViewById(R.id.btn_home_detail_add_send).performClick();
		BackendRule.settle();
		assertEquals("你已经发送过申请，请等待对方验证", ShadowToast.getTextOfLatestToast());
		assertFalse(ask.isFinishing());
		assertEquals(1, server.backend.store.table("friend_request").size());
	}

	// the requests sent to me; accepting one makes us friends, greets and opens the chat
	@Test
	public void seeRequestsAndAcceptOne() throws Exception {
		// Two requests to user 2: from user 1 with status 0 and from user 3 with status 1; of the
		// two, only the status 0 row shows the accept button, and the one inserted later is listed
		// first.
		request("1", "2", "我是王五", "0");
		request("3", "2", "我是张三", "1");
		Activity requests = requests("13800000002");
		ListView list = (ListView) requests.findViewById(R.id.lv_newFriend);
		assertEquals(2, list.getCount());
		assertEquals("张三 添加好友申请 我是张三", request(list, 0));
		assertEquals("王五 添加好友申请 我是王五 同意", request(list, 1));

		// getChildAt returns the row view the list actually drew, so the click and the later
		// visibility check hit the same view; getView with a null view would build a new one.
		View row = list.getChildAt(1);
		row.findViewById(R.id.btn_newfriend_agree).performClick();
		BackendRule.settle();

		assertEquals(View.GONE, row.findViewById(R.id.btn_newfriend_agree).getVisibility());
		// Accepting a friend request closes the list and opens the chat with the asker, holding
		// the automatic greeting, and sets the stored status to 1.
		assertTrue(requests.isFinishing());
		Activity chat = Launcher.follow(requests);
		assertEquals("1", chat.getIntent().getStringExtra("userId"));
		assertEquals("我已通过了你的好友验证请求", shown((ListView) chat.findViewById(R.id.lv_chat_list_box), 0, R.id.tv_chat_list_box_text));
		assertEquals("1", server.backend.store.find("friend_request", "user_id", "1").get("status").getAsString());

		// the asker now has the new friend and the greeting
		Activity main = chatTab("13800000001");
		assertEquals("李四 1 我已通过了你的好友验证请求", conversation((ListView) main.findViewById(R.id.lv_chat_message), 0));
		main.findViewById(R.id.btn_chat_contact).performClick();
		BackendRule.settle();
		assertEquals("L 李四", shown((ListView) main.findViewById(R.id.lv_chat_contact), 2, R.id.header, R.id.name));
	}

	// accepting a group request takes its button away for good: the list drawn again leaves it gone
	@Test
	public void anAcceptedGroupRequestKeepsItsButtonGoneWhenTheListIsDrawnAgain() throws Exception {
		// type 2 marks both as group requests; accepting one must not close the screen, and its
		// button must stay hidden after notifyDataSetChanged redraws the rows.
		request("1", "2", "我是王五", "0").addProperty("type", "2");
		request("3", "2", "我是张三", "0").addProperty("type", "2");
		Activity requests = requests("13800000002");
		ListView list = (ListView) requests.findViewById(R.id.lv_newFriend);

		list.getChildAt(1).findViewById(R.id.btn_newfriend_agree).performClick();
		BackendRule.settle();
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		// Idling the main looper lets the redraw asked for by notifyDataSetChanged happen before
		// the children are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btn_newfriend_agree).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btn_newfriend_agree).getVisibility());
		assertFalse(requests.isFinishing());
	}

	// long-press a request, delete it; backing out of the menu deletes nothing
	@Test
	public void deleteARequestFromItsMenu() throws Exception {
		request("1", "2", "我是王五", "0");
		request("3", "2", "我是张三", "0");
		Activity requests = requests("13800000002");
		ListView list = (ListView) requests.findViewById(R.id.lv_newFriend);

		// The long-press opens a menu screen whose result is handed back with receiveResult; a
		// cancelled result must leave both rows in the table.
		list.getAdapter().getView(0, null, list).performLongClick();
		Activity menu = Launcher.follow(requests);
		shadowOf(requests).receiveResult(menu.getIntent(), Activity.RESULT_CANCELED, null);
		BackendRule.settle();
		assertEquals(2, server.backend.store.table("friend_request").size());

		// Row 0 is user 3's request, so choosing the single delete item and passing the menu's own
		// result code and intent back removes that row and leaves user 1's.
		list.getAdapter().getView(0, null, list).performLongClick();
		menu = Launcher.follow(requests);
		assertEquals("删除", Launcher.text(menu).trim());
		menu.findViewById(R.id.tv_context_menu_item).performClick();
		shadowOf(requests).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		BackendRule.settle();

		assertNull(server.backend.store.find("friend_request", "user_id", "3"));
		assertEquals(1, list.getCount());
		assertEquals("王五 添加好友申请 我是王五 同意", request(list, 0));
	}

	// a file sent in a chat opens from its message; a file that can't be had is reported
	@Test
	public void aFileInAChatOpensFromItsMessage() throws Exception {
		// A real file in the app's files folder is sent from user 2 as a file message, and the
		// chat shows it as a file prefix followed by its name.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "行程.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("周六 8:00 集合".getBytes("UTF-8"));
		out.close();
		deliver("2", "1", EMMessage.Type.FILE, new FileMessageBody(file));
		Activity main = chatTab("13800000001");
		Activity chat = click(main, (ListView) main.findViewById(R.id.lv_chat_message), 0);
		ListView messages = (ListView) chat.findViewById(R.id.lv_chat_list_box);
		assertEquals("[文件]行程.txt", shown(messages, 0, R.id.tv_chat_list_box_text));

		// While the file exists, the file screen starts an ACTION_VIEW intent for its path; once
		// it is deleted, opening gives a download-failure toast and the screen finishes.
		Activity show = openFile(chat, messages);
		Intent open = shadowOf(show).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(file.getAbsolutePath(), open.getData().getPath());

		assertTrue(file.delete());
		show = openFile(chat, messages);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("文件下载失败："));
		assertTrue(show.isFinishing());
	}

	private void friends(String a, String b) {
		// Inserts one row per direction, so each user has the other as a friend.
		for (String[] pair : new String[][] { { a, b }, { b, a } }) {
			JsonObject row = new JsonObject();
			row.addProperty("user_id", pair[0]);
			row.addProperty("friend_user_id", pair[1]);
			server.backend.store.insert("friend", row);
		}
	}

	/**
	 * Returns the inserted row so callers can add fields such as type.
	 */
	private JsonObject request(String from, String to, String info, String status) {
		JsonObject row = new JsonObject();
		row.addProperty("user_id", from);
		row.addProperty("friend_user_id", to);
		row.addProperty("request_info", info);
		row.addProperty("status", status);
		row.addProperty("create_time", "2026-01-01 10:00:00");
		return server.backend.store.insert("friend_request", row);
	}

	/** Another device: the sender logs in to the chat store and sends a text to the receiver. */
	private static void deliver(String from, String to, String text) throws Exception {
		deliver(from, to, EMMessage.Type.TXT, new TextMessageBody(text));
	}

	private static void deliver(String from, String to, EMMessage.Type type, MessageBody body) throws Exception {
		// onError throws, so a failed chat login or send surfaces as an assertion error instead of
		// passing silently.
		EMCallBack quiet = new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
				throw new AssertionError(message);
			}

			public void onProgress(int progress, String status) {
			}
		};
		// Every user logs in to the chat SDK with the same fixed password.
		EMChatManager.getInstance().login(from, "111111", quiet);
		EMMessage message = EMMessage.createSendMessage(type);
		message.addBody(body);
		message.setReceipt(to);
		EMChatManager.getInstance().sendMessage(message, quiet);
		// Logs out so the next delivery or the app's own login does not reuse this sender; the 5
		// ms sleep keeps messages sent one after another at least that far apart in time.
		EMChatManager.getInstance().logout();
		Thread.sleep(5);
	}

	/** Starts the app logged in as this user (after logging out whoever was) and opens the chat tab. */
	private static Activity chatTab(String mobile) throws Exception {
		SPManager.setString("user_id", "");
		// Commits the blank user_id before logIn runs.
		SPManager.EditCommit();
		Activity main = Launcher.logIn(mobile, "abc123");
		// The login must land on LYActivity, the screen that holds the tabs.
		assertTrue(main instanceof LYActivity);
		main.findViewById(R.id.manager).performClick();
		BackendRule.settle();
		return main;
	}

	private static Activity requests(String mobile) throws Exception {
		Activity main = chatTab(mobile);
		main.findViewById(R.id.btn_chat_contact).performClick();
		BackendRule.settle();
		// Row 0 of the contacts list is the new-friends row, which opens the request list.
		return click(main, (ListView) main.findViewById(R.id.lv_chat_contact), 0);
	}

	private static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_chat_list_box)).setText(text);
		chat.findViewById(R.id.btn_chat_list_box_send).performClick();
		BackendRule.settle();
	}

	private static void search(Activity search, String name) {
		((EditText) search.findViewById(R.id.et_search_friend)).setText(name);
		search.findViewById(R.id.tv_search_frind).performClick();
		BackendRule.settle();
	}

	private static String title(Activity chat) {
		return ((TextView) chat.findViewById(R.id.tv_chat_list_box_title)).getText().toString();
	}

	/** Taps a row and returns the screen it opens. */
	private static Activity click(Activity host, ListView list, int position) throws Exception {
		// A freshly built row is passed as the clicked view, and the position is also used as the
		// row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		BackendRule.settle();
		return Launcher.follow(host);
	}

	/** The screen is shown again after another one closed. */
	private static void resume(Activity activity) {
		// Pausing and then resuming runs the screen's resume work, which is where it reloads.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		BackendRule.settle();
	}

	private static Activity askToBefriend(String id) throws Exception {
		return Launcher.start(new Intent(RuntimeEnvironment.getApplication(), HomePersonAddActivity.class)
				.putExtra("friend_user_id", id));
	}

	/** Taps the file message and lets the file screen's download (a worker thread) end. */
	private static Activity openFile(Activity chat, ListView messages) throws Exception {
		messages.performItemClick(null, 0, 0);
		Activity show = Launcher.start(shadowOf(chat).getNextStartedActivity());
		assertTrue(show instanceof ShowNormalFileActivity);
		// Polls up to 50 times, 10 ms apart (about half a second), stopping early once the screen
		// finishes; if it never finishes, the screen is returned as it is and the caller's
		// assertions decide.
		for (int i = 0; i < 50 && !show.isFinishing(); i++) {
			Thread.sleep(10);
			BackendRule.settle();
		}
		return show;
	}

	/** A conversation row: name, unread count when shown, last message. */
	private static String conversation(ListView list, int position) {
		return shown(list, position, R.id.tv_item_chat_message_name, R.id.tv_item_chat_message_unreadnum,
				R.id.tv_item_chat_message_msg);
	}

	/** A request row: name, kind, message, and the accept button when shown. */
	private static String request(ListView list, int position) {
		return shown(list, position, R.id.tv_newfriend_name, R.id.tv_newfriend_type, R.id.tv_newfriend_single,
				R.id.btn_newfriend_agree);
	}

	/** The texts that these views of a list row show, space-separated. */
	private static String shown(ListView list, int position, int... ids) {
		// Builds a fresh row view for the position and appends each listed view's text in the
		// order of ids, skipping hidden or empty ones; a row where nothing shows gives an empty
		// string.
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			TextView view = (TextView) row.findViewById(id);
			if (view.getVisibility() == View.VISIBLE && view.getText().length() > 0) {
				sb.append(sb.length() > 0 ? " " : "").append(view.getText());
			}
		}
		return sb.toString();
	}
}
