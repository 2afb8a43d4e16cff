/*
 * Drives the settings, certification and account screens reached from the more tab under
 * Robolectric, against the backend that BackendRule runs for each test. The tests check what these
 * screens show, which toasts appear, which screens they start and what they write to the backend
 * store. Each test first seeds or edits store rows or files, then calls open to log in and follow
 * one row of the more tab, then clicks through and asserts. open adds user id 1 only when the test
 * has not already made it, so a test that calls addUser first keeps its own extra fields, such as
 * alipay_id, or the row object it edits later.
 */
package com.norlemex.ly.account;

import static com.norlemex.ly.Launcher.await;
import static com.norlemex.ly.account.AccountJobsTest.toast;
import static com.norlemex.ly.account.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Store;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.DialogActivity_callus;
import com.norlemex.ly.activity.GetCoinActivity;
import com.norlemex.ly.activity.HelpActivity;
import com.norlemex.ly.activity.MyAccountActvity;
import com.norlemex.ly.activity.MySetBindingActivity;
import com.norlemex.ly.activity.MyVIPInfoActivity;
import com.norlemex.ly.activity.SetReflashActivity;
import com.norlemex.ly.activity.SetSuggestActitvity;
import com.norlemex.ly.activity.SplashActivity;
import com.norlemex.ly.activity.TiaokuanActivity;
import com.norlemex.ly.activity.WalletDetailActivity;
import com.norlemex.ly.activity.WithdrawalsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings and account screens, opened from the 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * JUnit makes a new test instance per test method, so each test gets its own backend whose
	 * tables (user, version, suggest) and files it seeds and reads back.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	@Test
	public void theUpdateCheckSaysLatestWhenTheStandInHasTheAppsVersion() throws Exception {
		Activity set = open(R.id.tv_more_set);

		// With the version table left as seeded, the app's 1.0 is current, so the new-version mark
		// stays hidden and tapping the version row only toasts.
		assertEquals("1.0", text(set, R.id.tv_my_set_version_text));
		assertEquals(View.GONE, set.findViewById(R.id.tv_haveNewVersion).getVisibility());
		set.findViewById(R.id.rl_set_nowversion).performClick();
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		// No screen was started by the click, so the queue of started intents is empty.
		assertNull(shadowOf(set).getNextStartedActivity());
	}

	@Test
	public void aNewerVersionIsDownloadedFromTheStandInAndNotInstalledUnlessSignedAsTheApp() throws Exception {
		// Raising the first version row above the app's 1.0 makes the settings screen mark a new
		// version; the apk bytes are plain text rather than a package signed as the app, so the
		// download should complete but the file should not be kept.
		server.backend.store.table("version").get(0).addProperty("version", "1.1");
		server.backend.store.files.put("ly.apk", "不是本应用签名的安装包".getBytes("UTF-8"));
		// Robolectric reports external storage as mounted from here on.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity set = open(R.id.tv_more_set);
		assertEquals(View.VISIBLE, set.findViewById(R.id.tv_haveNewVersion).getVisibility());

		set.findViewById(R.id.rl_set_nowversion).performClick();
		// peek leaves the intent queued for the follow call two lines down, while its extras are
		// checked here.
		Intent update = shadowOf(set).peekNextStartedActivity();
		// The download URL is the backend's base URL plus /assets/apk/ and the file name put into
		// store.files above.
		assertEquals(server.backend.url() + "/assets/apk/ly.apk", update.getStringExtra("urlpath"));
		Activity reflash = Launcher.follow(set);
		assertTrue(reflash instanceof SetReflashActivity);
		assertEquals("修复了一些问题，提升了稳定性。", text(reflash, R.id.tv_my_set_reglash_contentinfo));
		reflash.findViewById(R.id.btn_my_set_reflash).performClick();
		// Waits for the failure toast the update screen shows once the downloaded bytes are
		// rejected.
		await(toast("下载失败"));

		// Progress reaches 100% even though the install fails, the rejected file is not left in
		// the app's downloads folder, and the screen goes on to the splash screen.
		assertEquals("100%", text(reflash, R.id.tv_download)); // the whole file came from the stand-in
		assertFalse(new File(reflash.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ly.apk").exists());
		assertEquals(SplashActivity.class.getName(), shadowOf(reflash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void contactUsCallsTheServiceNumber() throws Exception {
		Activity set = open(R.id.tv_more_set);
		set.findViewById(R.id.rl_my_set_callus).performClick();
		Activity dialog = Launcher.follow(set);
		assertTrue(dialog instanceof DialogActivity_callus);
		// The dialog shows the service number as text and dials exactly that text as a tel: URI
		// with ACTION_CALL.
		assertEquals("0000-00000000", text(dialog, R.id.tv_dialog_callme_tel));

		dialog.findViewById(R.id.ll_dialog_callme_call).performClick();
		Intent call = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0000-00000000", call.getDataString());
	}

	@Test
	public void theHelpPageComesFromTheStandIn() throws Exception {
		Activity set = open(R.id.tv_more_set);
		set.findViewById(R.id.rl_set_help).performClick();
		Activity help = Launcher.follow(set);
		assertTrue(help instanceof HelpActivity);
		// The help WebView must have loaded the backend's /assets/index page; the test then
		// fetches that same URL over HTTP to check that it is real HTML containing the expected
		// question.
		String url = shadowOf((WebView) help.findViewById(R.id.webview_help)).getLastLoadedUrl();
		assertEquals(server.backend.url() + "/assets/index", url);

		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertTrue(page.getContentType().startsWith("text/html"));
		InputStream in = page.getInputStream();
		// The \A delimiter matches only the start of input, so next() returns the whole stream as
		// one token.
		String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(html.contains("忘记密码怎么办？"));
	}

	@Test
	public void clearingTheCacheEmptiesTheCacheFolder() throws Exception {
		Activity set = open(R.id.tv_more_set);
		// A file inside a subfolder checks that clearing the cache also removes nested entries.
		File cached = new File(set.getCacheDir(), "images/a.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());

		set.findViewById(R.id.rl_set_cleancash).performClick();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
	}

	@Test
	public void feedbackIsStoredAndTheTermsAreShown() throws Exception {
		Activity set = open(R.id.tv_more_set);
		set.findViewById(R.id.rl_set_sugget).performClick();
		Activity suggest = Launcher.follow(set);
		assertTrue(suggest instanceof SetSuggestActitvity);
		// A first tap with the box still empty is refused with a toast before the real text is
		// typed.
		suggest.findViewById(R.id.btn_set_suggest).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		type(suggest, R.id.et_set_suggest, "希望能按城市搜索");
		suggest.findViewById(R.id.btn_set_suggest).performClick();
		// Lets the submission's pending work finish before the toast and the stored row are read.
		BackendRule.settle();

		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		JsonObject row = server.backend.store.find("suggest", "content", "希望能按城市搜索");
		// The feedback row is tied to user id 1, the user open logged in as.
		assertEquals("1", Store.text(row, "user_id"));
		assertTrue(suggest.isFinishing());

		// The terms link is on the settings screen itself, so it is tapped on set after the
		// feedback screen has finished.
		set.findViewById(R.id.see_tiaokuan).performClick();
		Activity terms = Launcher.follow(set);
		assertTrue(terms instanceof TiaokuanActivity);
		assertTrue(Launcher.text(terms).contains("一、账号"));
	}

	@Test
	public void theBindingsShowWhichPayoutAccountIsFilledIn() throws Exception {
		// Only alipay_id is set on the user, so one payout account shows as filled and the other
		// as not filled.
		server.addUser("13800000009", "abc123", "小钱").addProperty("alipay_id", "xiaoqian@zfb.example");
		Activity certificated = open(R.id.tv_more_certificated);
		certificated.findViewById(R.id.rl_my_set_binding).performClick();
		Activity bindings = Launcher.follow(certificated);

		assertTrue(bindings instanceof MySetBindingActivity);
		assertEquals("已填写", text(bindings, R.id.tv_bangding_alipay));
		assertEquals("未填写", text(bindings, R.id.tv_bangding_weixinpay));
	}

	@Test
	public void theCoinBalanceIsShownAndOpensTheScreensBehindIt() throws Exception {
		JsonObject user = server.addUser("13800000009", "abc123", "小钱");
		Activity account = open(R.id.tv_more_account);
		assertTrue(account instanceof MyAccountActvity);
		// A balance of 0 is below the 50 named in the toast, so withdrawing is refused and no
		// screen starts.
		assertEquals("0", text(account, R.id.tv_coin));
		account.findViewById(R.id.rl_withdraw).performClick();
		assertEquals("账户余额小于50，提现失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(account).getNextStartedActivity());

		// addUser returned the stored row itself, so the added hongdou value is what a freshly
		// started account screen loads and shows as 80.
		user.addProperty("hongdou", 80);
		account = Launcher.start(new Intent(account, MyAccountActvity.class));
		assertEquals("80", text(account, R.id.tv_coin));
		// buttons and screens are parallel arrays: each button must start the screen at the same
		// index.
		int[] buttons = { R.id.rl_withdraw, R.id.btn_get_coin, R.id.btn_get_vip, R.id.wallet_info };
		Class<?>[] screens = { WithdrawalsActivity.class, GetCoinActivity.class, MyVIPInfoActivity.class,
				WalletDetailActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			account.findViewById(buttons[i]).performClick();
			Intent opened = shadowOf(account).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			// The first three screens get the balance as the money string extra; the wallet
			// details screen is not checked for it.
			if (i < 3) {
				assertEquals("80", opened.getStringExtra("money"));
			}
		}
	}

	/** Logs in (the first user, made here unless the test made one) and opens a row of the 我的 tab. */
	private Activity open(int row) throws Exception {
		// Adds the default user only when no row with id 1 exists, so a user the test made
		// earlier, with its extra fields, is the one logged in.
		if (server.backend.store.find("user", "id", "1") == null) {
			server.addUser("13800000009", "abc123", "小钱");
		}
		Activity main = Launcher.logIn("13800000009", "abc123");
		main.findViewById(R.id.more).performClick();
		// Lets the more tab finish loading before one of its rows is tapped.
		BackendRule.settle();
		main.findViewById(row).performClick();
		// Returns the screen that the tapped row started.
		return Launcher.follow(main);
	}

	/**
	 * Reads a view's text as a String; an id that is not a TextView throws ClassCastException, and
	 * one not on the screen throws NullPointerException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
