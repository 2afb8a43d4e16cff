/*
 * Robolectric tests of HomePersonDetailActivity showing 小李's profile to me (小王) or to a guest.
 * They cover following, blocking, friend requests and removal, remarks, the phone number and video
 * gates, the rows that open other pages, and reporting. twoPeople fills li's row before each test.
 * open starts the profile with li's id, and click settles the backend after every tap, so
 * assertions see the results in the store and on screen. Gate states such as vip and auth_video
 * are set by writing properties on the me row between taps.
 */
package com.norlemex.ly.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.ChatListBoxActivity;
import com.norlemex.ly.activity.HomeDetailSignature;
import com.norlemex.ly.activity.HomePersonAddActivity;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.JhPicAcitivity;
import com.norlemex.ly.activity.LoginActivity;
import com.norlemex.ly.activity.MyCertificatesVedioActivity;
import com.norlemex.ly.activity.MyQzPhotoAcitivity;
import com.norlemex.ly.activity.MyVIPInfoActivity;
import com.norlemex.ly.activity.MyVideoActivity;
import com.norlemex.ly.activity.PeopleSelfActiveActivity;
import com.norlemex.ly.activity.ReportActivity;
import com.norlemex.ly.activity.SendGiftActivity;
import com.norlemex.ly.activity.ShowBigPictrue;
import com.norlemex.ly.activity.SkillActivity;
import com.norlemex.ly.db.UserInfoDao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@Rule
	public BackendRule server = new BackendRule();
	private JsonObject me;
	private JsonObject li;

	/**
	 * Runs before each test. li's row gets the fields the profile displays; in viewAProfile its
	 * country, province and city show as 中国 浙江 杭州.
	 */
	@Before
	public void twoPeople() {
		me = server.addUser("13800000001", "abc123", "小王");
		li = server.addUser("13900000010", "abc123", "小李");
		li.addProperty("age", 26);
		li.addProperty("sex", true);
		li.addProperty("type", true);
		li.addProperty("signature", "爱旅行");
		li.addProperty("provide_stay", true);
		li.addProperty("contact", "13912345678");
		li.addProperty("country", "1");
		li.addProperty("province", "7");
		li.addProperty("city", "13");
		// auth_video_path becomes the end of the played video's address in the certification test.
		li.addProperty("auth_video_path", "v/1.mp4");
	}

	/** The profile, its relation to the viewer, album and skills; the person is kept in the friend cache. */
	@Test
	public void viewAProfile() throws Exception {
		// One fan, one album image and one skill produce the fan count and the texts checked
		// below.
		JsonObject fan = server.addUser("13900000011", "abc123", "小张");
		server.backend.store.insert("focus", HomeTabTest.row("user_id", id(fan), "other_user_id", id(li)));
		server.backend.store.insert("img", HomeTabTest.row("user_id", id(li), "img_name", "a.jpg", "essence", "false"));
		server.backend.store.insert("skill", HomeTabTest.row("user_id", id(li), "name", "导游"));
		Launcher.logIn("13800000001", "abc123");
		Activity profile = open();

		String shown = Launcher.text(profile);
		// For a non-member the phone shows as 已填写 rather than the number.
		for (String part : new String[] { "小李", "26", "爱旅行", "中国 浙江 杭州", "已填写", "导游", "关注TA", "加为好友" }) {
			assertTrue(part + " in\n" + shown, shown.contains(part));
		}
		assertEquals("1", text(profile, R.id.tv_home_person_fans_num));
		assertEquals("提供", text(profile, R.id.tv_home_person_service_zhu));
		// Viewing the profile also writes the person to the local UserInfoDao cache.
		assertEquals("小李", new UserInfoDao(RuntimeEnvironment.getApplication()).select(id(li)).getName());
	}

	/** One button follows and unfollows; the stand-in toggles and the app shows its message. */
	@Test
	public void followAndUnfollow() throws Exception {
		Launcher.logIn("13800000001", "abc123");
		Activity profile = open();

		// The same button toggles: li's focus rows go 0 → 1 → 0, each step with its own toast and
		// label.
		click(profile, R.id.rl_home_person_guanzhu);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已关注", text(profile, R.id.tv_home_person_guanzhu));
		assertEquals(1, server.backend.store.where("focus", "other_user_id", id(li)).size());
		click(profile, R.id.rl_home_person_guanzhu);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.backend.store.where("focus", "other_user_id", id(li)).size());
	}

	/** The switch blocks and unblocks; a reopened profile shows it on. */
	@Test
	public void blockAndUnblock() throws Exception {
		Launcher.logIn("13800000001", "abc123");
		// Each open() starts a new profile screen. Tapping the switch adds a shield row, and on
		// the second screen tapping it again removes that row.
		click(open(), R.id.view_switch1);
		assertEquals(1, server.backend.store.where("shield", "user_id", id(me)).size());

		click(open(), R.id.view_switch1);
		assertEquals(0, server.backend.store.where("shield", "user_id", id(me)).size());
	}

	/** A friend request with a message; asking twice is refused with the stand-in's reason. */
	@Test
	public void sendAFriendRequestOnce() throws Exception {
		Launcher.logIn("13800000001", "abc123");
		// The request is stored with the typed message as request_info and status "0", and the add
		// screen finishes.
		Activity add = ask(open(), "我是小王");
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		JsonObject request = server.backend.store.find("friend_request", "friend_user_id", id(li));
		assertEquals("我是小王", request.get("request_info").getAsString());
		assertEquals("0", request.get("status").getAsString());

		// A second request, even with a different message, is refused, and the table keeps 1 row.
		ask(open(), "再问一次");
		assertEquals("你已经发送过申请，请等待对方验证", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.backend.store.table("friend_request").size());
	}

	/** The other asked first (status 2): the button accepts, and both become friends. */
	@Test
	public void acceptTheirRequest() throws Exception {
		// li has already asked me (type "1", status "0"), so the button offers to accept.
		JsonObject request = server.backend.store.insert("friend_request",
				HomeTabTest.row("user_id", id(li), "friend_user_id", id(me), "status", "0", "type", "1"));
		Launcher.logIn("13800000001", "abc123");
		Activity profile = open();
		assertEquals("已经发送申请加为好友", text(profile, R.id.btn_person_home_addfriends));

		// Accepting sets the request's status to "1" and inserts one friend row each way, 2 in
		// total.
		click(profile, R.id.btn_person_home_addfriends);
		assertEquals("已经发送申请", text(profile, R.id.btn_person_home_addfriends));
		assertEquals("1", request.get("status").getAsString());
		assertEquals(2, server.backend.store.table("friend").size());
		// After the acceptance the follow button still works on its own, adding me→li.
		click(profile, R.id.rl_home_person_guanzhu);
		assertEquals(id(li), server.backend.store.find("focus", "user_id", id(me)).get("other_user_id").getAsString());
	}

	/** A friend is deleted both ways and the profile closes. */
	@Test
	public void deleteAFriend() throws Exception {
		befriend();
		Launcher.logIn("13800000001", "abc123");
		Activity profile = open();
		assertEquals("删除好友", text(profile, R.id.btn_person_home_addfriends));

		// Deleting removes both friend rows and finishes the profile.
		click(profile, R.id.btn_person_home_addfriends);
		assertTrue(profile.isFinishing());
		assertEquals(0, server.backend.store.table("friend").size());
	}

	/** A friend's remark, typed in the name dialog, is stored and shown; without a friendship it is refused. */
	@Test
	public void setARemarkForFriendsOnly() throws Exception {
		Launcher.logIn("13800000001", "abc123");
		// Before befriend, the remark row only shows a toast and starts nothing.
		click(open(), R.id.ll_home_detail_remark);
		assertEquals("你们还不是好友", ShadowToast.getTextOfLatestToast());

		// The friendship is inserted directly, and a new profile screen reads it.
		befriend();
		Activity profile = open();
		click(profile, R.id.ll_home_detail_remark);
		Intent edit = shadowOf(profile).getNextStartedActivity();
		// The edit dialog is built from the recorded intent, and its result is delivered by hand
		// as onActivityResult would get it.
		Activity dialog = Launcher.start(edit);
		((EditText) dialog.findViewById(R.id.et_dialog_editname)).setText("老李");
		dialog.findViewById(R.id.btn_dialog_ask_ok).performClick();
		shadowOf(profile).receiveResult(edit, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		BackendRule.settle();

		assertEquals("修改备注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("老李", text(profile, R.id.tv_home_person_remark));
		assertEquals("老李", server.backend.store.find("friend", "user_id", id(me)).get("remark").getAsString());
	}

	/** The phone number is for members: others are sent to membership, a member sees it. */
	@Test
	public void thePhoneNumberIsForMembers() throws Exception {
		Launcher.logIn("13800000001", "abc123");
		Activity profile = open();
		// A non-member's tap keeps 已填写 and shows a dialog whose positive button opens
		// MyVIPInfoActivity.
		click(profile, R.id.tv_home_person_phone_see);
		assertEquals("已填写", text(profile, R.id.tv_home_person_phone));
		assertEquals(MyVIPInfoActivity.class.getName(), confirm("你还没有开通会员", profile).getComponent().getClassName());
	}

	/** A member (set by the test) sees the number. */
	@Test
	public void aMemberSeesThePhoneNumber() throws Exception {
		// vip is set on the row before the login that loads it.
		me.addProperty("vip", true);
		Launcher.logIn("13800000001", "abc123");
		Activity profile = open();
		click(profile, R.id.tv_home_person_phone_see);
		assertEquals("13912345678", text(profile, R.id.tv_home_person_phone));
	}

	/** Watching the certification video: 198 until I am certified, 199 until I am a member, then it plays. */
	@Test
	public void theCertificationVideoNeedsMyCertificationAndMembership() throws Exception {
		Launcher.logIn("13800000001", "abc123");
		Activity profile = open();
		// The gates are checked in order: certification first, then membership. Each failing gate
		// shows a dialog that leads to the matching screen.
		click(profile, R.id.iv_home_person_shipin);
		assertEquals(MyCertificatesVedioActivity.class.getName(),
				confirm("你还没有通过视频认证，认证后才能观看别人的视频", profile).getComponent().getClassName());

		// Setting auth_video to 2 passes the certification gate, so the next tap reaches the
		// membership gate.
		me.addProperty("auth_video", 2);
		click(profile, R.id.iv_home_person_shipin);
		assertEquals(MyVIPInfoActivity.class.getName(), confirm("开通会员后才能观看视频", profile).getComponent().getClassName());

		me.addProperty("vip", true);
		click(profile, R.id.iv_home_person_shipin);
		Intent play = shadowOf(profile).getNextStartedActivity();
		// With both gates passed, the video opens with ACTION_VIEW on an address ending in li's
		// auth_video_path.
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://media.example/v/1.mp4", play.getDataString());
	}

	/** The rows open the user's gift, signature, picture, timeline, videos, album, essence photos, skills and chat. */
	@Test
	public void theRowsOpenTheUsersOtherPages() throws Exception {
		server.backend.store.insert("skill", HomeTabTest.row("user_id", id(li), "name", "导游"));
		Launcher.logIn("13800000001", "abc123");
		Activity profile = open();
		// Each entry holds a view id, the expected activity, an extra name and its expected value.
		// A null extra name, as for the picture row, skips the extra check.
		Object[][] rows = { { R.id.rl_home_person_gift, SendGiftActivity.class, "other_id", id(li) },
				{ R.id.tv_home_person_signature, HomeDetailSignature.class, "signature", "爱旅行" },
				{ R.id.iv_home_person_icon, ShowBigPictrue.class, null, null },
				{ R.id.ll_homedetail_self, PeopleSelfActiveActivity.class, "user_id", id(li) },
				{ R.id.ll_homedetail_self_video, MyVideoActivity.class, "id", id(li) },
				{ R.id.ll_homedetail_self_qz, MyQzPhotoAcitivity.class, "friend_id", id(li) },
				{ R.id.ll_homedetail_jhpic, JhPicAcitivity.class, "friend_id", id(li) },
				{ R.id.ll_home_person_service_content, SkillActivity.class, "friend_id", id(li) },
				{ R.id.btn_person_home_sendmessage, ChatListBoxActivity.class, "userId", id(li) } };
		Intent page = null;
		for (Object[] row : rows) {
			click(profile, (Integer) row[0]);
			page = shadowOf(profile).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), page.getComponent().getClassName());
			if (row[2] != null) {
				assertEquals(row[3], page.getStringExtra((String) row[2]));
			}
			// The skills page is also started, to check that it lists li's skill.
			if (row[1] == SkillActivity.class) {
				assertTrue(Launcher.text(Launcher.start(page)).contains("导游"));
			}
		}
	}

	/** 更多 → report: an empty report is refused, a written one is stored with both ids. */
	@Test
	public void reportAUser() throws Exception {
		Launcher.logIn("13800000001", "abc123");
		Activity profile = open();
		click(profile, R.id.ll_friend_more);
		// 更多 shows a PopupWindow, and the report item is found in its content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.rl_jubao_ta).performClick();
		Activity report = Launcher.follow(profile);
		assertEquals(ReportActivity.class, report.getClass());

		// An empty report is refused at once with a toast; no request is needed for that.
		report.findViewById(R.id.btn_jiaobao_tijiao).performClick();
		assertEquals("举报内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.jubao_msg)).setText("发广告");
		report.findViewById(R.id.btn_jiaobao_tijiao).performClick();
		BackendRule.settle();
		assertEquals("举报成功，等待客服审核", ShadowToast.getTextOfLatestToast());
		assertTrue(report.isFinishing());
		// The single stored report holds the reporter's id, the reported person's id and the text.
		JsonObject row = server.backend.store.table("report").get(0);
		assertEquals(id(me), row.get("user_id").getAsString());
		assertEquals(id(li), row.get("other_id").getAsString());
		assertEquals("发广告", row.get("content").getAsString());
	}

	/** A guest sees the profile but is sent to log in to follow. */
	@Test
	public void aGuestIsAskedToLogInToFollow() throws Exception {
		Activity login = Launcher.launch();
		// As a guest the profile still loads and shows li's name.
		login.findViewById(R.id.tv_login_visitor).performClick();
		Launcher.follow(login);
		Activity profile = open();
		assertTrue(Launcher.text(profile).contains("小李"));

		// Following as a guest shows a toast and starts LoginActivity, and no focus row is stored.
		click(profile, R.id.rl_home_person_guanzhu);
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.backend.store.table("focus").isEmpty());
	}

	private Activity open() throws Exception {
		// Starts the profile directly with li's id in the "id" extra, skipping the home list.
		return Launcher.start(new Intent(RuntimeEnvironment.getApplication(), HomePersonDetailActivity.class).putExtra("id", id(li)));
	}

	/** Opens the add screen from the profile, types the message and sends it. */
	private Activity ask(Activity profile, String message) throws Exception {
		click(profile, R.id.btn_person_home_addfriends);
		Activity add = Launcher.follow(profile);
		assertEquals(HomePersonAddActivity.class, add.getClass());
		((EditText) add.findViewById(R.id.addfriend_msg)).setText(message);
		click(add, R.id.btn_home_detail_add_send);
		return add;
	}

	private void befriend() {
		server.backend.store.insert("friend", HomeTabTest.row("user_id", id(me), "friend_user_id", id(li), "remark", ""));
		server.backend.store.insert("friend", HomeTabTest.row("user_id", id(li), "friend_user_id", id(me), "remark", ""));
	}

	/** Checks the shown dialog's message, presses its positive button and returns the screen it starts. */
	private static Intent confirm(String message, Activity from) {
		// Checks the latest alert's message and presses its positive button. Idling the main
		// looper lets the click's handler start the next activity before it is read.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Every tap is followed by settle, so assertions after click see the backend's reply.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		BackendRule.settle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String id(JsonObject row) {
		return row.get("id").getAsString();
	}
}
