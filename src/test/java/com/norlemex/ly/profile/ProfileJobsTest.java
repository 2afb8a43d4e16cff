/*
 * Exercises the personal info screen of the 我的 tab. Each row opens an editor or dialog, and after
 * it closes the test checks both the stored user row and the text shown back. open logs in and
 * opens the screen, keeping its controller in info so that tap, back and pause/resume can drive
 * it. State the screens cannot produce is written into the stored user row directly, followed by
 * pause, resume and settle so the screen loads it again. pick walks the country, province and city
 * lists by shown name rather than by position.
 */
package com.norlemex.ly.profile;

import static com.norlemex.ly.profile.Screens.back;
import static com.norlemex.ly.Launcher.next;
import static com.norlemex.ly.profile.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.norlemex.ly.R;
import com.norlemex.ly.activity.DialogChooseSexActivity;
import com.norlemex.ly.activity.DialogEditAgeActivity;
import com.norlemex.ly.activity.DialogEditConnectActivity;
import com.norlemex.ly.activity.DialogEditEduActivity;
import com.norlemex.ly.activity.DialogEditIndustryActivity;
import com.norlemex.ly.activity.DialogEditNameActivity;
import com.norlemex.ly.activity.DialogEditPriceActivity;
import com.norlemex.ly.activity.DialogMembershipDay;
import com.norlemex.ly.activity.DialogSexCerdActivity;
import com.norlemex.ly.activity.MyCertificatesEducitonActivity;
import com.norlemex.ly.activity.MyPersonInfoActivity;
import com.norlemex.ly.activity.MyPersoninfoGXQMActivity;
import com.norlemex.ly.activity.MyVIPInfoActivity;
import com.norlemex.ly.activity.NationCityActivity;
import com.norlemex.ly.activity.NationCountryActivity;
import com.norlemex.ly.activity.NationProvinceActivity;
import com.norlemex.ly.jasonbean.CountryList;

/** The own profile (我的 → 个人资料): what it shows and each field's edit, stored by the server and shown back. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	@Rule
	public BackendRule server = new BackendRule();

	/**
	 * The seeded user row. Fields set on it before open are what the first load shows.
	 */
	private JsonObject me;
	/**
	 * Controller of the personal info screen, set by open; tap and back use it, so each test calls
	 * open first.
	 */
	private ActivityController<? extends Activity> info;

	@Before
	public void setUp() {
		me = server.addUser("13800000001", "abc123", "小王");
	}

	private Activity open() throws Exception {
		info = Screens.open(Screens.me("13800000001"), R.id.tv_more_personinfo);
		assertTrue(info.get() instanceof MyPersonInfoActivity);
		return info.get();
	}

	/** Taps the row, returns the dialog it opens. */
	private Activity tap(int row) throws Exception {
		return Screens.open(info.get(), row).get();
	}

	/**
	 * Looks the user row up again by id in the store; edits are asserted against this rather than
	 * against the screen alone.
	 */
	private JsonObject stored() {
		return server.backend.store.find("user", "id", "1");
	}

	@Test
	public void myProfileShowsWhatTheServerHoldsAndMySkills() throws Exception {
		// Fields set before the screen opens. sex true is shown as 女 (female), and the two skill
		// rows for user 1 appear together in one text view.
		me.addProperty("signature", "爱旅行");
		me.addProperty("age", 26);
		me.addProperty("sex", true);
		me.addProperty("industry", "教育");
		me.addProperty("score", 4);
		JsonObject skill = new JsonObject();
		skill.addProperty("user_id", 1);
		skill.addProperty("name", "摄影");
		server.backend.store.insert("skill", skill);
		skill = new JsonObject();
		skill.addProperty("user_id", 1);
		skill.addProperty("name", "导游");
		server.backend.store.insert("skill", skill);

		Activity screen = open();
		assertEquals("小王", text(screen, R.id.tv_mypersoninfo_name));
		assertEquals("爱旅行", text(screen, R.id.tv_myperson_gxqm));
		assertEquals("26", text(screen, R.id.tv_mypersoninfo_age));
		assertEquals("女", text(screen, R.id.tv_mypersoninfo_sex));
		assertEquals("教育", text(screen, R.id.tv_mypersoninfo_industry));
		String skills = text(screen, R.id.tv_mypersoninfo_dotogether);
		assertTrue(skills, skills.contains("摄影") && skills.contains("导游"));
		// a new user's detail: no stay, no price yet
		assertEquals("否", text(screen, R.id.tv_mypersoninfo_providestay));
		// With no service price stored, the price row shows 0 per day.
		assertEquals("0/天", text(screen, R.id.tv_mypersoninfo_price));
		// Without vip set, the membership row says membership is not yet opened.
		assertEquals("豆客会员还未开通", text(screen, R.id.tv_mypersoninfo_membership));
	}

	@Test
	public void editingTheSignatureStoresItAndShowsIt() throws Exception {
		open();
		Activity edit = tap(R.id.ll_my_person_gxqm);
		assertTrue(edit instanceof MyPersoninfoGXQMActivity);
		((EditText) edit.findViewById(R.id.et_gxqm)).setText("说走就走");
		// The signature editor finishes with a result, which back delivers to the info screen
		// before resuming it.
		edit.findViewById(R.id.tv_my_personinfo_finish).performClick();
		back(info, edit);

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("说走就走", stored().get("signature").getAsString());
		assertEquals("说走就走", text(info.get(), R.id.tv_myperson_gxqm));
	}

	@Test
	public void editingTheNicknameStartsFromTheShownOne() throws Exception {
		open();
		Activity edit = tap(R.id.ll_my_personinfo_nickname);
		assertTrue(edit instanceof DialogEditNameActivity);
		EditText name = (EditText) edit.findViewById(R.id.et_dialog_editname);
		// The name dialog starts prefilled with the current nickname.
		assertEquals("小王", name.getText().toString());
		name.setText("王小二");
		edit.findViewById(R.id.btn_dialog_ask_ok).performClick();
		back(info, edit);

		assertEquals("王小二", stored().get("name").getAsString());
		assertEquals("王小二", text(info.get(), R.id.tv_mypersoninfo_name));
	}

	@Test
	public void sexCanBeChangedOnlyUntilTheIdentityIsCertified() throws Exception {
		open();
		Activity choose = tap(R.id.ll_my_personinfo_sex);
		assertTrue(choose instanceof DialogChooseSexActivity);
		// Choosing 女 stores sex as true, the same mapping the display uses.
		choose.findViewById(R.id.tv_dialog_sex_woman).performClick();
		back(info, choose);
		assertTrue(stored().get("sex").getAsBoolean());
		assertEquals("女", text(info.get(), R.id.tv_mypersoninfo_sex));

		// once the identity is certified, the row only says so
		stored().addProperty("auth_identity", 2);
		info.pause().resume();
		BackendRule.settle();
		assertEquals("已认证", text(info.get(), R.id.tv_my_personinfo_sex_identification));
		// A tap now opens a notice that the sex cannot be changed, instead of the chooser.
		Activity notice = tap(R.id.ll_my_personinfo_sex);
		assertTrue(notice instanceof DialogSexCerdActivity);
		assertEquals("您的性别已通过认证，不能修改", text(notice, R.id.tv_dialog_sexcer));
	}

	@Test
	public void anAgeOutsideZeroTo120IsRefusedAndAnEmptyOneClearsIt() throws Exception {
		me.addProperty("age", 30);
		open();
		Activity edit = tap(R.id.ll_my_personinfo_age);
		assertTrue(edit instanceof DialogEditAgeActivity);
		EditText age = (EditText) edit.findViewById(R.id.et_dialog_price);
		assertEquals("30", age.getText().toString());
		// 121 is above the accepted 0 to 120, so the error label shows and the dialog stays open.
		age.setText("121");
		edit.findViewById(R.id.btn_dialog_ask_ok).performClick();
		assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_dialog_errorage).getVisibility());
		assertFalse(edit.isFinishing());

		// 28 is in range, so it is stored as a number and shown.
		age.setText("28");
		edit.findViewById(R.id.btn_dialog_ask_ok).performClick();
		back(info, edit);
		assertEquals(28, stored().get("age").getAsInt());
		assertEquals("28", text(info.get(), R.id.tv_mypersoninfo_age));

		edit = tap(R.id.ll_my_personinfo_age);
		((EditText) edit.findViewById(R.id.et_dialog_price)).setText("");
		edit.findViewById(R.id.btn_dialog_ask_ok).performClick();
		back(info, edit);
		assertFalse(stored().has("age"));
		assertEquals("0", text(info.get(), R.id.tv_mypersoninfo_age));
		// The price row still reads 0 per day after the age is cleared.
		assertEquals("0/天", text(info.get(), R.id.tv_mypersoninfo_price));
	}

	@Test
	public void theRegionIsPickedCountryProvinceCityAndShownByName() throws Exception {
		open();
		Activity country = tap(R.id.ll_my_personinfo_location);
		assertTrue(country instanceof NationCountryActivity);
		// pick returns the next area screen: 中国 has provinces and 广东 has cities, so each tap opens
		// one more level.
		Activity province = pick(country, "中国");
		assertTrue(province instanceof NationProvinceActivity);
		Activity city = pick(province, "广东");
		assertTrue(city instanceof NationCityActivity);
		// Nothing has been started from the city list before a city is picked.
		assertNull(shadowOf(city).getNextStartedActivity());
		pick(city, "深圳");
		// Picking a city finishes the city screen without opening another.
		assertTrue(city.isFinishing());
		back(info, city);

		// The store keeps the ids the area list gives 中国 and 深圳, while the screen shows the three
		// names joined by spaces.
		assertEquals("1", stored().get("country").getAsString());
		assertEquals("17", stored().get("city").getAsString());
		assertEquals("中国 广东 深圳", text(info.get(), R.id.tv_mypersoninfo_cityselect));

		// a country without provinces ends the pick there
		country = tap(R.id.ll_my_personinfo_location);
		// 日本 finishes the country screen at once. The shown text is compared after trimming, and
		// no province is stored.
		pick(country, "日本");
		assertTrue(country.isFinishing());
		back(info, country);
		assertEquals("日本", text(info.get(), R.id.tv_mypersoninfo_cityselect).trim());
		assertFalse(stored().has("province"));
	}

	/** Taps the row of the area list that shows the name; the screen it opens, if any. */
	private Activity pick(Activity picker, String name) throws Exception {
		// The list id depends on which of the three area screens is passed; any picker that is
		// neither country nor province is treated as the city screen.
		ListView list = (ListView) picker.findViewById(picker instanceof NationCountryActivity ? R.id.lv_nation_country
				: picker instanceof NationProvinceActivity ? R.id.lv_nation_province : R.id.lv_nation_city);
		for (int i = 0; i < list.getCount(); i++) {
			// Items are CountryList.CountryItem objects, matched on their name field.
			if (name.equals(((CountryList.CountryItem) list.getItemAtPosition(i)).name)) {
				list.performItemClick(null, i, i);
				BackendRule.settle();
				// If the tap started nothing, the chain ended and null is returned. peek leaves a
				// started intent queued for next to take.
				return shadowOf(picker).peekNextStartedActivity() == null ? null : next(picker).get();
			}
		}
		// A name not in the list fails the test rather than returning null, which would look like
		// the end of the chain.
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void educationIsChangedThroughItsCertification() throws Exception {
		open();
		Activity ask = tap(R.id.ll_my_personinfo_edu);
		assertTrue(ask instanceof DialogEditEduActivity);
		// Education is not edited in place: confirming this ask dialog leads to the education
		// certification form.
		assertEquals("修改学历需要上传学历证明，是否去认证？", text(ask, R.id.tv_dialog_edu));
		ask.findViewById(R.id.btn_dialog_ask_ok).performClick();
		assertTrue(next(ask).get() instanceof MyCertificatesEducitonActivity);
	}

	@Test
	public void onlyAGuideSetsAServicePrice() throws Exception {
		open();
		// Without the guide type, the price row only shows a toast and starts nothing.
		info.get().findViewById(R.id.ll_my_personinfo_price).performClick();
		assertEquals("您未申请导游，不能修改服务价格", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(info.get()).getNextStartedActivity());

		// type true on the stored row makes the screen treat the user as a guide after the reload
		// below.
		stored().addProperty("type", true);
		info.pause().resume();
		BackendRule.settle();
		Activity edit = tap(R.id.ll_my_personinfo_price);
		assertTrue(edit instanceof DialogEditPriceActivity);
		((EditText) edit.findViewById(R.id.et_dialog_price)).setText("200");
		edit.findViewById(R.id.btn_dialog_ask_ok).performClick();
		back(info, edit);
		// The price is stored as the number 200 and shown as 200/天 (per day).
		assertEquals(200, stored().get("service_price").getAsInt());
		assertEquals("200/天", text(info.get(), R.id.tv_mypersoninfo_price));
	}

	@Test
	public void theIndustryIsPickedFromTheChoices() throws Exception {
		open();
		Activity edit = tap(R.id.ll_my_personinfo_industry);
		assertTrue(edit instanceof DialogEditIndustryActivity);
		((CheckBox) edit.findViewById(R.id.rb_chooseindustry_tra)).performClick();
		edit.findViewById(R.id.btn_dialog_ask_ok).performClick();
		back(info, edit);

		assertEquals("旅游", stored().get("industry").getAsString());
		assertEquals("旅游", text(info.get(), R.id.tv_mypersoninfo_industry));
	}

	@Test
	public void deletingACharacterOfAPickedIndustryKeepsTheRest() throws Exception {
		open();
		Activity edit = tap(R.id.ll_my_personinfo_industry);
		((CheckBox) edit.findViewById(R.id.rb_chooseindustry_wc)).performClick();
		EditText field = (EditText) edit.findViewById(R.id.et_dialog_editindus);
		// After the 文化传… choice fills the field, delete(3, 4) removes its fourth character; the
		// first three must remain rather than be reset by the choice.
		field.getText().delete(3, 4);
		assertEquals("文化传", field.getText().toString());
	}

	@Test
	public void provideStayIsAYesNoChoice() throws Exception {
		open();
		Activity choose = tap(R.id.ll_my_personinfo_providestay);
		// The stay row reuses the sex chooser dialog, with its first item labelled 是 (yes).
		assertTrue(choose instanceof DialogChooseSexActivity);
		assertEquals("是", text(choose, R.id.tv_dialog_sex_man));
		choose.findViewById(R.id.tv_dialog_sex_man).performClick();
		back(info, choose);

		assertTrue(stored().get("provide_stay").getAsBoolean());
		assertEquals("是", text(info.get(), R.id.tv_mypersoninfo_providestay));
	}

	@Test
	public void aHiddenContactIsShownMasked() throws Exception {
		open();
		Activity edit = tap(R.id.ll_my_personinfo_contact);
		assertTrue(edit instanceof DialogEditConnectActivity);
		((EditText) edit.findViewById(R.id.et_dialog_editconnect)).setText("13912345678");
		CheckBox show = (CheckBox) edit.findViewById(R.id.cb_dialog_connect_show);
		// The show box starts checked when no contact is stored.
		assertTrue(show.isChecked());
		show.setChecked(false);
		edit.findViewById(R.id.btn_dialog_ask_ok).performClick();
		back(info, edit);

		assertEquals("13912345678", stored().get("contact").getAsString());
		// Unchecking stores is_show as "0". The shown contact keeps its first three and last three
		// characters around four asterisks: 13912345678 becomes 139****678.
		assertEquals("0", stored().get("is_show").getAsString());
		assertEquals("139****678", text(info.get(), R.id.tv_mypersoninfo_contact));

		edit = tap(R.id.ll_my_personinfo_contact);
		// Reopened, the box reflects the stored hidden state; checking it again shows the full
		// contact.
		assertFalse(((CheckBox) edit.findViewById(R.id.cb_dialog_connect_show)).isChecked());
		((CheckBox) edit.findViewById(R.id.cb_dialog_connect_show)).setChecked(true);
		edit.findViewById(R.id.btn_dialog_ask_ok).performClick();
		back(info, edit);
		assertEquals("13912345678", text(info.get(), R.id.tv_mypersoninfo_contact));
	}

	@Test
	public void aHiddenContactShorterThanThreeCharactersOpensTheProfile() throws Exception {
		me.addProperty("contact", "qq");
		me.addProperty("is_show", "0");
		// A two-character hidden contact is too short to keep three leading and three trailing
		// characters. The screen still opens and shows the 联系方式 placeholder.
		assertEquals("联系方式", text(open(), R.id.tv_mypersoninfo_contact));
	}

	@Test
	public void aMemberSeesTheDaysLeftAndOthersTheVipOffer() throws Exception {
		open();
		// For a non-member the tap starts the VIP info screen directly; only the started class
		// name is compared.
		info.get().findViewById(R.id.ll_my_personinfo_membership).performClick();
		assertEquals(MyVIPInfoActivity.class.getName(),
				shadowOf(info.get()).getNextStartedActivity().getComponent().getClassName());

		// only the test sets a membership
		stored().addProperty("vip", true);
		// The expiry is set far ahead so a days-left text is shown whenever the test runs. Only
		// its prefix is checked, since the count depends on the current date.
		stored().addProperty("vip_time", "2099-01-01 00:00:00");
		info.pause().resume();
		BackendRule.settle();
		assertEquals("已经是豆客会员", text(info.get(), R.id.tv_mypersoninfo_membership));
		Activity days = tap(R.id.ll_my_personinfo_membership);
		assertTrue(days instanceof DialogMembershipDay);
		assertEquals("您的会员将在2099-01-01 00:00:00后过期", text(days, R.id.tv_dialog_memday_time));
		assertTrue(text(days, R.id.tv_dialog_memday_days).startsWith("会员还剩"));
	}
}
