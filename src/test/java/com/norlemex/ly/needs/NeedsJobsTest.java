/*
 * Drives the need and skill screens end to end under Robolectric against the backend held by
 * BackendRule, then checks both what the screens show and the rows in its store. Each test starts
 * from the two users registered in users(). Helpers log wang in and walk from the home tab to a
 * form, list or detail screen, using Launcher.follow to get each next started Activity. Rows a
 * test needs beforehand (needs, responders, skills) are inserted straight into the store instead
 * of going through the UI. After each tap the tests call BackendRule.settle() before asserting;
 * payment answers come from another thread, so settlePayment() repeats that call with sleeps.
 */
package com.norlemex.ly.needs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import backend.Store;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.ChatListBoxActivity;
import com.norlemex.ly.activity.DemanActivity;
import com.norlemex.ly.activity.DemanInfoActivity;
import com.norlemex.ly.activity.InvitedPayActivity;
import com.norlemex.ly.activity.ReleaseDemandActivity;
import com.norlemex.ly.activity.ReleaseDemandDetailActivity;
import com.norlemex.ly.activity.ReleaseSkillsActivity;
import com.norlemex.ly.activity.ReleaseSkillsDetailActivity;
import com.norlemex.ly.activity.SendyuedanActivity;
import com.norlemex.ly.activity.SkillActivity;
import com.norlemex.ly.activity.SkillInfoActivity;
import com.norlemex.ly.utils.HttpClientUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Needs and skills: publishing, listing, responding, paying a responder. */
@RunWith(RobolectricTestRunner.class)
public class NeedsJobsTest {
	/**
	 * JUnit makes a new test instance for each test, so each test gets a new rule and its own
	 * store.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	private JsonObject wang;
	private JsonObject li;

	@Before
	public void users() {
		// Registered before li, so wang gets id 1, which the publish tests assert as user_id "1".
		wang = server.addUser("13800000001", "abc123", "小王");
		li = server.addUser("13800000002", "abc123", "小李");
	}

	@Test
	public void aNeedIsPublishedFromTheHomeTab() throws Exception {
		// needForm opens the detail form for the first entertainment type, and its "name" extra
		// shows that type was passed along.
		Activity detail = needForm();
		assertEquals("唱歌", detail.getIntent().getStringExtra("name"));
		// These taps set the values checked below: service way stored as "0,2", woman as sex "2",
		// eight days as expiryTime "8", and this age band as "1".
		detail.findViewById(R.id.tv_Tafindme1).performClick();
		detail.findViewById(R.id.tv_phoneorcomputer1).performClick();
		detail.findViewById(R.id.tv_woman).performClick();
		detail.findViewById(R.id.tv_eightday).performClick();
		detail.findViewById(R.id.tv_twentysixtoThirty).performClick();
		((EditText) detail.findViewById(R.id.et_sreviceaddrss1)).setText("西湖边");
		((EditText) detail.findViewById(R.id.et_demanddetail)).setText("找人一起唱歌");
		detail.findViewById(R.id.ll_releasedemand_send).performClick();
		// The upload's answer must be settled before the toast and the store can be read.
		BackendRule.settle();

		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		// The table started empty, so the one published need is row 0; small_id 101 is the singing
		// type picked from the grid.
		JsonObject need = server.backend.store.table("need").get(0);
		assertEquals("1", Store.text(need, "user_id"));
		assertEquals("101", Store.text(need, "small_id"));
		assertEquals("0,2", Store.text(need, "serviceType"));
		assertEquals("1", Store.text(need, "age"));
		assertEquals("2", Store.text(need, "sex"));
		assertEquals("8", Store.text(need, "expiryTime"));
		assertEquals("西湖边", Store.text(need, "address"));
	}

	@Test
	public void aNeedWithNoAgeBandIsStillSent() throws Exception {
		Activity detail = needForm();
		// One service-way tap is enough to pass validation; no age band is tapped, and age is
		// stored empty.
		detail.findViewById(R.id.tv_ItofindTA1).performClick();
		detail.findViewById(R.id.tv_buxian).performClick();
		detail.findViewById(R.id.tv_oneday).performClick();
		detail.findViewById(R.id.ll_releasedemand_send).performClick();
		BackendRule.settle();

		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", Store.text(server.backend.store.table("need").get(0), "age"));
	}

	@Test
	public void aNeedWithoutAServiceWayIsNotSent() throws Exception {
		Activity detail = needForm();
		// This is the previous test without the service-way tap, so validation stops the send and
		// no row is written.
		detail.findViewById(R.id.tv_buxian).performClick();
		detail.findViewById(R.id.tv_oneday).performClick();
		detail.findViewById(R.id.ll_releasedemand_send).performClick();
		BackendRule.settle();

		assertEquals("请选择服务方式", ShadowToast.getTextOfLatestToast());
		assertTrue(server.backend.store.table("need").isEmpty());
	}

	@Test
	public void aSkillIsPublished() throws Exception {
		Activity detail = skillForm();
		// This intro is 17 characters, which passes the 15-character minimum named in the next
		// test's toast.
		fillSkill(detail, "唱了十年歌，会唱流行和民谣，可以教");
		detail.findViewById(R.id.ll_releaseskills_send).performClick();
		BackendRule.settle();

		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JsonObject skill = server.backend.store.table("skill").get(0);
		assertEquals("唱歌", Store.text(skill, "name"));
		assertEquals("101", Store.text(skill, "small_id"));
		assertEquals("0,2", Store.text(skill, "serviceType"));
		assertEquals("80", Store.text(skill, "price"));
		assertEquals("2", Store.text(skill, "onlinePrice"));
		assertEquals("周六", Store.text(skill, "time"));
		assertEquals("1", Store.text(skill, "user_id"));
	}

	@Test
	public void aSkillIntroShorterThanFifteenCharactersIsNotSent() throws Exception {
		Activity detail = skillForm();
		// Three characters, below the 15-character minimum, so nothing reaches the skill table.
		fillSkill(detail, "会唱歌");
		detail.findViewById(R.id.ll_releaseskills_send).performClick();
		BackendRule.settle();

		assertEquals("服务介绍不能少于15字", ShadowToast.getTextOfLatestToast());
		assertTrue(server.backend.store.table("skill").isEmpty());
	}

	@Test
	public void withoutANetworkANeedIsNotSentAndTheSpinnerCloses() throws Exception {
		Activity detail = needForm();
		detail.findViewById(R.id.tv_ItofindTA1).performClick();
		detail.findViewById(R.id.tv_buxian).performClick();
		detail.findViewById(R.id.tv_oneday).performClick();
		// Clears the shadow's active network right before the tap. No settle follows, so the toast
		// and the closed progress dialog come from the click alone.
		noNetwork(detail);
		detail.findViewById(R.id.ll_releasedemand_send).performClick();

		assertEquals("当前网络不可用，查看网络", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutANetworkASkillIsNotSentAndTheSpinnerCloses() throws Exception {
		Activity detail = skillForm();
		fillSkill(detail, "唱了十年歌，会唱流行和民谣，可以教");
		noNetwork(detail);
		detail.findViewById(R.id.ll_releaseskills_send).performClick();

		assertEquals("当前网络不可用，查看网络", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void myNeedsListTheirTypeExpiryStateAndResponders() throws Exception {
		// The singing need expires in three days and the photography need (401) expired two days
		// ago. Only the singing need gets a responder, which gives the one-responder count line.
		JsonObject sing = addNeed(wang, 101, days(3));
		addNeed(wang, 401, days(-2));
		respond(sing, li);
		Activity list = myNeeds();

		// Passing the flattened screen text as the assertion message shows the whole screen when a
		// check fails.
		String text = Launcher.text(list);
		assertTrue(text, text.contains("唱歌\n"));
		assertTrue(text, text.contains("摄影\n"));
		assertTrue(text, text.contains("已有1位服务这应邀"));
		assertTrue(text, text.contains("已经过期"));
		assertTrue(text, text.contains("天后过期"));
		assertTrue(text, text.contains("未完成"));
	}

	@Test
	public void aNeedShowsItsRespondersWhoCanBeMessaged() throws Exception {
		JsonObject need = addNeed(wang, 101, days(3));
		respond(need, li);
		// wang has only one need, so the first row is the one li answered.
		Activity info = openFirst(myNeeds());

		String text = Launcher.text(info);
		assertTrue(text, text.contains("休闲娱乐"));
		assertTrue(text, text.contains("西湖边"));
		assertTrue(text, text.contains("已有1位服务者应邀该产品"));
		assertTrue(text, text.contains("小李"));
		// On li's responder row, the message button starts a chat carrying li's id as userId, and
		// the avatar starts a screen carrying it as id.
		responderRow(info).findViewById(R.id.send_invited_msg).performClick();
		Intent chat = shadowOf(info).getNextStartedActivity();
		assertEquals(ChatListBoxActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(Store.text(li, "id"), chat.getStringExtra("userId"));
		responderRow(info).findViewById(R.id.invited_icon).performClick();
		assertEquals(Store.text(li, "id"), shadowOf(info).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void deletingMyOnlyNeedEmptiesMyList() throws Exception {
		addNeed(wang, 101, days(3));
		Launcher.logIn("13800000001", "abc123");
		// Built through a controller rather than from the home tab, so this same list screen can
		// later be paused and resumed.
		ActivityController<DemanActivity> list = Robolectric.buildActivity(DemanActivity.class).setup();
		BackendRule.settle();
		Activity info = openFirst(list.get());
		// The delete button raises a confirmation dialog, and the next line presses its positive
		// button.
		info.findViewById(R.id.ll_delect_demand).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		BackendRule.settle();

		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(info.isFinishing());
		assertTrue(server.backend.store.table("need").isEmpty());
		// Pausing and resuming drives the list screen's lifecycle so it loads again, and the count
		// checks that reloaded list.
		list.pause().resume();
		BackendRule.settle();
		assertEquals(0, ((AdapterView<?>) list.get().findViewById(R.id.skill_lv)).getCount());
	}

	@Test
	public void aMatchingNeedIsAnsweredOnce() throws Exception {
		// li owns the need and wang has a skill of the same type 101, which puts the need in
		// wang's match list.
		JsonObject need = addNeed(li, 101, days(3));
		addSkill(wang, 101);
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		Activity matches = click(main, R.id.tv_more_matechat);
		AdapterView<?> rows = (AdapterView<?>) matches.findViewById(R.id.mate_listView1);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity info = Launcher.follow(matches);
		assertTrue(info instanceof DemanInfoActivity);

		// On someone else's need the same ll_delect_demand button sends a response instead of
		// deleting, as the toast shows.
		info.findViewById(R.id.ll_delect_demand).performClick();
		BackendRule.settle();
		assertEquals("应邀成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.backend.store.where("need_match", "need_id", Store.text(need, "id")).size());

		// Reopening from the same intent and tapping again makes the server refuse a second
		// response, so the count stays 1.
		Activity again = Launcher.start(info.getIntent());
		again.findViewById(R.id.ll_delect_demand).performClick();
		BackendRule.settle();
		assertEquals("您已经应邀过该需求", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.backend.store.where("need_match", "need_id", Store.text(need, "id")).size());
	}

	@Test
	public void aNeedOpenedWhileTheServerIsOutOfReachSaysRespondingFailed() throws Exception {
		addNeed(li, 101, days(3));
		addSkill(wang, 101);
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		Activity matches = click(main, R.id.tv_more_matechat);
		AdapterView<?> rows = (AdapterView<?>) matches.findViewById(R.id.mate_listView1);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent need = Launcher.follow(matches).getIntent();
		// Only the detail screen is opened after the switch, so the match list loaded from the
		// real backend while this screen's requests go to a loopback port the test treats as
		// unreachable.
		System.setProperty(HttpClientUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
		Activity info = Launcher.start(need);
		BackendRule.settle();
		info.findViewById(R.id.ll_delect_demand).performClick();
		BackendRule.settle();
		// Restored before the assertion, so the property is already back even if the assertion
		// fails.
		System.setProperty(HttpClientUtil.SERVER_PROPERTY, server.backend.url());
		assertEquals("应邀失败", ShadowToast.getTextOfLatestToast());
	}

	// Alipay answers unpaid unless the test says otherwise
	@Test
	public void payingAResponderByAlipayMakesAnOrderAndFailsUnpaid() throws Exception {
		// payScreen builds wang's need answered by li and opens the pay screen from li's row.
		Activity pay = payScreen();
		((EditText) pay.findViewById(R.id.my_ivn_out_jine)).setText("100");
		pay.findViewById(R.id.my_invite_buy).performClick();
		// The payment answer comes from another thread, so a single settle is not used here.
		settlePayment();

		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		// The order row is written before the payment result with status "0", and a failed payment
		// sends no push to li.
		JsonObject order = server.backend.store.table("order").get(0);
		assertEquals("0", Store.text(order, "status"));
		assertEquals(Store.text(wang, "id"), Store.text(order, "buyer"));
		assertEquals(Store.text(li, "id"), Store.text(order, "seller"));
		assertEquals("100", Store.text(order, "amount"));
		assertTrue(server.backend.store.table("push").isEmpty());
	}

	@Test
	public void aPaidAlipayAnswerTellsTheResponderAndGoesBack() throws Exception {
		Activity pay = payScreen();
		((EditText) pay.findViewById(R.id.my_ivn_out_jine)).setText("100");
		// Queues a paid result for the next payment call; the only other thing that changes from
		// the previous test is this outcome.
		PayTask.setNextResult("resultStatus={9000};memo={};result={}");
		pay.findViewById(R.id.my_invite_buy).performClick();
		settlePayment();

		// Exactly one push goes to li, with a title saying the publisher has paid.
		List<JsonObject> pushes = server.backend.store.where("push", "user_id", Store.text(li, "id"));
		assertEquals(1, pushes.size());
		assertEquals("应邀需求成功,发布者已付款", Store.text(pushes.get(0), "title"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void aPaidWeChatAnswerTellsTheResponderAndMovesNoCoins() throws Exception {
		Activity pay = payScreen();
		// Opens the pay-method chooser, picks its second entry (position 1) and confirms; the
		// order is then recorded with channel "1".
		pay.findViewById(R.id.my_invite_buy_tixian_fangshi).performClick();
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		choose.getListView().performItemClick(choose.getListView().getChildAt(1), 1, 1);
		choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		((EditText) pay.findViewById(R.id.my_ivn_out_jine)).setText("100");
		// This path is settled with BackendRule.settle alone, not with settlePayment.
		WXAPIFactory.setNextPayResult(0);
		pay.findViewById(R.id.my_invite_buy).performClick();
		BackendRule.settle();

		assertEquals("1", Store.text(server.backend.store.table("order").get(0), "channel"));
		assertEquals(1, server.backend.store.where("push", "user_id", Store.text(li, "id")).size());
		// wang's hongdou stays "0" and no wallet_detail row is written, so this payment moves no
		// coins.
		assertEquals("0", Store.text(wang, "hongdou"));
		assertTrue(server.backend.store.table("wallet_detail").isEmpty());
	}

	@Test
	public void anEmptyAmountIsNotPaid() throws Exception {
		Activity pay = payScreen();
		// The amount field is left empty, so validation stops the payment before any order row
		// exists.
		pay.findViewById(R.id.my_invite_buy).performClick();
		BackendRule.settle();

		assertEquals("支付金额不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(server.backend.store.table("order").isEmpty());
	}

	@Test
	public void mySkillsAreListedShownAndDeleted() throws Exception {
		// Inserted in this order, 101 then 401, which sets which one the list shows first.
		addSkill(wang, 101);
		addSkill(wang, 401);
		Activity release = Launcher.follow(clickHome(Launcher.logIn("13800000001", "abc123"), R.id.imageView1_skill));
		// The admin entry on the release-skill screen opens wang's skill list.
		Activity skills = click(release, R.id.ll_releaseskills_admin);
		assertTrue(skills instanceof SkillActivity);
		String text = Launcher.text(skills);
		assertTrue(text, text.contains("唱歌") && text.contains("摄影"));

		Activity info = openFirst(skills);
		assertTrue(info instanceof SkillInfoActivity);
		text = Launcher.text(info);
		// The stored price of 80 is shown as a per-hour rate, and the stored time 周六 as is.
		assertTrue(text, text.contains("80/小时"));
		assertTrue(text, text.contains("周六"));
		info.findViewById(R.id.ll_skill_del).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		BackendRule.settle();

		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.backend.store.table("skill").size());
		// the newest skill is listed first, so 401 was opened and deleted
		assertEquals("101", Store.text(server.backend.store.table("skill").get(0), "small_id"));
	}

	@Test
	public void someoneElsesSkillHasNoDeleteButton() throws Exception {
		// The skill belongs to li while wang is the one logged in.
		JsonObject skill = addSkill(li, 101);
		Launcher.logIn("13800000001", "abc123");
		// Opened directly by an int skill_id extra, without going through any list.
		Activity info = Launcher.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SkillInfoActivity.class)
				.putExtra("skill_id", skill.get("id").getAsInt()));

		assertTrue(Launcher.text(info).contains("唱歌"));
		// The viewer is not the owner, so the delete row is hidden rather than only disabled.
		assertEquals(View.GONE, info.findViewById(R.id.ll_skill_del).getVisibility());
	}

	// --- helpers

	/** Logs 小王 in, opens 发布 on the home tab and the chooser's item. */
	private Activity clickHome(Activity main, int item) throws Exception {
		// Taps the home tab's publish entry, then the given item on the chooser. It returns the
		// chooser itself, so callers use Launcher.follow on it to reach the screen the item
		// started.
		Activity chooser = click(main, R.id.new_index_skill);
		assertTrue(chooser instanceof SendyuedanActivity);
		chooser.findViewById(item).performClick();
		return chooser;
	}

	private Activity needForm() throws Exception {
		// The need item leads to ReleaseDemandActivity; the skill path below is the same with the
		// skill item and grid.
		Activity release = Launcher.follow(clickHome(Launcher.logIn("13800000001", "abc123"), R.id.imagView_xuqiu));
		assertTrue(release instanceof ReleaseDemandActivity);
		return pickType(release, R.id.gv_entertainment_demand, ReleaseDemandDetailActivity.class);
	}

	private Activity skillForm() throws Exception {
		Activity release = Launcher.follow(clickHome(Launcher.logIn("13800000001", "abc123"), R.id.imageView1_skill));
		assertTrue(release instanceof ReleaseSkillsActivity);
		return pickType(release, R.id.gv_entertainment_kills, ReleaseSkillsDetailActivity.class);
	}

	/**
	 * Taps the button in the first cell of the type grid, which these tests expect to be singing
	 * (small_id 101). It then checks that the started screen is the given form class.
	 */
	private static Activity pickType(Activity release, int grid, Class<?> form) throws Exception {
		((GridView) release.findViewById(grid)).getChildAt(0).findViewById(R.id.btn_item_release_skill).performClick();
		Activity detail = Launcher.follow(release);
		assertTrue(form.isInstance(detail));
		return detail;
	}

	private static void noNetwork(Activity screen) {
		// With a null active network the app's connectivity check fails before any request.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static void fillSkill(Activity detail, String intro) {
		// Together with the form's own defaults, these taps give the stored service way "0,2" that
		// aSkillIsPublished expects.
		detail.findViewById(R.id.tv_Tafindme).performClick();
		detail.findViewById(R.id.tv_phoneorcomputer).performClick();
		((EditText) detail.findViewById(R.id.et_sreviceaddrss)).setText("西湖边");
		((EditText) detail.findViewById(R.id.et_xianxianxiaprice)).setText("80");
		((EditText) detail.findViewById(R.id.et_xianshangprice)).setText("2");
		GridView week = (GridView) detail.findViewById(R.id.gv_servicetime);
		// The second cell of the week grid, which the publish test expects stored as 周六.
		week.performItemClick(week.getChildAt(1), 1, 1);
		((EditText) detail.findViewById(R.id.et_serviceintro)).setText(intro);
		((EditText) detail.findViewById(R.id.et_advantage)).setText("音准好");
	}

	/** 小王's needs: 发布 → 需求 → 管理. */
	private Activity myNeeds() throws Exception {
		// The admin entry on the release-need screen opens wang's list of needs.
		Activity release = Launcher.follow(clickHome(Launcher.logIn("13800000001", "abc123"), R.id.imagView_xuqiu));
		Activity list = click(release, R.id.ll_releasedemand_admin);
		assertTrue(list instanceof DemanActivity);
		return list;
	}

	/** 小王's need answered by 小李, opened from 小王's list; 小李's pay button tapped. */
	private Activity payScreen() throws Exception {
		// The need is wang's and li answers it, so row 0 of the responder list is li.
		respond(addNeed(wang, 101, days(3)), li);
		Activity info = openFirst(myNeeds());
		responderRow(info).findViewById(R.id.pay_money).performClick();
		Activity pay = Launcher.follow(info);
		assertTrue(pay instanceof InvitedPayActivity);
		return pay;
	}

	private static View responderRow(Activity info) {
		// Each need in these tests has one responder, so the first child is the only row.
		return ((AdapterView<?>) info.findViewById(R.id.listView1_intvi)).getChildAt(0);
	}

	/** Taps the first row of the screen's list and returns the screen it opens. */
	private static Activity openFirst(Activity list) throws Exception {
		// The need list and the skill list both use the skill_lv id, so this helper serves both.
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.skill_lv);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		return Launcher.follow(list);
	}

	private static Activity click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		// Settling before following lets the tapped screen's requests finish before the next
		// screen is read.
		BackendRule.settle();
		return Launcher.follow(screen);
	}

	/** Waits for the pay thread's answer to reach the screen. */
	private static void settlePayment() throws InterruptedException {
		// Always runs the full 50 rounds of 20 ms, about one second, with no early exit once the
		// answer arrives.
		for (int i = 0; i < 50; i++) {
			BackendRule.settle();
			Thread.sleep(20);
		}
	}

	private static String days(int fromToday) {
		// The int is multiplied by a long literal, so the product is long and does not overflow.
		// For example, days(-2) is the date two days ago in the local time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
	}

	private JsonObject addNeed(JsonObject owner, int smallId, String deadTime) {
		JsonObject need = new JsonObject();
		// Copying the owner's id element keeps its JSON type, the same as the stored user's.
		need.add("user_id", owner.get("id"));
		need.addProperty("small_id", smallId);
		need.addProperty("appointmentTime", days(0));
		need.addProperty("expiryTime", 8);
		// deadTime alone decides whether the list shows the need as expired or as expiring in some
		// days.
		need.addProperty("deadTime", deadTime);
		need.addProperty("sex", 0);
		need.addProperty("serviceType", "0,1");
		need.addProperty("age", "0");
		need.addProperty("address", "西湖边");
		need.addProperty("detail", "找人一起");
		need.addProperty("status", 0);
		need.addProperty("createTime", Store.now());
		// The returned row carries the id that respond() and the assertions read.
		return server.backend.store.insert("need", need);
	}

	private void respond(JsonObject need, JsonObject user) {
		JsonObject match = new JsonObject();
		// Each need_match row counts as one responder on the need.
		match.add("need_id", need.get("id"));
		match.add("user_id", user.get("id"));
		match.addProperty("matchTime", Store.now());
		server.backend.store.insert("need_match", match);
	}

	private JsonObject addSkill(JsonObject owner, int smallId) {
		JsonObject skill = new JsonObject();
		skill.add("user_id", owner.get("id"));
		skill.addProperty("small_id", smallId);
		// The type fixes the name: 101 is singing and any other type is photography; num repeats
		// the type.
		skill.addProperty("name", smallId == 101 ? "唱歌" : "摄影");
		skill.addProperty("num", smallId);
		skill.addProperty("price", 80);
		skill.addProperty("onlinePrice", 2);
		skill.addProperty("serviceType", "0");
		skill.addProperty("time", "周六");
		skill.addProperty("detail", "唱了十年歌，会唱流行和民谣");
		skill.addProperty("advantage", "音准好");
		skill.addProperty("address", "西湖边");
		skill.addProperty("edu", "");
		skill.addProperty("createTime", Store.now());
		// The returned row's id is what someoneElsesSkillHasNoDeleteButton passes as the skill_id
		// extra.
		return server.backend.store.insert("skill", skill);
	}
}
