/*
 * Tests the guest-house screens against the backend store: listing by chosen city, booking a host,
 * publishing with photos, and listing and deleting one's own. Guest houses are inserted with
 * hostel before any screen opens. chooseHangzhou walks the three area screens by position, then
 * pauses and resumes the calling screen through instrumentation so it shows the new city.
 * publishForm reaches the publish form from the 我的 tab, and fill submits it and settles before the
 * toast is read.
 */
package com.norlemex.ly.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.Store;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.AddminsuActivity;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.MinsuActivity;
import com.norlemex.ly.activity.MyPersonInfoActivity;
import com.norlemex.ly.activity.MyminsuActivity;
import com.norlemex.ly.activity.NationCountryActivity;
import com.norlemex.ly.activity.OrderGuideAcitvity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Guest houses: browsing by city, booking, publishing, my own and deleting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class GuestHouseJobsTest {
	/** 杭州 and 广州 in seed/area.json */
	private static final String HANGZHOU = "13", GUANGZHOU = "16";

	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * Shortcut to the rule's store, set in users before any test body reads it.
	 */
	private Store store;
	/**
	 * The second user is the host, with an icon and provide_stay set. The first user starts
	 * without provide_stay, which the publishing tests set or check.
	 */
	private JsonObject wang;
	private JsonObject li;

	@Before
	public void users() {
		store = server.backend.store;
		wang = server.addUser("13800000001", "abc123", "小王");
		li = server.addUser("13800000002", "abc123", "小李");
		li.addProperty("icon", "li.png");
		li.addProperty("provide_stay", true);
	}

	/**
	 * Inserts a hostel owned by host at price 200 with no photos, timestamped now. It returns the
	 * stored row, so its id can be read afterwards.
	 */
	private JsonObject hostel(JsonObject host, String city, String content) {
		JsonObject hostel = new JsonObject();
		hostel.add("create_userID", host.get("id"));
		hostel.addProperty("city", city);
		hostel.addProperty("price", "200");
		hostel.addProperty("content", content);
		hostel.addProperty("photos", "");
		hostel.addProperty("create_time", Store.now());
		return store.insert("hostel", hostel);
	}

	/** The city button, then 中国 → 浙江 → 杭州 in the area screens (positions in seed/area.json). */
	private static void chooseHangzhou(Activity screen, int button) throws Exception {
		screen.findViewById(button).performClick();
		Activity country = Launcher.follow(screen);
		assertTrue(country instanceof NationCountryActivity);
		((ListView) country.findViewById(R.id.lv_nation_country)).performItemClick(null, 0, 0);
		Activity province = Launcher.follow(country);
		((ListView) province.findViewById(R.id.lv_nation_province)).performItemClick(null, 3, 3);
		Activity city = Launcher.follow(province);
		((ListView) city.findViewById(R.id.lv_nation_city)).performItemClick(null, 0, 0);
		// Picking the city finishes the city screen before the calling screen is resumed.
		assertTrue(city.isFinishing());
		// back on the screen
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		BackendRule.settle();
	}

	/**
	 * Finds, through Trips.row, the list row whose minsu_filltext shows the given content.
	 */
	private static View row(Activity screen, int listId, String content) {
		return Trips.row((ListView) screen.findViewById(listId), R.id.minsu_filltext, content);
	}

	@Test
	public void guestHousesAreListedByTheChosenCity() throws Exception {
		hostel(li, HANGZHOU, "西湖边的小院");
		hostel(li, HANGZHOU, "灵隐寺旁的茶舍");
		hostel(li, GUANGZHOU, "珠江边的公寓");
		Activity minsu = Trips.me("13800000001", R.id.tv_more_minsu);
		assertTrue(minsu instanceof MinsuActivity);
		// Before a city is chosen, the Hangzhou houses are not shown.
		assertFalse(Launcher.text(minsu).contains("西湖边的小院"));

		chooseHangzhou(minsu, R.id.find_minsu_choosecity);
		String text = Launcher.text(minsu);
		assertTrue(text, text.contains("当前城市：杭州"));
		// The row inserted second is listed above the one inserted first.
		assertTrue(text.indexOf("灵隐寺旁的茶舍") < text.indexOf("西湖边的小院"));
		// Each row shows the price in the 参考价格 ￥…元/天 format.
		assertTrue(text.contains("参考价格  ￥200元/天"));
		assertFalse(text.contains("珠江边的公寓"));
	}

	@Test
	public void aGuestHouseIsBookedWithItsHostAndTheHostsProfileOpens() throws Exception {
		hostel(li, HANGZHOU, "西湖边的小院");
		hostel(wang, HANGZHOU, "我家的客房");
		Activity minsu = Trips.me("13800000001", R.id.tv_more_minsu);
		chooseHangzhou(minsu, R.id.find_minsu_choosecity);
		// The booking button is hidden on the logged-in user's own guest house.
		assertEquals(View.GONE, row(minsu, R.id.lv_minsu_item, "我家的客房").findViewById(R.id.minsu_order).getVisibility());

		View hers = row(minsu, R.id.lv_minsu_item, "西湖边的小院");
		hers.findViewById(R.id.minsu_icon).performClick();
		// Tapping the host's icon starts the host's profile, with the host id as a String extra.
		Intent profile = shadowOf(minsu).getNextStartedActivity();
		assertEquals(HomePersonDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(Store.text(li, "id"), profile.getStringExtra("id"));

		// Booking opens the guide order screen, passing the host id as friend_user_id; the host's
		// name appears on it.
		hers.findViewById(R.id.minsu_order).performClick();
		Activity book = Launcher.follow(minsu);
		assertTrue(book instanceof OrderGuideAcitvity);
		assertEquals(Store.text(li, "id"), book.getIntent().getStringExtra("friend_user_id"));
		assertTrue(Launcher.text(book).contains("小李"));
	}

	/** 我的 → 民宿 → 发布 (the list screen closes behind it). */
	private ActivityController<Activity> publishForm(Activity main) throws Exception {
		// The 我的 tab is shown and settled before its guest-house row is tapped.
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		main.findViewById(R.id.tv_more_minsu).performClick();
		Activity minsu = Launcher.follow(main);
		minsu.findViewById(R.id.find_add_minsu).performClick();
		ActivityController<Activity> form = Launcher.next(minsu);
		assertTrue(form.get() instanceof AddminsuActivity);
		assertTrue(minsu.isFinishing());
		return form;
	}

	private static void fill(Activity form, String price, String content) {
		((EditText) form.findViewById(R.id.moneyminsu)).setText(price);
		((EditText) form.findViewById(R.id.find_addminsu_msg_tv)).setText(content);
		// Tapping send then settling lets the publish request answer before callers read the toast
		// or the store.
		form.findViewById(R.id.find_addminsu_send_tv).performClick();
		BackendRule.settle();
	}

	@Test
	public void aHostPublishesAGuestHouseWithPhotos() throws Exception {
		// provide_stay is set on the user row up front so this publish is not refused.
		wang.addProperty("provide_stay", true);
		final ActivityController<Activity> form = publishForm(Launcher.logIn("13800000001", "abc123"));
		chooseHangzhou(form.get(), R.id.find_addminsu_choosecity);
		GridView photos = (GridView) form.get().findViewById(R.id.find_addminsu_noScrollgridview);
		// Two grid cells are tapped in turn and the camera chosen each time. Trips.takePhoto gets
		// a different int per index, so the two uploaded images differ.
		for (int i = 0; i < 2; i++) {
			photos.performItemClick(null, i, i);
			Launcher.popup().findViewById(R.id.item_popupwindows_camera).performClick();
			Trips.takePhoto(form, 0xff000000 + i * 40);
		}
		fill(form.get(), "200", "西湖边的小院，可住四人");
		// Publishing finishes asynchronously, so the test waits until the form is finishing before
		// reading the store.
		Launcher.await(new Callable<Boolean>() {
			public Boolean call() {
				return form.get().isFinishing();
			}
		});

		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JsonObject hostel = store.table("hostel").get(0);
		assertEquals(HANGZHOU, Store.text(hostel, "city"));
		assertEquals("200", Store.text(hostel, "price"));
		// photos holds the uploaded keys joined by ';': two different keys, each present in the
		// store's files.
		String[] keys = Store.text(hostel, "photos").split(";");
		assertEquals(2, keys.length);
		assertNotEquals(keys[0], keys[1]);
		assertTrue(store.files.containsKey(keys[0]) && store.files.containsKey(keys[1]));
	}

	// the form's checks and the stand-in's
	@Test
	public void aGuestHouseNeedsAPriceATextAndACity() throws Exception {
		wang.addProperty("provide_stay", true);
		Activity form = publishForm(Launcher.logIn("13800000001", "abc123")).get();
		// An empty price stops at the 价格和内容不能为空 toast. With price and text but no city, the
		// refusal is 数据不能为空, and no hostel is stored in either case.
		fill(form, "", "西湖边的小院");
		assertEquals("价格和内容不能为空", ShadowToast.getTextOfLatestToast());
		fill(form, "200", "西湖边的小院");
		assertEquals("数据不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(store.table("hostel").isEmpty());
	}

	// the provide-stay rule; the profile's 是否提供住宿 lets the user publish
	@Test
	public void onlyAUserWhoProvidesStayPublishes() throws Exception {
		Activity main = Launcher.logIn("13800000001", "abc123");
		ActivityController<Activity> form = publishForm(main);
		chooseHangzhou(form.get(), R.id.find_addminsu_choosecity);
		fill(form.get(), "200", "西湖边的小院");
		// Without provide_stay, the publish is refused with a toast saying to apply for a guest
		// house first.
		assertEquals("先去申请民宿", ShadowToast.getTextOfLatestToast());
		assertTrue(store.table("hostel").isEmpty());

		main.findViewById(R.id.tv_more_personinfo).performClick();
		Activity info = Launcher.follow(main);
		assertTrue(info instanceof MyPersonInfoActivity);
		// Choosing 是 on the profile's stay row sets provide_stay on the stored user, the same
		// object wang refers to.
		info.findViewById(R.id.ll_my_personinfo_providestay).performClick();
		Activity choose = Launcher.next(info).get();
		choose.findViewById(R.id.tv_dialog_sex_man).performClick();
		// returnFrom hands the chooser's result back to the info screen.
		Launcher.returnFrom(choose, info);
		assertTrue(wang.get("provide_stay").getAsBoolean());

		// This second form is filled without choosing a city and still publishes, so the city
		// chosen on the first form is still applied.
		form = publishForm(main);
		fill(form.get(), "200", "西湖边的小院");
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, store.table("hostel").size());
	}

	@Test
	public void myGuestHousesAreListedAndOneIsDeleted() throws Exception {
		hostel(wang, HANGZHOU, "我家的客房");
		JsonObject gone = hostel(wang, GUANGZHOU, "我在广州的公寓");
		hostel(li, HANGZHOU, "西湖边的小院");
		// Trips.me logs in and opens the given row of the 我的 tab.
		Activity mine = Trips.me("13800000001", R.id.tv_more_myminsu);
		assertTrue(mine instanceof MyminsuActivity);
		String text = Launcher.text(mine);
		// Only the user's own houses are listed, each with the owner's name.
		assertTrue(text.contains("我家的客房") && text.contains("我在广州的公寓") && text.contains("小王"));
		assertFalse(text.contains("西湖边的小院"));

		// Deleting asks for no confirmation: after settle the row is gone from both the screen and
		// the store.
		row(mine, R.id.my_minsu_listview, "我在广州的公寓").findViewById(R.id.minsu_delect).performClick();
		BackendRule.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Launcher.text(mine).contains("我在广州的公寓"));
		assertTrue(store.where("hostel", "id", Store.text(gone, "id")).isEmpty());
	}
}
