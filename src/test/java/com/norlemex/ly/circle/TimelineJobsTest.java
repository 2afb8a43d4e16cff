/*
 * Robolectric tests that put posts, comments and visits straight into the Store of a BackendRule.
 * They then drive the circle feed, another user's timeline, my own timeline and its visitors list
 * by tapping views. A tap that only starts an activity is checked through its Intent, while
 * screens that must be used further are opened with Launcher.follow. After a tap that sends
 * something, BackendRule.settle() runs before the store or the screen is checked, so the written
 * row or the shown reply is in place.
 */
package com.norlemex.ly.circle;

import static com.norlemex.ly.circle.Circles.circle;
import static com.norlemex.ly.circle.Circles.commentLine;
import static com.norlemex.ly.circle.Circles.feed;
import static com.norlemex.ly.circle.Circles.post;
import static com.norlemex.ly.circle.Circles.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.Store;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.PeopleSelfActiveActivity;
import com.norlemex.ly.activity.RecentVisit;
import com.norlemex.ly.activity.ReportActivity;
import com.norlemex.ly.activity.SelfActiveActivity;
import com.norlemex.ly.activity.SendGiftActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** From a post to its author, someone's timeline, my own timeline and its visitors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class TimelineJobsTest {
	/**
	 * Applied around each test; users() reads its backend and adds the two accounts to it.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * Shortcut to the rule's backend Store, where tests insert rows and later look up what the app
	 * wrote.
	 */
	private Store store;
	/**
	 * Account 13800000001, named 小王, which the tests log in as.
	 */
	private JsonObject me;
	/**
	 * Second account, 小李, whose posts, comments and visits the tests seed.
	 */
	private JsonObject li;

	@Before
	public void users() {
		store = server.backend.store;
		me = server.addUser("13800000001", "abc123", "小王");
		li = server.addUser("13800000002", "abc123", "小李");
	}

	@Test
	public void aPostLeadsToItsAuthorAGiftAndAReport() throws Exception {
		post(store, li, "小李的动态", "", 0);
		// The gift extras checked below expect this feed to be viewed as me.
		Activity main = circle();
		View row = row(feed(main), "小李的动态");

		row.findViewById(R.id.head_icon).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each check reads
		// what the tap just before it started.
		Intent author = shadowOf(main).getNextStartedActivity();
		assertEquals(HomePersonDetailActivity.class.getName(), author.getComponent().getClassName());
		assertEquals(Store.text(li, "id"), author.getStringExtra("id"));

		row.findViewById(R.id.gift_ll).performClick();
		Intent gift = shadowOf(main).getNextStartedActivity();
		assertEquals(SendGiftActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals(Store.text(me, "id"), gift.getStringExtra("user_id"));
		assertEquals(Store.text(li, "id"), gift.getStringExtra("other_id"));
		assertEquals("小李", gift.getStringExtra("user_name"));

		row.findViewById(R.id.rl_jubao).performClick();
		// The report screen is opened for real, not just checked by its Intent, so its form can be
		// filled in and sent.
		Activity report = Launcher.follow(main);
		assertEquals(ReportActivity.class, report.getClass());
		((EditText) report.findViewById(R.id.jubao_msg)).setText("骗人");
		report.findViewById(R.id.btn_jiaobao_tijiao).performClick();
		BackendRule.settle();
		// get(0) relies on the submit having written the first and only report row.
		JsonObject reported = store.table("report").get(0);
		assertEquals(Store.text(me, "id"), Store.text(reported, "user_id"));
		assertEquals(Store.text(li, "id"), Store.text(reported, "other_id"));
	}

	@Test
	public void someonesTimelineShowsOnlyTheirPosts() throws Exception {
		post(store, li, "小李的第一条", "", 0);
		post(store, li, "小李的第二条", "", 0);
		post(store, me, "我的动态", "", 0);
		// Logged in as me, so the timeline below is someone else's.
		Launcher.logIn("13800000001", "abc123");
		// as the profile screen's 自由活动 row starts it
		Activity timeline = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), PeopleSelfActiveActivity.class)
				.putExtra("user_id", Store.text(li, "id")));
		Circles.layout();
		String text = Launcher.text(timeline);
		assertTrue(text.contains("小李的第一条"));
		assertTrue(text.contains("小李的第二条"));
		assertFalse(text.contains("我的动态"));
		// The delete button stays hidden on a post that is not the viewer's.
		assertFalse(row(feed(timeline), "小李的第一条").findViewById(R.id.delete_notice).isShown());
	}

	@Test
	public void myTimelineShowsMyPostsAndItsButtonMyVisitors() throws Exception {
		post(store, me, "我的动态", "", 0);
		post(store, li, "小李的动态", "", 0);
		// li has visited me, so the visitors screen should list li.
		visit(li, me);
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.more).performClick();
		// settle finishes whatever opening the tab started before its timeline row is tapped.
		BackendRule.settle();
		main.findViewById(R.id.tv_more_selfactive).performClick();
		Activity timeline = Launcher.follow(main);
		assertTrue(timeline instanceof SelfActiveActivity);
		String text = Launcher.text(timeline);
		assertTrue(text.contains("我的动态"));
		assertFalse(text.contains("小李的动态"));

		// This button leads to the visitors list, RecentVisit, as the next assertion checks.
		timeline.findViewById(R.id.self_active_publish).performClick();
		Activity visitors = Launcher.follow(timeline);
		assertTrue(visitors instanceof RecentVisit);
		Circles.layout();
		text = Launcher.text(visitors);
		assertTrue(text.contains("小李"));
		// The visit's last_time is now, so its time is expected to read 刚刚.
		assertTrue(text.contains("刚刚"));
	}

	@Test
	public void aReplyOnMyTimelineIsMineToTheOneIAnswer() throws Exception {
		JsonObject mine = post(store, me, "我的动态", "", 0);
		JsonObject comment = new JsonObject();
		comment.add("notice_id", mine.get("id"));
		comment.add("user_id", li.get("id"));
		comment.addProperty("type", 0);
		comment.addProperty("content", "去哪儿了");
		comment.addProperty("create_time", Store.now());
		comment.addProperty("read", false);
		store.insert("comment", comment);
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		main.findViewById(R.id.tv_more_selfactive).performClick();
		Activity timeline = Launcher.follow(main);

		// Tapping li's comment line makes the send below a reply to li rather than a new comment
		// on the post.
		commentLine(row(feed(timeline), "我的动态"), 0).performClick();
		((EditText) timeline.findViewById(R.id.notice_comment_et)).setText("海边");
		timeline.findViewById(R.id.send_comment_tv).performClick();
		BackendRule.settle();

		JsonObject reply = store.find("comment", "content", "海边");
		assertEquals(Store.text(me, "id"), Store.text(reply, "user_id"));
		assertEquals(Store.text(li, "id"), Store.text(reply, "reply_user_id"));
		assertEquals("小王回复小李:海边", commentLine(row(feed(timeline), "我的动态"), 1).getText().toString());
	}

	/**
	 * Records one visit, dated now, by visitor to host's timeline; user_id holds the host and
	 * visitor_id the one who came.
	 */
	private void visit(JsonObject visitor, JsonObject host) {
		JsonObject visit = new JsonObject();
		visit.add("user_id", host.get("id"));
		visit.add("visitor_id", visitor.get("id"));
		visit.addProperty("visitor_num", 1);
		visit.addProperty("last_time", Store.now());
		store.insert("visit", visit);
	}
}
