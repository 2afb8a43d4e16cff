/*
 * Robolectric tests of the account screens, driven through their real views against the backend
 * that BackendRule starts. They cover registering from phone and SMS code to profile, refusals of
 * an age, a taken number and a wrong code, a third-party sign-in that leads into registering, a
 * password reset and its refusals, and log-out. SMS codes and written rows are read straight from
 * server.backend.store. Dialogs, popups and activity results go through Robolectric shadows, and
 * Launcher follows each screen the previous one starts. The helpers fill the screens in a fixed
 * order: phone, code request, code, passwords, then name, sex, avatar, age and city.
 */
package com.norlemex.ly.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import backend.Store;
import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.DialogActivity_quit;
import com.norlemex.ly.activity.ForgetPwdActivity;
import com.norlemex.ly.activity.LYActivity;
import com.norlemex.ly.activity.LoginActivity;
import com.norlemex.ly.activity.RegisterActivity;
import com.norlemex.ly.activity.RegsterInfoActivity;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.HeadImageUtils;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: SMS code, registering (also after a third-party sign-in), a new password, log-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * JUnit builds a new instance per test, so each test gets its own rule, a new backend and
	 * reset app state.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	@Test
	public void registerWithAnSmsCodeAndProfileThenLogIn() throws Exception {
		Activity login = Launcher.launch();
		login.findViewById(R.id.tv_login_register).performClick();
		Activity register = Launcher.follow(login);
		Activity info = enterPhoneCodeAndPassword(register, "13900000001", "secret1");
		assertTrue(info instanceof RegsterInfoActivity);

		fillProfile(info, "小红", 1);
		info.findViewById(R.id.btn_register_info).performClick();
		// await keeps idling the main looper and settling requests for up to ten seconds until the
		// toast shows, rather than relying on a single settle.
		Launcher.await(toast("注册成功，请登录"));

		// On success the profile screen finishes itself. The user row is then read back to check
		// each profile field.
		assertTrue(info.isFinishing());
		JsonObject user = server.backend.store.find("user", "mobile", "13900000001");
		assertEquals("小红", Store.text(user, "name"));
		assertEquals("true", Store.text(user, "sex")); // 女
		assertEquals("25", Store.text(user, "age"));
		// The icon field must name a file that the backend received, which shows that the cropped
		// avatar was uploaded.
		assertTrue(server.backend.store.files.containsKey(Store.text(user, "icon")));
		// The registered mobile is saved in preferences even before any log-in.
		assertEquals("13900000001", SPManager.getString("mobile", ""));

		Activity main = Launcher.logIn("13900000001", "secret1");
		assertTrue(main instanceof LYActivity);
		assertEquals(Store.text(user, "id"), SPManager.getString("user_id", ""));
	}

	@Test
	public void anAgeOfZeroAndThenNoAgeAreRefused() throws Exception {
		// Starts the profile screen directly, with no register screen before it.
		Activity info = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), RegsterInfoActivity.class));
		fillProfile(info, "小红", 1);
		// Both a zero and an empty age must get the same toast on the same filled-in screen.
		for (String age : new String[] {"0", ""}) {
			type(info, R.id.regist_info_age, age);
			info.findViewById(R.id.btn_register_info).performClick();
			assertEquals("请输入大于0小于100的年龄", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aRegisteredNumberGetsNoCodeAndAWrongCodeMakesNoAccount() throws Exception {
		server.addUser("13900000002", "abc123", "老张");
		Activity register = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		type(register, R.id.register_et_phone, "13900000002");
		register.findViewById(R.id.btn_register_getsmscode).performClick();
		BackendRule.settle();
		assertEquals("手机号已注册", ShadowToast.getTextOfLatestToast());
		// No captcha row was written, so no code was sent to the taken number.
		assertNull(server.backend.store.find("captcha", "mobile", "13900000002"));

		type(register, R.id.register_et_phone, "13900000003");
		register.findViewById(R.id.btn_register_getsmscode).performClick();
		BackendRule.settle();
		// Picks a code sure to differ from the one sent: 1111 if that code is 0000, otherwise
		// 0000.
		type(register, R.id.et_register_smsCode, "0000".equals(code("13900000003")) ? "1111" : "0000");
		type(register, R.id.register_et_pwd, "secret1");
		type(register, R.id.register_et_pwd2, "secret1");
		register.findViewById(R.id.btn_register).performClick();
		// The register screen still moves on. The wrong code is refused only when the profile is
		// submitted, as the awaited toast and the missing user row show.
		Activity info = Launcher.follow(register);
		fillProfile(info, "小李", 0);
		info.findViewById(R.id.btn_register_info).performClick();
		Launcher.await(toast("验证码错误"));

		assertNull(server.backend.store.find("user", "mobile", "13900000003"));
	}

	@Test
	public void registerAfterAThirdPartySignInOpensTheMainScreen() throws Exception {
		Activity login = Launcher.launch();
		login.findViewById(R.id.ll_login_qq).performClick();
		BackendRule.settle();
		assertEquals("授权取消", ShadowToast.getTextOfLatestToast()); // no QQ account on this device

		UMServiceFactory.setAccount("qq-openid-7", "QQ小美", null, "女");
		// With an account set, the second click gets past authorisation. The backend has no user
		// with that id, so the app opens the register screen.
		login.findViewById(R.id.ll_login_qq).performClick();
		BackendRule.settle(); // loginUmeng: 账号不存在
		Activity register = Launcher.follow(login);
		assertTrue(register instanceof RegisterActivity);
		final Activity info = enterPhoneCodeAndPassword(register, "13900000004", "secret1");
		// Waiting here keeps the avatar attempt from finishing after the profile has been
		// submitted.
		Launcher.await(new Callable<Boolean>() {
			public Boolean call() { // the avatar from the account has been tried
				return !ShadowLog.getLogsForTag("bmbmbmbm11111").isEmpty();
			}
		});
		// The nickname field is prefilled with the account's name.
		assertEquals("QQ小美", ((EditText) info.findViewById(R.id.et_register_info)).getText().toString());

		fillProfile(info, null, -1); // name and sex come from the account
		info.findViewById(R.id.btn_register_info).performClick();
		// This flow ends by starting another screen rather than with a toast, so the wait polls
		// for a pending started activity.
		Launcher.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(info).peekNextStartedActivity() != null;
			}
		});

		assertTrue(Launcher.follow(info) instanceof LYActivity);
		// The new user is looked up by the third-party id, which shows the account was linked to
		// the number.
		JsonObject user = server.backend.store.find("user", "umeng_id", "qq-openid-7");
		assertEquals("13900000004", Store.text(user, "mobile"));
		// The sex taken from the account is stored the same way as sex-list item 1 in the first
		// test.
		assertEquals("true", Store.text(user, "sex"));
		assertEquals(Store.text(user, "id"), SPManager.getString("user_id", ""));
	}

	@Test
	public void aNewPasswordReplacesTheOldOne() throws Exception {
		JsonObject user = server.addUser("13900000005", "old123", "小周");
		Activity login = Launcher.launch();
		login.findViewById(R.id.tv_login_forget).performClick();
		Activity forget = Launcher.follow(login);
		assertTrue(forget instanceof ForgetPwdActivity);
		type(forget, R.id.forgetpwd_et_phone, "13900000005");
		forget.findViewById(R.id.btn_forgetpwd_getsmsCode).performClick();
		BackendRule.settle();
		assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
		// The code comes from the captcha row written for this number once the request was
		// settled.
		type(forget, R.id.forgetpwd_et_smsCode, code("13900000005"));
		type(forget, R.id.forgetpwd_et_pwd, "new456");
		type(forget, R.id.forgetpwd_et_pwd2, "new456");
		forget.findViewById(R.id.btn_forgetpwd_finish).performClick();
		BackendRule.settle();

		assertEquals("修改密码成功，请登录", ShadowToast.getTextOfLatestToast());
		assertTrue(forget.isFinishing());
		// logIn launches afresh each time. With the old password it stays on the log-in screen.
		assertTrue(Launcher.logIn("13900000005", "old123") instanceof LoginActivity);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(Launcher.logIn("13900000005", "new456") instanceof LYActivity);
		assertEquals(Store.text(user, "id"), SPManager.getString("user_id", ""));
	}

	@Test
	public void aPasswordResetNeedsARegisteredNumberTheSentCodeAndTwoEqualPasswords() throws Exception {
		server.addUser("13900000006", "old123", "小吴");
		Activity forget = Launcher.start(new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class));
		// A number with no user is refused before any code is sent.
		type(forget, R.id.forgetpwd_et_phone, "13900000009");
		forget.findViewById(R.id.btn_forgetpwd_getsmsCode).performClick();
		BackendRule.settle();
		assertEquals("手机未注册", ShadowToast.getTextOfLatestToast());

		type(forget, R.id.forgetpwd_et_phone, "13900000006");
		forget.findViewById(R.id.btn_forgetpwd_getsmsCode).performClick();
		BackendRule.settle();
		type(forget, R.id.forgetpwd_et_pwd, "new456");
		type(forget, R.id.forgetpwd_et_pwd2, "new789");
		type(forget, R.id.forgetpwd_et_smsCode, code("13900000006"));
		forget.findViewById(R.id.btn_forgetpwd_finish).performClick();
		// The mismatch is refused at once, with no settle, so the screen checks it before sending
		// anything.
		assertEquals("两次密码不同", ShadowToast.getTextOfLatestToast());

		type(forget, R.id.forgetpwd_et_pwd2, "new456");
		// The same choice as in the register test gives a code that cannot match.
		type(forget, R.id.forgetpwd_et_smsCode, "0000".equals(code("13900000006")) ? "1111" : "0000");
		forget.findViewById(R.id.btn_forgetpwd_finish).performClick();
		BackendRule.settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// The stored password is unchanged after both refusals.
		assertEquals("old123", Store.text(server.backend.store.find("user", "mobile", "13900000006"), "password"));
	}

	@Test
	public void logOutEndsTheStoredLogIn() throws Exception {
		JsonObject user = server.addUser("13900000007", "abc123", "小郑");
		Activity main = Launcher.logIn("13900000007", "abc123");
		// Logging in must have set a device token on the user row.
		assertFalse(Store.text(user, "device_token") == null);
		main.findViewById(R.id.more).performClick();
		BackendRule.settle();
		main.findViewById(R.id.tv_more_set).performClick();
		Activity set = Launcher.follow(main);
		set.findViewById(R.id.btn_logout).performClick();
		Activity quit = Launcher.follow(set);
		assertTrue(quit instanceof DialogActivity_quit);
		quit.findViewById(R.id.ll_dialog_callme_call).performClick();
		BackendRule.settle();

		assertTrue(Launcher.follow(quit) instanceof LoginActivity);
		// Confirming log-out finishes both screens behind the dialog.
		assertTrue(main.isFinishing() && set.isFinishing());
		assertNull(Store.text(user, "device_token")); // the stand-in sends this device no more pushes
		// The stored hx_username is cleared as well.
		assertEquals("", SPManager.getString("hx_username", ""));
		// A fresh launch lands on log-in again, so the stored log-in is gone.
		assertTrue(Launcher.launch() instanceof LoginActivity);
	}

	/** On the register screen: phone, the code the stand-in sent, password twice; returns the next screen. */
	private Activity enterPhoneCodeAndPassword(Activity register, String mobile, String password) throws Exception {
		type(register, R.id.register_et_phone, mobile);
		register.findViewById(R.id.btn_register_getsmscode).performClick();
		// The request is settled before the code is read, since the captcha row only exists once
		// the backend has answered.
		BackendRule.settle();
		assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_register_smsCode, code(mobile));
		type(register, R.id.register_et_pwd, password);
		type(register, R.id.register_et_pwd2, password);
		register.findViewById(R.id.btn_register).performClick();
		// Returns whatever screen the register button starts; both callers expect the profile
		// screen.
		return Launcher.follow(register);
	}

	/** On the profile screen: nickname and sex (item of the sex list) unless null/-1, avatar by camera, age, city. */
	private static void fillProfile(Activity info, String name, int sex) throws Exception {
		// A null name or a negative sex leaves that field as the screen already filled it.
		if (name != null) {
			type(info, R.id.et_register_info, name);
		}
		if (sex >= 0) {
			info.findViewById(R.id.regist_info_sex).performClick();
			// The sex choice opens an AlertDialog, and clickOnItem picks a list item by its index.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(dialog).clickOnItem(sex);
		}
		info.findViewById(R.id.iv_register_icon).performClick();
		PopupWindow pictures = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pictures.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		// The avatar takes two results, the camera picture and then its crop. Each file is written
		// at the path HeadImageUtils holds before its result is delivered, so the screen finds an
		// image when it handles that result.
		savePicture(new File(HeadImageUtils.imageUriFromCamera.getPath()));
		answer(info); // the camera
		savePicture(new File(HeadImageUtils.cropImageUri.getPath()));
		answer(info); // the crop
		type(info, R.id.regist_info_age, "25");
		info.findViewById(R.id.regist_info_city).performClick();
		PopupWindow cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The city popup is confirmed with whatever it shows by default.
		click(cities.getContentView(), "确定");
	}

	/** Answers the screen that the activity started for a result (camera, crop) with OK. */
	private static void answer(Activity activity) {
		ShadowActivity shadow = shadowOf(activity);
		Intent asked = shadow.getNextStartedActivity();
		// The intent answered must be the same one that was started for a result, so the result
		// reaches that request.
		assertEquals(asked, shadow.getNextStartedActivityForResult().intent);
		shadow.receiveResult(asked, Activity.RESULT_OK, null);
	}

	/** The SMS code that the stand-in sent to the mobile. */
	private String code(String mobile) {
		return Store.text(server.backend.store.find("captcha", "mobile", mobile), "code");
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the button with this text inside the view. */
	private static boolean click(View view, String text) {
		// A depth-first search: the first Button whose text matches is clicked, and true stops the
		// search.
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void savePicture(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A 20x20 transparent PNG gives the screen an image it can decode.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * A condition for Launcher.await that holds once the latest toast has exactly this text. It is
	 * package-visible, so other tests in the package can use it.
	 */
	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

}
