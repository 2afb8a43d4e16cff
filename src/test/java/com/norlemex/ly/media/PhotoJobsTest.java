/*
 * Runs the photo features through their real screens on Robolectric against the in-memory backend
 * of BackendRule: the circle cover, avatar, album and essence uploads, paid unlocking, saving and
 * deleting. Helpers take a logged-in user to a screen (coverPicker, upload, herPage,
 * avatarScreen), seed rows and files (img, unlock), or act on a screen (pay, delete, addPhotos).
 * Tests then check toasts, started intents, backend tables and stored files. The picked pictures
 * live in Bimp statics, which every test clears first. The fields list and main are set by upload
 * and avatarScreen and read later by the same test, so those helpers must run first.
 */
package com.norlemex.ly.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.JhPicDetailActivity;
import com.norlemex.ly.activity.JhPicDetailIsboActivity;
import com.norlemex.ly.bean.Bimp;
import com.norlemex.ly.fragment.QzPictrueFragment;
import com.norlemex.ly.manager.SPManager;

/**
 * Native graphics make Bitmap really encode, decode and hold pixels, which the PNG files and the
 * colour checks rely on. The tall screen qualifier lets a GridView lay out every photo, since
 * getChildCount counts only laid-out children.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1200dp")
public class PhotoJobsTest {
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * Logged-in user; given the icon "wang.png" so the tests can check when that icon changes and
	 * when it does not.
	 */
	private JsonObject me;
	private JsonObject she;

	@Before
	public void twoUsers() {
		// the pictures being picked are shared statics that outlive a test's screens
		Bimp.drr.clear();
		Bimp.bmp.clear();
		// Reset along with the two lists, so a picture count left by an earlier test does not
		// carry over.
		Bimp.max = 0;
		me = server.addUser("13800000001", "abc123", "小王");
		me.addProperty("icon", "wang.png");
		she = server.addUser("13800000002", "abc123", "小美");
	}

	@Test
	public void theCircleCoverIsChangedFromACameraPicture() throws Exception {
		// Ends with the picker screen waiting for the camera's answer.
		ActivityController<Activity> picker = coverPicker();
		// A picture is written where the camera was told to save before the answer arrives; the
		// next test leaves out just this step.
		Screens.photo(Screens.output(picker.get()), 0);
		Screens.answer(picker, Activity.RESULT_OK, null);
		// Answering the picker starts the clipping screen, whose bt button sends the cover.
		final Activity clip = Launcher.next(picker.get()).get();
		clip.findViewById(R.id.bt).performClick();
		// Sending is asynchronous, so the test polls until the clipping screen finishes.
		Launcher.await(new Callable<Boolean>() {
			public Boolean call() {
				return clip.isFinishing();
			}
		});

		// The backend sets circle_cover on my user to the key of the file it keeps, which must
		// hold bytes.
		String cover = me.get("circle_cover").getAsString();
		assertTrue(server.backend.store.files.get(cover).length > 0);
		SPManager.EditCommit(); // as the next screen that saves a setting does
		// The cover change must leave the stored "icon" setting at my original avatar.
		assertEquals("wang.png", SPManager.getString("icon", ""));
	}

	@Test
	public void aCoverWithoutAPictureIsNotSent() throws Exception {
		ActivityController<Activity> picker = coverPicker();
		// The answer comes without any picture written, so the clipping screen has nothing to
		// send.
		Screens.answer(picker, Activity.RESULT_OK, null);
		Activity clip = Launcher.next(picker.get()).get();
		clip.findViewById(R.id.bt).performClick();
		BackendRule.settle();
		assertEquals("图片为空", ShadowToast.getTextOfLatestToast());
		// No upload reached the backend, so my user never gets a circle_cover.
		assertFalse(me.has("circle_cover"));
	}

	/** 发现 → long press on the cover → 更换封面 → 拍照: the camera has been asked for a picture. */
	private ActivityController<Activity> coverPicker() throws Exception {
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.my).performClick();
		BackendRule.settle();
		// The cover is changed through a long-press context menu, which opens as its own screen.
		main.findViewById(R.id.tag_iv1).performLongClick();
		Activity menu = Launcher.next(main).get();
		menu.findViewById(R.id.tv_context_menu_item).performClick();
		// The menu's choice is delivered back to main, and only then does main start the cover
		// picker, so the picker is the next screen main starts.
		Launcher.returnFrom(menu, main);
		ActivityController<Activity> picker = Launcher.next(main);
		picker.get().findViewById(R.id.btn_change_fengmian_camera).performClick();
		return picker;
	}

	@Test
	public void herEssencePhotosShowClearOnceUnlocked() throws Exception {
		JsonObject open = img(she, "open.png", true, 20);
		img(she, "album.png", false, 0);
		img(she, "locked.png", true, 30);
		unlock(open, me);

		Activity essence = herPage(R.id.ll_homedetail_jhpic);
		GridView grid = (GridView) essence.findViewById(R.id.gv_my_qz_photo);
		// Only the two essence photos show; the album photo is left out.
		assertEquals(2, grid.getChildCount());
		Screens.tap(grid, 0);
		// The locked photo is first; it opens the paid detail screen with its name in "pics" and
		// its price as a string in "bount".
		Intent paid = shadowOf(essence).getNextStartedActivity();
		assertEquals(JhPicDetailActivity.class.getName(), paid.getComponent().getClassName());
		assertEquals("locked.png", paid.getStringExtra("pics"));
		assertEquals("30", paid.getStringExtra("bount"));
		Screens.tap(grid, 1);
		// The unlocked photo opens the clear screen, which gets only the image id.
		Intent clear = shadowOf(essence).getNextStartedActivity();
		assertEquals(JhPicDetailIsboActivity.class.getName(), clear.getComponent().getClassName());
		assertEquals(open.get("id").getAsString(), clear.getStringExtra("id"));
	}

	@Test
	public void payingThePriceUnlocksAPhotoAndTheOwnerGetsTheCoins() throws Exception {
		me.addProperty("hongdou", 50);
		img(she, "locked.png", true, 30);
		Activity essence = herPage(R.id.ll_homedetail_jhpic);
		GridView grid = (GridView) essence.findViewById(R.id.gv_my_qz_photo);

		Activity detail = pay(essence, grid);
		assertTrue(detail.isFinishing());
		// Back on the grid after paying, the same photo now opens the clear screen.
		Launcher.returnFrom(detail, essence);
		Screens.tap(grid, 0);
		assertEquals(JhPicDetailIsboActivity.class.getName(),
				shadowOf(essence).getNextStartedActivity().getComponent().getClassName());
		// 50 minus 30 leaves 20 for me, the 30 go to her, and the backend writes two wallet rows
		// for the payment.
		assertEquals(20, Accounts.number(me, "hongdou"));
		assertEquals(30, Accounts.number(she, "hongdou"));
		assertEquals(2, server.backend.store.table("wallet_detail").size());
	}

	@Test
	public void tooFewCoinsUnlockNothing() throws Exception {
		me.addProperty("hongdou", 10);
		img(she, "locked.png", true, 30);
		Activity essence = herPage(R.id.ll_homedetail_jhpic);

		// 10 coins are short of the price 30, so the backend refuses.
		Activity detail = pay(essence, (GridView) essence.findViewById(R.id.gv_my_qz_photo));
		assertEquals("红豆余额不足", ShadowToast.getTextOfLatestToast());
		// The refusal keeps the detail screen open, moves no coins, and records no unlock.
		assertFalse(detail.isFinishing());
		assertEquals(10, Accounts.number(me, "hongdou"));
		assertEquals(0, Accounts.number(she, "hongdou"));
		assertTrue(server.backend.store.table("img_unlock").isEmpty());
	}

	/** Taps the first photo, 打赏 and 确认 the price. */
	private Activity pay(Activity essence, GridView grid) throws Exception {
		// Used only where she has a single photo, priced 30, so the first cell is that photo.
		Screens.tap(grid, 0);
		Activity detail = Launcher.next(essence).get();
		assertEquals("30", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
		assertTrue(detail.findViewById(R.id.btn_see_award).isShown());
		detail.findViewById(R.id.btn_see_award).performClick();
		// On this dialog the negative button is the one that confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Waits for the backend to answer the payment before the caller checks anything.
		BackendRule.settle();
		return detail;
	}

	@Test
	public void anEssencePhotoIsUploadedWithItsPrice() throws Exception {
		// One picture from the essence row of 我的.
		ActivityController<Activity> up = upload(R.id.tv_more_jhpic, 1);
		((EditText) up.get().findViewById(R.id.et_my_photo_uploading)).setText("我的靓照");
		up.get().findViewById(R.id.rl_my_qz_photo_send).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ed_bounty)).setText("25");
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		// Uploading runs off the main thread, so the test waits until the upload screen finishes.
		awaitFinish(up.get());

		// The store starts this test with no images, so row 0 is the one just uploaded.
		JsonObject img = server.backend.store.table("img").get(0);
		assertTrue(img.get("essence").getAsBoolean());
		assertEquals(25, img.get("bounty").getAsInt());
		assertEquals("我的靓照", img.get("intro").getAsString());
		// The image name is the key under which the backend keeps the uploaded file.
		assertNotNull(server.backend.store.files.get(img.get("img_name").getAsString()));
		// Returning to the list refreshes its grid with the new photo.
		Launcher.returnFrom(up.get(), list);
		assertEquals(1, ((GridView) list.findViewById(R.id.gv_my_qz_photo)).getChildCount());
	}

	@Test
	public void anEssencePhotoNeedsAPictureAndAPrice() throws Exception {
		ActivityController<Activity> up = upload(R.id.tv_more_jhpic, 0);
		up.get().findViewById(R.id.rl_my_qz_photo_send).performClick();
		// Sending with no picture stops at once with a toast, before any price dialog.
		assertEquals("没有选择上传照片", ShadowToast.getTextOfLatestToast());

		addPhotos(up, 1);
		up.get().findViewById(R.id.rl_my_qz_photo_send).performClick();
		// The price field is left empty and the dialog is confirmed.
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("输入金额不能为空！", ShadowToast.getTextOfLatestToast());
		// Neither attempt sends anything, so no image row exists.
		assertTrue(server.backend.store.table("img").isEmpty());
	}

	@Test
	public void albumPhotosAreUploadedOneRecordEach() throws Exception {
		// Album row with two pictures.
		ActivityController<Activity> up = upload(R.id.tv_more_qzphoto, 2);
		up.get().findViewById(R.id.rl_my_qz_photo_send).performClick();
		awaitFinish(up.get());

		// Each picture becomes a separate image row, and album rows are not essence.
		assertEquals(2, server.backend.store.table("img").size());
		assertFalse(server.backend.store.table("img").get(1).get("essence").getAsBoolean());
		Launcher.returnFrom(up.get(), list);
		assertEquals(2, ((GridView) list.findViewById(R.id.gv_my_qz_photo)).getChildCount());
	}

	@Test
	public void anAlbumUploadNeedsAPicture() throws Exception {
		ActivityController<Activity> up = upload(R.id.tv_more_qzphoto, 0);
		up.get().findViewById(R.id.rl_my_qz_photo_send).performClick();
		assertEquals("没有选择上传照片", ShadowToast.getTextOfLatestToast());
		assertFalse(up.get().isFinishing());
	}

	@Test
	public void aPictureTheCameraDidNotWriteIsLeftOut() throws Exception {
		ActivityController<Activity> up = upload(R.id.tv_more_qzphoto, 0);
		// The "+" cell is first while no picture is picked.
		Screens.tap((GridView) up.get().findViewById(R.id.my_photo_noScrollgridview), 0);
		Launcher.popup().findViewById(R.id.item_popupwindows_camera).performClick();
		// The camera answers without writing a file.
		Screens.answer(up, Activity.RESULT_OK, null);
		// addPhotos taps index 0 again and waits for exactly one picked bitmap, so the unwritten
		// picture cannot have been added.
		addPhotos(up, 1);
		up.get().findViewById(R.id.rl_my_qz_photo_send).performClick();
		awaitFinish(up.get());
		// Only the real picture is uploaded.
		assertEquals(1, server.backend.store.table("img").size());
	}

	/**
	 * The photo list screen that upload opened; tests return to it after the upload screen
	 * finishes.
	 */
	private Activity list;

	/** 我的 → the row → 上传, with the pictures the camera took. */
	private ActivityController<Activity> upload(int row, int pictures) throws Exception {
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		main.findViewById(row).performClick();
		list = Launcher.next(main).get();
		// The list's send button opens the upload screen rather than sending anything.
		list.findViewById(R.id.rl_my_qz_photo_send).performClick();
		ActivityController<Activity> up = Launcher.next(list);
		addPhotos(up, pictures);
		return up;
	}

	/** "+" → 拍照, as often as asked. */
	private void addPhotos(ActivityController<Activity> up, final int pictures) throws Exception {
		GridView grid = (GridView) up.get().findViewById(R.id.my_photo_noScrollgridview);
		for (int i = 0; i < pictures; i++) {
			// With i pictures already picked, the "+" cell sits at index i.
			Screens.tap(grid, i);
			Launcher.popup().findViewById(R.id.item_popupwindows_camera).performClick();
			// Each picture gets a different colour value, so two pictures are 0xff000000 and
			// 0xff000028.
			Screens.photo(Screens.output(up.get()), 0xff000000 + i * 40);
			Screens.answer(up, Activity.RESULT_OK, null);
			// The anonymous Callable may capture only final locals, hence the copy of i + 1.
			final int n = i + 1;
			// Picked pictures reach Bimp.bmp asynchronously; waiting for the count keeps the next
			// tap on the new "+" cell.
			Launcher.await(new Callable<Boolean>() {
				public Boolean call() {
					return Bimp.bmp.size() == n;
				}
			});
		}
	}

	@Test
	public void herAlbumOpensFullScreenWithoutDelete() throws Exception {
		img(she, "a.png", false, 0).addProperty("intro", "古镇");
		img(she, "b.png", false, 0).addProperty("intro", "雪山");
		img(she, "essence.png", true, 10);

		Activity album = herPage(R.id.ll_homedetail_self_qz);
		GridView grid = (GridView) album.findViewById(R.id.gv_my_qz_photo);
		// The essence photo stays out of the album grid.
		assertEquals(2, grid.getChildCount());
		// Index 1 opens a.png, the earlier of the two album photos, as its intro 古镇 and the
		// counter 2/2 show.
		Screens.tap(grid, 1);
		Activity viewer = Launcher.next(album).get();
		String shown = Launcher.text(viewer);
		assertTrue(shown, shown.contains("2/2") && shown.contains("古镇"));
		Screens.longPress(viewer.findViewById(R.id.scale_pic_item));
		View menu = Launcher.popup();
		assertTrue(menu.findViewById(R.id.tv_saveqzpic_tobendi).isShown());
		// On her photo the menu offers saving but not deleting.
		assertFalse(menu.findViewById(R.id.tv_pic_todel).isShown());
	}

	/** Saving her picture ends with its message, and no saving thread is left running. */
	@Test
	public void savingAPictureOfHerAlbumEndsItsWork() throws Exception {
		img(she, "a.png", false, 0);
		Activity album = herPage(R.id.ll_homedetail_self_qz);
		Screens.tap((GridView) album.findViewById(R.id.gv_my_qz_photo), 0);
		Activity viewer = Launcher.next(album).get();
		// Counted before the save, so only a toast that comes after it counts.
		final int toasts = ShadowToast.shownToastCount();
		Screens.longPress(viewer.findViewById(R.id.scale_pic_item));
		Launcher.popup().findViewById(R.id.tv_saveqzpic_tobendi).performClick();
		Launcher.await(new Callable<Boolean>() {
			public Boolean call() {
				// The toast alone is not enough: the save must also have left no thread in the
				// picture fragment's code.
				return ShadowToast.shownToastCount() > toasts && !saving();
			}
		});
	}

	/** Whether a thread is still running the picture screen's saving. */
	private static boolean saving() {
		// Every live thread's stack is searched; a prefix match also catches the fragment's nested
		// and anonymous classes.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().startsWith(QzPictrueFragment.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void myAlbumPhotosAreDeletedUntilTheAlbumIsEmpty() throws Exception {
		img(me, "a.png", false, 0);
		img(me, "b.png", false, 0);
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		main.findViewById(R.id.tv_more_qzphoto).performClick();
		ActivityController<Activity> album = Launcher.next(main);
		GridView grid = (GridView) album.get().findViewById(R.id.gv_my_qz_photo);
		// Index 0 is b.png, since a.png is the one that remains after the first delete.
		Screens.tap(grid, 0);
		ActivityController<Activity> viewer = Launcher.next(album.get());

		// With one photo left, the viewer shows 1/1.
		delete(viewer.get());
		assertTrue(ShadowToast.showedToast("删除成功"));
		assertTrue(Launcher.text(viewer.get()).contains("1/1"));
		assertEquals("a.png", server.backend.store.table("img").get(0).get("img_name").getAsString());
		delete(viewer.get());
		// Deleting the last photo closes the viewer and empties the image table.
		assertTrue(viewer.get().isFinishing());
		assertTrue(server.backend.store.table("img").isEmpty());

		// Pausing and resuming the album makes it reload from the backend, which now has no
		// photos.
		album.pause().resume();
		BackendRule.settle();
		assertEquals(0, grid.getChildCount());
	}

	@Test
	public void aPhotoGoneMeanwhileIsNotDeleted() throws Exception {
		JsonObject photo = img(me, "a.png", false, 0);
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		main.findViewById(R.id.tv_more_qzphoto).performClick();
		Activity album = Launcher.next(main).get();
		Screens.tap((GridView) album.findViewById(R.id.gv_my_qz_photo), 0);
		Activity viewer = Launcher.next(album).get();

		// The row is removed behind the viewer's back, so its delete request names a photo the
		// backend no longer has.
		server.backend.store.delete("img", photo);
		delete(viewer);
		assertTrue(ShadowToast.showedToast("照片不存在"));
		// The refusal keeps the viewer open.
		assertFalse(viewer.isFinishing());
	}

	/** Long press on the shown picture → 删除. */
	private void delete(Activity viewer) {
		Screens.longPress(viewer.findViewById(R.id.scale_pic_item));
		Launcher.popup().findViewById(R.id.tv_pic_todel).performClick();
		// Waits for the backend's answer to the delete.
		BackendRule.settle();
	}

	@Test
	public void myAvatarIsChangedFromACroppedCameraPicture() throws Exception {
		ActivityController<Activity> avatar = avatarScreen();
		avatar.get().findViewById(R.id.btn_my_changetx).performClick();
		Launcher.popup().findViewById(R.id.item_popupwindows_camera).performClick();
		// First answer: the camera shot, written where the screen asked the camera to save.
		Screens.photo(Screens.output(avatar.get()), 0);
		Screens.answer(avatar, Activity.RESULT_OK, null);
		// Second answer: the cropped picture, written to the output path the screen gives at that
		// moment.
		Screens.photo(Screens.output(avatar.get()), 0xff336699);
		Screens.answer(avatar, Activity.RESULT_OK, null);
		avatar.get().findViewById(R.id.btn_my_changetx_save).performClick();
		// Saving uploads off the main thread, so the test waits until the avatar screen finishes.
		awaitFinish(avatar.get());

		String icon = me.get("icon").getAsString();
		assertTrue(server.backend.store.files.get(icon).length > 0);
		// Both my user's icon in the backend and the stored "icon" setting now hold the new key.
		assertEquals(icon, SPManager.getString("icon", ""));

		// the 我的 tab and 个人资料 show the picture that the stand-in keeps
		byte[] kept = server.backend.store.files.get(icon);
		// The expected colour is read from the bytes the backend kept, not from the written value,
		// so the check holds whatever encoding the upload applied.
		int color = BitmapFactory.decodeByteArray(kept, 0, kept.length).getPixel(10, 10);
		// Pausing and resuming main makes the 我的 tab load the icon again.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		awaitPicture((ImageView) main.findViewById(R.id.iv_more_icon), color);
		main.findViewById(R.id.tv_more_personinfo).performClick();
		awaitPicture((ImageView) Launcher.next(main).get().findViewById(R.id.iv_my_person_icon), color);
	}

	/**
	 * Images load asynchronously, so this polls until the view holds a bitmap whose pixel at 10,10
	 * equals the colour.
	 */
	private static void awaitPicture(final ImageView view, final int color) throws Exception {
		Launcher.await(new Callable<Boolean>() {
			public Boolean call() {
				return view.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(10, 10) == color;
			}
		});
	}

	@Test
	public void anAvatarNeedsAPicture() throws Exception {
		ActivityController<Activity> avatar = avatarScreen();
		avatar.get().findViewById(R.id.btn_my_changetx_save).performClick();
		assertEquals("您还未添加图片！", ShadowToast.getTextOfLatestToast());
		// No upload happened, so my icon is still the original.
		assertEquals("wang.png", me.get("icon").getAsString());
	}

	/**
	 * The main screen from avatarScreen, paused, resumed and navigated from after the avatar is
	 * saved.
	 */
	private Activity main;

	private ActivityController<Activity> avatarScreen() throws Exception {
		main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.more).performClick();
		// Waits for the 我的 tab's data from the backend before tapping its rows.
		BackendRule.settle();
		main.findViewById(R.id.tv_more_changetx).performClick();
		return Launcher.next(main);
	}

	/**
	 * Puts a 40 by 30 PNG in the backend's files under key and inserts an image row for owner. It
	 * returns the inserted row, which carries the id the tests read.
	 */
	private JsonObject img(JsonObject owner, String key, boolean essence, int bounty) {
		// uploaded: the stand-in keeps the picture under its key and serves it
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.backend.store.files.put(key, png.toByteArray());
		JsonObject img = new JsonObject();
		img.add("user_id", owner.get("id"));
		img.addProperty("img_name", key);
		img.addProperty("intro", "");
		img.addProperty("essence", essence);
		img.addProperty("bounty", bounty);
		// Every seeded image has the same creation time.
		img.addProperty("createtime", "2026-12-01 10:00:00");
		return server.backend.store.insert("img", img);
	}

	/**
	 * An img_unlock row pairs the image with the viewer who has paid for it.
	 */
	private void unlock(JsonObject img, JsonObject viewer) {
		JsonObject unlock = new JsonObject();
		unlock.add("img_id", img.get("id"));
		unlock.add("user_id", viewer.get("id"));
		server.backend.store.insert("img_unlock", unlock);
	}

	/** Logged in, her page → the row. */
	private Activity herPage(int row) throws Exception {
		// Logs me in, then opens her detail screen directly by its "id" extra instead of finding
		// her through search.
		Launcher.logIn("13800000001", "abc123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePersonDetailActivity.class);
		intent.putExtra("id", she.get("id").getAsString());
		Activity page = Launcher.start(intent);
		page.findViewById(row).performClick();
		return Launcher.next(page).get();
	}

	private static void clickDialogButton(int which) {
		// Each dialog action here reaches the backend, so the click is followed by settling its
		// requests.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		BackendRule.settle();
	}

	/**
	 * Polls until the screen is finishing, for work that ends the screen only after a background
	 * job completes.
	 */
	private static void awaitFinish(final Activity screen) throws Exception {
		Launcher.await(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}
}
