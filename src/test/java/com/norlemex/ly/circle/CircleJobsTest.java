/*
 * Drives the circle tab against the in-process backend of BackendRule. Each test seeds the Store
 * directly with users, posts, likes, comments or follows, then opens the tab logged in as the
 * first user and acts on the views as a user would. After any click that reaches the backend,
 * BackendRule.settle() runs before the asserts, so the reply has been applied to the list. Paging,
 * the followed tab, the notice badge, hot topics, likes, comments, replies and deletes are each
 * checked both in the screen text and in the Store rows the actions leave behind.
 */
package com.norlemex.ly.circle;

import static com.norlemex.ly.circle.Circles.circle;
import static com.norlemex.ly.circle.Circles.commentLine;
import static com.norlemex.ly.circle.Circles.feed;
import static com.norlemex.ly.circle.Circles.post;
import static com.norlemex.ly.circle.Circles.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.HotTopicActivity;
import com.norlemex.ly.activity.NoticeInfoListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The circle tab's feed, its header and what a user does to a post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class CircleJobsTest {
	/**
	 * A fresh backend for each test, so rows from one test never show in another.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	private Store store;
	private JsonObject me;
	private JsonObject li;

	@Before
	public void users() {
		store = server.backend.store;
		// me has the phone number and password that Circles.circle() logs in with, so me is the
		// viewer in every test; li is the other author.
		me = server.addUser("13800000001", "abc123", "小王");
		li = server.addUser("13800000002", "abc123", "小李");
	}

	@Test
	public void theFeedShowsNewestPostsFirstAndPagesOnPullUpAndDown() throws Exception {
		for (int i = 1; i <= 12; i++) {
			// Even numbers go to me and odd ones to li, so both authors appear in the feed; the
			// posts are stored 第1条 to 第12条, oldest first.
			post(store, i % 2 == 0 ? me : li, "第" + i + "条", "", 0);
		}
		Activity main = circle();
		ListView list = feed(main);
		// The adapter holds one item more than the posts, so one is subtracted: 10 of the 12 posts
		// fill the first page, 第12条 down to 第3条, which leaves 第2条 and 第1条 for page 2.
		assertEquals(10, list.getAdapter().getCount() - 1);
		String text = Launcher.text(main);
		assertTrue(text.indexOf("第12条") < text.indexOf("第11条"));
		assertFalse(text.contains("第2条"));

		// Selecting the last item and idling the looper puts the list at its end, where a drag can
		// load more.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Dragging up from 2000 to 200 inside the 3000dp-high screen is the pull-up: page 2 adds
		// the remaining 2 posts, so 10 + 2 = 12.
		Launcher.drag(Launcher.pull(main, R.id.friendster_list_content), 2000, 200);
		assertEquals(12, list.getAdapter().getCount() - 1);
		assertTrue(Launcher.text(main).contains("第1条"));

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Dragging down from the top reloads the first page, replacing the 12 items with 10 rather
		// than adding to them.
		Launcher.drag(Launcher.pull(main, R.id.friendster_list_content), 100, 900);
		assertEquals(10, list.getAdapter().getCount() - 1);

		// 我的 → 朋友圈: the first pull-up asks for page 2
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		main.findViewById(R.id.tv_more_friends).performClick();
		// The friends' screen has a list of its own, so the same paging is checked there from its
		// first page.
		Activity friends = Launcher.follow(main);
		list = feed(friends);
		assertEquals(10, list.getAdapter().getCount() - 1);
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		Launcher.drag(Launcher.pull(friends, R.id.friendster_list_content), 2000, 200);
		assertEquals(12, list.getAdapter().getCount() - 1);
	}

	@Test
	public void theFollowedTabShowsOnlyPostsOfPeopleIFollow() throws Exception {
		// A third user whom me does not follow; that user's post must drop out of the followed
		// tab.
		JsonObject zhao = server.addUser("13800000003", "abc123", "小赵");
		post(store, li, "小李的动态", "", 0);
		post(store, zhao, "小赵的动态", "", 0);
		JsonObject focus = new JsonObject();
		focus.add("user_id", me.get("id"));
		focus.add("other_user_id", li.get("id"));
		// A focus row with me as user_id and li as other_user_id is what makes me follow li.
		store.insert("focus", focus);
		Activity main = circle();
		// The default tab still shows posts by people me does not follow.
		assertTrue(Launcher.text(main).contains("小赵的动态"));

		main.findViewById(R.id.rl_find_friends_guanzhu).performClick();
		BackendRule.settle();
		String text = Launcher.text(main);
		assertTrue(text.contains("小李的动态"));
		assertFalse(text.contains("小赵的动态"));
	}

	@Test
	public void likesAndCommentsOnMyPostShowAsABadgeThatOpensTheListAndClears() throws Exception {
		// The like and the comment go on a post by me, so they are notices meant for me.
		JsonObject mine = post(store, me, "我的动态", "k1.png", 0);
		addLike(li, mine);
		addComment(li, mine, "拍得真好");
		Activity main = circle();
		// The badge is read only after a frame has passed, so that isShown() reflects the layout.
		Circles.layout();
		TextView badge = (TextView) main.findViewById(R.id.new_notice_num);
		// One like plus one comment, both stored unread, make the count 2.
		assertEquals("2条新消息", badge.getText().toString());
		assertTrue(badge.isShown());

		main.findViewById(R.id.new_notice_info).performClick();
		Activity interactions = Launcher.follow(main);
		assertTrue(interactions instanceof NoticeInfoListActivity);
		String text = Launcher.text(interactions);
		assertTrue(text.contains("小李"));
		assertTrue(text.contains("拍得真好"));
		// Both interactions are listed, one row each.
		assertEquals(2, ((ListView) interactions.findViewById(R.id.notice_info_list)).getCount());

		// the tab asks again 10 s after it opened: nothing is new any more
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		BackendRule.settle();
		assertFalse(main.findViewById(R.id.new_notice_info).isShown());
	}

	@Test
	public void aHotTopicInTheHeaderOpensTheTopicWithItsPostsAndHotPosts() throws Exception {
		// hot_id ties a post to a topic, with 0 for none: two posts in topic 1 by two users, one
		// post outside any topic, one in topic 2.
		post(store, me, "周末爬山", "", 1);
		JsonObject liked = post(store, li, "周末看海", "", 1);
		post(store, li, "不在话题里", "", 0);
		post(store, li, "夜市小吃", "", 2);
		// The like makes 周末看海 the one hot post of topic 1.
		addLike(me, liked);
		Activity main = circle();
		assertTrue(Launcher.text(main).contains("#周末去哪儿#"));
		TextView label = (TextView) row(feed(main), "夜市小吃").findViewById(R.id.notice_topic);
		// An empty string when the label is hidden lets a failure show what was displayed instead
		// of a bare false.
		assertEquals("#旅途中的美食#", label.isShown() ? label.getText().toString() : "");
		label.performClick();
		// The label's click starts the topic screen with the topic id as a string extra.
		assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("id"));

		ListView topics = (ListView) main.findViewById(R.id.lv_hot_topic);
		// Row 0 of the header list is topic 1.
		topics.performItemClick(topics.getChildAt(0), 0, 0);
		Activity topic = Launcher.follow(main);
		assertTrue(topic instanceof HotTopicActivity);
		String text = Launcher.text(topic);
		assertTrue(text.contains("#周末去哪儿#"));
		assertTrue(text.contains("说说你这个周末想去的地方。"));
		// Two different users posted in topic 1, so two people have taken part.
		assertTrue(text.contains("2个人已参与"));
		assertFalse(text.contains("不在话题里"));
		ListView hot = (ListView) topic.findViewById(R.id.lv_hottopiclist);
		// Only the liked post is in the hot list.
		assertEquals(1, hot.getAdapter().getCount());
		// The topic's own feed holds both topic-1 posts, with the extra item subtracted as in the
		// circle feed.
		assertEquals(2, Launcher.pull(topic, R.id.hottopic_friendster_list_content).getRefreshableView().getAdapter().getCount() - 1);
		assertTrue(text.contains("周末爬山"));
	}

	@Test
	public void aLikeCountsAndASecondTapTakesItBack() throws Exception {
		JsonObject his = post(store, li, "小李的动态", "", 0);
		Activity main = circle();
		View row = row(feed(main), "小李的动态");

		// The first tap stores one praise row for the post and shows 1.
		row.findViewById(R.id.like_ll).performClick();
		BackendRule.settle();
		assertEquals(1, store.where("praise", "notice_id", Store.text(his, "id")).size());
		assertEquals("1", ((TextView) row.findViewById(R.id.like_tv)).getText().toString());

		// A second tap on the same row removes that row and shows 0 again.
		row.findViewById(R.id.like_ll).performClick();
		BackendRule.settle();
		assertTrue(store.where("praise", "notice_id", Store.text(his, "id")).isEmpty());
		assertEquals("0", ((TextView) row.findViewById(R.id.like_tv)).getText().toString());
	}

	@Test
	public void aCommentAndAReplyToSomeonesCommentAreStoredAndShown() throws Exception {
		JsonObject his = post(store, li, "小李的动态", "", 0);
		addComment(li, his, "欢迎评论");
		Activity main = circle();

		row(feed(main), "小李的动态").findViewById(R.id.info_ll).performClick();
		// Tapping the row's comment button shows the comment box.
		assertTrue(main.findViewById(R.id.comment_ll).isShown());
		send(main, "不错");
		JsonObject stored = store.find("comment", "content", "不错");
		assertEquals(Store.text(me, "id"), Store.text(stored, "user_id"));
		// A comment line reads as name:text.
		assertEquals("小王:不错", commentLine(row(feed(main), "小李的动态"), 1).getText().toString());

		// Tapping another user's comment turns the box into a reply to that user, named in the
		// hint.
		commentLine(row(feed(main), "小李的动态"), 0).performClick();
		assertEquals("回复小李", ((EditText) main.findViewById(R.id.notice_comment_et)).getHint().toString());
		send(main, "谢谢");
		JsonObject reply = store.find("comment", "content", "谢谢");
		// Type 1 marks a reply, against 0 for a plain comment as addComment stores it;
		// reply_user_id holds the user replied to.
		assertEquals(1, reply.get("type").getAsInt());
		assertEquals(Store.text(me, "id"), Store.text(reply, "user_id"));
		assertEquals(Store.text(li, "id"), Store.text(reply, "reply_user_id"));
		// A reply line reads as replier回复replied-to:text.
		assertEquals("小王回复小李:谢谢", commentLine(row(feed(main), "小李的动态"), 2).getText().toString());
	}

	@Test
	public void aCommentKeepsItsTextWhenAnotherCommentBoxOpensBeforeTheReply() throws Exception {
		post(store, li, "小李的动态", "", 0);
		post(store, li, "小李的第二条", "", 0);
		Activity main = circle();
		View second = row(feed(main), "小李的第二条");

		row(feed(main), "小李的动态").findViewById(R.id.info_ll).performClick();
		((EditText) main.findViewById(R.id.notice_comment_et)).setText("不错");
		// Send is tapped and a second row's box opened before settle() lets the reply arrive, so
		// the comment must still land under the first row with the text typed there.
		main.findViewById(R.id.send_comment_tv).performClick();
		second.findViewById(R.id.info_ll).performClick();
		BackendRule.settle();
		assertEquals("小王:不错", commentLine(row(feed(main), "小李的动态"), 0).getText().toString());
	}

	@Test
	public void tappingMyOwnCommentOffersToDeleteIt() throws Exception {
		JsonObject his = post(store, li, "小李的动态", "", 0);
		addComment(me, his, "说错了");
		Activity main = circle();

		// Tapping a comment of my own opens a popup offering delete, not a reply box.
		commentLine(row(feed(main), "小李的动态"), 0).performClick();
		Circles.clickInPopup(R.id.delete);
		assertNull(store.find("comment", "content", "说错了"));
		assertFalse(Launcher.text(main).contains("说错了"));
	}

	@Test
	public void deleteRemovesMyPostWhileOthersPostsHaveNoDelete() throws Exception {
		post(store, me, "我的动态", "", 0);
		post(store, li, "小李的动态", "", 0);
		Activity main = circle();
		// The delete button is hidden on others' posts.
		assertFalse(row(feed(main), "小李的动态").findViewById(R.id.delete_notice).isShown());

		row(feed(main), "我的动态").findViewById(R.id.delete_notice).performClick();
		BackendRule.settle();
		assertNull(store.find("notice", "content", "我的动态"));
		assertFalse(Launcher.text(main).contains("我的动态"));
	}

	/**
	 * Types into the open comment box, sends and waits for the backend, so the stored row and the
	 * list can be checked right after.
	 */
	private void send(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.notice_comment_et)).setText(text);
		screen.findViewById(R.id.send_comment_tv).performClick();
		BackendRule.settle();
	}

	/**
	 * Stores a like as the app reads it; read false makes it count as new for the post's author.
	 */
	private void addLike(JsonObject user, JsonObject notice) {
		JsonObject praise = new JsonObject();
		praise.add("notice_id", notice.get("id"));
		praise.add("user_id", user.get("id"));
		praise.addProperty("create_time", Store.now());
		praise.addProperty("read", false);
		store.insert("praise", praise);
	}

	/**
	 * Stores a plain comment, type 0 and unread, written by the user on the post.
	 */
	private void addComment(JsonObject user, JsonObject notice, String text) {
		JsonObject comment = new JsonObject();
		comment.add("notice_id", notice.get("id"));
		comment.add("user_id", user.get("id"));
		comment.addProperty("type", 0);
		comment.addProperty("content", text);
		comment.addProperty("create_time", Store.now());
		comment.addProperty("read", false);
		store.insert("comment", comment);
	}
}
