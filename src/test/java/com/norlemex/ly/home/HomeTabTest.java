/*
 * Robolectric tests of the home screen, reached after a login or as a guest. They cover the
 * newest-people recycler list with its paging and pull-to-refresh, the tickers, the banner, the 最热
 * photo list and the video pager. They also cover what happens when the server address cannot be
 * reached, which tab stays lit after the screen is recreated, and the location passed to the
 * newest list. Data goes into server.backend.store, Launcher logs in or launches, and assertions
 * read views, started intents and toasts. The static helpers id and row are also used by
 * ProfileTest to build store rows.
 */
package com.norlemex.ly.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.DemanInfoActivity;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.LoginActivity;
import com.norlemex.ly.activity.LYActivity;
import com.norlemex.ly.activity.RaidersActivity;
import com.norlemex.ly.fragment.IndexNewFragment;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.view.AutoTextView;
import com.norlemex.ly.view.convenientbanner.ConvenientBanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
	/**
	 * A fresh backend per test; each test adds its own users and rows.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	/** The newest people, ten a page; the end of the list loads the next page, pulling down reloads, a card opens the person; the ticker shows its one need. */
	@Test
	public void browseTheNewestPeopleAndOpenACard() throws Exception {
		// 小王 is the viewer and is left out of the list. The 11 others make one full page of ten
		// plus one person for the next page.
		server.addUser("13800000001", "abc123", "小王");
		for (int i = 0; i < 11; i++) {
			server.addUser("139000000" + (10 + i), "abc123", "用户" + i);
		}
		// The need belongs to user id "2", the first user added after 小王; the ticker assertion
		// below expects 用户0's name for it.
		server.backend.store.insert("need", row("user_id", "2", "serviceType", "0", "small_id", "301", "create_time", "2024-05-02 10:00:00"));
		Activity main = Launcher.logIn("13800000001", "abc123");
		RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
		// Position 0 is not a person: the first card is at adapter position 1, as the clicks below
		// use. So ten people give 11 items.
		assertEquals(1 + 10, list.getAdapter().getItemCount());
		String shown = Launcher.text(main);
		// The total counts all 11 other users although only ten are loaded. 用户10, the last one
		// added, is on the first page.
		assertTrue(shown, shown.contains("共有11位用户") && shown.contains("用户10") && !shown.contains("小王"));
		assertEquals("用户0 发布了 法律咨询需求", headline(main, R.id.laba_new_tv));
		main.findViewById(R.id.laba_new_tv).performClick();
		assertEquals(DemanInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Scrolling to the last card and advancing the main looper 3 s lets the scroll reach the
		// end of the list. That requests page two, which holds the one remaining user.
		list.smoothScrollToPosition(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		BackendRule.settle();
		assertEquals(1 + 11, list.getAdapter().getItemCount());

		// A user added after the first load is the newest, so after the refresh he must be the
		// first card.
		JsonObject newcomer = server.addUser("13900000099", "abc123", "新来的");
		((SwipeRefreshLayout.OnRefreshListener) ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag(IndexNewFragment.TAG)).onRefresh();
		BackendRule.settle();
		// There are now 12 other users, yet the count is back to 1 + 10: the refresh replaces the
		// list with page one instead of appending to it.
		assertEquals(1 + 10, list.getAdapter().getItemCount());

		// Scrolls back to the top and idles, so the view holder for position 1 exists before it is
		// clicked.
		list.scrollToPosition(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent card = shadowOf(main).getNextStartedActivity();
		assertEquals(HomePersonDetailActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(id(newcomer), card.getStringExtra("id"));
	}

	/** A banner opens its page; a guest's card leads to the log-in screen. */
	@Test
	public void aBannerOpensItsPageAndAGuestsCardAsksToLogIn() throws Exception {
		server.addUser("13900000010", "abc123", "小李");
		Activity login = Launcher.launch();
		// The visitor link enters the app without logging in.
		login.findViewById(R.id.tv_login_visitor).performClick();
		Activity main = Launcher.follow(login);

		ConvenientBanner banner = (ConvenientBanner) main.findViewById(R.id.index_guide);
		// The banner's first child is its ViewPager. Clicking the first page opens RaidersActivity
		// with the page address in Action_url.
		ViewPager pages = (ViewPager) banner.getChildAt(0);
		pages.getChildAt(0).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(RaidersActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("Action_url").startsWith("http://www.example/raiders/"));

		RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
		// As a guest, a card click starts LoginActivity instead of the profile; the intent still
		// carries the card's id, here that of the only user.
		list.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent card = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("1", card.getStringExtra("id"));
	}

	/** 最热 lists the newest album photos, and its ticker names the newest needs and skills; a need opens as someone else's. */
	@Test
	public void theHotTabShowsPhotosAndTheTicker() throws Exception {
		server.addUser("13800000001", "abc123", "小王");
		JsonObject li = server.addUser("13900000010", "abc123", "小李");
		// Two albums are stored: one with essence "false" and two file names, and one with essence
		// "true". The list must show a single entry with the intro 西湖边, so the essence album is
		// not part of it.
		server.backend.store.insert("img", row("user_id", id(li), "img_name", "a.jpg;b.jpg", "intro", "西湖边", "essence", "false"));
		server.backend.store.insert("img", row("user_id", id(li), "img_name", "c.jpg", "intro", "不公开", "essence", "true"));
		server.backend.store.insert("skill", row("user_id", id(li), "name", "导游", "small_id", "2", "create_time", "2024-05-01 10:00:00"));
		server.backend.store.insert("need", row("user_id", id(li), "serviceType", "0", "small_id", "301", "create_time", "2024-05-02 10:00:00"));
		Activity main = Launcher.logIn("13800000001", "abc123");

		main.findViewById(R.id.index_hot).performClick();
		BackendRule.settle();
		ListView photos = ((com.norlemex.ly.view.pulltorefresh.PullToRefreshListView) main.findViewById(R.id.hot_Lv)).getRefreshableView();
		// Header views of the pull-to-refresh list are subtracted from the adapter count.
		assertEquals(1, photos.getAdapter().getCount() - photos.getHeaderViewsCount());
		assertTrue(Launcher.text(main).contains("西湖边"));

		assertEquals("小李 发布了 法律咨询需求", headline(main, R.id.laba_hot_tv));
		main.findViewById(R.id.laba_hot_tv).performClick();
		Intent need = shadowOf(main).getNextStartedActivity();
		assertEquals(DemanInfoActivity.class.getName(), need.getComponent().getClassName());
		// friend_id is li's id, so the need opens as another person's.
		assertEquals(id(li), need.getStringExtra("friend_id"));
	}

	/** 视频 has one page per video type of the stand-in. */
	@Test
	public void theVideoTabHasAPagePerVideoType() throws Exception {
		server.addUser("13800000001", "abc123", "小王");
		Activity main = Launcher.logIn("13800000001", "abc123");

		main.findViewById(R.id.index_spq).performClick();
		BackendRule.settle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Three pages, each named by one of the video types the backend reports.
		assertEquals(3, pager.getAdapter().getCount());
		String shown = Launcher.text(main);
		assertTrue(shown, shown.contains("旅行") && shown.contains("美食") && shown.contains("才艺"));
	}

	/** Without banners (the server can't be reached) the app says so, and the sub-tabs still open. */
	@Test
	public void withoutBannersTheSubTabsStillOpen() throws Exception {
		server.addUser("13800000001", "abc123", "小王");
		// After a login, the server property is pointed at an unreachable address. Launcher.launch
		// then returns the main screen, and its banner request fails with the toast below.
		Launcher.logIn("13800000001", "abc123");
		System.setProperty(HttpClientUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
		Activity main = Launcher.launch();
		assertEquals("网速不给力", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.index_hot).performClick();
		BackendRule.settle();
		// The 最热 sub-tab still opens and shows its list despite the failed banner load.
		assertTrue(main.findViewById(R.id.hot_Lv).isShown());
	}

	/** Without banners the newest page is there all the same: pulling it down fills it once the server answers. */
	@Test
	public void withoutBannersTheNewestPageStillLoads() throws Exception {
		server.addUser("13800000001", "abc123", "小王");
		server.addUser("13900000010", "abc123", "小李");
		Launcher.logIn("13800000001", "abc123");
		System.setProperty(HttpClientUtil.SERVER_PROPERTY, "http://127.0.0.1:1");
		Activity main = Launcher.launch();
		// The property is set back to the backend's url only after the launch, so only the refresh
		// below can reach the server.
		System.setProperty(HttpClientUtil.SERVER_PROPERTY, server.backend.url());

		((SwipeRefreshLayout.OnRefreshListener) ((FragmentActivity) main).getSupportFragmentManager()
				.findFragmentByTag(IndexNewFragment.TAG)).onRefresh();
		BackendRule.settle();
		RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
		// 1 + 1: the position-0 item plus the one other user, 小李.
		assertEquals(1 + 1, list.getAdapter().getItemCount());
	}

	/** The tab tapped before the screen is made anew (the phone turned) is the one lit afterwards, not the first. */
	@Test
	public void theTappedTabStaysLitWhenTheScreenIsMadeAnew() throws Exception {
		server.addUser("13800000001", "abc123", "小王");
		Activity main = Launcher.logIn("13800000001", "abc123");
		// Tapping the 我的 tab lights it before the activity is recreated.
		main.findViewById(R.id.my).performClick();
		BackendRule.settle();

		main.recreate();
		BackendRule.settle();
		// recreate makes a new activity object, so the test takes the new one from
		// LYActivity.instance instead of using the old reference.
		main = LYActivity.instance;
		assertEquals(main.getResources().getColor(R.color.green), ((TextView) main.findViewById(R.id.tv_my)).getCurrentTextColor());
		// The tapped tab's label is green, while the untapped 最热 tab's label is grey rgb(102, 102,
		// 102).
		assertEquals(Color.rgb(102, 102, 102), ((TextView) main.findViewById(R.id.tv_best)).getCurrentTextColor());
	}

	/** A place known before the newest list is made goes to that list, which asks with it. */
	@Test
	public void theNewestListIsGivenTheKnownPlace() throws Exception {
		server.addUser("13800000001", "abc123", "小王");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.25);
		here.setLongitude(120.17);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Activity main = Launcher.logIn("13800000001", "abc123");
		// The newest list's arguments carry the last known fix as doubles under newlatitude and
		// newlongitude. They are compared with delta 0, so the values must pass through unchanged.
		Bundle newest = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(IndexNewFragment.TAG).getArguments();
		assertEquals(30.25, newest.getDouble("newlatitude"), 0);
		assertEquals(120.17, newest.getDouble("newlongitude"), 0);
	}

	/** The ticker's entry once its timers have loaded and shown one. */
	private static String headline(Activity main, int id) throws Exception {
		// The ticker switches between its child views on timers. Launcher.await waits until the
		// callable reports text on the current view, and then that text is read again and
		// returned.
		final AutoTextView ticker = (AutoTextView) main.findViewById(id);
		Launcher.await(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) ticker.getCurrentView()).getText().length() > 0;
			}
		});
		return ((TextView) ticker.getCurrentView()).getText().toString();
	}

	static String id(JsonObject row) {
		// getAsString returns the id as text whether it was stored as a number or a string.
		return row.get("id").getAsString();
	}

	/**
	 * Arguments alternate name and value, and every value is stored as a string. An odd count
	 * throws ArrayIndexOutOfBoundsException when the last name's value is read.
	 */
	static JsonObject row(String... fields) {
		JsonObject row = new JsonObject();
		for (int i = 0; i < fields.length; i += 2) {
			row.addProperty(fields[i], fields[i + 1]);
		}
		return row;
	}
}
