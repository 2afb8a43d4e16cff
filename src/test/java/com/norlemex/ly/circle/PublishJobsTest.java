/*
 * Publishes posts through the publish screen and checks how pictures and videos of posts open, all
 * against the in-process backend. publishScreen reaches the publish screen the way a user does and
 * builds it from the very intent the app sent. Each test therefore works on a real
 * NoticePublicActivity whose send leaves a notice row in the Store, and coming back to the earlier
 * screen reloads its feed. The camera is simulated by writing a JPEG where the capture intent asks
 * and delivering RESULT_OK, and the full-screen picture view and the video player are checked
 * through the intents they receive.
 */
package com.norlemex.ly.circle;

import static com.norlemex.ly.circle.Circles.circle;
import static com.norlemex.ly.circle.Circles.feed;
import static com.norlemex.ly.circle.Circles.post;
import static com.norlemex.ly.circle.Circles.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.HotTopicActivity;
import com.norlemex.ly.activity.NoticePublicActivity;
import com.norlemex.ly.activity.ShowBigPictrue;
import com.norlemex.ly.bean.Bimp;
import com.norlemex.ly.view.scaleview.HackyViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Publishing posts, pictures full screen, video posts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class PublishJobsTest {
	/**
	 * A fresh backend for each test.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	private Store store;
	private JsonObject me;

	@Before
	public void users() {
		store = server.backend.store;
		// me holds the number circle() logs in with, so every post published here is stored with
		// me's id.
		me = server.addUser("13800000001", "abc123", "小王");
	}


	/** 发起 → 发表 on the circle tab: the publish screen, started as the app starts it. */
	private ActivityController<NoticePublicActivity> publishScreen(Activity main) {
		// 发起 opens a popup whose publish item starts the publish screen.
		main.findViewById(R.id.ll_find_friends_faqi).performClick();
		Circles.clickInPopup(R.id.publish_action_rl);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NoticePublicActivity.class.getName(), intent.getComponent().getClassName());
		// Building from the captured intent runs the screen through create, start and resume with
		// the extras the app put in.
		return Robolectric.buildActivity(NoticePublicActivity.class, intent).setup();
	}

	@Test
	public void aTextPostIsPublishedAndTheFeedReloadsWithIt() throws Exception {
		Activity main = circle();
		NoticePublicActivity publish = publishScreen(main).get();
		((EditText) publish.findViewById(R.id.noticeDetail_tv)).setText("今天天气真好");
		publish.findViewById(R.id.send_tv).performClick();
		BackendRule.settle();

		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// Once the post is sent, the screen finishes itself.
		assertTrue(publish.isFinishing());
		JsonObject stored = store.find("notice", "content", "今天天气真好");
		assertEquals(Store.text(me, "id"), Store.text(stored, "user_id"));
		// Posts published here are stored as circle posts, noticeType 0.
		assertEquals("0", Store.text(stored, "noticeType"));
		// The feed reloads when the tab comes back, so the new post is looked for after
		// comeBackTo.
		Circles.comeBackTo(main);
		assertTrue(Launcher.text(main).contains("今天天气真好"));
	}

	@Test
	public void afterLoadingMoreAReloadShowsTheFirstPageOnce() throws Exception {
		for (int i = 1; i <= 12; i++) {
			post(store, me, "第" + i + "条", "", 0);
		}
		Activity main = circle();
		// Page 2 is loaded first, so the checks below show a reload replacing the 12 items rather
		// than adding the first page to them.
		ListView list = loadMore(main);
		main.findViewById(R.id.rl_find_friends_all).performClick();
		BackendRule.settle();
		// Tapping the all tab reloads exactly the first 10 of the 12.
		assertEquals(10, list.getAdapter().getCount() - 1);

		loadMore(main);
		publish(main, "第13条");
		Circles.comeBackTo(main);
		// With 13 posts stored, the reload still shows one page of 10, not 10 on top of the 12
		// already shown.
		assertEquals(10, list.getAdapter().getCount() - 1);

		// 我的 → 朋友圈
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		main.findViewById(R.id.tv_more_friends).performClick();
		Activity friends = Launcher.follow(main);
		list = loadMore(friends);
		publish(friends, "第14条");
		Circles.comeBackTo(friends);
		// The same holds on the friends' screen, now with 14 posts.
		assertEquals(10, list.getAdapter().getCount() - 1);
	}

	/** Pulls up at the end of the feed: the next page comes under the first. */
	private ListView loadMore(Activity screen) {
		ListView list = feed(screen);
		// Moves the list to its end so that the upward drag below loads the next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		Launcher.drag(Launcher.pull(screen, R.id.friendster_list_content), 2000, 200);
		// More than 10 posts shows that a second page was added.
		assertTrue(list.getAdapter().getCount() - 1 > 10);
		return list;
	}

	/**
	 * Types the text on a fresh publish screen, sends it and waits for the backend.
	 */
	private void publish(Activity screen, String text) {
		NoticePublicActivity publish = publishScreen(screen).get();
		((EditText) publish.findViewById(R.id.noticeDetail_tv)).setText(text);
		publish.findViewById(R.id.send_tv).performClick();
		BackendRule.settle();
	}

	@Test
	public void twoPhotosFromTheCameraAreUploadedAndPublishedWithThePost() throws Exception {
		Activity main = circle();
		ActivityController<NoticePublicActivity> controller = publishScreen(main);
		NoticePublicActivity publish = controller.get();
		// Two photos in different bitmap formats, each taken through the camera path.
		takePhoto(controller, Bitmap.Config.ARGB_8888);
		takePhoto(controller, Bitmap.Config.RGB_565);
		GridView grid = (GridView) publish.findViewById(R.id.noScrollgridview);
		// Two photos plus the + cell make 3 grid items.
		assertEquals(3, grid.getAdapter().getCount());
		// Position 1 is the second photo, so the preview titles it 2 of 2.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Activity preview = Launcher.start(shadowOf(publish).getNextStartedActivity());
		assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_photo_title)).getText().toString());

		((EditText) publish.findViewById(R.id.noticeDetail_tv)).setText("两张照片");
		publish.findViewById(R.id.send_tv).performClick();
		// Polls until the notice row exists before any assert is made.
		Launcher.await(new Callable<Boolean>() {
			public Boolean call() {
				return store.find("notice", "content", "两张照片") != null;
			}
		});

		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// The photos field lists the uploaded keys separated by ;, and each key must name a file
		// the backend holds.
		List<String> keys = Arrays.asList(Store.text(store.find("notice", "content", "两张照片"), "photos").split(";"));
		assertEquals(2, keys.size());
		assertTrue(store.files.keySet().containsAll(keys));
	}

	/** The "+" cell → 拍照: the camera writes a picture where asked and comes back. */
	private void takePhoto(ActivityController<NoticePublicActivity> controller, Bitmap.Config config) throws Exception {
		NoticePublicActivity publish = controller.get();
		GridView grid = (GridView) publish.findViewById(R.id.noScrollgridview);
		// The + cell is the grid's last item, so its index is the count minus one: 0 before the
		// first photo, 1 before the second.
		int plus = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(plus, null, grid), plus, plus);
		Circles.clickInPopup(R.id.item_popupwindows_camera);
		Intent camera = shadowOf(publish).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a 40 by 30 JPEG to the file the capture intent names, as a camera would.
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, config).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Pausing before the result and resuming after it follows the order in which an activity
		// gets a result back from another.
		controller.pause();
		shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
		controller.resume();
		final int before = plus;
		// Waits until one more bitmap is held: 1 after the first call, 2 after the second.
		Launcher.await(new Callable<Boolean>() {
			public Boolean call() {
				return Bimp.bmp.size() == before + 1;
			}
		});
		BackendRule.settle();
	}

	@Test
	public void joiningATopicPublishesIntoIt() throws Exception {
		Activity main = circle();
		ListView topics = (ListView) main.findViewById(R.id.lv_hot_topic);
		Circles.layout();
		// Row 1 of the header list is topic 2, 旅途中的美食.
		topics.performItemClick(topics.getChildAt(1), 1, 1);
		Activity topic = Launcher.follow(main);
		assertTrue(topic instanceof HotTopicActivity);

		topic.findViewById(R.id.btn_hottopic_join).performClick();
		Activity publish = Launcher.follow(topic);
		EditText text = (EditText) publish.findViewById(R.id.noticeDetail_tv);
		// Joining a topic fills the publish box's hint with the topic.
		assertEquals("#旅途中的美食#", text.getHint().toString());
		text.setText("路边的烤串");
		publish.findViewById(R.id.send_tv).performClick();
		BackendRule.settle();

		// The new post carries the topic's id, 2.
		assertEquals("2", Store.text(store.find("notice", "content", "路边的烤串"), "hot_id"));
		// The topic screen reloads on coming back and lists the new post.
		Circles.comeBackTo(topic);
		assertTrue(Launcher.text(topic).contains("路边的烤串"));
	}

	@Test
	public void tappingAPictureShowsThePostsPicturesFullScreenFromThatOne() throws Exception {
		post(store, me, "风景", "a1.png;a2.png", 0);
		Activity main = circle();
		GridView grid = (GridView) row(feed(main), "风景").findViewById(R.id.content_image_gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Tapping the second picture passes both pictures as full URLs, the host put in front of
		// each stored key.
		assertEquals(Arrays.asList("http://cdn.example/a1.png", "http://cdn.example/a2.png"),
				intent.getStringArrayListExtra("pics"));

		Activity big = Launcher.start(intent);
		assertTrue(big instanceof ShowBigPictrue);
		HackyViewPager pager = (HackyViewPager) big.findViewById(R.id.viewPager_show_bigPic);
		assertEquals(2, pager.getAdapter().getCount());
		// The pager opens at the tapped picture, index 1.
		assertEquals(1, pager.getCurrentItem());
		Circles.layout();
		// A tap on the picture closes the full-screen view.
		big.findViewById(R.id.scale_pic_item).performClick();
		assertTrue(big.isFinishing());
	}

	@Test
	public void theVideoButtonOfAVideoPostOpensThePlayer() throws Exception {
		JsonObject video = post(store, me, "小视频", "", 0);
		// nType 2 with a videoUrl marks a video post.
		video.addProperty("nType", 2);
		video.addProperty("videoUrl", "v1.mp4");
		Activity main = circle();
		row(feed(main), "小视频").findViewById(R.id.iv_notice_start).performClick();

		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		// The player is asked to view the MP4 at the media host followed by the stored file name.
		assertEquals("http://media1.example/v1.mp4", play.getDataString());
	}
}
