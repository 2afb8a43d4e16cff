/*
 * Buys coins through the package list and through the free-amount screen, with PayTask and
 * WXAPIFactory answering as each test sets them up. logIn adds a user, and packages and freeAmount
 * navigate to the two buying screens. buy picks a list row, optionally a pay way in the dialog,
 * then submits and settles the requests. Tests check the toast, whether the screen finishes, the
 * user's hongdou, and the pay_order and wallet_detail rows in the server store.
 */
package com.norlemex.ly.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.GetCoinActivity;
import com.norlemex.ly.activity.HongdouBuyActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;

/** Buying coins by package or by amount; the pay stand-ins answer unpaid unless a test says so. */
@RunWith(RobolectricTestRunner.class)
public class BuyCoinsTest {
	/**
	 * Handed to PayTask.setNextResult so that the next Alipay call reports success; tests that
	 * don't set it get 支付失败 instead.
	 */
	private static final String PAID = "resultStatus={9000};memo={};result={}";

	@Rule
	public BackendRule server = new BackendRule();

	private JsonObject me;
	private Activity main;

	private void logIn() throws Exception {
		me = server.addUser("13800000001", "abc123", "小王");
		main = Launcher.logIn("13800000001", "abc123");
	}

	/** 我的 → 账户 → 充值 */
	private Activity packages() throws Exception {
		Activity coins = Screens.click(Screens.openMine(main, R.id.tv_more_account), R.id.btn_get_coin);
		assertTrue(coins instanceof GetCoinActivity);
		return coins;
	}

	/** Picks the package in the list, then the pay way (0 for none) in the dialog, and submits. */
	private void buy(Activity coins, int position, int way) throws Exception {
		ListView list = (ListView) coins.findViewById(R.id.lv_coin);
		// The row view is built by the adapter for that position, and the position is passed as
		// the id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A way of 0 leaves the dialog without a pay way chosen, so the refusal can be tested.
		if (way != 0) {
			dialog.findViewById(way).performClick();
		}
		dialog.findViewById(R.id.btn_submit).performClick();
		// Settles the requests the submit started, so the caller's assertions see their results.
		BackendRule.settle();
	}

	/** 我的 → 红豆 → 获取红豆 → 充值红豆 */
	private Activity freeAmount() throws Exception {
		Activity cash = Screens.click(Screens.openMine(main, R.id.tv_more_hongdou), R.id.my_hongdou_huoqu);
		Activity buy = Screens.click(cash, R.id.my_hongdou_cash_payhongdou);
		assertTrue(buy instanceof HongdouBuyActivity);
		return buy;
	}

	@Test
	public void aPackageBoughtByAlipayEndsUnpaid() throws Exception {
		logIn();
		Activity coins = packages();
		assertTrue(Launcher.text(coins).contains("1500红豆\n￥15"));
		buy(coins, 0, R.id.rl_alipay);

		// awaitToast is needed here because the pay answer comes back off the main thread.
		assertEquals("支付失败", Screens.awaitToast("支付失败"));
		assertEquals(0, Accounts.number(me, "hongdou"));
		assertFalse(coins.isFinishing());
		JsonObject order = server.backend.store.table("pay_order").get(0);
		// The order records 15, the price of the first package, and stays unfinished because the
		// payment failed.
		assertEquals(15, Accounts.number(order, "amount"));
		assertFalse(order.get("finished").getAsBoolean());
	}

	@Test
	public void aPaidPackageCreditsItsCoinsOnceAndRecordsThem() throws Exception {
		logIn();
		Activity coins = packages();
		PayTask.setNextResult(PAID);
		buy(coins, 1, R.id.rl_alipay);

		assertEquals("充值成功", Screens.awaitToast("充值成功"));
		assertTrue(coins.isFinishing());
		// The row-1 package credits 3000 hongdou, exactly once.
		assertEquals(3000, Accounts.number(me, "hongdou"));
		JsonObject move = server.backend.store.table("wallet_detail").get(0);
		// movement joins type, price and smallType, so the single record must read "1 3000 2".
		assertEquals("1 3000 2", movement(move));
		assertTrue(server.backend.store.table("pay_order").get(0).get("finished").getAsBoolean());
	}

	private static String movement(JsonObject move) {
		return move.get("type").getAsInt() + " " + move.get("price").getAsInt() + " " + move.get("smallType").getAsInt();
	}

	@Test
	public void aPackageNeedsAPayWayAndWeChatNeverAnswersUnpaid() throws Exception {
		logIn();
		Activity coins = packages();
		// Submitting without a pay way creates no order.
		buy(coins, 0, 0);
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		assertTrue(server.backend.store.table("pay_order").isEmpty());

		buy(coins, 0, R.id.rl_wechat);
		// Choosing WeChat creates an order on channel "1", but with no pay result queued nothing
		// is credited and the screen stays open.
		assertEquals("1", server.backend.store.table("pay_order").get(0).get("channel").getAsString());
		assertEquals(0, Accounts.number(me, "hongdou"));
		assertFalse(coins.isFinishing());
	}

	@Test
	public void aFreeAmountIsBoughtByWeChatOnlyWhenPaid() throws Exception {
		logIn();
		Activity buy = freeAmount();
		// The first attempt has no WeChat result queued, so it credits nothing.
		Screens.type(buy, R.id.my_hongdou_out_jine, "20");
		Screens.click(buy, R.id.my_hongdou_buy_next);
		assertEquals(0, Accounts.number(me, "hongdou"));

		// Queues 0 as the next WeChat pay result; the amount of 20 then buys 2000 hongdou, 100 for
		// each unit.
		WXAPIFactory.setNextPayResult(0);
		Screens.click(buy, R.id.my_hongdou_buy_next);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2000, Accounts.number(me, "hongdou"));
	}

	@Test
	public void aFreeAmountIsCheckedAndAlipayEndsUnpaid() throws Exception {
		logIn();
		Activity buy = freeAmount();
		// Empty and zero amounts are refused on the default pay way before any request.
		String[][] refused = { { "", "购买金额不能为空" }, { "0", "购买金额太少了" } };
		for (String[] amount : refused) {
			Screens.type(buy, R.id.my_hongdou_out_jine, amount[0]);
			Screens.click(buy, R.id.my_hongdou_buy_next);
			assertEquals(amount[1], ShadowToast.getTextOfLatestToast());
		}
		// After switching to rl_zfbbuy1, an empty amount is refused with a different message, and
		// still no order is made.
		Screens.click(buy, R.id.rl_zfbbuy1);
		Screens.type(buy, R.id.my_hongdou_out_jine, "");
		Screens.click(buy, R.id.my_hongdou_buy_next);
		assertEquals("交易金额不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(server.backend.store.table("pay_order").isEmpty());

		Screens.type(buy, R.id.my_hongdou_out_jine, "20");
		Screens.click(buy, R.id.my_hongdou_buy_next);
		// With Alipay and no queued result, the purchase ends unpaid and the balance stays 0.
		assertEquals("支付失败", Screens.awaitToast("支付失败"));
		assertEquals(0, Accounts.number(me, "hongdou"));
	}
}
