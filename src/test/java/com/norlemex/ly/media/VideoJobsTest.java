/*
 * Drives the app's video features through its screens under Robolectric, against the backend held
 * by BackendRule: shooting and publishing a take from the circle tab, listing and playing videos
 * on the home tab and on a user's page, sharing, deleting one's own videos, and the video
 * certification flow. Each test seeds users and video rows through server, clicks its way through
 * the screens and then checks toasts, started intents and the backend's tables and stored files.
 * shootFromTheCircleTab and certificationScreen bring the app to the point where a take exists or
 * the recorder has been asked for one. shootFromTheCircleTab also keeps the bytes it wrote in
 * recorded, which the publish test compares with the upload. Waiting is done by settling the
 * backend, idling the main looper or polling with Launcher.await.
 */
package com.norlemex.ly.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import backend.Accounts;
import com.google.gson.JsonObject;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.MyCertificateFinishActivity;
import com.norlemex.ly.activity.VedioScreenActivity;
import com.norlemex.ly.jasonbean.VideoListMY;
import com.norlemex.ly.utils.HttpClientUtil;
import com.umeng.socialize.bean.SocializeConfig;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;

/**
 * The tall screen qualifier gives the list views room to lay out several rows as children, which
 * the tests reach with getChildAt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class VideoJobsTest {
	/**
	 * A new rule per test; the tests read its store tables and stored files directly to check what
	 * the app sent.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	@Test
	public void aVideoShotFromTheCircleTabIsPublishedAsAPostAndAsTheUsersVideo() throws Exception {
		server.addUser("13800000001", "abc123", "小王");
		ActivityController<Activity> shoot = shootFromTheCircleTab();
		// Accepting the take opens the publish screen, which Launcher.next returns.
		shoot.get().findViewById(R.id.video_ok).performClick();
		final ActivityController<Activity> update = Launcher.next(shoot.get());
		((EditText) update.get().findViewById(R.id.up_content)).setText("海边日落");
		update.get().findViewById(R.id.tv_type).performClick();
		ListView types = (ListView) Launcher.popup().findViewById(R.id.lv_pop);
		// Clicks the type view of the popup's row at index 1, the second category; the assertion
		// below checks that its label reached the publish screen.
		types.getAdapter().getView(1, null, types).findViewById(R.id.type).performClick();
		assertEquals("美食", ((TextView) update.get().findViewById(R.id.tv_type)).getText().toString());
		update.get().findViewById(R.id.btn_update).performClick();
		// Settling alone is not enough here, so the test polls until the publish screen finishes,
		// which marks the end of the upload.
		Launcher.await(new Callable<Boolean>() {
			public Boolean call() {
				return update.get().isFinishing();
			}
		});

		// The first notice row must carry the typed text, type code 2, and under videoUrl the key
		// of a stored file whose bytes equal those written in shootFromTheCircleTab.
		JsonObject notice = server.backend.store.table("notice").get(0);
		assertEquals("2", notice.get("nType").getAsString());
		assertEquals("海边日落", notice.get("content").getAsString());
		String key = notice.get("videoUrl").getAsString();
		assertArrayEquals(recorded, server.backend.store.files.get(key));
		// The same key is also saved as a video row with user id 1. Its type is 2: picking popup
		// row 1 gives type "2".
		JsonObject video = server.backend.store.table("video").get(0);
		assertEquals(key, video.get("video").getAsString());
		assertEquals("1", video.get("user_id").getAsString());
		assertEquals("2", video.get("type").getAsString());
	}

	@Test
	public void aSecondTakeWaitsForTheFirstAndNothingIsSentOffline() throws Exception {
		server.addUser("13800000001", "abc123", "小王");
		ActivityController<Activity> shoot = shootFromTheCircleTab();
		// Pressing shoot again once a take exists only shows a toast instead of starting a second
		// recording.
		shoot.get().findViewById(R.id.shoot).performClick();
		assertEquals("保存来再来拍摄吧", ShadowToast.getTextOfLatestToast());

		shoot.get().findViewById(R.id.video_ok).performClick();
		ActivityController<Activity> update = Launcher.next(shoot.get());
		// With no active network the publish click is refused with a toast, and the notice table
		// stays empty.
		offline();
		update.get().findViewById(R.id.btn_update).performClick();
		BackendRule.settle();
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		assertTrue(server.backend.store.table("notice").isEmpty());
	}

	@Test
	public void anUnreachableServerEndsTheUploadWithAMessage() throws Exception {
		server.addUser("13800000001", "abc123", "小王");
		ActivityController<Activity> shoot = shootFromTheCircleTab();
		shoot.get().findViewById(R.id.video_ok).performClick();
		ActivityController<Activity> update = Launcher.next(shoot.get());
		// Stopping the backend before publishing makes the upload fail. The test expects the
		// failure toast and that the latest dialog is no longer showing.
		server.backend.stop();
		update.get().findViewById(R.id.btn_update).performClick();
		BackendRule.settle();
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The bytes written as the take in shootFromTheCircleTab; each call overwrites them.
	 */
	private byte[] recorded;

	/** Logs in, opens 发现 → 发起 → 拍视频 and records a take (the device writes the file). */
	private ActivityController<Activity> shootFromTheCircleTab() throws Exception {
		// Registers one back-facing camera and a 480p camcorder profile for camera 0 so that the
		// shooting screen can open a camera and set up recording under Robolectric.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
				ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 720, 480, 3, 96000, 48000, 2));
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.my).performClick();
		BackendRule.settle();
		main.findViewById(R.id.ll_find_friends_faqi).performClick();
		Launcher.popup().findViewById(R.id.publish_video_rl).performClick();
		ActivityController<Activity> shoot = Launcher.next(main);

		// The first press starts a take, which must leave a file under ly/video on external
		// storage. The test fills the first file listed with fake video bytes, as a device would.
		shoot.get().findViewById(R.id.shoot).performClick();
		File[] takes = new File(Environment.getExternalStorageDirectory(), "ly/video").listFiles();
		recorded = Screens.video(takes[0]);
		// The second press stops the take; idling the looper for 600 ms lets work the screen
		// delayed in the meantime run.
		shoot.get().findViewById(R.id.shoot).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return shoot;
	}

	@Test
	public void theHomeVideoTabListsTheVideosOfCertifiedUsersAndPlaysOne() throws Exception {
		// The viewer is certified and vip, she is certified and he is not. Her fourth video has
		// type 2, the others type 1.
		JsonObject me = server.addUser("13800000001", "abc123", "小王");
		me.addProperty("auth_video", 2);
		me.addProperty("vip", true);
		JsonObject she = server.addUser("13800000002", "abc123", "小美");
		she.addProperty("auth_video", 2);
		JsonObject he = server.addUser("13800000003", "abc123", "小张");
		video(she, "a.mp4", "古镇");
		video(he, "b.mp4", "没认证的人的视频");
		video(she, "c.mp4", "雪山");
		video(she, "d.mp4", "火锅").addProperty("type", "2");

		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.index_spq).performClick();
		BackendRule.settle();
		String shown = Launcher.text(main);
		// 雪山 was inserted after 古镇 yet is shown first, so the tab lists newer rows first. The
		// uncertified user's video is not shown at all.
		assertTrue(shown, shown.indexOf("雪山") >= 0 && shown.indexOf("雪山") < shown.indexOf("古镇"));
		assertTrue(!shown.contains("没认证的人的视频"));
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The pager splits by type: page 0 holds her type 1 videos, newest first, as [雪山, 古镇], and
		// page 1 holds the type 2 one, as [火锅].
		assertEquals("[雪山, 古镇]", describes(pager, 0));
		assertEquals("[火锅]", describes(pager, 1));

		ListView list = firstList(main.findViewById(R.id.lv));
		// Pressing start on the first row (雪山, key c.mp4) must start an ACTION_VIEW intent whose
		// data is the media host's URL for that key.
		list.getChildAt(0).findViewById(R.id.start).performClick();
		BackendRule.settle();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://media.example/c.mp4", play.getDataString());
	}

	@Test
	public void aUsersVideosPlayAndAVipSharesALinkToTheVideosPage() throws Exception {
		JsonObject me = server.addUser("13800000001", "abc123", "小王");
		me.addProperty("vip", true);
		JsonObject she = server.addUser("13800000002", "abc123", "小美");
		video(she, "a.mp4", "古镇");
		// Keeps the row of 雪山 so that the expected share link can be built from its id.
		JsonObject snow = video(she, "c.mp4", "雪山");
		Launcher.logIn("13800000001", "abc123");

		Activity videos = herVideos(she);
		String shown = Launcher.text(videos);
		assertTrue(shown, shown.contains("小美") && shown.indexOf("雪山") < shown.indexOf("古镇"));
		ListView list = firstList(videos.findViewById(R.id.plv));
		list.getChildAt(0).findViewById(R.id.start).performClick();
		assertEquals("http://media.example/c.mp4", shadowOf(videos).getNextStartedActivity().getDataString());

		// A vip viewer may share, so the share dialog opens.
		list.getChildAt(0).findViewById(R.id.rl_share).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The link is read from the first handler of the social sharing config. It must point at
		// video_code with the video's id.
		String link = SocializeConfig.getConfig().getHandlers().get(0).getTargetUrl();
		assertEquals("http://203.0.113.10:8080/assets/video_code?videoID=" + snow.get("id").getAsString(), link);
		// The link goes through HttpClientUtil.toServer before it is fetched. The page must show
		// the owner, the description and the media URL of c.mp4.
		String page = get(HttpClientUtil.toServer(link));
		assertTrue(page, page.contains("小美") && page.contains("雪山") && page.contains("http://media.example/c.mp4"));
	}

	@Test
	public void withoutVipNothingIsSharedWhileTheShareSwitchIsOff() throws Exception {
		server.addUser("13800000001", "abc123", "小王");
		JsonObject she = server.addUser("13800000002", "abc123", "小美");
		video(she, "a.mp4", "古镇");
		Launcher.logIn("13800000001", "abc123");

		// The viewer is not vip and the settings switch is off, so tapping share brings up neither
		// a toast nor an alert dialog.
		firstList(herVideos(she).findViewById(R.id.plv)).getChildAt(0).findViewById(R.id.rl_share).performClick();
		assertEquals("", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theShareSwitchLetsEveryoneShare() throws Exception {
		// Setting playVideo_switch to "1" in the first settings row lets a viewer who is not vip
		// share.
		server.backend.store.table("settings").get(0).addProperty("playVideo_switch", "1");
		server.addUser("13800000001", "abc123", "小王");
		JsonObject she = server.addUser("13800000002", "abc123", "小美");
		video(she, "a.mp4", "古镇");
		Launcher.logIn("13800000001", "abc123");

		firstList(herVideos(she).findViewById(R.id.plv)).getChildAt(0).findViewById(R.id.rl_share).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void myVideosCanBeDeletedFromTheMyTab() throws Exception {
		JsonObject me = server.addUser("13800000001", "abc123", "小王");
		JsonObject old = video(me, "a.mp4", "古镇");
		JsonObject snow = video(me, "c.mp4", "雪山");
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		main.findViewById(R.id.tv_more_video).performClick();
		Activity videos = Launcher.next(main).get();
		ListView list = firstList(videos.findViewById(R.id.plv));

		// Deleting the first row, 雪山, the newer of the two, leaves one row both in the adapter and
		// in the backend, and that row is the older one.
		list.getChildAt(0).findViewById(R.id.bt_atinvitation).performClick();
		BackendRule.settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, server.backend.store.table("video").size());
		assertTrue(server.backend.store.table("video").contains(old));

		// Removes the row behind the remaining item from the store, then idles the looper, so the
		// next delete asks for a video the backend no longer has. The app answers with a toast and
		// keeps the row in the list.
		server.backend.store.delete("video", old);
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(0).findViewById(R.id.bt_atinvitation).performClick();
		BackendRule.settle();
		assertEquals("视频不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
	}

	// two deletes asked before the first is answered each take away the video that was tapped
	@Test
	public void twoDeletesAskedTogetherRemoveTheVideosTapped() throws Exception {
		JsonObject me = server.addUser("13800000001", "abc123", "小王");
		video(me, "a.mp4", "古镇");
		video(me, "b.mp4", "雪山");
		video(me, "c.mp4", "火锅");
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		main.findViewById(R.id.tv_more_video).performClick();
		ListView list = firstList(Launcher.next(main).get().findViewById(R.id.plv));
		// The third adapter item is the one neither tap touches; its description is what must
		// survive in the list and in the store.
		String kept = ((VideoListMY.VideoItem) list.getAdapter().getItem(2)).getDescribe();

		list.getChildAt(0).findViewById(R.id.bt_atinvitation).performClick();
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			Thread.sleep(5); // the first answer is in before the second delete is asked
		}
		// The first answer has not been handled yet, so child 1 is still the second video as first
		// laid out. After settling, only the third is left in the adapter and in the store.
		list.getChildAt(1).findViewById(R.id.bt_atinvitation).performClick();
		BackendRule.settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(kept, ((VideoListMY.VideoItem) list.getAdapter().getItem(0)).getDescribe());
		assertEquals(kept, server.backend.store.table("video").get(0).get("describe").getAsString());
	}

	// the back key leaves the shooting screen
	@Test
	public void theBackKeyLeavesTheShootingScreen() throws Exception {
		server.addUser("13800000001", "abc123", "小王");
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.my).performClick();
		BackendRule.settle();
		main.findViewById(R.id.ll_find_friends_faqi).performClick();
		Launcher.popup().findViewById(R.id.publish_video_rl).performClick();
		Activity shoot = Launcher.next(main).get();

		// A key press is delivered as a down event followed by an up event; the back key must
		// finish the shooting screen.
		shoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shoot.isFinishing());
	}

	@Test
	public void aVideoCertificationIsRecordedUploadedAndWaitsForReview() throws Exception {
		JsonObject me = server.addUser("13800000001", "abc123", "小王");
		ActivityController<Activity> record = certificationScreen();
		// Screens.output gives the file named in the recorder request. The test writes fake bytes
		// there as the recorder, then answers RESULT_OK with no data.
		File take = Screens.output(record.get());
		byte[] bytes = Screens.video(take);
		Screens.answer(record, Activity.RESULT_OK, null);
		final ActivityController<Activity> finish = Launcher.next(record.get());
		finish.get().findViewById(R.id.btn_vedio_finish_upload).performClick();
		// Polls until the certification screen finishes after its upload.
		Launcher.await(new Callable<Boolean>() {
			public Boolean call() {
				return finish.get().isFinishing();
			}
		});

		// On success the next screen started is MyCertificateFinishActivity. The user's auth_video
		// becomes 1, and auth_video_path names a stored file holding exactly the recorded bytes.
		assertEquals(MyCertificateFinishActivity.class.getName(),
				shadowOf(finish.get()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, me.get("auth_video").getAsInt());
		assertArrayEquals(bytes, server.backend.store.files.get(me.get("auth_video_path").getAsString()));
	}

	@Test
	public void aCancelledRecordingAsksToRecordAgain() throws Exception {
		JsonObject me = server.addUser("13800000001", "abc123", "小王");
		ActivityController<Activity> record = certificationScreen();
		// A cancelled recording shows a toast, starts no further screen and leaves auth_video at
		// 0.
		Screens.answer(record, Activity.RESULT_CANCELED, null);
		assertEquals("视频出错，请重新录制", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(record.get()).getNextStartedActivity());
		assertEquals(0, Accounts.number(me, "auth_video"));
	}

	/** 我的 → 认证 → 视频认证 → 确定: the system recorder has been asked for a take. */
	private ActivityController<Activity> certificationScreen() throws Exception {
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		main.findViewById(R.id.tv_more_certificated).performClick();
		Activity certificates = Launcher.next(main).get();
		certificates.findViewById(R.id.rl_my_certificates_vedio).performClick();
		ActivityController<Activity> record = Launcher.next(certificates);
		record.get().findViewById(R.id.start_certificates_vedio).performClick();
		// Confirms the dialog shown after the start button; only then is the recorder asked for a
		// take.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		BackendRule.settle();
		return record;
	}

	@Test
	public void theTenSecondRecorderGivesBackItsTakeOnlyAfterTenSeconds() throws Exception {
		// The ten-second recorder is built on its own, without the flows that start it in the app.
		ActivityController<VedioScreenActivity> screen = Robolectric.buildActivity(VedioScreenActivity.class).setup();
		View button = screen.get().findViewById(R.id.shoot_button);

		// A 3 s hold, under the 10 s minimum, ends with the too-short toast, and the screen stays
		// open.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("视频录制时间小于10秒，请重新录制", ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.get().isFinishing());

		// A second press held for 10 s with no up event makes the screen finish by itself with
		// RESULT_OK and the path of an existing file under VEDIOPATH.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 4000, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(screen.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
		String take = shadowOf(screen.get()).getResultIntent().getStringExtra(VedioScreenActivity.VEDIOPATH);
		assertTrue(take, new File(take).exists());
	}

	/**
	 * Inserts a video row for the owner with the given storage key and description, zero praises,
	 * a fixed create_time and type "1", and returns what the store's insert returns. Callers
	 * change "type" on that result to make a type 2 video.
	 */
	private JsonObject video(JsonObject owner, String key, String describe) {
		JsonObject video = new JsonObject();
		video.add("user_id", owner.get("id"));
		video.addProperty("video", key);
		video.addProperty("describe", describe);
		video.addProperty("praise_num", 0);
		video.addProperty("create_time", "2026-12-01 10:00:00");
		video.addProperty("type", "1");
		return server.backend.store.insert("video", video);
	}

	/** What the video page at the position lists. */
	private static String describes(ViewPager pager, int position) {
		// instantiateItem gives the page's fragment, whose view holds the list. The descriptions
		// are joined in adapter order by List.toString, as in "[雪山, 古镇]".
		ListView list = firstList(((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown.add(((VideoListMY.VideoItem) list.getAdapter().getItem(i)).getDescribe());
		}
		return shown.toString();
	}

	/** Her page → 视频: her videos. */
	private Activity herVideos(JsonObject she) throws Exception {
		// Opens her detail page directly with her id as the string extra "id", then taps its video
		// row and returns the screen that opens.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePersonDetailActivity.class);
		intent.putExtra("id", she.get("id").getAsString());
		Activity page = Launcher.start(intent);
		page.findViewById(R.id.ll_homedetail_self_video).performClick();
		return Launcher.next(page).get();
	}

	/**
	 * Depth-first search over the view and its children in child order, returning the first
	 * ListView found, the view itself included. It returns null when there is none, and callers
	 * use the result without a check.
	 */
	private static ListView firstList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = firstList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Clears the active network info in the shadow ConnectivityManager, so any connectivity check
	 * made after this sees no network.
	 */
	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * Plain GET that reads the whole response body as UTF-8; readAllBytes needs Java 9 or later.
	 */
	private static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = connection.getInputStream();
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
