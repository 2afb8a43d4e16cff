/*
 * Checks the 收藏 (collections) list of the 我的 tab against rows inserted straight into the backend's
 * collect table: two for the first user and one for the second. setUp logs in the first user,
 * opens the list, and keeps its controller and ListView for the tests. longPress calls the list's
 * long-click listener directly and returns the delete-confirmation dialog. back then delivers that
 * dialog's result and resumes the list before the counts are checked.
 */
package com.norlemex.ly.profile;

import static com.norlemex.ly.profile.Screens.back;
import static com.norlemex.ly.Launcher.next;
import static com.norlemex.ly.profile.Screens.open;
import static com.norlemex.ly.profile.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.DialogDeleteCollectAcitivty;
import com.norlemex.ly.activity.MyCollectActivity;
import com.norlemex.ly.activity.MyCollectDetailActivity;

/** 我的 → 收藏: the list, opening one and deleting one. Nothing in the app collects, so the test puts the rows in. */
@RunWith(RobolectricTestRunner.class)
public class CollectJobsTest {
	@Rule
	public BackendRule server = new BackendRule();

	private ActivityController<? extends Activity> collect;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server.addUser("13800000001", "abc123", "小王");
		server.addUser("13800000002", "abc123", "小李");
		// The third row belongs to user 2 and must not appear on user 1's list. The second row's
		// empty url is shown as 没有网址 (no URL).
		collect(1, "西湖一日游", "http://travel.example/xihu", "2015-12-20 10:00:00");
		collect(1, "黄山攻略", "", "2015-12-21 09:30:00");
		collect(2, "别人的收藏", "", "2015-12-22 08:00:00");
		collect = open(Screens.me("13800000001"), R.id.tv_more_collect);
		assertTrue(collect.get() instanceof MyCollectActivity);
		list = (ListView) collect.get().findViewById(R.id.lv_collect);
	}

	/**
	 * Inserts one type 1 collect row. The gone-collection test looks up the second row inserted
	 * here by id 2.
	 */
	private void collect(int userId, String content, String url, String time) {
		JsonObject row = new JsonObject();
		row.addProperty("user_id", userId);
		row.addProperty("type", 1);
		row.addProperty("content", content);
		row.addProperty("url", url);
		row.addProperty("create_time", time);
		server.backend.store.insert("collect", row);
	}

	@Test
	public void myCollectionsAreListed() {
		// Only the first user's two rows are listed.
		assertEquals(2, list.getCount());
		String shown = Launcher.text(collect.get());
		assertTrue(shown, shown.contains("西湖一日游") && shown.contains("http://travel.example/xihu")
				&& shown.contains("黄山攻略") && shown.contains("没有网址") && shown.contains("2015-12-21 09:30:00"));
		assertTrue(!shown.contains("别人的收藏"));
	}

	@Test
	public void aTappedCollectionOpensItsDetail() throws Exception {
		// Position 0 is the row inserted first, so its detail shows that row's content, time and
		// url.
		list.performItemClick(null, 0, 0);
		Activity detail = next(collect.get()).get();
		assertTrue(detail instanceof MyCollectDetailActivity);
		assertEquals("西湖一日游", text(detail, R.id.tv_my_collect_detail_content));
		assertEquals("2015-12-20 10:00:00", text(detail, R.id.tv_my_collect_detail_time));
		assertEquals("http://travel.example/xihu", text(detail, R.id.tv_my_collect_detail_url));
	}

	@Test
	public void aLongPressedCollectionIsDeletedAfterAsking() throws Exception {
		Activity ask = longPress(0);
		ask.findViewById(R.id.btn_dialog_delet_collect_ok).performClick();
		back(collect, ask);

		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// After the confirmed delete, the list and the store each hold one row for user 1, and the
		// one left is 黄山攻略.
		assertEquals(1, list.getCount());
		assertEquals(1, server.backend.store.where("collect", "user_id", "1").size());
		assertTrue(Launcher.text(collect.get()).contains("黄山攻略"));
	}

	@Test
	public void aCollectionAlreadyGoneIsRefused() throws Exception {
		// The row is removed on the server only, so the list still shows it at position 1 and the
		// delete request finds nothing.
		server.backend.store.delete("collect", server.backend.store.find("collect", "id", "2"));
		Activity ask = longPress(1);
		ask.findViewById(R.id.btn_dialog_delet_collect_ok).performClick();
		back(collect, ask);
		assertEquals("收藏不存在", ShadowToast.getTextOfLatestToast());
	}

	private Activity longPress(int position) throws Exception {
		// The listener is called directly, with a null view and the position passed as both
		// position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		Activity ask = next(collect.get()).get();
		assertTrue(ask instanceof DialogDeleteCollectAcitivty);
		return ask;
	}
}
