/*
 * Drives the certification screens of the profile tab through Robolectric against the backend of
 * BackendRule, then checks what the server stored and which screen each tap opened. Each test
 * starts from the main activity that setUp logs in to, with the 我的 tab already shown. takePhoto
 * must run before submit, because submit expects the form to hold a picture already. takePhoto
 * fakes the camera by writing a small PNG to the capture intent's output Uri and returning
 * RESULT_OK. submit waits until the form starts its next screen. The guide test changes the user
 * row directly between taps to move through each refusal.
 */
package com.norlemex.ly.profile;

import static com.norlemex.ly.profile.Screens.back;
import static com.norlemex.ly.Launcher.next;
import static com.norlemex.ly.profile.Screens.open;
import static com.norlemex.ly.profile.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.Launcher;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.DialogApplyGuide;
import com.norlemex.ly.activity.DialogBdActivity;
import com.norlemex.ly.activity.DialogCertificatedActivity;
import com.norlemex.ly.activity.MyCertificateFinishActivity;
import com.norlemex.ly.activity.MyCertificatesCarActivity;
import com.norlemex.ly.activity.MyCertificatesEducitonActivity;
import com.norlemex.ly.activity.MyCertificatesIDActivity;
import com.norlemex.ly.bean.Bimp;

/** 我的 → 认证信息: submitting certifications with a photo, their states, the guide gate and the payout accounts. */
@RunWith(RobolectricTestRunner.class)
public class CertificationJobsTest {
	/**
	 * JUnit builds a new test instance for each test method, so each test also gets its own
	 * BackendRule.
	 */
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * The user row as the backend holds it. Tests read auth fields from it after a submit, and the
	 * guide test writes fields to it to change what the server answers.
	 */
	private JsonObject me;
	/**
	 * Main activity with the 我的 tab shown. Tests open the certification list from it again each
	 * time rather than resuming an earlier list.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		// the picked pictures are shared by the picture screens for the app's whole life
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		me = server.addUser("13800000001", "abc123", "小王");
		main = Screens.me("13800000001");
	}

	@Test
	public void anIdPhotoIsSubmittedAndWaitsAndRedoingItIsAsked() throws Exception {
		// Taps the certification row on the 我的 tab; get() returns the list activity it started.
		Activity certs = open(main, R.id.tv_more_certificated).get();
		ActivityController<? extends Activity> form = open(certs, R.id.rl_my_certificates_id);
		assertTrue(form.get() instanceof MyCertificatesIDActivity);
		// Committing before a picture is picked must stop at the "no picture added yet" toast
		// rather than upload anything.
		form.get().findViewById(R.id.btn_my_certificates_id_commit).performClick();
		assertEquals("您还未添加图片！", ShadowToast.getTextOfLatestToast());

		takePhoto(form, R.id.iv_my_certificates_id);
		// submit returns only after the commit has started its next activity, so the server state
		// below is already written.
		Activity done = submit(form.get(), R.id.btn_my_certificates_id_commit);
		assertTrue(done instanceof MyCertificateFinishActivity);
		// 1 marks the identity as pending; the education test sees the same value shown as 认证中 (in
		// review).
		assertEquals(1, me.get("auth_identity").getAsInt());
		// The certify row records type 1 for an identity photo. Its photos value is the key under
		// which the uploaded image sits in the store's files.
		JsonObject sent = server.backend.store.find("certify", "user_id", "1");
		assertEquals(1, sent.get("certifyType").getAsInt());
		assertTrue(server.backend.store.files.containsKey(sent.get("photos").getAsString()));

		// opened again, the waiting certification asks before it is redone
		certs = open(main, R.id.tv_more_certificated).get();
		Activity ask = open(certs, R.id.rl_my_certificates_id).get();
		assertTrue(ask instanceof DialogCertificatedActivity);
		assertEquals("您提交的信息正在认证中，您确定要重新认证吗？", text(ask, R.id.tv_cerhint));
		// Confirming the ask dialog leads to the same ID form a first submission uses.
		ask.findViewById(R.id.btn_dialog_ask_ok).performClick();
		assertTrue(next(ask).get() instanceof MyCertificatesIDActivity);
	}

	@Test
	public void anEducationCertificationCarriesTheLevelShownOnMyProfile() throws Exception {
		Activity certs = open(main, R.id.tv_more_certificated).get();
		ActivityController<? extends Activity> form = open(certs, R.id.rl_my_certificates_eduction);
		assertTrue(form.get() instanceof MyCertificatesEducitonActivity);
		// Picks the degree option that later shows as 本科生 (undergraduate) on the personal info
		// screen.
		form.get().findViewById(R.id.ll_my_c_e_bks).performClick();
		takePhoto(form, R.id.iv_my_certificates_eduction);
		assertTrue(submit(form.get(), R.id.btn_my_certificates_eduction_commit) instanceof MyCertificateFinishActivity);

		// The pending value is also visible on the profile: the level text and the 认证中 badge next
		// to it.
		assertEquals(1, me.get("auth_edu").getAsInt());
		Activity info = open(main, R.id.tv_more_personinfo).get();
		assertEquals("本科生", text(info, R.id.tv_mypersoninfo_edu));
		assertEquals("认证中", text(info, R.id.tv_my_personinfo_edu_identification));
	}

	@Test
	public void aFormReopenedWithItsPictureStillPickedSubmitsIt() throws Exception {
		Activity certs = open(main, R.id.tv_more_certificated).get();
		ActivityController<? extends Activity> form = open(certs, R.id.rl_my_certificates_eduction);
		takePhoto(form, R.id.iv_my_certificates_eduction);
		// a refused submission closes the form and leaves the picture picked
		form.get().finish();
		// Driving the controller through pause, stop and destroy tears the activity down fully.
		// The reopened form can therefore only get its picture from the shared Bimp state, which
		// setUp clears only between tests.
		form.pause().stop().destroy();

		// There is no takePhoto call here: the submit succeeds only because the picture picked
		// earlier is still held.
		form = open(certs, R.id.rl_my_certificates_eduction);
		assertTrue(submit(form.get(), R.id.btn_my_certificates_eduction_commit) instanceof MyCertificateFinishActivity);
		assertEquals(1, me.get("auth_edu").getAsInt());
	}

	@Test
	public void aCarPhotoIsSubmitted() throws Exception {
		Activity certs = open(main, R.id.tv_more_certificated).get();
		ActivityController<? extends Activity> form = open(certs, R.id.rl_my_certificates_car);
		assertTrue(form.get() instanceof MyCertificatesCarActivity);
		takePhoto(form, R.id.iv_my_certificates_car);
		assertTrue(submit(form.get(), R.id.btn_my_certificates_car_commit) instanceof MyCertificateFinishActivity);
		assertEquals(1, me.get("auth_car").getAsInt());
	}

	@Test
	public void applyingAsAGuideNeedsIdAndVideoPassedAndBothAccounts() throws Exception {
		// With neither certification passed, the first refusal names identity and video.
		assertEquals("请先完成身份认证和视频认证，再申请成为导游", apply());

		// nothing in the app passes a certification: the test does
		me.addProperty("auth_identity", 2);
		// Value 2 on both fields passes the first check, so the next hint moves on to the missing
		// WeChat and Alipay accounts.
		me.addProperty("auth_video", 2);
		assertEquals("请先绑定微信和支付宝，再申请成为导游", apply());

		me.addProperty("weixin_id", "wx_wang");
		me.addProperty("alipay_id", "wang@example.com");
		// With both accounts set, the apply button opens the guide dialog instead of a hint,
		// showing each account behind its label.
		Activity certs = open(main, R.id.tv_more_certificated).get();
		Activity guide = open(certs, R.id.btn_apply).get();
		assertTrue(guide instanceof DialogApplyGuide);
		assertEquals("微信账号：wx_wang", text(guide, R.id.tv_weixin));
		assertEquals("支付宝账号：wang@example.com", text(guide, R.id.tv_ali));
	}

	/** Opens 认证信息 and taps 申请成为导游; the hint it gives. */
	private String apply() throws Exception {
		Activity certs = open(main, R.id.tv_more_certificated).get();
		Activity hint = open(certs, R.id.btn_apply).get();
		// Each refusal uses DialogCertificatedActivity, the same dialog that asks before a
		// certification is redone.
		assertTrue(hint instanceof DialogCertificatedActivity);
		return text(hint, R.id.tv_cerhint);
	}

	@Test
	public void payoutAccountsAreBoundAndAnEmptyOneIsRefused() throws Exception {
		Activity certs = open(main, R.id.tv_more_certificated).get();
		// The binding screen is kept as a controller so bind can pause and resume it around each
		// account's dialog.
		ActivityController<? extends Activity> binding = open(certs, R.id.rl_my_set_binding);
		assertEquals("未填写", text(binding.get(), R.id.tv_bangding_alipay));

		// Each account goes through bind, which first checks that an empty entry is refused and
		// then saves the given value.
		bind(binding, R.id.ll_my_set_binding_alipaly, R.id.btn_bangding_alpay, "wang@example.com");
		assertEquals("wang@example.com", me.get("alipay_id").getAsString());
		assertEquals("已填写", text(binding.get(), R.id.tv_bangding_alipay));

		bind(binding, R.id.ll_my_set_binding_weixin, R.id.btn_bangding_weixin, "wx_wang");
		assertEquals("wx_wang", me.get("weixin_id").getAsString());
		assertEquals("已填写", text(binding.get(), R.id.tv_bangding_weixinpay));
	}

	/** Opens the account's screen, its fill-in dialog, tries it empty, then fills it in; back on the binding screen. */
	private void bind(ActivityController<? extends Activity> binding, int row, int button, String account) throws Exception {
		Activity screen = open(binding.get(), row).get();
		Activity dialog = open(screen, button).get();
		assertTrue(dialog instanceof DialogBdActivity);
		// An empty field is refused with the 账号填写不能为空 toast before anything is sent.
		dialog.findViewById(R.id.btn_dialog_ask_ok).performClick();
		assertEquals("账号填写不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.et_dialog_bangding_editatext)).setText(account);
		dialog.findViewById(R.id.btn_dialog_ask_ok).performClick();
		// settle lets the backend request finish before the success toast and the dialog's
		// finishing are checked.
		BackendRule.settle();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isFinishing());
		// back resumes the binding screen, after which its label for the account reads 已填写
		// (filled).
		back(binding, screen);
	}

	/** Takes a photo with the camera from the picture's picker and comes back to the form. */
	private static void takePhoto(ActivityController<? extends Activity> form, int picture) throws Exception {
		// Tapping the picture opens a popup window; its camera item starts the capture intent for
		// a result.
		form.get().findViewById(picture).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		// Robolectric records a for-result start both in its result queue and in the plain started
		// queue, so the capture intent can be taken from each.
		ShadowActivity.IntentForResult camera = shadowOf(form.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(form.get()).getNextStartedActivity().getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 40 by 30 RGB PNG to the file behind EXTRA_OUTPUT, so the form finds an image
		// there when the result arrives.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(output.getPath()));
		// The result is delivered between pause and resume, as on a real return. The data intent
		// is null because the photo is already in the file.
		form.pause();
		shadowOf(form.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		form.resume();
	}

	/** Taps 提交 and waits for the upload and the server; the screen it then opens. */
	private static Activity submit(final Activity form, int commit) throws Exception {
		form.findViewById(commit).performClick();
		// Commit finishes asynchronously, so Launcher.await repeats the check until the form has
		// queued an activity start. peek leaves that start queued for next to take.
		Launcher.await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(form).peekNextStartedActivity() != null;
			}
		});
		return next(form).get();
	}
}
