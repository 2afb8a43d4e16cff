/*
 * Robolectric tests of choosing a region. They cover the country → province → city list screens
 * reached from my profile, going back through those screens, the CitySelect view's dialog, and the
 * wheel dialog DialogSelectLocationAcitivity. provincesOfChina logs in, opens MyPersonInfoActivity
 * through a controller kept in mine, and walks to the province list. The tests then pick and go
 * back, pause and resume mine, settle, and read the pick from the stored user row.
 */
package com.norlemex.ly.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.DialogSelectLocationAcitivity;
import com.norlemex.ly.activity.MyPersonInfoActivity;
import com.norlemex.ly.utils.CitySelect;
import com.norlemex.ly.view.wheelview.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaceTest {
	@Rule
	public BackendRule server = new BackendRule();
	/**
	 * Set by provincesOfChina and kept so tests can pause and resume the profile screen after
	 * picking.
	 */
	private ActivityController<MyPersonInfoActivity> mine;

	/** My region, picked country → province → city from the stand-in's areas, is stored on my profile. */
	@Test
	public void pickCountryProvinceAndCity() throws Exception {
		JsonObject me = server.addUser("13800000001", "abc123", "小王");
		Activity provinces = provincesOfChina();
		assertTrue(Launcher.text(provinces).contains("浙江"));
		// Index 3 of the province list leads to cities that include 杭州 and 宁波 but not 南京.
		pick(provinces, R.id.lv_nation_province, 3);
		Activity cities = Launcher.follow(provinces);
		String shown = Launcher.text(cities);
		assertTrue(shown, shown.contains("杭州") && shown.contains("宁波") && !shown.contains("南京"));
		pick(cities, R.id.lv_nation_city, 0);
		// Picking a city closes the city screen and hands the choice back.
		assertTrue(cities.isFinishing());

		// The region is expected on the user row only after the profile is paused, resumed and
		// settled.
		mine.pause().resume();
		BackendRule.settle();
		assertEquals("1", me.get("country").getAsString());
		assertEquals("7", me.get("province").getAsString());
		assertEquals("13", me.get("city").getAsString());
	}

	/** A city set on the picker stays its code when the picker is opened and closed again without a pick. */
	@Test
	public void aCitySetOnThePickerKeepsItsCodeWhenThePickerIsClosedWithoutAPick() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CitySelect picker = new CitySelect(activity, null);
		// The code set directly is shown by the view as the province and city names.
		picker.setCityCode("101210101");
		assertEquals("浙江 杭州", picker.getProvinceCity());
		// The dialog is opened and then dismissed without a choice, which must leave the code that
		// was set before.
		picker.performClick();
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("101210101", picker.getCityCode());
	}

	/** Turning the place dialog's country wheel away and back to 中国 lists the cities of its first province. */
	@Test
	public void theCountryWheelBringsTheCitiesOfTheCountrysFirstProvince() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogSelectLocationAcitivity.class);
		intent.putExtra("countryid", "1");
		Activity dialog = Launcher.start(intent);
		WheelView countries = (WheelView) dialog.findViewById(R.id.wv_country);
		// Turns the country wheel one step away and back. After returning to the first country,
		// the city list must show the cities of that country's first province.
		SearchTest.spin(countries, 1);
		BackendRule.settle();
		SearchTest.spin(countries, -1);
		BackendRule.settle();

		dialog.findViewById(R.id.btn_select_age_sure).performClick();
		Intent picked = shadowOf(dialog).getResultIntent();
		assertEquals("中国 北京 北京", picked.getStringExtra("country") + " " + picked.getStringExtra("provence") + " " + picked.getStringExtra("city"));
		// The sure button returns names and the chosen city's id in the result intent.
		assertEquals("9", picked.getStringExtra("cityid"));
	}

	/** Back from the cities returns to the same provinces, back from those to the countries, and the pick made after is still stored on my profile. */
	@Test
	public void goingBackKeepsThePickForMyProfile() throws Exception {
		JsonObject me = server.addUser("13800000001", "abc123", "小王");
		Activity provinces = provincesOfChina();
		pick(provinces, R.id.lv_nation_province, 3);
		Activity cities = Launcher.follow(provinces);
		// Back from the cities finishes that screen without starting another, so the same province
		// screen is underneath.
		cities.findViewById(R.id.ll_nation_city_back).performClick();
		assertTrue(cities.isFinishing());
		assertNull(shadowOf(cities).getNextStartedActivity());
		// Back from the provinces does start a screen, the country list, which the test follows.
		provinces.findViewById(R.id.ll_nation_province_back).performClick();
		Activity countries = Launcher.follow(provinces);
		pick(countries, R.id.lv_nation_country, 0);
		provinces = Launcher.follow(countries);

		// Index 2 this time, whose cities include 南京; the stored province and city must change
		// accordingly.
		pick(provinces, R.id.lv_nation_province, 2);
		cities = Launcher.follow(provinces);
		assertTrue(Launcher.text(cities).contains("南京"));
		pick(cities, R.id.lv_nation_city, 0);
		mine.pause().resume();
		BackendRule.settle();
		assertEquals("6", me.get("province").getAsString());
		assertEquals("11", me.get("city").getAsString());
	}

	/** Logs in, opens 我的 → my profile → region, picks 中国 and returns the province list. */
	private Activity provincesOfChina() throws Exception {
		server.backend.store.find("user", "mobile", "13800000001").addProperty("provide_stay", false);
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		main.findViewById(R.id.tv_more_personinfo).performClick();
		// The profile gets its own controller, built from the recorded intent, so the test can
		// keep it for pause and resume.
		mine = Robolectric.buildActivity(MyPersonInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		BackendRule.settle();
		mine.get().findViewById(R.id.ll_my_personinfo_location).performClick();
		Activity countries = Launcher.follow(mine.get());
		String shown = Launcher.text(countries);
		assertTrue(shown, shown.contains("中国") && shown.contains("日本") && shown.contains("美国"));
		pick(countries, R.id.lv_nation_country, 0);
		return Launcher.follow(countries);
	}

	/**
	 * A null view and the position used as the id stand for a tap; settle then lets any request
	 * the screen sends finish.
	 */
	private static void pick(Activity screen, int list, int position) {
		ListView view = (ListView) screen.findViewById(list);
		view.performItemClick(null, position, position);
		BackendRule.settle();
	}
}
