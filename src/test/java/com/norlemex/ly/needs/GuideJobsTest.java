/*
 * Tests three parts of the guide feature: editing the service price, choosing the do-together text
 * and applying to be a guide. Before each test one user row is added. Tests change that row in
 * place, open screens under 我的 through myScreen and click, and read saved values back with
 * Store.text. A dialog screen does not hand its result back by itself here, so returnResult passes
 * the finished dialog's result to the screen that opened it before the test checks what was saved.
 */
package com.norlemex.ly.needs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import backend.Store;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.DialogApplyGuide;
import com.norlemex.ly.activity.DialogEditDothogetherActivity;
import com.norlemex.ly.activity.DialogEditPriceActivity;
import com.norlemex.ly.activity.MyCertificatedActivity;
import com.norlemex.ly.activity.MyPersonInfoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The service price, the do-together text and applying to be a guide. */
@RunWith(RobolectricTestRunner.class)
public class GuideJobsTest {
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * The only user's backend row. Tests add fields to it before logging in, and they read it
	 * after saving to see what reached the backend.
	 */
	private JsonObject wang;

	@Before
	public void user() {
		wang = server.addUser("13800000001", "abc123", "小王");
		wang.addProperty("provide_stay", false);
	}

	@Test
	public void aGuideSetsTheServicePrice() throws Exception {
		// type true makes the user a guide, which the price row requires. The dialog opens showing
		// the stored 200.
		wang.addProperty("type", true);
		wang.addProperty("service_price", 200);
		Activity info = myScreen(R.id.tv_more_personinfo);
		Activity dialog = click(info, R.id.ll_my_personinfo_price);
		assertTrue(dialog instanceof DialogEditPriceActivity);
		assertEquals("200", ((EditText) dialog.findViewById(R.id.et_dialog_price)).getText().toString());
		((EditText) dialog.findViewById(R.id.et_dialog_price)).setText("300");
		dialog.findViewById(R.id.btn_dialog_ask_ok).performClick();
		// After OK the dialog has finished; its result must be passed back before the backend
		// shows 300 and the info screen shows "300/天".
		returnResult(info, dialog);

		assertEquals("300", Store.text(wang, "service_price"));
		assertTrue(Launcher.text(info).contains("300/天"));
	}

	@Test
	public void onlyAGuideMaySetAPrice() throws Exception {
		Activity info = myScreen(R.id.tv_more_personinfo);
		// Without type set, tapping the price row only shows a toast and starts no screen.
		info.findViewById(R.id.ll_my_personinfo_price).performClick();

		assertEquals("您未申请导游，不能修改服务价格", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void aPriceAboveHalfAMillionIsRefused() throws Exception {
		wang.addProperty("type", true);
		Activity dialog = click(myScreen(R.id.tv_more_personinfo), R.id.ll_my_personinfo_price);
		((EditText) dialog.findViewById(R.id.et_dialog_price)).setText("500001");
		dialog.findViewById(R.id.btn_dialog_ask_ok).performClick();

		assertEquals("太贵了点吧！", ShadowToast.getTextOfLatestToast());
		assertTrue(!dialog.isFinishing());
	}

	@Test
	public void theDoTogetherTextIsPickedAndSaved() throws Exception {
		Activity info = myScreen(R.id.tv_more_personinfo);
		Activity dialog = click(info, R.id.tv_mypersoninfo_dotogether);
		assertTrue(dialog instanceof DialogEditDothogetherActivity);
		((CheckBox) dialog.findViewById(R.id.rb_chooseindustry_moview)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.rb_chooseindustry_run)).setChecked(true);
		dialog.findViewById(R.id.btn_dialog_ask_ok).performClick();
		returnResult(info, dialog);

		String saved = Store.text(wang, "service_content");
		assertEquals(saved, ((android.widget.TextView) info.findViewById(R.id.tv_mypersoninfo_dotogether)).getText().toString());
		assertTrue(saved, saved.contains(((CheckBox) dialog.findViewById(R.id.rb_chooseindustry_run)).getText()));
	}

	@Test
	public void aCertifiedUserAppliesToBeAGuideOnce() throws Exception {
		// certify must run before myScreen logs in, so the certificates screen sees both
		// certifications and the payment accounts the apply dialog shows.
		certify();
		Activity certificates = myScreen(R.id.tv_more_certificated);
		assertTrue(certificates instanceof MyCertificatedActivity);
		Activity apply = click(certificates, R.id.btn_apply);
		assertTrue(apply instanceof DialogApplyGuide);
		String text = Launcher.text(apply);
		assertTrue(text, text.contains("微信账号：wx_wang"));
		assertTrue(text, text.contains("支付宝账号：wang@alipay.example"));
		((EditText) apply.findViewById(R.id.et_dialog_reason)).setText("熟悉杭州");
		// The typed reason is saved as the remark of a new guide_apply row.
		apply.findViewById(R.id.btn_dialog_ask_ok).performClick();
		BackendRule.settle();

		assertEquals("申请成功，请等待审核结果。", ShadowToast.getTextOfLatestToast());
		JsonObject row = server.backend.store.table("guide_apply").get(0);
		assertEquals("熟悉杭州", Store.text(row, "remark"));

		// A second application gets a failure toast, and no second row is added.
		Activity again = click(certificates, R.id.btn_apply);
		again.findViewById(R.id.btn_dialog_ask_ok).performClick();
		BackendRule.settle();
		assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.backend.store.table("guide_apply").size());
	}

	@Test
	public void anUncertifiedUserIsNotOfferedTheApplication() throws Exception {
		Activity certificates = myScreen(R.id.tv_more_certificated);
		// Without certification the apply button does not open DialogApplyGuide, and no
		// application row is created.
		Activity next = click(certificates, R.id.btn_apply);

		assertTrue(!(next instanceof DialogApplyGuide));
		assertTrue(server.backend.store.table("guide_apply").isEmpty());
	}

	// --- helpers

	/** Logs 小王 in and opens a row of 我的. */
	private static Activity myScreen(int row) throws Exception {
		// Logs in, opens the 我的 tab, settles, then taps the given row and returns the screen it
		// leads to.
		Activity main = Launcher.logIn("13800000001", "abc123");
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		return click(main, row);
	}

	/**
	 * Clicks the view, settles the backend and returns what Launcher.follow gives for the screen,
	 * which tests check to see whether a new screen opened.
	 */
	private static Activity click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		BackendRule.settle();
		return Launcher.follow(screen);
	}

	/** Hands the finished dialog's result to the screen that asked for it. */
	private static void returnResult(Activity caller, Activity dialog) {
		// Requires the dialog to have finished, then delivers its result code and data to the
		// caller, using the dialog's own launch intent as the request, and settles.
		ShadowActivity shadow = shadowOf(dialog);
		assertTrue(dialog.isFinishing());
		shadowOf(caller).receiveResult(dialog.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		BackendRule.settle();
	}

	private void certify() {
		// Both certifications are set to 2; the two account ids are the ones the apply dialog is
		// expected to show.
		wang.addProperty("auth_identity", 2);
		wang.addProperty("auth_video", 2);
		wang.addProperty("weixin_id", "wx_wang");
		wang.addProperty("alipay_id", "wang@alipay.example");
	}
}
