/*
 * Robolectric tests that drive the 我的 tab's screens against the backend held by BackendRule. Each
 * test seeds rows straight into server.backend.store, logs in as wang through open, taps a row,
 * and checks list contents, toasts, started intents and the store's rows. Login, list and row
 * lookups come from GroupJobsTest. Every tap that reaches the backend is followed by
 * BackendRule.settle() before the assertions that depend on its reply. The three users are made
 * fresh before each test.
 */
package com.norlemex.ly.groups;

import static com.norlemex.ly.groups.GroupJobsTest.id;
import static com.norlemex.ly.groups.GroupJobsTest.list;
import static com.norlemex.ly.groups.GroupJobsTest.logIn;
import static com.norlemex.ly.groups.GroupJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.ContextMenu;
import com.norlemex.ly.activity.DemanInfoActivity;
import com.norlemex.ly.activity.FindNearByActivity;
import com.norlemex.ly.activity.GMActivity;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.MateChatActivity;
import com.norlemex.ly.activity.MyFansActivity;
import com.norlemex.ly.activity.MyGuanZhuActivity;
import com.norlemex.ly.activity.SkillInfoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the 我的 tab: fans, follows, people nearby, system messages, matching needs and my skills. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {
	/**
	 * A new backend for each test; the users from addUser and the rows inserted into its store are
	 * what the app's screens load.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * Made in threeUsers. open logs in with wang's mobile number, so li and zhao are the other
	 * people whose rows the screens show.
	 */
	private JsonObject wang, li, zhao;

	/**
	 * Runs before each test, so each test starts with the same three users and password; their ids
	 * are read later from the rows addUser returns.
	 */
	@Before
	public void threeUsers() {
		wang = server.addUser("13700000001", "abc123", "王五");
		li = server.addUser("13700000002", "abc123", "李四");
		zhao = server.addUser("13700000003", "abc123", "赵六");
	}

	@Test
	public void myFansShowWhomIFollowBackAndIFollowOneMore() throws Exception {
		follow(li, wang);
		follow(zhao, wang);
		follow(wang, zhao);
		Activity fans = open(R.id.tv_more_fans);
		assertTrue(fans instanceof MyFansActivity);
		ListView users = list(fans, R.id.lv_gzfans_list);
		// Only fans are listed: the wang→zhao row makes zhao a followee as well, not a third
		// entry.
		assertEquals(2, users.getCount());
		View zhaoRow = users.getAdapter().getView(0, null, users); // the newest fan first
		View liRow = users.getAdapter().getView(1, null, users);
		assertEquals("赵六", text(zhaoRow, R.id.tv_itemgzfans_name));
		assertEquals("已关注", text(zhaoRow, R.id.tv_itemgzfans_guanzhu));
		assertEquals("李四", text(liRow, R.id.tv_itemgzfans_name));
		assertEquals("加关注", text(liRow, R.id.tv_itemgzfans_guanzhu));

		// Tapping the follow area sends the request; settle lets the reply relabel the same row
		// view and show the toast.
		liRow.findViewById(R.id.rl_itemgzfans_guanzhu).performClick();
		BackendRule.settle();
		assertEquals("已关注", text(liRow, R.id.tv_itemgzfans_guanzhu));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// Checks the store itself, so a label change without a stored follow would fail here.
		assertTrue(follows(wang, li));

		// Position 1 and id 1 stand for a tap on li's row; the started intent must carry li's id
		// in the "id" extra.
		users.performItemClick(liRow, 1, 1);
		Intent profile = shadowOf(fans).getNextStartedActivity();
		assertEquals(HomePersonDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(id(li), profile.getStringExtra("id"));
	}

	@Test
	public void whomIFollowAndUnfollowingOne() throws Exception {
		follow(wang, li);
		follow(wang, zhao);
		follow(li, wang);
		Activity followed = open(R.id.tv_more_guanzhu);
		assertTrue(followed instanceof MyGuanZhuActivity);
		ListView users = list(followed, R.id.lv_gzfans_list);
		assertEquals(2, users.getCount());
		// zhao was followed last and is row 0, the same newest-first order as the fans list.
		View zhaoRow = users.getAdapter().getView(0, null, users);
		assertEquals("赵六", text(zhaoRow, R.id.tv_itemgzfans_name));
		assertEquals("已关注", text(zhaoRow, R.id.tv_itemgzfans_guanzhu));
		assertEquals("李四", text(users.getAdapter().getView(1, null, users), R.id.tv_itemgzfans_name));

		// In this list the same button unfollows: the label goes back to 加关注 and the focus row is
		// removed.
		zhaoRow.findViewById(R.id.rl_itemgzfans_guanzhu).performClick();
		BackendRule.settle();
		assertEquals("加关注", text(zhaoRow, R.id.tv_itemgzfans_guanzhu));
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		assertFalse(follows(wang, zhao));
		assertTrue(follows(wang, li));
	}

	@Test
	public void peopleNearbyAreOrderedByRealDistance() throws Exception {
		// at 60°N a degree of longitude is half a degree of latitude: 0.02° east is nearer than 0.015° north
		place(li, 60.0, 10.02);
		// By great-circle distance, 0.015° of latitude × about 111.2 km per degree ≈ 1668 m. 0.02°
		// of longitude × cos 60° (0.5) × 111.2 km ≈ 1112 m. So li comes first although his
		// coordinate offset is larger.
		place(zhao, 60.015, 10.0);
		// This user at 61°N is about 111 km away and must come last. The next user has no
		// coordinates and is left out, which gives 3 rows.
		JsonObject far = server.addUser("13700000004", "abc123", "孙七");
		place(far, 61.0, 10.0);
		server.addUser("13700000005", "abc123", "周八"); // has no location
		// The screen takes its own position from the last known GPS fix, set on the shadow
		// LocationManager before the screen opens.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(60.0);
		here.setLongitude(10.0);
		here.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		Activity nearby = open(R.id.tv_more_nearby);
		assertTrue(nearby instanceof FindNearByActivity);
		ListView users = list(nearby, R.id.lv_find_nearby);
		// The nearby list gets its adapter only after its request returns. The loop polls for up
		// to 10 seconds, settling on each round, rather than relying on a single settle.
		long deadline = System.currentTimeMillis() + 10000;
		while (users.getAdapter() == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			BackendRule.settle();
		}
		assertEquals(3, users.getCount());
		assertEquals("李四", text(users.getAdapter().getView(0, null, users), R.id.item_find_nearby_lv_name));
		// The distance is shown as whole metres followed by m.
		assertEquals("1112m", text(users.getAdapter().getView(0, null, users), R.id.item_find_nearby_lv_distance));
		assertEquals("赵六", text(users.getAdapter().getView(1, null, users), R.id.item_find_nearby_lv_name));
		assertEquals("1668m", text(users.getAdapter().getView(1, null, users), R.id.item_find_nearby_lv_distance));
		assertEquals("孙七", text(users.getAdapter().getView(2, null, users), R.id.item_find_nearby_lv_name));

		// Even with a null view, row 1 resolves to zhao, whose id must be the extra of the started
		// profile.
		users.performItemClick(null, 1, 1);
		assertEquals(id(zhao), shadowOf(nearby).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void systemMessagesAreReadAndOneIsDeleted() throws Exception {
		message(wang, "认证通过", "您的身份认证已通过");
		// li's message must neither appear nor be deleted, so the table still holds 2 rows at the
		// end.
		message(li, "别人的消息", "");
		JsonObject order = message(wang, "新订单", "有人预约了您的服务");
		Activity gm = open(R.id.tv_more_gm);
		assertTrue(gm instanceof GMActivity);
		ListView messages = list(gm, R.id.lv_gm);
		assertEquals(2, messages.getCount());
		assertEquals(0, row(gm, R.id.lv_gm, "新订单"));
		assertEquals(1, row(gm, R.id.lv_gm, "认证通过"));
		assertEquals("1", Store.text(order, "status")); // marked read

		messages.getAdapter().getView(0, null, messages).performLongClick();
		// The shadow only records the started intent; Launcher.start builds the menu activity from
		// it.
		Intent menuIntent = shadowOf(gm).getNextStartedActivity();
		Activity menu = Launcher.start(menuIntent);
		assertTrue(menu instanceof ContextMenu);
		assertEquals("删除", ((TextView) menu.findViewById(R.id.tv_context_menu_item)).getText().toString());
		menu.findViewById(R.id.tv_context_menu_item).performClick();
		// The result is delivered by hand: the menu's result code and intent are passed to
		// receiveResult, as onActivityResult would get them.
		shadowOf(gm).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		BackendRule.settle();

		// The deleted message is gone from the store, and the list has reloaded to the one
		// remaining message at row 0.
		assertNull(server.backend.store.find("message_system", "title", "新订单"));
		assertEquals(1, messages.getCount());
		assertEquals(0, row(gm, R.id.lv_gm, "认证通过"));
		assertEquals(2, server.backend.store.table("message_system").size());
	}

	/** Back from the menu after a delete, the list loads twice at once: each message shows once. */
	@Test
	public void aDeleteAndTheReturnListEachMessageOnce() throws Exception {
		// Both messages belong to wang; a correct outcome leaves exactly one row after deleting
		// the newest.
		message(wang, "认证通过", "您的身份认证已通过");
		message(wang, "新订单", "有人预约了您的服务");
		Activity main = logIn("13700000001");
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		main.findViewById(R.id.tv_more_gm).performClick();
		// Launcher.next returns the controller, so the test can pause and resume the message
		// screen around the result.
		ActivityController<Activity> screen = Launcher.next(main);
		Activity gm = screen.get();
		ListView messages = list(gm, R.id.lv_gm);
		messages.getAdapter().getView(0, null, messages).performLongClick();
		Intent menuIntent = shadowOf(gm).getNextStartedActivity();
		Activity menu = Launcher.start(menuIntent);
		menu.findViewById(R.id.tv_context_menu_item).performClick();
		// The screen is paused before the result arrives, so resuming it later starts a second
		// list load while the delete's own reload is still pending.
		screen.pause();
		shadowOf(gm).receiveResult(menuIntent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		// Waits up to 10 s for the backend to remove the row. This only shows that the server side
		// is done, not that the app has seen the reply.
		long deadline = System.currentTimeMillis() + 10000;
		while (server.backend.store.find("message_system", "title", "新订单") != null && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		Thread.sleep(500); // the delete's reply waits on the main thread
		// Resuming starts the second load. A count of 1 shows that the two loads did not both add
		// their rows to the list.
		screen.resume();
		BackendRule.settle();

		assertEquals(1, list(gm, R.id.lv_gm).getCount());
	}

	@Test
	public void needsMatchingMySkillsAndMySkills() throws Exception {
		skill(wang, 3, "导游");
		skill(wang, 7, "摄影");
		need(li, 3, "想找人带逛故宫", 5);
		need(zhao, 7, "拍一组旅行照", 2);
		need(zhao, 5, "修电脑", 5); // no skill of mine
		// days = -3 puts both dates three days before today.
		need(li, 3, "早已过期的需求", -3);
		need(wang, 3, "我自己的需求", 5);
		Activity mate = open(R.id.tv_more_matechat);
		assertTrue(mate instanceof MateChatActivity);
		ListView needs = list(mate, R.id.mate_listView1);
		assertEquals(2, needs.getCount());
		// The order of the two matches is not fixed, so rows are looked up by their text through
		// row().
		assertTrue(row(mate, R.id.mate_listView1, "想找人带逛故宫") >= 0);
		assertTrue(row(mate, R.id.mate_listView1, "拍一组旅行照") >= 0);

		int i = row(mate, R.id.mate_listView1, "想找人带逛故宫");
		// The detail screen gets the need's id, its owner li as friend_id, and "match" as the
		// match extra.
		needs.performItemClick(null, i, i);
		Intent detail = shadowOf(mate).getNextStartedActivity();
		assertEquals(DemanInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id(server.backend.store.find("need", "detail", "想找人带逛故宫")), detail.getStringExtra("need_id"));
		assertEquals(id(li), detail.getStringExtra("friend_id"));
		assertEquals("match", detail.getStringExtra("match"));

		// The my-skills tab lists wang's own two skills. Its item click passes the skill id as an
		// int extra, hence parseInt on the stored string id.
		mate.findViewById(R.id.ll_myAdice).performClick();
		BackendRule.settle();
		ListView skills = list(mate, R.id.mate_listView2);
		assertEquals(2, skills.getCount());
		int photo = row(mate, R.id.mate_listView2, "摄影");
		skills.performItemClick(null, photo, photo);
		Intent skill = shadowOf(mate).getNextStartedActivity();
		assertEquals(SkillInfoActivity.class.getName(), skill.getComponent().getClassName());
		assertEquals(Integer.parseInt(id(server.backend.store.find("skill", "name", "摄影"))), skill.getIntExtra("skill_id", -1));
	}

	/** Logs in as 王五 and taps the 我的 tab's row. */
	private static Activity open(int rowId) throws Exception {
		Activity main = logIn("13700000001");
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		main.findViewById(rowId).performClick();
		// Returns the screen the tapped row started, so callers can check its type.
		return Launcher.follow(main);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Inserts a focus row directly in the store: user_id is the follower and other_user_id the
	 * person followed.
	 */
	private void follow(JsonObject user, JsonObject other) {
		JsonObject row = new JsonObject();
		row.add("user_id", user.get("id"));
		row.add("other_user_id", other.get("id"));
		server.backend.store.insert("focus", row);
	}

	/**
	 * Scans the user's focus rows and compares ids as strings through Store.text; returns false
	 * when the user follows nobody.
	 */
	private boolean follows(JsonObject user, JsonObject other) {
		for (JsonObject row : server.backend.store.where("focus", "user_id", id(user))) {
			if (id(other).equals(Store.text(row, "other_user_id"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Coordinates are written as text properties on the user's row.
	 */
	private static void place(JsonObject user, double latitude, double longitude) {
		user.addProperty("latitude", String.valueOf(latitude));
		user.addProperty("longitude", String.valueOf(longitude));
	}

	/**
	 * Each new system message starts unread (status "0") and is stamped with the current time. The
	 * inserted row is returned so a test can read its status after the screen has marked it read.
	 */
	private JsonObject message(JsonObject user, String title, String content) {
		JsonObject row = new JsonObject();
		row.add("user_id", user.get("id"));
		row.addProperty("title", title);
		row.addProperty("content", content);
		row.addProperty("status", "0");
		row.addProperty("create_time", Store.now());
		return server.backend.store.insert("message_system", row);
	}

	/**
	 * The price, online price and detail are fixed; only the owner, small type and name vary
	 * between calls.
	 */
	private void skill(JsonObject user, int smallId, String name) {
		JsonObject row = new JsonObject();
		row.add("user_id", user.get("id"));
		row.addProperty("small_id", smallId);
		row.addProperty("name", name);
		row.addProperty("price", 100);
		row.addProperty("onlinePrice", 5);
		row.addProperty("detail", name + "十年");
		row.addProperty("createTime", Store.now());
		server.backend.store.insert("skill", row);
	}

	/** An open need of the small type that ends in so many days. */
	private void need(JsonObject user, int smallId, String detail, int days) {
		JsonObject row = new JsonObject();
		row.add("user_id", user.get("id"));
		row.addProperty("small_id", smallId);
		row.addProperty("detail", detail);
		row.addProperty("status", 0);
		// days * 86400000L is computed as a long, so the product cannot overflow int. The date is
		// formatted yyyy-MM-dd in the default time zone and used for both appointmentTime and
		// deadTime.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
		row.addProperty("appointmentTime", day);
		row.addProperty("deadTime", day);
		server.backend.store.insert("need", row);
	}
}
