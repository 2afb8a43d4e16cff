/*
 * Sends gifts and hongdou between two users on the BackendRule server: me, who logs in, and
 * friend. giftsFor starts SendGiftActivity with a person page's extras; pick clicks a grid cell
 * and follows to the confirmation screen it opens; giveHongdouTo opens DialogEditHongdouActivity
 * for a friend. Tests check the toasts and the hongdou, wealth and charm fields in both users'
 * JSON. They also check the gift lists each user sees after logging in.
 */
package com.norlemex.ly.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.DialogBalanceNotFullActivity;
import com.norlemex.ly.activity.DialogEditHongdouActivity;
import com.norlemex.ly.activity.DialogGiftInfoActivity;
import com.norlemex.ly.activity.DialogGiftUserInfoActivity;
import com.norlemex.ly.activity.GetCoinActivity;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.MygiftActivity;
import com.norlemex.ly.activity.SendGiftActivity;
import com.norlemex.ly.fragment.MyreceiveFragment;
import com.norlemex.ly.manager.SPManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;

/** Sending a gift, the gifts received and sent, giving hongdou to a friend. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
	@Rule
	public BackendRule server = new BackendRule();

	private JsonObject me;
	private JsonObject friend;
	private Activity main;

	/**
	 * Only me's balance is set; the later assertions expect friend's hongdou to start at 0.
	 */
	private void logIn(int hongdou) throws Exception {
		me = server.addUser("13800000001", "abc123", "小王");
		me.addProperty("hongdou", hongdou);
		friend = server.addUser("13800000002", "abc123", "小李");
		main = Launcher.logIn("13800000001", "abc123");
	}

	/** The gift screen as a person's page opens it (HomePersonDetailActivity, 礼物). */
	private Activity giftsFor(JsonObject other) throws Exception {
		Intent intent = new Intent(main, SendGiftActivity.class);
		// Passes the logged-in id as the app stored it in SPManager at login.
		intent.putExtra("user_id", SPManager.getString("user_id", ""));
		intent.putExtra("mark", "1");
		intent.putExtra("other_id", other.get("id").getAsString());
		intent.putExtra("user_name", Accounts.userJson(other).get("name").getAsString());
		intent.putExtra("user_icon", "");
		return Launcher.start(intent);
	}

	/** Picks the gift in the grid; returns the confirmation it opens. */
	private static Activity pick(Activity gifts, int position) throws Exception {
		GridView grid = (GridView) gifts.findViewById(R.id.gv_send_gift);
		// The cell view is built by the adapter for that position, and the position doubles as the
		// id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return Launcher.follow(gifts);
	}

	@Test
	public void aGiftMovesItsPriceFromSenderToReceiver() throws Exception {
		logIn(1000);
		Activity gifts = giftsFor(friend);
		String text = Launcher.text(gifts);
		// The gift screen shows the balance and each gift's name over its price, for example 玫瑰 at
		// 100 and 钻戒 at 5000.
		assertTrue(text, text.contains("1000") && text.contains("玫瑰\n100") && text.contains("钻戒\n5000"));
		Activity confirm = pick(gifts, 0);
		assertTrue(confirm instanceof DialogGiftUserInfoActivity);
		assertTrue(Launcher.text(confirm).contains("确定把玫瑰送给小李吗？"));
		Screens.click(confirm, R.id.btn_dialog_ask_ok);

		assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
		// The 100-coin rose takes me from 1000 to 900 and friend from 0 to 100; the sender gains
		// 100 wealth and the receiver 100 charm.
		assertEquals(900, Accounts.number(me, "hongdou"));
		assertEquals(100, Accounts.number(friend, "hongdou"));
		assertEquals(100, Accounts.number(me, "wealth"));
		assertEquals(100, Accounts.number(friend, "charm"));
	}

	@Test
	public void aGiftOverTheBalanceOffersToRechargeAndTheServerChecksTheBalanceToo() throws Exception {
		logIn(99);
		// With 99 the 100-coin rose is over the balance, so OK opens the not-enough dialog, whose
		// own OK leads to recharging.
		Activity full = Screens.click(pick(giftsFor(friend), 0), R.id.btn_dialog_ask_ok);
		assertTrue(full instanceof DialogBalanceNotFullActivity);
		Activity coins = Screens.click(full, R.id.btn_dialog_ask_ok);
		assertTrue(coins instanceof GetCoinActivity);
		assertTrue(Launcher.text(coins).contains("99"));

		me.addProperty("hongdou", 1000);
		// The confirmation for gift 1 opens while 1000 is held; the balance drops before OK, so
		// only the server can refuse, and friend receives nothing.
		Activity confirm = pick(giftsFor(friend), 1);
		me.addProperty("hongdou", 50); // spent elsewhere meanwhile
		Screens.click(confirm, R.id.btn_dialog_ask_ok);
		assertEquals("红豆余额不足", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Accounts.number(friend, "hongdou"));
	}

	// the gift info dialog hands its gift and balance on to the confirmation it opens
	@Test
	public void aGiftSentThroughItsInfoDialogArrives() throws Exception {
		logIn(1000);
		Intent intent = new Intent(main, DialogGiftInfoActivity.class);
		intent.putExtra("GIFT_NAME", "玫瑰");
		intent.putExtra("GIFT_PRICE", 100);
		intent.putExtra("GIFT_ICON", R.drawable.gift1);
		intent.putExtra("GIFT_USER_NAME", "小李");
		// The balance travels as a string while the price is an int; the info dialog hands both on
		// to the confirmation.
		intent.putExtra("USER_BALANCE", "1000");
		intent.putExtra("GIFT_ID", "1");
		intent.putExtra("USER_ID", SPManager.getString("user_id", ""));
		intent.putExtra("OTHER_ID", friend.get("id").getAsString());
		intent.putExtra("mark", "1");
		Activity confirm = Screens.click(Launcher.start(intent), R.id.btn_dialog_ask_ok);
		assertTrue(confirm instanceof DialogGiftUserInfoActivity);
		Screens.click(confirm, R.id.btn_dialog_ask_ok);

		assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(900, Accounts.number(me, "hongdou"));
		assertEquals(100, Accounts.number(friend, "hongdou"));
	}

	@Test
	public void theGiftsSentAndReceivedAreListedForEachSide() throws Exception {
		logIn(1000);
		Screens.click(pick(giftsFor(friend), 0), R.id.btn_dialog_ask_ok);
		Activity mine = Screens.openMine(main, R.id.tv_more_gift);
		assertTrue(mine instanceof MygiftActivity);
		// The sender's list names the receiver and the price, and the sender's totals show 0 charm
		// and 100 wealth.
		assertTrue(Launcher.text(mine).contains("我送给\n小李\n一朵价值\n100\n金币的玫瑰"));
		assertTrue(Launcher.text(mine).contains("0\n魅力值\n100\n财富值"));

		// Clears the stored user id and commits it, so the next logIn does not run with me's id
		// still stored.
		SPManager.setString("user_id", "");
		SPManager.EditCommit();
		main = Launcher.logIn("13800000002", "abc123");
		Activity theirs = Screens.openMine(main, R.id.tv_more_gift);
		assertTrue(Launcher.text(theirs).contains("小王\n送给你\n一朵玫瑰\n增加\n100\n金币"));
		assertTrue(Launcher.text(theirs).contains("100\n魅力值\n0\n财富值"));
		// The received list sits in MyreceiveFragment, which received finds among the activity's
		// fragments.
		ListView received = (ListView) received((FragmentActivity) theirs).getView().findViewById(R.id.lv_myreceive_list);
		// Clicking the first received row must start HomePersonDetailActivity for the sender, with
		// the sender's id in the "id" extra.
		received.performItemClick(received.getChildAt(0), 0, 0);
		Intent person = shadowOf(theirs).getNextStartedActivity();
		assertEquals(HomePersonDetailActivity.class.getName(), person.getComponent().getClassName());
		assertEquals(me.get("id").getAsString(), person.getStringExtra("id"));
	}

	private static Fragment received(FragmentActivity screen) {
		// Finds the fragment by type; if none matches it throws AssertionError, so the test fails
		// with a message instead of a null pointer.
		for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MyreceiveFragment) {
				return fragment;
			}
		}
		throw new AssertionError("no received list");
	}

	/** The hongdou dialog as its caller would open it; 我的 → 红豆 has shown the balance it checks. */
	private Activity giveHongdouTo(JsonObject other) throws Exception {
		Screens.openMine(main, R.id.tv_more_hongdou);
		// The intent carries only friend_id; the dialog gets the rest from the app's own state.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogEditHongdouActivity.class);
		intent.putExtra("friend_id", other.get("id").getAsString());
		return Launcher.start(intent);
	}

	@Test
	public void hongdouGivenToAFriendMoveToTheFriend() throws Exception {
		logIn(500);
		Activity give = giveHongdouTo(friend);
		Screens.type(give, R.id.et_dialog_hongdou_num, "200");
		Screens.click(give, R.id.btn_dialog_ask_ok);

		assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
		// 500 - 200 leaves 300 with me, and friend receives the 200.
		assertEquals(300, Accounts.number(me, "hongdou"));
		assertEquals(200, Accounts.number(friend, "hongdou"));
	}

	@Test
	public void hongdouToGiveAreCheckedAgainstTheBalance() throws Exception {
		logIn(500);
		Activity give = giveHongdouTo(friend);
		// An empty count, 0, and 600 (over the 500 balance) are each refused with their own toast.
		String[][] refused = { { "", "赠送红豆数目不能为空" }, { "0", "赠送红豆数目有误" }, { "600", "红豆余额不足" } };
		for (String[] amount : refused) {
			Screens.type(give, R.id.et_dialog_hongdou_num, amount[0]);
			Screens.click(give, R.id.btn_dialog_ask_ok);
			assertEquals(amount[1], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused attempts reached friend.
		assertEquals(0, Accounts.number(friend, "hongdou"));
	}
}
