/*
 * Robolectric tests of group features, run against the BackendRule backend and the Easemob chat
 * managers. Each test seeds users, friendships, groups and memberships straight into the Store,
 * then reaches screens as a user would: log in, chat tab, contacts, group list, a group chat and
 * its details screen. The static helpers below chain these steps, and each tap is followed by
 * BackendRule.settle() so the screen it opens or the request it sends is finished before the next
 * step. Tests then check the latest toast, which screens are finishing, and the rows left in the
 * group, group_member and friend_request tables.
 */
package com.norlemex.ly.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import backend.Store;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.AllQunActivity;
import com.norlemex.ly.activity.ChatListBoxActivity;
import com.norlemex.ly.activity.ChatSearchQunActivity;
import com.norlemex.ly.activity.CreateGroupActivity;
import com.norlemex.ly.activity.QunAddActivity;
import com.norlemex.ly.activity.QunDeleteActivity;
import com.norlemex.ly.activity.QunDetailActivity;
import com.norlemex.ly.activity.QunDetailSignatrueActivity;
import com.norlemex.ly.manager.SPManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Group jobs: my groups, search and ask to join, create and invite, the group's details and what its owner and members do there. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
	/**
	 * Applied around each test; fourUsers() adds the accounts to its backend.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * Accounts 13700000001 to 13700000004 in that order: 王五, 李四, 赵六, 孙七, all with password abc123.
	 */
	private JsonObject wang, li, zhao, sun;

	@Before
	public void fourUsers() {
		wang = server.addUser("13700000001", "abc123", "王五");
		li = server.addUser("13700000002", "abc123", "李四");
		zhao = server.addUser("13700000003", "abc123", "赵六");
		sun = server.addUser("13700000004", "abc123", "孙七");
	}

	@Test
	public void createAGroupAndInviteTwoFriends() throws Exception {
		befriend(wang, li);
		befriend(wang, zhao);
		Activity groups = myGroups("13700000001");
		// Row 1 of the group list is 创建新的群组; row 0 is the search entry and the groups begin at row
		// 2.
		clickRow(groups, R.id.lv_allqun, 1);
		Activity create = Launcher.follow(groups);
		assertTrue(create instanceof CreateGroupActivity);
		type(create, R.id.et_create_group_name, "周末爬山群");
		type(create, R.id.et_create_group_info, "每周六早上出发");
		create.findViewById(R.id.btn_create_group_next).performClick();
		Activity pick = Launcher.follow(create);
		assertTrue(pick instanceof QunAddActivity);
		// The picker offers wang's two friends, li and zhao.
		assertEquals(2, list(pick, R.id.lv_qun_add).getCount());

		clickRow(pick, R.id.lv_qun_add, 0);
		clickRow(pick, R.id.lv_qun_add, 1);
		pick.findViewById(R.id.qun_btn).performClick();
		// settle lets the create request and the invitations finish before the toast and the store
		// are checked.
		BackendRule.settle();

		assertEquals("添加群成员成功", ShadowToast.getTextOfLatestToast());
		// A successful create closes the picker, the create form and the group list together.
		assertTrue(pick.isFinishing() && create.isFinishing() && groups.isFinishing());
		JsonObject group = server.backend.store.find("group", "name", "周末爬山群");
		assertEquals("每周六早上出发", Store.text(group, "info"));
		assertEquals(id(wang), Store.text(group, "user_id"));
		assertNotNull(Store.text(group, "easemob_id"));
		// Only the owner becomes a member; each invited friend gets a friend_request of type 3
		// about the group instead of a membership.
		assertEquals(1, server.backend.store.where("group_member", "group_id", id(group)).size());
		assertEquals("3", Store.text(request(id(li), id(group)), "type"));
		assertEquals("3", Store.text(request(id(zhao), id(group)), "type"));
	}

	@Test
	public void aGroupIsMadeWithoutInviteesAndNeedsAName() throws Exception {
		// logIn returns the main screen, used here only as the Intent's context.
		Activity create = Launcher.start(new Intent(logIn("13700000001"), CreateGroupActivity.class));
		create.findViewById(R.id.btn_create_group_next).performClick();
		assertEquals("群名称不能为空", ShadowToast.getTextOfLatestToast());
		// With no name the form stops at the toast and starts no screen.
		assertNull(shadowOf(create).getNextStartedActivity());

		type(create, R.id.et_create_group_name, "读书会");
		create.findViewById(R.id.btn_create_group_next).performClick();
		Activity pick = Launcher.follow(create);
		pick.findViewById(R.id.qun_btn).performClick();
		BackendRule.settle();

		assertEquals("创建群成功", ShadowToast.getTextOfLatestToast());
		assertTrue(pick.isFinishing());
		// The latest dialog must no longer be showing once creating is done.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(server.backend.store.find("group", "name", "读书会"));
		// With nobody picked, no invitation rows are written.
		assertTrue(server.backend.store.table("friend_request").isEmpty());
	}

	@Test
	public void myGroupsOpenTheGroupChatAndItsDetails() throws Exception {
		// hiking has owner wang and member li; 读书会 is li's own group; 别人的群 has only zhao, so li
		// must not see it.
		JsonObject hiking = group("周末爬山群", "每周六早上出发", wang, li);
		group("读书会", "", li);
		group("别人的群", "", zhao);
		Activity groups = myGroups("13700000002");
		String text = Launcher.text(groups);
		assertTrue(text, text.contains("搜索群组") && text.contains("创建新的群组"));
		assertTrue(text.contains("周末爬山群") && text.contains("读书会") && !text.contains("别人的群"));

		// Position 2 is the first group, after the search and create entries.
		clickRow(groups, R.id.lv_allqun, 2);
		Activity chat = Launcher.follow(groups);
		assertTrue(chat instanceof ChatListBoxActivity);
		assertEquals(Store.text(hiking, "easemob_id"), chat.getIntent().getStringExtra("groupId"));
		assertEquals("周末爬山群", ((TextView) chat.findViewById(R.id.tv_chat_list_box_title)).getText().toString());

		Activity details = openDetails(chat);
		text = Launcher.text(details);
		// 2 / 200 is the member count over the group's max_users.
		assertTrue(text, text.contains("周末爬山群") && text.contains("每周六早上出发") && text.contains("2 / 200"));
		assertTrue(text.contains("王五(群主)") && text.contains("李四") && text.contains("退出该群"));
		// li is a plain member, so the managing row is hidden.
		assertFalse(details.findViewById(R.id.ll_qunDetail_guanli).isShown());
		// the owner sees the managing row and may dissolve it
		Activity owners = groupDetails("13700000001", "周末爬山群");
		assertTrue(owners.findViewById(R.id.ll_qunDetail_guanli).isShown());
		assertTrue(Launcher.text(owners).contains("解散该群"));
	}

	@Test
	public void onReturnATapBeforeTheReloadAnswersStillWorks() throws Exception {
		JsonObject hiking = group("周末爬山群", "", wang, li);
		Activity groups = myGroups("13700000002");
		// Pausing and resuming acts like returning to the screen; the row is tapped straight away
		// with no settle in between, so the tap lands before any reload started by the resume has
		// answered.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(groups);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(groups);
		clickRow(groups, R.id.lv_allqun, 2);
		Activity chat = Launcher.follow(groups);
		assertEquals(Store.text(hiking, "easemob_id"), chat.getIntent().getStringExtra("groupId"));

		Activity details = openDetails(chat);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(details);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(details);
		// The same on the details screen: the mute switch, tapped right after resume, must still
		// succeed.
		details.findViewById(R.id.sb_qundetail).performClick();
		idleUntil("成功屏蔽");
	}

	@Test
	public void searchGroupsByNameAndAskToJoin() throws Exception {
		// Two group names contain 爬山 and one does not; li owns none of them.
		JsonObject hiking = group("周末爬山群", "", wang);
		group("西山爬山队", "", zhao);
		group("读书会", "", zhao);
		Activity groups = myGroups("13700000002");
		clickRow(groups, R.id.lv_allqun, 0);
		Activity search = Launcher.follow(groups);
		assertTrue(search instanceof ChatSearchQunActivity);

		// An empty query is refused with a toast.
		search.findViewById(R.id.tv_search_qun).performClick();
		assertEquals("群昵称不能为空", ShadowToast.getTextOfLatestToast());
		type(search, R.id.et_search_qun, "潜水");
		search.findViewById(R.id.tv_search_qun).performClick();
		BackendRule.settle();
		// A query matching no group name gives the not-found toast.
		assertEquals("未能搜索到相关群组，请重新搜索", ShadowToast.getTextOfLatestToast());

		type(search, R.id.et_search_qun, "爬山");
		search.findViewById(R.id.tv_search_qun).performClick();
		BackendRule.settle();
		ListView found = list(search, R.id.lv_search_qun);
		assertEquals(2, found.getCount());
		String text = Launcher.text(search);
		assertTrue(text, text.contains("周末爬山群") && text.contains("西山爬山队") && !text.contains("读书会"));

		// The row is built from the adapter because the tap target is the button inside it, not
		// the row.
		View row = found.getAdapter().getView(0, null, found);
		row.findViewById(R.id.btn_searchqun).performClick();
		BackendRule.settle();
		assertEquals("申请已发送", ShadowToast.getTextOfLatestToast());
		// A join request goes to the group's owner; its type 2 tells it apart from the type 3 an
		// owner's invitation gets.
		JsonObject asked = request(id(wang), id(hiking));
		assertEquals(id(li), Store.text(asked, "user_id"));
		assertEquals("2", Store.text(asked, "type"));
		assertEquals("0", Store.text(asked, "status"));

		// A second tap on the same row must not write another request; the table keeps its one
		// row.
		row.findViewById(R.id.btn_searchqun).performClick();
		BackendRule.settle();
		assertEquals("已经申请过，请等待验证", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.backend.store.table("friend_request").size());
	}

	@Test
	public void theOwnerInvitesMoreFriendsAndIsNotOfferedMembers() throws Exception {
		group("周末爬山群", "", wang, li);
		befriend(wang, li);
		befriend(wang, zhao);
		befriend(wang, sun);
		Activity details = groupDetails("13700000001", "周末爬山群");
		GridView grid = (GridView) details.findViewById(R.id.qun_touxiang);
		assertEquals(3, grid.getCount()); // two members and the add button
		// Position 2 of the grid, after the two member heads, is the add button.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.iv_qun_item).performClick();
		Activity pick = Launcher.follow(details);
		assertTrue(pick instanceof QunAddActivity);

		String text = Launcher.text(pick);
		// li is already a member, so only the owner's other friends are offered.
		assertTrue(text, text.contains("赵六") && text.contains("孙七") && !text.contains("李四"));
		// row() looks sun up by name, so the test does not depend on the list order.
		clickRow(pick, R.id.lv_qun_add, row(pick, R.id.lv_qun_add, "孙七"));
		pick.findViewById(R.id.qun_btn).performClick();
		BackendRule.settle();

		assertEquals("添加群成员成功", ShadowToast.getTextOfLatestToast());
		JsonObject group = server.backend.store.find("group", "name", "周末爬山群");
		assertEquals("3", Store.text(request(id(sun), id(group)), "type"));
		// zhao was offered but not picked, so he gets no invitation.
		assertNull(request(id(zhao), id(group)));
	}

	@Test
	public void theOwnerEditsTheDescriptionWhichMembersOnlyRead() throws Exception {
		group("周末爬山群", "每周六早上出发", wang, li);
		Activity details = groupDetails("13700000001", "周末爬山群");
		details.findViewById(R.id.ll_qunmiaoshu).performClick();
		Activity edit = Launcher.follow(details);
		assertTrue(edit instanceof QunDetailSignatrueActivity);
		// The editor opens with the current description filled in.
		assertEquals("每周六早上出发", ((EditText) edit.findViewById(R.id.et_home_detail_signature)).getText().toString());
		type(edit, R.id.et_home_detail_signature, "改为每周日出发");
		edit.findViewById(R.id.tv_qundetail_save).performClick();
		BackendRule.settle();

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		assertEquals("改为每周日出发", Store.text(server.backend.store.find("group", "name", "周末爬山群"), "info"));

		// Reopened as li, a member: the same description row opens the editor without its save
		// button.
		Activity members = groupDetails("13700000002", "周末爬山群");
		members.findViewById(R.id.ll_qunmiaoshu).performClick();
		Activity read = Launcher.follow(members);
		assertFalse(read.findViewById(R.id.tv_qundetail_save).isShown());
	}

	@Test
	public void theOwnerRemovesMembersButNotHimself() throws Exception {
		JsonObject group = group("周末爬山群", "", wang, li, zhao, sun);
		Activity details = groupDetails("13700000001", "周末爬山群");
		details.findViewById(R.id.ll_qunDetail_guanli).performClick();
		Activity remove = Launcher.follow(details);
		assertTrue(remove instanceof QunDeleteActivity);
		// All four members are listed, the owner among them.
		assertEquals(4, list(remove, R.id.lv_qun_add).getCount());

		clickRow(remove, R.id.lv_qun_add, row(remove, R.id.lv_qun_add, "王五"));
		remove.findViewById(R.id.qun_btn).performClick();
		BackendRule.settle();
		// Picking the owner is refused and nobody is removed.
		assertEquals("不能踢除群主", ShadowToast.getTextOfLatestToast());
		assertEquals(4, members(group).size());

		// Tapping 王五 again clears his selection from the first round; with li and sun picked the
		// removal goes through, leaving wang and zhao, 4 - 2 = 2 members.
		clickRow(remove, R.id.lv_qun_add, row(remove, R.id.lv_qun_add, "王五"));
		clickRow(remove, R.id.lv_qun_add, row(remove, R.id.lv_qun_add, "李四"));
		clickRow(remove, R.id.lv_qun_add, row(remove, R.id.lv_qun_add, "孙七"));
		remove.findViewById(R.id.qun_btn).performClick();
		BackendRule.settle();

		assertEquals("删除群成员成功", ShadowToast.getTextOfLatestToast());
		assertTrue(remove.isFinishing());
		assertEquals(2, members(group).size());
		// A freshly opened details screen shows the new count.
		assertTrue(Launcher.text(groupDetails("13700000001", "周末爬山群")).contains("2 / 200"));
	}

	@Test
	public void aMemberLeavesAndTheOwnerDissolves() throws Exception {
		JsonObject group = group("周末爬山群", "", wang, li, zhao);
		Activity details = groupDetails("13700000002", "周末爬山群");
		// For li, a member, this button leaves the group; for the owner it dissolves it, as at the
		// end of this test.
		details.findViewById(R.id.btn_qundetail).performClick();
		BackendRule.settle();
		assertEquals("您已退出该群", ShadowToast.getTextOfLatestToast());
		assertTrue(details.isFinishing());
		assertEquals(2, members(group).size());

		// a message reaches the owner, who never opened the group, under its name and its sender's; not the one who left
		Activity chat = groupChat("13700000003", "周末爬山群");
		type(chat, R.id.et_chat_list_box, "收到，我带帐篷");
		chat.findViewById(R.id.btn_chat_list_box_send).performClick();
		// settle lets zhao's send finish before the other accounts log in and look.
		BackendRule.settle();
		// li has left, so his conversation list stays empty.
		assertEquals(0, list(chatTab("13700000002"), R.id.lv_chat_message).getCount());
		Activity main = chatTab("13700000001");
		// In wang's list the group's conversation is row 0 and shows both the group name and the
		// message text.
		assertEquals(0, row(main, R.id.lv_chat_message, "周末爬山群"));
		assertEquals(0, row(main, R.id.lv_chat_message, "收到，我带帐篷"));
		clickRow(main, R.id.lv_chat_message, 0);
		// Inside the conversation the message is shown under its sender's name.
		assertEquals(0, row(Launcher.follow(main), R.id.lv_chat_list_box, "赵六"));

		details = groupDetails("13700000001", "周末爬山群");
		details.findViewById(R.id.btn_qundetail).performClick();
		BackendRule.settle();
		assertEquals("群已解散", ShadowToast.getTextOfLatestToast());
		assertTrue(details.isFinishing());
		// Dissolving removes the group row and every membership.
		assertNull(server.backend.store.find("group", "name", "周末爬山群"));
		assertTrue(members(group).isEmpty());
	}

	@Test
	public void aMemberMutesTheGroupButTheOwnerMayNot() throws Exception {
		JsonObject group = group("周末爬山群", "", wang, li);
		// The chat id used to look the group up in EMGroupManager.
		String easemob = Store.text(group, "easemob_id");
		Activity details = groupDetails("13700000002", "周末爬山群");
		details.findViewById(R.id.sb_qundetail).performClick();
		// Mute results are awaited by their toast with idleUntil rather than a single settle.
		idleUntil("成功屏蔽");
		assertTrue(EMGroupManager.getInstance().getGroup(easemob).isMsgBlocked());
		details = groupDetails("13700000002", "周末爬山群"); // reopened, it shows muted
		assertTrue(((CompoundButton) details.findViewById(R.id.sb_qundetail)).isChecked());
		details.findViewById(R.id.sb_qundetail).performClick();
		idleUntil("成功取消屏蔽");
		assertFalse(EMGroupManager.getInstance().getGroup(easemob).isMsgBlocked());

		// As owner, wang's tap is refused with a toast and the group stays unmuted.
		details = groupDetails("13700000001", "周末爬山群");
		details.findViewById(R.id.sb_qundetail).performClick();
		idleUntil("您不能屏蔽自己的群！");
		assertFalse(EMGroupManager.getInstance().getGroup(easemob).isMsgBlocked());
	}

	@Test
	public void clearingTheHistoryEmptiesTheGroupConversation() throws Exception {
		group("周末爬山群", "", wang, li);
		Activity chat = groupChat("13700000002", "周末爬山群");
		type(chat, R.id.et_chat_list_box, "大家好");
		chat.findViewById(R.id.btn_chat_list_box_send).performClick();
		type(chat, R.id.et_chat_list_box, "几点集合？");
		chat.findViewById(R.id.btn_chat_list_box_send).performClick();
		// Both sends must finish before the conversation is counted.
		BackendRule.settle();
		String easemob = chat.getIntent().getStringExtra("groupId");
		// The conversation fetched here is checked again after clearing.
		EMConversation conversation = EMChatManager.getInstance().getConversationByType(easemob,
				EMConversation.EMConversationType.GroupChat);
		assertEquals(2, conversation.getMsgCount());

		Activity details = openDetails(chat);
		details.findViewById(R.id.clearhistory).performClick();
		BackendRule.settle();
		assertEquals(0, conversation.getMsgCount());
		// The dialog around clearing must be closed when it ends.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// --- the way there ---

	/** Logs in (the one signed in before has logged out). */
	static Activity logIn(String mobile) throws Exception {
		// Blanking and committing the saved user_id first lets one test switch accounts, as
		// several log in as the owner and then as a member.
		SPManager.setString("user_id", "");
		SPManager.EditCommit();
		return Launcher.logIn(mobile, "abc123");
	}

	/** Logs in and opens 聊友: my conversations. */
	static Activity chatTab(String mobile) throws Exception {
		Activity main = logIn(mobile);
		// The manager button opens the chat tab; settle lets it load before the caller looks at
		// it.
		main.findViewById(R.id.manager).performClick();
		BackendRule.settle();
		return main;
	}

	/** Logs in and opens 聊友 → 联系人 → 群聊: the list of my groups. */
	static Activity myGroups(String mobile) throws Exception {
		Activity main = chatTab(mobile);
		// Opens the contacts list, whose row 1 is the group-chat entry leading to AllQunActivity.
		main.findViewById(R.id.btn_chat_contact).performClick();
		BackendRule.settle();
		clickRow(main, R.id.lv_chat_contact, 1);
		Activity groups = Launcher.follow(main);
		assertTrue(groups instanceof AllQunActivity);
		return groups;
	}

	/** My groups, then the chat of the group with this name. */
	static Activity groupChat(String mobile, String name) throws Exception {
		Activity groups = myGroups(mobile);
		// The group is found by the text its row shows, so its position does not matter.
		clickRow(groups, R.id.lv_allqun, row(groups, R.id.lv_allqun, name));
		return Launcher.follow(groups);
	}

	/**
	 * Logs in as mobile and goes through the group list and that group's chat to its details
	 * screen.
	 */
	static Activity groupDetails(String mobile, String name) throws Exception {
		return openDetails(groupChat(mobile, name));
	}

	/** The chat's 群资料 button. */
	static Activity openDetails(Activity chat) throws Exception {
		// The 群资料 button must be visible, so this helper fails plainly when the chat does not show
		// it.
		assertTrue(chat.findViewById(R.id.tv_chat_list_box_qun).isShown());
		chat.findViewById(R.id.tv_chat_list_box_qun).performClick();
		Activity details = Launcher.follow(chat);
		assertTrue(details instanceof QunDetailActivity);
		return details;
	}

	// --- rows and data ---

	static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** Taps a row of a list as the user does. */
	static void clickRow(Activity activity, int listId, int position) {
		ListView list = list(activity, listId);
		// getView with a null convertView builds a fresh row; performItemClick then calls the
		// list's item listener with that row, its position and the adapter's item id, and settle
		// finishes what the tap started.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		BackendRule.settle();
	}

	/** The row of the list that shows this text, or -1. */
	static int row(Activity activity, int listId, String text) {
		ListView list = list(activity, listId);
		// Rows are checked in order and the first match wins; in the group list, with search at 0
		// and create at 1, a group found by name is at 2 or later.
		for (int i = 0; i < list.getCount(); i++) {
			if (shows(list.getAdapter().getView(i, null, list), text)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Searches the view tree depth first for a visible TextView whose whole text equals text; a
	 * hidden TextView never matches, though a hidden ViewGroup is still searched.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Lets requests and background work run until the toast shows (10 s at most). */
	static void idleUntil(String toast) throws Exception {
		// Settles once, then polls every 10 ms until that toast has been shown at any point, not
		// only as the latest, or 10000 ms pass; the final assert names the missing toast.
		long deadline = System.currentTimeMillis() + 10000;
		BackendRule.settle();
		while (!ShadowToast.showedToast(toast) && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			BackendRule.settle();
		}
		assertTrue("no toast " + toast, ShadowToast.showedToast(toast));
	}

	static String id(JsonObject row) {
		return Store.text(row, "id");
	}

	private void befriend(JsonObject a, JsonObject b) {
		// Friendship is stored as one row per direction, so both are written.
		friend(a, b);
		friend(b, a);
	}

	private void friend(JsonObject user, JsonObject other) {
		JsonObject row = new JsonObject();
		row.add("user_id", user.get("id"));
		row.add("friend_user_id", other.get("id"));
		row.addProperty("remark", "");
		server.backend.store.insert("friend", row);
	}

	/** A group as group/create leaves it, with these members besides the owner. */
	private JsonObject group(String name, String info, JsonObject owner, JsonObject... members) {
		JsonObject group = new JsonObject();
		group.addProperty("name", name);
		group.addProperty("info", info);
		group.add("user_id", owner.get("id"));
		// max_users 200 is the number the details screen shows after the slash.
		group.addProperty("max_users", 200);
		// Inserted first because the id the insert gives the row is used in easemob_id and in the
		// memberships.
		server.backend.store.insert("group", group);
		// The long and the String are joined as text: a clock of 1000 ms and id "7" would give
		// "10007".
		group.addProperty("easemob_id", System.currentTimeMillis() + id(group)); // new to the chat store
		// The owner joins first, then each member; with no members the group holds just the owner.
		join(group, owner);
		for (JsonObject member : members) {
			join(group, member);
		}
		return group;
	}

	private void join(JsonObject group, JsonObject user) {
		JsonObject member = new JsonObject();
		member.add("group_id", group.get("id"));
		member.add("user_id", user.get("id"));
		// One group_member row per user; the tests count these rows to see who is in a group.
		server.backend.store.insert("group_member", member);
	}

	private List<JsonObject> members(JsonObject group) {
		return server.backend.store.where("group_member", "group_id", id(group));
	}

	/** The request addressed to the user about the group, or null. */
	private JsonObject request(String to, String groupId) {
		// Requests are filtered by addressee, then matched on other_id, which holds the group id;
		// the first match is returned.
		for (JsonObject row : server.backend.store.where("friend_request", "friend_user_id", to)) {
			if (groupId.equals(Store.text(row, "other_id"))) {
				return row;
			}
		}
		return null;
	}
}
