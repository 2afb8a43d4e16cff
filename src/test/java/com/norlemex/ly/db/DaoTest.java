/*
 * Robolectric tests of the local database DAOs. UserInfoDao must keep one row per id when a friend
 * is added and then updated. UserDao.saveContactList must not duplicate rows when the same list is
 * saved twice, which the second test checks with raw SQL through DbOpenHelper's shared instance.
 */
package com.norlemex.ly.db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.database.Cursor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norlemex.ly.BackendRule;
import com.norlemex.ly.bean.User;
import com.norlemex.ly.jasonbean.FriendList.FriendInfo;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	@Rule
	public BackendRule device = new BackendRule();

	@Test
	public void addingTheSameUserReplacesTheRow() {
		UserInfoDao dao = new UserInfoDao(RuntimeEnvironment.getApplication());
		FriendInfo f = new FriendInfo();
		f.setId("7");
		f.setName("小王");
		dao.add(f);
		// update on the same id "7" changes the existing row, so selectAll still has one entry,
		// now with icon and remark set.
		dao.update("7", "a.png", "小王", "同事");

		Map<String, FriendInfo> all = dao.selectAll();
		assertEquals(1, all.size());
		assertEquals("同事", all.get("7").getRemark());
		assertEquals("a.png", dao.select("7").getIcon());
	}

	@Test
	public void saveContactListStoresTheList() {
		UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
		List<User> users = new ArrayList<User>();
		for (String name : new String[] { "item_new_friends", "item_groups" }) {
			User u = new User();
			u.setUsername(name);
			u.setNick(name);
			users.add(u);
		}
		dao.saveContactList(users);
		// Saving the same two users again must leave two rows, not four.
		dao.saveContactList(users);

		Cursor c = DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select username from " + UserDao.TABLE_NAME + " order by username", null);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		// Ordered by username, "item_groups" comes before "item_new_friends" because g sorts
		// before n.
		assertEquals("item_groups", c.getString(0));
		c.close();
	}
}
