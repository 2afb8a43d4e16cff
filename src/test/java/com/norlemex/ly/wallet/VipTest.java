package com.norlemex.ly.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.MyVIPInfoActivity;
import com.norlemex.ly.activity.MyVIPInfoBeVIPActivity;
import com.norlemex.ly.manager.SPManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;

/** The VIP offer, renewing, buying VIP with coins, and by Alipay or WeChat (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
	@Rule
	public BackendRule server = new BackendRule();

	private JsonObject me;
	private Activity main;

	/**
	 * The balance is set on the row before logging in, so the app starts with it.
	 */
	private void logIn(int hongdou) throws Exception {
		me = server.addUser("13800000001", "abc123", "小王");
		me.addProperty("hongdou", hongdou);
		main = Launcher.logIn("13800000001", "abc123");
	}

	/** 我的 → 账户 → 开通VIP会员 */
	private Activity offer() throws Exception {
		Activity offer = Screens.click(Screens.openMine(main, R.id.tv_more_account), R.id.btn_get_vip);
		assertTrue(offer instanceof MyVIPInfoActivity);
		return offer;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Today shifted by whole months in the format vip_time uses; Calendar clamps the day, so
	 * January 31 plus one month gives the last day of February.
	 */
	private static String monthsFromNow(int months) {
		Calendar end = Calendar.getInstance();
		end.add(Calendar.MONTH, months);
		return new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
	}

	@Test
	public void theOfferShowsThePrices() throws Exception {
		logIn(0);
		String text = Launcher.text(offer());

		// Launcher.text writes one text per line, so each price must be a whole line.
		assertTrue(text, text.contains("¥30/月\n") && text.contains("¥180/半年\n") && text.contains("¥300/年\n"));
		assertTrue(text.contains("成为会员"));
	}

	@Test
	public void aMemberRenewsFromTheEndOfTheMembership() throws Exception {
		me = server.addUser("13800000001", "abc123", "小王");
		me.addProperty("hongdou", 10000);
		me.addProperty("vip", true);
		me.addProperty("vip_time", "2030-06-01");
		// The balance and the membership fields are set before logging in.
		main = Launcher.logIn("13800000001", "abc123");
		Activity offer = offer();
		assertEquals("VIP续费", text(offer, R.id.btn_bevip));
		Screens.click(offer, R.id.btn_bevip);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的会员将在2030-06-01后过期，你现在要去续费吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BackendRule.settle();
		// The dialog's positive button starts the buy screen after Screens.click has already
		// followed, so it is followed here.
		Activity buy = Launcher.follow(offer);
		assertTrue(buy instanceof MyVIPInfoBeVIPActivity);
		Screens.click(buy, R.id.btn_pay);

		// Renewal runs from the end date rather than today: the default 3 months at 9000 coins
		// move 2030-06-01 to 2030-09-01 and leave 10000 − 9000 = 1000.
		assertEquals("2030-09-01", me.get("vip_time").getAsString());
		assertEquals(1000, Accounts.number(me, "hongdou"));
	}

	@Test
	public void aMembershipEndsAfterItsLastDay() throws Exception {
		me = server.addUser("13800000001", "abc123", "小王");
		me.addProperty("vip", true);
		me.addProperty("vip_time", monthsFromNow(-1));
		main = Launcher.logIn("13800000001", "abc123");

		assertEquals("成为会员", text(offer(), R.id.btn_bevip));
		assertFalse(me.get("vip").getAsBoolean());
	}

	@Test
	public void vipBoughtWithCoinsTakesThemAndRunsForTheMonthsChosen() throws Exception {
		// The default sum of 9000 covers 3 months at 3000 each; 6 months make 18000, leaving 20000
		// − 18000 = 2000.
		logIn(20000);
		Activity buy = Screens.click(offer(), R.id.btn_bevip);
		assertEquals("9000金币", text(buy, R.id.tv_my_vipinfo_bevip_sum));
		Screens.click(buy, R.id.ll_bevip_6);
		assertEquals("6个月", text(buy, R.id.yueshu));
		assertEquals("18000金币", text(buy, R.id.tv_my_vipinfo_bevip_sum));
		Screens.click(buy, R.id.btn_pay);

		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(buy.isFinishing());
		assertEquals("true", SPManager.getString("vip", ""));
		assertTrue(me.get("vip").getAsBoolean());
		assertEquals(monthsFromNow(6), me.get("vip_time").getAsString());
		assertEquals(2000, Accounts.number(me, "hongdou"));
		JsonObject move = server.backend.store.table("wallet_detail").get(0);
		assertEquals(2, move.get("type").getAsInt());
		assertEquals(2, move.get("smallType").getAsInt());
	}

	@Test
	public void vipForCoinsIsRefusedOnAShortBalanceByTheScreenAndByTheServer() throws Exception {
		// 5000 is below the 9000 default, so the screen refuses before any payment.
		logIn(5000);
		Activity buy = Screens.click(offer(), R.id.btn_bevip);
		Screens.click(buy, R.id.btn_pay);
		assertEquals("金币余额不足", ShadowToast.getTextOfLatestToast());

		me.addProperty("hongdou", 10000);
		buy = Screens.click(offer(), R.id.btn_bevip);
		// The balance drops after the screen has loaded, so only the server can refuse, and the
		// balance stays at 100.
		me.addProperty("hongdou", 100); // spent elsewhere meanwhile
		Screens.click(buy, R.id.btn_pay);
		assertEquals("红豆余额不足", ShadowToast.getTextOfLatestToast());
		assertFalse(me.get("vip").getAsBoolean());
		assertEquals(100, Accounts.number(me, "hongdou"));
	}

	@Test
	public void vipByAlipayOrWeChatEndsUnpaid() throws Exception {
		logIn(0);
		Activity buy = Screens.click(offer(), R.id.btn_bevip);
		Screens.click(buy, R.id.rl_zfbbuy);
		assertEquals("90元", text(buy, R.id.tv_my_vipinfo_bevip_sum));
		Screens.click(buy, R.id.btn_pay);
		// The pay SDK answers on its own thread, hence the wait for the toast; 90元 is 3 months at
		// ¥30.
		assertEquals("支付失败", Screens.awaitToast("支付失败"));

		Screens.click(buy, R.id.rl_weixinbuy);
		Screens.click(buy, R.id.ll_bevip_12);
		Screens.click(buy, R.id.btn_pay);
		// The second pay_order row is the WeChat one, after the Alipay order; 12 months cost 300,
		// as the offer shows.
		assertEquals("300", server.backend.store.table("pay_order").get(1).get("amount").getAsString());
		assertEquals("false", SPManager.getString("vip", ""));
		assertFalse(me.get("vip").getAsBoolean());
		assertNull(me.get("vip_time"));
	}
}
