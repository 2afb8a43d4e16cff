/*
 * Robolectric tests drive the trip-invitation and help-request screens reached from the 我的 tab
 * against the backend held by BackendRule. Each test seeds rows straight into its Store, then
 * checks both what the screens show and what the Store holds afterwards. A test usually logs in
 * through Trips.me, clicks its way to a screen, and calls BackendRule.settle() so pending requests
 * and their callbacks finish before it asserts on the latest toast, list rows, started intents or
 * table rows. The store, wang and li fields set up before each test are shared by the tests and
 * helpers, and a few tests repoint HttpClientUtil.SERVER_PROPERTY to route or break requests. The
 * 3000dp-tall screen lets more rows lay out as list children, and those children are the only rows
 * Trips.row searches.
 */
package com.norlemex.ly.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.Backend;
import backend.Store;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.ChatListBoxActivity;
import com.norlemex.ly.activity.DialogAtInvitationActivity;
import com.norlemex.ly.activity.FindStartLYActivity;
import com.norlemex.ly.activity.FindStartLYDetailActivity;
import com.norlemex.ly.activity.FindStartLYDetailXCActivity;
import com.norlemex.ly.activity.FindStartlyNewLyActivity;
import com.norlemex.ly.activity.FindWandActivity;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.MyLYActivity;
import com.norlemex.ly.activity.ShowBigPictrue;
import com.norlemex.ly.utils.HttpClientUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Trip invitations and help requests from the 我的 tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class InvitationJobsTest {
	/**
	 * The rule's backend supplies the Store every test seeds and the URL the app is pointed at.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * The app's requests read and write this Store, so rows inserted here are what the screens
	 * load.
	 */
	private Store store;
	/**
	 * wang is the user each Trips.me call logs in as, because every call passes mobile
	 * 13800000001.
	 */
	private JsonObject wang;
	/**
	 * li is the other user, whose invitations and help requests wang sees and answers.
	 */
	private JsonObject li;

	@Before
	public void users() {
		store = server.backend.store;
		wang = server.addUser("13800000001", "abc123", "小王");
		li = server.addUser("13800000002", "abc123", "小李");
		// Only li is given a sex value; wang has none.
		li.addProperty("sex", true);
	}

	/** 我的 → 找旅伴 → a category tile. */
	private Activity category(int tile) throws Exception {
		// The type check fails early if the 我的 row led somewhere other than 找旅伴.
		Activity find = Trips.me("13800000001", R.id.tv_more_startly);
		assertTrue(find instanceof FindStartLYActivity);
		find.findViewById(tile).performClick();
		// The result is the screen the tile click started, and each caller checks its type.
		return Launcher.follow(find);
	}

	/**
	 * Invitation lists sit inside the pull-to-refresh frame fl_lylist_content in both the category
	 * screens and MyLYActivity, and Trips.list unwraps its ListView.
	 */
	private static ListView invitations(Activity screen) {
		return Trips.list(screen, R.id.fl_lylist_content);
	}

	@Test
	public void aCategoryListsItsInvitationsNewestFirst() throws Exception {
		// Two type-2 invitations, li's then wang's, and one type-1 invitation that the local
		// category must leave out.
		Trips.invitation(store, li, 2, "周末去千岛湖", "");
		Trips.invitation(store, wang, 2, "一起去乌镇", "");
		Trips.invitation(store, li, 1, "去西藏", "");

		// The xiangchun tile opens the 本地旅行 list, which shows type 2 only.
		Activity local = category(R.id.ll_find_startly_xiangchun);
		assertTrue(local instanceof FindStartLYDetailXCActivity);
		String text = Launcher.text(local);
		assertTrue(text, text.contains("本地旅行"));
		// wang's invitation is inserted after li's, so it is the newer one and must come first in
		// the screen text.
		assertTrue(text.indexOf("一起去乌镇") < text.indexOf("周末去千岛湖"));
		assertFalse(text.contains("去西藏"));
		// my own invitation has no 应邀 button
		assertEquals(View.INVISIBLE, Trips.row(invitations(local), R.id.tv_list_lycontent, "一起去乌镇").findViewById(R.id.bt_atinvitation).getVisibility());
	}

	@Test
	public void anInvitationIsStartedAndTheListShowsIt() throws Exception {
		// The shendu tile opens the 远方 category.
		Activity far = category(R.id.ll_find_startly_shendu);
		assertTrue(far instanceof FindStartLYDetailActivity);
		far.findViewById(R.id.ll_find_startly_setail_faqi).performClick();
		// Launcher.next takes the screen that far started, and .get() yields the form Activity.
		Activity form = Launcher.next(far).get();
		assertTrue(form instanceof FindStartlyNewLyActivity);
		assertTrue(Launcher.text(form).contains("远方"));
		((EditText) form.findViewById(R.id.et_find_startly_new_ly_title)).setText("去西藏");
		((EditText) form.findViewById(R.id.et_find_startly_new_ly_content)).setText("八月自驾进藏，缺两人");
		form.findViewById(R.id.tv_find_startly_new_ly_send).performClick();
		// Lets the post reach the backend and its toast callback run before anything is asserted.
		BackendRule.settle();

		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// A successful post closes the form.
		assertTrue(form.isFinishing());
		// The new invitation must show in far once the form returns, with no manual refresh.
		Launcher.returnFrom(form, far);
		assertTrue(Launcher.text(far).contains("八月自驾进藏，缺两人"));
		// The test seeded no invitations, so row 0 is the one just posted.
		JsonObject dating = store.table("dating").get(0);
		// The 远方 form posts type "1", the type that the 本地旅行 list leaves out in the first test.
		assertEquals("1", Store.text(dating, "type"));
		// Posting also creates a group that is linked through group_id and owned by the poster.
		JsonObject group = store.find("group", "id", Store.text(dating, "group_id"));
		assertEquals(Store.text(wang, "id"), Store.text(group, "user_id"));
	}

	// the form's own check
	@Test
	public void anInvitationNeedsATitleAndAText() throws Exception {
		Activity far = category(R.id.ll_find_startly_shendu);
		far.findViewById(R.id.ll_find_startly_setail_faqi).performClick();
		Activity form = Launcher.next(far).get();
		((EditText) form.findViewById(R.id.et_find_startly_new_ly_content)).setText("八月自驾进藏");
		// Only the content is filled, so the empty title must block the post.
		form.findViewById(R.id.tv_find_startly_new_ly_send).performClick();
		BackendRule.settle();

		assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());
		// The dating table stays empty, so nothing was stored.
		assertTrue(store.table("dating").isEmpty());
	}

	@Test
	public void answeringAnInvitationAsksToJoinItsGroup() throws Exception {
		// li owns this invitation, so wang's row shows a usable 应邀 button.
		JsonObject dating = Trips.invitation(store, li, 2, "周末去千岛湖", "");
		Activity local = category(R.id.ll_find_startly_xiangchun);
		Button answer = (Button) Trips.row(invitations(local), R.id.tv_list_lycontent, "周末去千岛湖").findViewById(R.id.bt_atinvitation);
		answer.performClick();
		BackendRule.settle();

		assertEquals("应邀成功", ShadowToast.getTextOfLatestToast());
		// The request is looked up by its sender, wang.
		JsonObject request = store.find("friend_request", "user_id", Store.text(wang, "id"));
		// Type "4" with other_id set to the invitation's group_id is the group-join request, and
		// friend_user_id names the group owner, li.
		assertEquals("4", Store.text(request, "type"));
		assertEquals(Store.text(dating, "group_id"), Store.text(request, "other_id"));
		assertEquals(Store.text(li, "id"), Store.text(request, "friend_user_id"));
		// The button text changes in place once the request succeeds.
		assertEquals("已申请", answer.getText().toString());
	}

	// what an answer shows once its owner has let the user in
	@Test
	public void anAcceptedAnswerShowsPassed() throws Exception {
		JsonObject dating = Trips.invitation(store, li, 2, "周末去千岛湖", "");
		// Builds the row that answering writes (type "4", the invitation's group, wang to li) plus
		// status "1", as if li had accepted.
		JsonObject request = new JsonObject();
		request.add("user_id", wang.get("id"));
		request.add("friend_user_id", li.get("id"));
		request.addProperty("type", "4");
		request.addProperty("other_id", Store.text(dating, "group_id"));
		request.addProperty("status", "1");
		store.insert("friend_request", request);

		Activity local = category(R.id.ll_find_startly_xiangchun);
		Button answer = (Button) Trips.row(invitations(local), R.id.tv_list_lycontent, "周末去千岛湖").findViewById(R.id.bt_atinvitation);
		// With status "1" the button reads 通过 instead of 已申请.
		assertEquals("通过", answer.getText().toString());
	}

	@Test
	public void thePostersProfileAndPhotosOpen() throws Exception {
		// photos holds file names separated by ";", so this invitation has two pictures.
		Trips.invitation(store, li, 2, "周末去千岛湖", "a.png;b.png");
		Activity local = category(R.id.ll_find_startly_xiangchun);
		View row = Trips.row(invitations(local), R.id.tv_list_lycontent, "周末去千岛湖");

		GridView photos = (GridView) row.findViewById(R.id.find_startly_detail_gridView);
		// Position 1 and id 1 pick the second picture, b.png.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		// Reads the started intent without running ShowBigPictrue.
		Intent big = shadowOf(local).getNextStartedActivity();
		assertEquals(ShowBigPictrue.class.getName(), big.getComponent().getClassName());
		assertEquals(1, big.getIntExtra("position", -1));
		List<String> pics = big.getStringArrayListExtra("pics");
		assertEquals(2, pics.size());
		// Only the ending is checked, so any path placed before the stored name does not matter.
		assertTrue(pics.get(1).endsWith("b.png"));

		row.findViewById(R.id.iv_headicon).performClick();
		Activity profile = Launcher.follow(local);
		assertTrue(profile instanceof HomePersonDetailActivity);
		// The profile opened from the head icon is keyed by li's id, passed as the "id" extra.
		assertEquals(Store.text(li, "id"), profile.getIntent().getStringExtra("id"));
		// her timeline, opened from there, counts as a visit (posted to hostel/list)
		profile.findViewById(R.id.ll_homedetail_self).performClick();
		BackendRule.settle();
		// The visit row is keyed by the visited user, li, and carries wang as visitor_id.
		JsonObject visit = store.find("visit", "user_id", Store.text(li, "id"));
		assertEquals(Store.text(wang, "id"), Store.text(visit, "visitor_id"));
	}

	@Test
	public void myInvitationsListOnlyMineAndOneIsDeleted() throws Exception {
		// wang owns a type-1 and a type-3 invitation and li owns one type-1, so MyLYActivity must
		// filter by owner, not by type.
		Trips.invitation(store, wang, 1, "去西藏", "");
		JsonObject gone = Trips.invitation(store, wang, 3, "晚上打球", "");
		Trips.invitation(store, li, 1, "周末去千岛湖", "");

		Activity mine = Trips.me("13800000001", R.id.tv_more_ly);
		assertTrue(mine instanceof MyLYActivity);
		String text = Launcher.text(mine);
		assertTrue(text.contains("去西藏") && text.contains("晚上打球"));
		assertFalse(text.contains("周末去千岛湖"));

		// In this list the bt_atinvitation button deletes the row's invitation instead of
		// answering it.
		Trips.row(invitations(mine), R.id.tv_list_lycontent, "晚上打球").findViewById(R.id.bt_atinvitation).performClick();
		BackendRule.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Launcher.text(mine).contains("晚上打球"));
		// Deleting removes both the dating row and its group.
		assertTrue(store.where("dating", "id", Store.text(gone, "id")).isEmpty());
		assertTrue(store.where("group", "id", Store.text(gone, "group_id")).isEmpty());
	}

	// loading more asks for the next page and adds nothing twice
	@Test
	public void myInvitationsLoadMoreByPage() throws Exception {
		// Twelve invitations, two more than the first page of 10 holds.
		for (int i = 1; i <= 12; i++) {
			Trips.invitation(store, wang, 1, "旅约" + i, "");
		}
		Activity mine = Trips.me("13800000001", R.id.tv_more_ly);
		ListView list = invitations(mine);
		assertEquals(10, list.getAdapter().getCount());
		// Dragging from y 2000 up to 200 pulls from the bottom and loads the next page, while the
		// last test drags the other way to refresh.
		Launcher.drag(Launcher.pull(mine, R.id.fl_lylist_content), 2000, 200);
		// 10 rows plus the 2 from page 2 gives 12, and a repeated page would give more.
		assertEquals(12, list.getAdapter().getCount());
		// The newline stops this from matching 旅约10, 旅约11 or 旅约12, so it finds only 旅约1, the
		// oldest, which only page 2 holds.
		assertTrue(Launcher.text(mine).contains("旅约1\n"));
	}

	// coming back after loading more shows page 1 again, not page 1 added to the list
	@Test
	public void myInvitationsAreNotAddedTwiceOnReturn() throws Exception {
		for (int i = 1; i <= 12; i++) {
			Trips.invitation(store, wang, 1, "旅约" + i, "");
		}
		Activity mine = Trips.me("13800000001", R.id.tv_more_ly);
		// Loads page 2 first, so the adapter holds 12 rows before the screen pauses.
		Launcher.drag(Launcher.pull(mine, R.id.fl_lylist_content), 2000, 200);
		// Pausing and then resuming runs the screen's reload on return.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(mine);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(mine);
		BackendRule.settle();
		// 10, not 22: the reload replaced the 12 rows with page 1 instead of appending to them.
		assertEquals(10, invitations(mine).getAdapter().getCount());
	}

	// the 应邀 dialog answers the invitation it was opened for, and only an accepted answer shows success
	@Test
	public void theAnswerDialogSendsItsInvitationAndShowsSuccessOnlyWhenAccepted() throws Exception {
		// the stand-in's own enterRequest takes a group_id: this dialog's request goes to one of ours
		final List<String> sent = new ArrayList<String>();
		// The handler records each dating_id it receives, refuses the first call with a message
		// the dialog must show, and accepts later calls.
		server.backend.on("/dialog/mobile/group/enterRequest", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				sent.add(request.get("dating_id"));
				if (sent.size() == 1) {
					throw new Backend.Refused("已经申请过，请等待验证");
				}
				return null;
			}
		});
		// HttpClientUtil keeps the request path and takes the server from this property, so adding
		// /dialog routes the dialog's enterRequest to the handler above.
		System.setProperty(HttpClientUtil.SERVER_PROPERTY, server.backend.url() + "/dialog");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogAtInvitationActivity.class);
		intent.putExtra("theotherside_id", Store.text(li, "id"));
		// The handler only records dating_id "7", so no matching row is needed.
		intent.putExtra("dating_id", "7");
		Activity dialog = Launcher.start(intent);
		((EditText) dialog.findViewById(R.id.et_dialog_leaveword)).setText("算我一个");

		dialog.findViewById(R.id.btn_dialog_ask_ok).performClick();
		BackendRule.settle();
		assertEquals("已经申请过，请等待验证", ShadowToast.getTextOfLatestToast());
		// A refused request leaves the dialog open for another try.
		assertFalse(dialog.isFinishing());
		dialog.findViewById(R.id.btn_dialog_ask_ok).performClick();
		BackendRule.settle();
		assertEquals("应邀成功，请等待对方回复", ShadowToast.getTextOfLatestToast());
		// Only an accepted request closes the dialog.
		assertTrue(dialog.isFinishing());
		// Both clicks sent the invitation that the dialog was opened for.
		assertEquals("[7, 7]", sent.toString());
	}

	/** 我的 → 求帮助. */
	private Activity help() throws Exception {
		Activity wand = Trips.me("13800000001", R.id.tv_more_wand);
		assertTrue(wand instanceof FindWandActivity);
		return wand;
	}

	/**
	 * Seeds a help request for user as a notice row with noticeType 1, timestamped now, and
	 * returns the stored row.
	 */
	private JsonObject helpRequest(JsonObject user, String text) {
		JsonObject notice = new JsonObject();
		notice.add("user_id", user.get("id"));
		notice.addProperty("noticeType", 1);
		notice.addProperty("content", text);
		notice.addProperty("create_time", Store.now());
		return store.insert("notice", notice);
	}

	@Test
	public void helpRequestsAreListedAndARequesterIsContacted() throws Exception {
		helpRequest(li, "求推荐杭州的素食馆");
		helpRequest(wang, "谁有去黄山的拼车");
		Activity wand = help();
		String text = Launcher.text(wand);
		// wang's request is inserted after li's, so it must be listed first.
		assertTrue(text.indexOf("谁有去黄山的拼车") < text.indexOf("求推荐杭州的素食馆"));
		ListView list = Trips.list(wand, R.id.fl_find_wand);
		// wang's own request has no help button.
		assertEquals(View.INVISIBLE, Trips.row(list, R.id.tv_jiuji_content, "谁有去黄山的拼车").findViewById(R.id.bn_jiuji_help).getVisibility());

		Trips.row(list, R.id.tv_jiuji_content, "求推荐杭州的素食馆").findViewById(R.id.bn_jiuji_help).performClick();
		Intent chat = shadowOf(wand).getNextStartedActivity();
		assertEquals(ChatListBoxActivity.class.getName(), chat.getComponent().getClassName());
		// The chat is keyed by li's id in the userId extra.
		assertEquals(Store.text(li, "id"), chat.getStringExtra("userId"));

		// my card, as the request form shows it
		wand.findViewById(R.id.btn_find_wand).performClick();
		// The form opened by btn_find_wand shows the logged-in user's name.
		assertTrue(Launcher.text(wand).contains("小王"));
	}

	// the distance it is shown at
	@Test
	public void aHelpRequestIsPublishedAndShownWithItsDistance() throws Exception {
		// li's stored position, 0.1 degree of latitude north of the fix set below, at the same
		// longitude.
		li.addProperty("latitude", "30.30");
		li.addProperty("longitude", "120.20");
		helpRequest(li, "求推荐杭州的素食馆");
		Activity wand = help();
		// where I am is found after the list has opened: the list is asked again from there
		Location here = new Location(LocationManager.GPS_PROVIDER);
		// 0.1° of latitude at one longitude is about 11.12 km (roughly 111.2 km per degree), which
		// is shown rounded as 11.1km.
		here.setLatitude(30.20);
		here.setLongitude(120.20);
		here.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		((LocationClient) ReflectionHelpers.getField(wand, "localtionClient")).start();
		final ListView shown = Trips.list(wand, R.id.fl_find_wand);
		// The fix and the reload it causes arrive later, so the row is polled until the distance
		// text appears.
		Launcher.await(new Callable<Boolean>() {
			public Boolean call() {
				return "距离：11.1km".equals(((android.widget.TextView) Trips.row(shown, R.id.tv_jiuji_content, "求推荐杭州的素食馆")
						.findViewById(R.id.tv_jiuji_diatance)).getText().toString());
			}
		});
		wand.findViewById(R.id.btn_find_wand).performClick();
		((EditText) wand.findViewById(R.id.ev_jiuji_write)).setText("想找人一起爬宝石山");
		// The counter shows the 9 characters typed against a limit of 200.
		assertTrue(Launcher.text(wand).contains("9/200"));
		wand.findViewById(R.id.btn_jiuji_help).performClick();
		BackendRule.settle();

		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JsonObject mine = store.find("notice", "user_id", Store.text(wang, "id"));
		// The form posts noticeType "1", the same value helpRequest seeds.
		assertEquals("1", Store.text(mine, "noticeType"));
		ListView list = Trips.list(wand, R.id.fl_find_wand);
		View myRow = Trips.row(list, R.id.tv_jiuji_content, "想找人一起爬宝石山");
		View hers = Trips.row(list, R.id.tv_jiuji_content, "求推荐杭州的素食馆");
		// my row reuses the view her row had before the reload: a man's badge again
		assertEquals(R.drawable.age_tag, shadowOf(myRow.findViewById(R.id.iv_jiuji_sex).getBackground()).getCreatedFromResId());
		// Her distance is still shown after the reload, so the fix is kept.
		assertEquals("距离：11.1km", ((android.widget.TextView) hers.findViewById(R.id.tv_jiuji_diatance)).getText().toString());
	}

	// a list the server could not send stops spinning, and the next pull loads it
	@Test
	public void helpRequestsLoadAgainAfterAFailedRefresh() throws Exception {
		Activity wand = help();
		// Points requests at an address where they fail.
		System.setProperty(HttpClientUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
		// Dragging down from y 200 to 2000 refreshes the list.
		Launcher.drag(Launcher.pull(wand, R.id.fl_find_wand), 200, 2000);
		assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());
		// Points the app back at the backend.
		System.setProperty(HttpClientUtil.SERVER_PROPERTY, server.backend.url());
		helpRequest(li, "求推荐杭州的素食馆");
		// The same gesture now loads the request seeded after the failure.
		Launcher.drag(Launcher.pull(wand, R.id.fl_find_wand), 200, 2000);
		assertTrue(Launcher.text(wand).contains("求推荐杭州的素食馆"));
	}
}
