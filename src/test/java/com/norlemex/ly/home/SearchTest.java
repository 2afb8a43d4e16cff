/*
 * Drives the home search end to end on Robolectric against the in-memory backend that BackendRule
 * holds. The first test seeds people who differ in sex, age, video verification, name, province
 * and skill, logs in and fills every search field. It then checks that the results list holds
 * exactly one person and that tapping the row opens that person's detail screen. The age comes
 * from a separate wheel screen whose result the test hands back by hand, and the address comes
 * from a popup of wheels. spin and touch fake the drag a WheelView needs, and person seeds one
 * user plus one skill row per call.
 */
package com.norlemex.ly.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;
import com.norlemex.ly.view.wheelview.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * JUnit builds a new test instance, and so a new rule, for each test method; every test adds
	 * its own users and rows through server.backend.store.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	/** Sex, verification, age, name, service and place each leave out the one person who doesn't fit. */
	@Test
	public void searchPeopleBySexVerificationAgeNameServiceAndPlace() throws Exception {
		// 小王 is the one who searches. Each later person gets a phone number from the current user
		// count, so the seven calls below get seven different numbers.
		server.addUser("13800000001", "abc123", "小王");
		JsonObject guide = person("王导", false, 25, 2, "4", "导游");
		// Each of these six differs from 王导 in one field only: 王丽 by sex, 王强 by auth_video 0, 王刚
		// by age 45, 李导 by a name without 王, 王力 by skill, and 王伟 by province.
		person("王丽", true, 25, 2, "4", "导游");
		person("王强", false, 25, 0, "4", "导游");
		person("王刚", false, 45, 2, "4", "导游");
		person("李导", false, 25, 2, "4", "导游");
		person("王力", false, 25, 2, "4", "翻译");
		person("王伟", false, 25, 2, "7", "导游");
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.index_search).performClick();
		Activity search = Launcher.follow(main);

		search.findViewById(R.id.home_search_rb_boy).performClick();
		search.findViewById(R.id.home_search_isrz).performClick();
		search.findViewById(R.id.rl_home_search_age).performClick();
		// The age screen is started for a result, and Robolectric never delivers that result on
		// its own, so the test starts the screen itself and feeds its result code and intent back
		// at receiveResult below.
		Intent ask = shadowOf(search).getNextStartedActivity();
		Activity ages = Launcher.start(ask);
		// Twelve rows up; the assertion below pins the chosen range at 18~30, which keeps age 25
		// in and leaves 45 out.
		spin((WheelView) ages.findViewById(R.id.wv_age2), 12);
		ages.findViewById(R.id.btn_select_age_sure).performClick();
		shadowOf(search).receiveResult(ask, shadowOf(ages).getResultCode(), shadowOf(ages).getResultIntent());
		assertEquals("18~30", ((TextView) search.findViewById(R.id.home_search_age)).getText().toString());
		((EditText) search.findViewById(R.id.et_home_search_name)).setText("王");
		((EditText) search.findViewById(R.id.home_search_et_server)).setText("导游");
		search.findViewById(R.id.rl_home_search_address).performClick();
		// The address wheels open as a popup window, not as a screen, so the test reaches them
		// through the application's latest popup and clicks the second view of its first row
		// without moving any wheel.
		ViewGroup wheels = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) wheels.getChildAt(0)).getChildAt(1).performClick();
		assertEquals("北京 北京 北京", ((TextView) search.findViewById(R.id.home_search_address)).getText().toString());
		search.findViewById(R.id.ll_home_serach_finish).performClick();
		Activity found = Launcher.follow(search);

		// The pull-to-refresh list adds header rows to the adapter, so the header count is
		// subtracted to count people; one header and one person give 2 minus 1, which is 1.
		ListView list = ((PullToRefreshListView) found.findViewById(R.id.searchInfo_lv)).getRefreshableView();
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertTrue(Launcher.text(found).contains("王导"));
		// The first person's row sits right after the headers, so the child at the header count is
		// 王导's row.
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.searchInfo_itemL).performClick();
		Intent person = shadowOf(found).getNextStartedActivity();
		assertEquals(HomePersonDetailActivity.class.getName(), person.getComponent().getClassName());
		// The detail screen is told which person to show only through the "id" extra, which must
		// equal the seeded user's id.
		assertEquals(guide.get("id").getAsString(), person.getStringExtra("id"));
	}

	/** Nobody fits: the stand-in refuses and the app says so. */
	@Test
	public void aSearchThatFindsNobodySaysSo() throws Exception {
		server.addUser("13800000001", "abc123", "小王");
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.index_search).performClick();
		Activity search = Launcher.follow(main);
		((EditText) search.findViewById(R.id.et_home_search_name)).setText("没这人");
		search.findViewById(R.id.ll_home_serach_finish).performClick();
		// The search itself runs when the results screen starts; the toast checked below comes
		// from that screen.
		Launcher.follow(search);

		assertEquals("没有该用户", ShadowToast.getTextOfLatestToast());
	}

	/** Drags the wheel up by that many rows (50dp each) and lets go slowly. */
	static void spin(WheelView wheel, int rows) {
		long time = 0;
		// All events share down time 0 and x 50. The finger goes down at y 700, then each row
		// moves it 50 up, 100 ms apart; for 12 rows it reaches y 100 at 1200 ms.
		touch(wheel, time, MotionEvent.ACTION_DOWN, 700);
		for (int i = 1; i <= rows; i++) {
			touch(wheel, time += 100, MotionEvent.ACTION_MOVE, 700 - 50 * i);
		}
		// A second move at the same y, 800 ms later, makes the last stretch before release stand
		// still, so lifting at y 100 carries no speed from the drag.
		touch(wheel, time += 800, MotionEvent.ACTION_MOVE, 700 - 50 * rows);
		touch(wheel, time + 100, MotionEvent.ACTION_UP, 700 - 50 * rows);
		// Runs everything the wheel posted to the main looper, so it has come to rest before the
		// test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(WheelView wheel, long time, int action, float y) {
		// Down time 0, the given event time, the action, x 50, the given y and no meta state.
		MotionEvent event = MotionEvent.obtain(0, time, action, 50, y, 0);
		wheel.dispatchTouchEvent(event);
		// The event goes back to the MotionEvent pool once it has been dispatched.
		event.recycle();
	}

	private JsonObject person(String name, boolean woman, int age, int authVideo, String province, String skill) {
		// The suffix is 10000000 plus the current size of the user table; with only 小王 there, it
		// gives 13910000001, and each call adds one user, so the next number differs.
		JsonObject user = server.addUser("139" + (10000000 + server.backend.store.table("user").size()), "abc123", name);
		user.addProperty("sex", woman);
		user.addProperty("age", age);
		user.addProperty("auth_video", authVideo);
		user.addProperty("country", "1");
		user.addProperty("province", province);
		// The city follows from the province: "4" pairs with "9", and every other province with
		// "13".
		user.addProperty("city", province.equals("4") ? "9" : "13");
		// The skill lives in its own "skill" table, linked to the user by user_id; the search by
		// service has to match this row.
		JsonObject row = new JsonObject();
		row.addProperty("user_id", user.get("id").getAsString());
		row.addProperty("name", skill);
		server.backend.store.insert("skill", row);
		return user;
	}
}
