/*
 * Walks a logged-in user through the account, hongdou and wallet screens against the BackendRule
 * server, reading balances back from the server's user JSON. logIn registers one user with a given
 * hongdou count and keeps the resulting main activity in main, from which Screens opens the 我的
 * rows. Tests check the toasts, which activity starts, and the user's hongdou and tixian fields.
 * The server's own checks are tested by changing the user's JSON after the screen has already read
 * it.
 */
package com.norlemex.ly.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.HongdouAccountsGetActivity;
import com.norlemex.ly.activity.HongdouActivity;
import com.norlemex.ly.activity.HongdouCashActivity;
import com.norlemex.ly.activity.HongdouGetActivity;
import com.norlemex.ly.activity.HongdouShareActivity;
import com.norlemex.ly.activity.HongdouWhatActivity;
import com.norlemex.ly.activity.MyAccountActvity;
import com.norlemex.ly.activity.MySetBindingActivity;
import com.norlemex.ly.activity.WalletDetailActivity;
import com.norlemex.ly.activity.WithdrawalsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;

/** The balance, the monthly record, withdrawing coins and hongdou. */
@RunWith(RobolectricTestRunner.class)
public class BalanceAndWithdrawTest {
	/**
	 * JUnit makes a new test instance, and so a new rule, for each test, so every test starts with
	 * its own server and store.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	private JsonObject logIn(int hongdou) throws Exception {
		JsonObject me = server.addUser("13800000001", "abc123", "小王");
		// The balance is written into the server's user record before logging in, so the app reads
		// it at login and on later screens.
		me.addProperty("hongdou", hongdou);
		main = Launcher.logIn("13800000001", "abc123");
		return me;
	}

	private Activity main;

	@Test
	public void theAccountShowsTheCoinBalance() throws Exception {
		logIn(1200);
		Activity account = Screens.openMine(main, R.id.tv_more_account);

		assertTrue(account instanceof MyAccountActvity);
		// Expects the label and the balance as consecutive lines of the screen text.
		assertTrue(Launcher.text(account).contains("红豆余额\n1200\n"));
	}

	@Test
	public void theHongdouScreenShowsTheBalanceAndOpensItsScreens() throws Exception {
		logIn(800);
		Activity hongdou = Screens.openMine(main, R.id.tv_more_hongdou);

		assertTrue(hongdou instanceof HongdouActivity);
		assertTrue(Launcher.text(hongdou).contains("800"));
		assertTrue(Screens.click(hongdou, R.id.my_hongdou_whathongdou) instanceof HongdouWhatActivity);
		Activity get = Screens.click(hongdou, R.id.my_hongdou_huoqu);
		assertTrue(get instanceof HongdouCashActivity);
		assertTrue(Screens.click(get, R.id.my_hongdou_cash_share_gethongdou) instanceof HongdouShareActivity);
	}

	@Test
	public void theWalletListsThisMonthsIncomeAndSpendingAsTheyHappened() throws Exception {
		JsonObject me = logIn(1000);
		Accounts.moveCoins(server.backend.store, me, 500, 2);
		// Both moveCoins calls use the same last argument, 2, making two income records of 500 and
		// 700.
		Accounts.moveCoins(server.backend.store, me, 700, 2);
		// Backdates the 700 record to a past month, so this month's list should leave it out.
		server.backend.store.where("wallet_detail", "price", "700").get(0).addProperty("createTime", "2001-01-05 10:00:00");
		Activity account = Screens.openMine(main, R.id.tv_more_account);
		Activity withdraw = Screens.click(account, R.id.rl_withdraw);
		Screens.type(withdraw, R.id.et_input_withdrawals, "300");
		// A 300 withdrawal made through the screen adds the spending line that shows as -300.
		Screens.click(withdraw, R.id.btn_wds_withdrawals);

		Activity wallet = Screens.click(account, R.id.wallet_info);
		assertTrue(wallet instanceof WalletDetailActivity);
		String text = Launcher.text(wallet);
		assertTrue(text, text.contains("+500") && text.contains("-300"));
		// 700 must be absent because only the current month is listed.
		assertFalse(text, text.contains("700"));
	}

	@Test
	public void aMonthPickedAfterTheWalletIsMadeAnewIsListed() throws Exception {
		JsonObject me = logIn(1000);
		Accounts.moveCoins(server.backend.store, me, 700, 2);
		server.backend.store.where("wallet_detail", "price", "700").get(0).addProperty("createTime", "2001-01-05 10:00:00");
		Activity account = Screens.openMine(main, R.id.tv_more_account);
		account.findViewById(R.id.wallet_info).performClick();
		// Launcher.next yields the controller of the wallet screen, and recreate rebuilds that
		// screen as a configuration change would; the picker must still work on the new instance.
		ActivityController<Activity> wallet = Launcher.next(account);
		wallet.recreate();
		BackendRule.settle();
		Screens.click(wallet.get(), R.id.rl_walletdetail_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 0 selects the month the 700 record was moved into.
		picker.updateDate(2001, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BackendRule.settle();

		String text = Launcher.text(wallet.get());
		assertTrue(text, text.contains("+700"));
	}

	@Test
	public void withdrawingCoinsAsksForThemAndTakesThemOffTheBalance() throws Exception {
		JsonObject me = logIn(1000);
		Activity account = Screens.openMine(main, R.id.tv_more_account);
		Activity withdraw = Screens.click(account, R.id.rl_withdraw);
		assertTrue(withdraw instanceof WithdrawalsActivity);
		// the least (50), then the whole balance
		Screens.type(withdraw, R.id.et_input_withdrawals, "50");
		Screens.click(withdraw, R.id.btn_wds_withdrawals);

		assertEquals("提现申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		assertTrue(withdraw.isFinishing());
		// 1000 - 50 = 950 stays in hongdou, and the 50 moves into tixian.
		assertEquals(950, Accounts.number(me, "hongdou"));
		assertEquals(50, Accounts.number(me, "tixian"));
		withdraw = Screens.click(Screens.openMine(main, R.id.tv_more_account), R.id.rl_withdraw);
		Screens.type(withdraw, R.id.et_input_withdrawals, "950");
		Screens.click(withdraw, R.id.btn_wds_withdrawals);
		// Withdrawing the full 950 leaves 0, so the whole balance may be withdrawn.
		assertEquals(0, Accounts.number(me, "hongdou"));
	}

	@Test
	public void aWithdrawalIsCheckedBeforeAndByTheServer() throws Exception {
		JsonObject me = logIn(49);
		Activity account = Screens.openMine(main, R.id.tv_more_account);
		// With 49, below the 50 minimum, the click stays on the account screen instead of opening
		// the withdraw screen.
		assertSame(account, Screens.click(account, R.id.rl_withdraw));
		assertEquals("账户余额小于50，提现失败", ShadowToast.getTextOfLatestToast());

		me.addProperty("hongdou", 1000);
		Activity withdraw = Screens.click(Screens.openMine(main, R.id.tv_more_account), R.id.rl_withdraw);
		// Each pair is an input and its expected toast: empty, 30 (under the minimum of 50), and
		// 1001 (over the balance of 1000). All are refused before any request.
		String[][] refused = { { "", "提现金币不能为空" }, { "30", "提现金币最少50" }, { "1001", "提现金币余额不足" } };
		for (String[] amount : refused) {
			Screens.type(withdraw, R.id.et_input_withdrawals, amount[0]);
			Screens.click(withdraw, R.id.btn_wds_withdrawals);
			assertEquals(amount[1], ShadowToast.getTextOfLatestToast());
		}
		// spent elsewhere meanwhile: the server refuses
		me.addProperty("hongdou", 100);
		// The screen still holds 1000, so 300 passes its checks; the server sees 100 and refuses,
		// and the screen stays open with the balance unchanged.
		Screens.type(withdraw, R.id.et_input_withdrawals, "300");
		Screens.click(withdraw, R.id.btn_wds_withdrawals);
		assertEquals("红豆余额不足", ShadowToast.getTextOfLatestToast());
		assertFalse(withdraw.isFinishing());
		assertEquals(100, Accounts.number(me, "hongdou"));
	}

	@Test
	public void withdrawingHongdouTakesAHundredAYuan() throws Exception {
		JsonObject me = logIn(8000);
		// A bound Alipay id lets the next button open the amount screen rather than the binding
		// screen.
		me.addProperty("alipay_id", "wang@example.com");
		Activity hongdou = Screens.openMine(main, R.id.tv_more_hongdou);
		Activity get = Screens.click(hongdou, R.id.my_hongdou_tixian);
		assertTrue(get instanceof HongdouGetActivity);
		Activity yuan = Screens.click(get, R.id.btn_hongdou_get_next);
		assertTrue(yuan instanceof HongdouAccountsGetActivity);
		Screens.type(yuan, R.id.my_hongdou_out_jine, "60");
		Screens.click(yuan, R.id.my_hongdou_buy_next);

		assertEquals("提现申请成功", ShadowToast.getTextOfLatestToast());
		// 60 yuan at 100 hongdou a yuan takes 6000 of the 8000, leaving 2000, and tixian records
		// the 6000.
		assertEquals(2000, Accounts.number(me, "hongdou"));
		assertEquals(6000, Accounts.number(me, "tixian"));
	}

	@Test
	public void aHongdouWithdrawalNeedsABoundAccountAndAnAmountOfFiftyYuanToTheBalance() throws Exception {
		JsonObject me = logIn(8000);
		Activity get = Screens.click(Screens.openMine(main, R.id.tv_more_hongdou), R.id.my_hongdou_tixian);
		// With neither alipay_id nor weixin_id set, the next button leads to the binding screen.
		assertTrue(Screens.click(get, R.id.btn_hongdou_get_next) instanceof MySetBindingActivity);
		assertEquals("请先绑定支付宝或微信账号", ShadowToast.getTextOfLatestToast());

		// A WeChat id on its own is enough to reach the amount screen.
		me.addProperty("weixin_id", "wang_wx");
		get = Screens.click(Screens.openMine(main, R.id.tv_more_hongdou), R.id.my_hongdou_tixian);
		Activity yuan = Screens.click(get, R.id.btn_hongdou_get_next);
		// 40 is under 50 yuan; 90 yuan would need 9000 hongdou, more than the 8000 held; the
		// 11-digit value, beyond int range, is refused as malformed.
		String[][] refused = { { "", "提现金额不能为空" }, { "40", "提现金额最少50元" }, { "90", "红豆数不足提现这么多金额" },
				{ "99999999999", "请输入正确的提现金额" } };
		for (String[] amount : refused) {
			Screens.type(yuan, R.id.my_hongdou_out_jine, amount[0]);
			Screens.click(yuan, R.id.my_hongdou_buy_next);
			assertEquals(amount[1], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused attempts changed the balance.
		assertEquals(8000, Accounts.number(me, "hongdou"));
	}
}
