/*
 * Checks the refusals and filters around the circle tab against the in-process backend. It covers
 * a guest who can read the feed but is sent to log in for likes, pictures, publishing and authors,
 * a pull with no network, an empty comment, shielded authors, a topic opened from a post's label,
 * and a picture save that fails. Each test seeds the Store, acts through the views and checks the
 * Store together with what the screen or the latest toast shows.
 */
package com.norlemex.ly.circle;

import static com.norlemex.ly.circle.Circles.circle;
import static com.norlemex.ly.circle.Circles.feed;
import static com.norlemex.ly.circle.Circles.post;
import static com.norlemex.ly.circle.Circles.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import backend.Store;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.HotTopicActivity;
import com.norlemex.ly.activity.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The checks and refusals that the circle jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class CircleRulesTest {
	/**
	 * A fresh backend for each test.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	private Store store;
	private JsonObject me;
	private JsonObject li;

	@Before
	public void users() {
		store = server.backend.store;
		// me holds the number circle() logs in with; li authors the posts the viewer acts on.
		me = server.addUser("13800000001", "abc123", "小王");
		li = server.addUser("13800000002", "abc123", "小李");
	}

	@Test
	public void aGuestSeesTheFeedButIsSentToLogInToLikeOpenPicturesPublishOrOpenTheAuthor() throws Exception {
		post(store, li, "小李的动态", "p1.png", 0);
		Activity login = Launcher.launch();
		// The visitor entry reaches the main screen without an account.
		login.findViewById(R.id.tv_login_visitor).performClick();
		Activity main = Launcher.follow(login);
		main.findViewById(R.id.my).performClick();
		BackendRule.settle();
		View row = row(feed(main), "小李的动态");
		assertTrue(Launcher.text(main).contains("游客"));

		row.findViewById(R.id.like_ll).performClick();
		BackendRule.settle();
		// A guest's like leaves the praise table empty.
		assertTrue(store.table("praise").isEmpty());

		GridView grid = (GridView) row.findViewById(R.id.content_image_gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Tapping a picture sends the guest to the login screen instead of the full-screen view.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.ll_find_friends_faqi).performClick();
		// The publish item of the 发起 popup is refused the same way.
		Circles.clickInPopup(R.id.publish_action_rl);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		row.findViewById(R.id.head_icon).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The author's head icon also shows a 请登录 toast along with the login screen.
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pullingWithoutANetworkSaysSo() throws Exception {
		Activity main = circle();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the ConnectivityManager reports that there is no
		// connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Launcher.drag(Launcher.pull(main, R.id.friendster_list_content), 100, 900);
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyCommentIsRefusedAndNotAdded() throws Exception {
		post(store, li, "小李的动态", "", 0);
		Activity main = circle();
		row(feed(main), "小李的动态").findViewById(R.id.info_ll).performClick();
		((EditText) main.findViewById(R.id.notice_comment_et)).setText("");
		main.findViewById(R.id.send_comment_tv).performClick();
		BackendRule.settle();

		assertTrue(store.table("comment").isEmpty());
		// The comment list under the row stays hidden, since nothing was added.
		assertFalse(row(feed(main), "小李的动态").findViewById(R.id.replay_list).isShown());
	}

	@Test
	public void postsOfPeopleIShieldedAreLeftOutOfMyFeed() throws Exception {
		post(store, li, "小李的动态", "", 0);
		post(store, me, "我的动态", "", 0);
		JsonObject shield = new JsonObject();
		shield.add("user_id", me.get("id"));
		shield.add("other_user_id", li.get("id"));
		// A shield row with me as user_id and li as other_user_id hides li's posts from me, while
		// my own post stays.
		store.insert("shield", shield);
		Activity main = circle();

		String text = Launcher.text(main);
		assertTrue(text.contains("我的动态"));
		assertFalse(text.contains("小李的动态"));
	}

	@Test
	public void aPostsTopicLabelOpensTheTopicWhichFetchesItsIntroAndCountsOnePerson() throws Exception {
		// Both posts are by li in topic 1, so the topic counts one person, not two.
		post(store, li, "周末看海", "", 1);
		post(store, li, "周末爬山", "", 1);
		Activity main = circle();
		row(feed(main), "周末看海").findViewById(R.id.notice_topic).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The label passes no intro, so the topic screen has to fetch it itself.
		assertNull(intent.getStringExtra("intro"));

		Activity topic = Launcher.start(intent);
		assertTrue(topic instanceof HotTopicActivity);
		String text = Launcher.text(topic);
		assertTrue(text.contains("说说你这个周末想去的地方。"));
		assertTrue(text.contains("1个人已参与"));
	}

	@Test
	public void savingAPictureThatItsHostCannotServeSaysTheNetworkIsUnavailable() throws Exception {
		post(store, me, "风景", "a1.png", 0);
		Activity main = circle();
		GridView grid = (GridView) row(feed(main), "风景").findViewById(R.id.content_image_gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity big = Launcher.start(shadowOf(main).getNextStartedActivity());
		Circles.layout();

		// The count is taken before the long click, so only a toast shown after it can end the
		// wait below.
		final int toasts = ShadowToast.shownToastCount();
		big.findViewById(R.id.scale_pic_item).performLongClick();
		Circles.clickInPopup(R.id.tv_savepic_tobendi);
		// Waits for the new toast instead of asserting at once, since it comes only after the save
		// attempt has failed.
		Launcher.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
	}
}
