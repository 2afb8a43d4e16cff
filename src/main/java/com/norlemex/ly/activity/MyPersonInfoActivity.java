/*
 * Shows the signed-in user's profile and sends each edit back to the server. onResume fetches the
 * profile with getMyPersonInfo, which copies the server fields into this activity's fields and
 * fills the views. It also calls getSkill, which overwrites the skill text. Each row's click opens
 * an editor, mostly through startActivityForResult. onActivityResult maps each request code to one
 * update request: SaveTextContent for a single key, or SaveTextContent2forageandprice for age and
 * price together. Every update that returns code 200 calls getMyPersonInfo again, so the screen
 * shows the server's values rather than the editor's.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.GetRespnse;
import com.norlemex.ly.jasonbean.PersonDetailInfo;
import com.norlemex.ly.jasonbean.SkillListJson;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 我的个人信息页面
 */

@ContentView(R.layout.activity_my_personinfo)
public class MyPersonInfoActivity extends Activity implements View.OnClickListener {
	/**
	 * Intent extra keys used to pass the current text to the editor screens; PRICE is also used
	 * for the age editor's second extra.
	 */
	static final String AGE = "age";
	static final String CONNECT = "connect";
	static final String DOTHOGETHER = "dothogether";
	static final String EDU = "edu";
	static final String INDUSTRY = "industry";
	static final String NICHEN = "nichen";
	static final String PRICE = "price";
	static final String PROVIDESTAY = "providestay";
	static final String SEX = "sex";

	@ViewInject(R.id.ll_my_person_gxqm)
	private LinearLayout ll_my_person_gxqm;// 个性签名
	@ViewInject(R.id.ll_my_personinfo_nickname)
	private LinearLayout ll_my_personinfo_nickname;// 昵称
	@ViewInject(R.id.ll_my_personinfo_location)
	private LinearLayout ll_my_personinfo_location;// 地区
	@ViewInject(R.id.ll_my_personinfo_sex)
	private LinearLayout ll_my_personinfo_sex;// 性别
	@ViewInject(R.id.ll_my_personinfo_age)
	private LinearLayout ll_my_personinfo_age;// 年龄
	@ViewInject(R.id.ll_my_personinfo_edu)
	private LinearLayout ll_my_personinfo_edu;// 学历
	@ViewInject(R.id.ll_my_personinfo_industry)
	private LinearLayout ll_my_personinfo_industry;// 行业
	@ViewInject(R.id.ll_my_personinfo_dotogether)
	private LinearLayout ll_my_personinfo_dotogether;// 我能一起做啥
	@ViewInject(R.id.ll_my_personinfo_price)
	private LinearLayout ll_my_personinfo_price;// 服务价格
	@ViewInject(R.id.ll_my_personinfo_providestay)
	private LinearLayout ll_my_personinfo_providestay;// 是否提供住宿
	@ViewInject(R.id.ll_my_personinfo_accountnumber)
	private LinearLayout ll_my_personinfo_accountnumber;// 账号
	@ViewInject(R.id.ll_my_personinfoactivity_back)
	private LinearLayout ll_my_personinfoactivity_back;// 返回按钮
	@ViewInject(R.id.ll_my_personinfo_membership)
	private LinearLayout ll_my_personinfo_membership;// 豆客会员
	@ViewInject(R.id.ll_my_personinfo_contact)
	private LinearLayout ll_my_personinfo_contact;// 联系方式

	@ViewInject(R.id.tv_mypersoninfo_accountnumber)
	private TextView tv_mypersoninfo_accountnumber;// 账号
	@ViewInject(R.id.tv_mypersoninfo_age)
	private TextView tv_mypersoninfo_age;// 年龄
	@ViewInject(R.id.tv_mypersoninfo_cityselect)
	private TextView tv_mypersoninfo_cityselect;// 地区
	@ViewInject(R.id.tv_mypersoninfo_dotogether)
	private TextView tv_mypersoninfo_dotogether;// 我能一起做些什么
	@ViewInject(R.id.tv_mypersoninfo_industry)
	private TextView tv_mypersoninfo_industry;// 行业
	@ViewInject(R.id.tv_mypersoninfo_name)
	private TextView tv_mypersoninfo_name;// 昵称
	@ViewInject(R.id.tv_mypersoninfo_price)
	private TextView tv_mypersoninfo_price;// 服务价格
	@ViewInject(R.id.tv_mypersoninfo_edu)
	private TextView tv_mypersoninfo_edu;// 学历
	@ViewInject(R.id.tv_mypersoninfo_contact)
	private TextView tv_mypersoninfo_contact;// 联系方式
	@ViewInject(R.id.tv_my_personinfo_sex_identification)
	private TextView tv_my_personinfo_sex_identification;// 性别认证
	@ViewInject(R.id.tv_my_personinfo_edu_identification)
	private TextView tv_my_personinfo_edu_identification;// 学历认证

	@ViewInject(R.id.tv_myperson_gxqm)
	private TextView tv_my_person_gxqm;// 个性签名

	@ViewInject(R.id.tv_mypersoninfo_providestay)
	private TextView tv_mypersoninfo_providestay;// 是否提供住宿
	@ViewInject(R.id.tv_mypersoninfo_sex)
	private TextView tv_mypersoninfo_sex;// 性别
	@ViewInject(R.id.tv_mypersoninfo_membership)
	private TextView tv_mypersoninfo_membership;// 豆客会员

	@ViewInject(R.id.iv_my_person_icon)
	private ImageView iv_my_person_icon;// 头像

	@ViewInject(R.id.myper_comment_star1)
	private ImageView myper_comment_star1; // 星星
	@ViewInject(R.id.myper_comment_star2)
	private ImageView myper_comment_star2; // 星星
	@ViewInject(R.id.myper_comment_star3)
	private ImageView myper_comment_star3; // 星星
	@ViewInject(R.id.myper_comment_star4)
	private ImageView myper_comment_star4; // 星星
	@ViewInject(R.id.myper_comment_star5)
	private ImageView myper_comment_star5; // 星星

	/**
	 * Copies of the last fetched profile, filled in getMyPersonInfo; onClick forwards them to the
	 * editors.
	 */
	private String mypersoninfo_accountnumber;
	/**
	 * User id read from SharedPreferences in initView; every request sends it as "id" or
	 * "user_id", and it stays empty until initView runs.
	 */
	private String ID = "";
	private String my_person_gxqm;
	private String mypersoninfo_name;
	private boolean my_person_sex;
	private int mypersoninfo_age;
	private String my_person_country;
	private String my_person_province;
	private String my_person_city;
	private String mypersoninfo_edu;
	private int mypersoninfo_edu_identification;
	private String mypersoninfo_price;
	private String mypersoninfo_industry;
	private float mypersoninfo_star;
	private String mypersoninfo_dotogether;
	private String mypersoninfo_providestay;
	private String mypersoninfo_contact;
	private String mypersoninfo_icon;
	private String mypersoninfo_contact_is_show;
	private String mypersoninfo_viptime;
	/**
	 * String form of the VIP flag, "true" or "false", written on each successful fetch; onClick
	 * compares it to pick the membership screen.
	 */
	private String vip = "false";

	private int mypersoninfo_sex_identification;
	private Boolean mypersoninfo_membership;

	private Context ct;

	private SPManager sp;
	/**
	 * Server's user.type flag; only when it is true may the price row open the price editor.
	 */
	private boolean mypersoninfo_dao;

	/**
	 * Stars in left-to-right order star1..star5, so index i is the (i+1)th star lit by
	 * onClickCommentStar.
	 */
	private List<ImageView> comment_stars = new ArrayList<ImageView>();

	private final String TAG = MyPersonInfoActivity.class.getSimpleName();

	/**
	 * Accumulator for skill names in getSkill; it is reset to "" after each successful response so
	 * names don't pile up across fetches.
	 */
	private String skill_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before the content view exists, and
		// ViewUtils.inject sets it from @ContentView, so the order matters.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Sets the layout from @ContentView and binds every @ViewInject field; initView
		// dereferences those fields, so it must run after this.
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Routes every row, plus the sex and skill text views, to onClick;
		// tv_mypersoninfo_dotogether gets its own case separate from its row.
		ll_my_personinfoactivity_back.setOnClickListener(this);
		ll_my_personinfo_nickname.setOnClickListener(this);
		ll_my_person_gxqm.setOnClickListener(this);
		ll_my_personinfo_age.setOnClickListener(this);
		ll_my_personinfo_sex.setOnClickListener(this);
		ll_my_personinfo_location.setOnClickListener(this);
		ll_my_personinfo_edu.setOnClickListener(this);
		ll_my_personinfo_price.setOnClickListener(this);
		ll_my_personinfo_industry.setOnClickListener(this);
		ll_my_personinfo_accountnumber.setOnClickListener(this);
		ll_my_personinfo_dotogether.setOnClickListener(this);
		tv_mypersoninfo_dotogether.setOnClickListener(this);
		ll_my_personinfo_providestay.setOnClickListener(this);
		ll_my_personinfo_contact.setOnClickListener(this);
		ll_my_personinfo_membership.setOnClickListener(this);
		tv_mypersoninfo_sex.setOnClickListener(this);

		comment_stars.add(myper_comment_star1);
		comment_stars.add(myper_comment_star2);
		comment_stars.add(myper_comment_star3);
		comment_stars.add(myper_comment_star4);
		comment_stars.add(myper_comment_star5);

		sp = SPManager.getInstance(getBaseContext());
		ct = this;
		// Loads the stored user id once; no profile fetch runs here, since onResume does that
		// after onCreate.
		ID = SPManager.getString("user_id", "");
	}

	/**
	 * 内容为空时设置灰色,否则显示内容并设置黑色
	 * 
	 * @param tv
	 * @param spkey
	 */
	private void setTextIsDefined(TextView tv, String spkey) {
		// On empty input the view keeps whatever text it already had and is only greyed; otherwise
		// the value replaces it in black.
		if (TextUtils.isEmpty(spkey)) {
			tv.setTextColor(getApplication().getResources().getColor(
					R.color.topicColor_darker_gray));
		} else {
			tv.setText(spkey);
			tv.setTextColor(getApplication().getResources().getColor(
					R.color.black));
		}
	}

	/**
	 * Fetches the full profile for ID and repaints every field; called from onResume and after
	 * each successful update.
	 */
	private void getMyPersonInfo() {
		System.out.println("222222");
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				System.out.println("777777" + result);
				PersonDetailInfo persondetail = GsonUtils
						.jsonToBean(result, PersonDetailInfo.class);
				// A null bean means the response could not be parsed (for example no body), so
				// only a toast is shown and the views keep their old values.
				if (persondetail == null) {
					Mytoast.makeText(MyPersonInfoActivity.this, "网速不给力", Toast.LENGTH_SHORT)
							.show();
				} else if (persondetail.code == 200) {
					my_person_gxqm = persondetail.data.user.signature;
					mypersoninfo_name = persondetail.data.user.name;
					my_person_sex = persondetail.data.user.sex;
					mypersoninfo_sex_identification = persondetail.data.user.auth_identity;
					mypersoninfo_age = persondetail.data.user.age;
					my_person_country = persondetail.data.userDetail.countryName;
					my_person_province = persondetail.data.userDetail.provinceName;
					my_person_city = persondetail.data.userDetail.cityName;
					mypersoninfo_edu = persondetail.data.user.edu;
					mypersoninfo_edu_identification = persondetail.data.user.auth_edu;
					mypersoninfo_price = persondetail.data.userDetail.service_price;
					mypersoninfo_industry = persondetail.data.userDetail.industry;
					mypersoninfo_star = persondetail.data.user.score;
					mypersoninfo_accountnumber = persondetail.data.user.mobile;
					mypersoninfo_membership = persondetail.data.user.vip;

					// Mirrors the VIP state into the vip field and into SharedPreferences under
					// "vip", committed at once, so other screens can read it.
					if (mypersoninfo_membership) {
						tv_mypersoninfo_membership.setText("已经是豆客会员");
						vip = "true";
						SPManager.setString("vip", "true");
						SPManager.EditCommit();
					} else {
						tv_mypersoninfo_membership.setText("豆客会员还未开通");
						vip = "false";
						SPManager.setString("vip", "false");
						SPManager.EditCommit();
					}
					mypersoninfo_dotogether = persondetail.data.userDetail.service_content;
					mypersoninfo_providestay = persondetail.data.userDetail.provide_stay;
					// Caches provide_stay in SharedPreferences as the raw server string before it
					// is turned into 是/否 below.
					SPManager.setString("provide_stay", mypersoninfo_providestay);
					SPManager.EditCommit();
					System.out.println("是否申请成功~~~~" + mypersoninfo_providestay);
					mypersoninfo_contact = persondetail.data.userDetail.contact;
					mypersoninfo_icon = persondetail.data.user.icon;
					mypersoninfo_viptime = persondetail.data.userDetail.vip_time;
					mypersoninfo_contact_is_show = persondetail.data.user.is_show;
					mypersoninfo_dao = persondetail.data.user.type;

					// Nickname and education fall back to the grey layout text when empty.
					setTextIsDefined(tv_mypersoninfo_name, mypersoninfo_name);
					setTextIsDefined(tv_mypersoninfo_edu, mypersoninfo_edu);

					if (TextUtils.isEmpty(mypersoninfo_industry)) {
						tv_mypersoninfo_industry.setText("您所在行业");
						tv_mypersoninfo_industry.setTextColor(getResources()
								.getColor(R.color.topicColor_darker_gray));
					} else {
						tv_mypersoninfo_industry
								.setText(mypersoninfo_industry);
						tv_mypersoninfo_industry.setTextColor(getResources()
								.getColor(R.color.black));
					}
					setTextIsDefined(tv_mypersoninfo_dotogether, mypersoninfo_dotogether);
					// Skills are fetched asynchronously; when they arrive they replace the
					// service_content text just set above.
					getSkill();
					// 个性签名
					if (TextUtils.isEmpty(my_person_gxqm)) {
						tv_my_person_gxqm.setTextColor(getResources().getColor(
								R.color.topicColor_darker_gray));
						tv_my_person_gxqm.setText("填写个性签名");
					} else {
						tv_my_person_gxqm.setText(my_person_gxqm);
						tv_my_person_gxqm.setTextColor(getResources().getColor(
								R.color.black));
					}

					// is_show "0" masks the contact; any other non-empty value shows it in full; a
					// missing value falls to setTextIsDefined.
					if (!TextUtils.isEmpty(mypersoninfo_contact_is_show)) {
						/**
						 * 判断是否当时设置了联系方式打开 没打开显示*** 打开了显示全部的联系方式
						 */
						if (mypersoninfo_contact_is_show.equals("0")) {
							// Keeps the first and last three characters, e.g. "abcdefgh" becomes
							// "abc****fgh"; a three-character value "abc" gives "abc****abc"
							// because the halves overlap.
							if (!TextUtils.isEmpty(mypersoninfo_contact)
									&& mypersoninfo_contact.length() >= 3) {
								tv_mypersoninfo_contact.setText(mypersoninfo_contact
										.substring(0, 3)
										+ "****"
										+ mypersoninfo_contact.substring(
												mypersoninfo_contact.length() - 3,
												mypersoninfo_contact.length()));
								tv_mypersoninfo_contact
										.setTextColor(getResources().getColor(
												R.color.black));
							} else {
								tv_mypersoninfo_contact.setTextColor(getResources()
										.getColor(
												R.color.topicColor_darker_gray));
								tv_mypersoninfo_contact.setText("联系方式");
							}
						}
						/**
						 * 不为0时
						 */
						else {
							tv_mypersoninfo_contact
									.setText(mypersoninfo_contact);
							tv_mypersoninfo_contact
									.setTextColor(getResources().getColor(
											R.color.black));
						}

					} else {
						setTextIsDefined(tv_mypersoninfo_contact,
								mypersoninfo_contact);
					}

					/**
					 * 如果国家、省份、城市都为空,设置灰色
					 */
					if (TextUtils.isEmpty(my_person_city)
							&& TextUtils.isEmpty(my_person_province)
							&& TextUtils.isEmpty(my_person_country)) {
						// With no location at all, only the colour changes and the layout's
						// placeholder text stays.
						tv_mypersoninfo_cityselect.setTextColor(ct
								.getResources().getColor(
										R.color.topicColor_darker_gray));
					} else {
						/**
						 * 只要有一个不为空,设置黑色
						 */
						if (TextUtils.isEmpty(my_person_city))
							my_person_city = "";
						if (TextUtils.isEmpty(my_person_province))
							my_person_province = "";
						if (TextUtils.isEmpty(my_person_country))
							my_person_country = "";

						// Empty parts become "" so no "null" appears; e.g. country "中国" and city
						// "杭州" with no province gives "中国  杭州" with two spaces.
						tv_mypersoninfo_cityselect.setText(my_person_country
								+ " " + my_person_province + " "
								+ my_person_city);
						tv_mypersoninfo_cityselect.setTextColor(ct
								.getResources().getColor(R.color.black));
					}

					/**
					 * 手机是字符串型的
					 */
					if ("00000000000".equals(mypersoninfo_accountnumber)) {
						tv_mypersoninfo_accountnumber.setText("第三方账号登录");
					} else {
						// Otherwise the account row shows the stored user id, not the mobile
						// number from the response.
						if (!TextUtils.isEmpty(ID))
							tv_mypersoninfo_accountnumber.setText(ID);
					}

					if (!TextUtils.isEmpty(mypersoninfo_icon)) {
						ImageLoader
								.getInstance()
								.displayImage(
										"http://cdn.example/"
												+ mypersoninfo_icon,
										iv_my_person_icon);
					}
					// The server's sex flag true maps to 女; onActivityResult sends "1" for 女 and
					// "0" otherwise, matching this mapping.
					if (my_person_sex == true) {
						tv_mypersoninfo_sex.setText("女");
					} else {
						tv_mypersoninfo_sex.setText("男");
					}

					if (!TextUtils.isEmpty(mypersoninfo_price + "")) {
						tv_mypersoninfo_price.setTextColor(ct.getResources()
										.getColor(R.color.topicColor_darker_gray));
					} else {
						tv_mypersoninfo_price.setText(mypersoninfo_price + "");
					}

					// Identity verification: 0 greys the label, 1 shows 认证中, 2 shows 已认证; any
					// other value leaves the label as it was.
					if (mypersoninfo_sex_identification == 0) {
						tv_my_personinfo_sex_identification.setTextColor(ct
								.getResources().getColor(
										R.color.topicColor_darker_gray));
					} else {
						if (mypersoninfo_sex_identification == 1) {
							tv_my_personinfo_sex_identification.setText("认证中");
						}
						if (mypersoninfo_sex_identification == 2) {
							tv_my_personinfo_sex_identification.setText("已认证");
						}
					}

					// 学历认证
					if (mypersoninfo_edu_identification == 0) {
						tv_my_personinfo_edu_identification
								.setTextColor(ct.getResources().getColor(
										R.color.topicColor_darker_gray));
					} else {
						if (mypersoninfo_edu_identification == 1) {
							tv_my_personinfo_edu_identification.setText("认证中");
						}
						if (mypersoninfo_edu_identification == 2) {
							tv_my_personinfo_edu_identification.setText("已认证");
						}
					}

					// 为0时星星不显示
					if (mypersoninfo_star != 0) {
						onClickCommentStar((int) mypersoninfo_star);
					}

					// 是否提供住宿
					if ("true".equals(mypersoninfo_providestay)) {
						tv_mypersoninfo_providestay.setText("是");
					} else {
						tv_mypersoninfo_providestay.setText("否");
					}

					// The final price text is either "0" or the price plus the two-character
					// suffix "/天"; onClick and onActivityResult strip those last two characters to
					// recover the number.
					if (TextUtils.isEmpty(mypersoninfo_price)) {
						tv_mypersoninfo_price.setText("0");
						tv_mypersoninfo_price.setTextColor(ct
								.getResources().getColor(R.color.black));
					} else {
						tv_mypersoninfo_price.setText(mypersoninfo_price
								+ "/天");
						tv_mypersoninfo_price.setTextColor(ct
								.getResources().getColor(R.color.black));
					}

					if (TextUtils.isEmpty(mypersoninfo_age + "")) {
						tv_mypersoninfo_age.setText("0");
						tv_mypersoninfo_age.setTextColor(ct.getResources()
								.getColor(R.color.topicColor_darker_gray));
					} else {
						tv_mypersoninfo_age.setText(mypersoninfo_age + "");
						tv_mypersoninfo_age.setTextColor(ct.getResources()
								.getColor(R.color.black));
					}

				}
			}
		});
		try {
			// The profile request sends only the user id.
			String url = "https://203.0.113.10:8080/mobile/user/getDetailInfo";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", ID);
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// finish() and the right-slide transition run after the default back handling, so the exit
		// animates as a slide to the right.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public void onClick(View v) {
		// Request codes used here must match the branches in onActivityResult: 20 signature, 0
		// nickname, 2 sex, 5 age, 6 price, 7 industry, 11 service content, 12 stay, 13 contact.
		switch (v.getId()) {
		case R.id.ll_my_personinfoactivity_back:
			onBackPressed();
			break;
		// 修改个性签名
		case R.id.ll_my_person_gxqm:
			Intent intent = new Intent(MyPersonInfoActivity.this,
					MyPersoninfoGXQMActivity.class);
			intent.putExtra("desc", my_person_gxqm);
			startActivityForResult(intent, 20);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			break;
		// 修改昵称
		case R.id.ll_my_personinfo_nickname:
			intent = new Intent(MyPersonInfoActivity.this,
					DialogEditNameActivity.class);
			takeTextContentToAnother(intent, tv_mypersoninfo_name,
					NICHEN, 0);
			break;
		// 修改性别
		case R.id.ll_my_personinfo_sex:
			// Once identity verification has started (1 or 2), sex can't be edited; a status
			// screen opens with the verification label and no result is awaited.
			if (mypersoninfo_sex_identification != 0) {
				intent = new Intent(MyPersonInfoActivity.this,
						DialogSexCerdActivity.class);
				intent.putExtra("sex", tv_my_personinfo_sex_identification
						.getText().toString());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
			} else {
				intent = new Intent(MyPersonInfoActivity.this,
						DialogChooseSexActivity.class);
				takeTextContentToAnother(intent, tv_mypersoninfo_sex,
						SEX, 2);
			}
			break;
		// 修改年龄段
		case R.id.ll_my_personinfo_age:
			intent = new Intent(MyPersonInfoActivity.this,
					DialogEditAgeActivity.class);
			// The age editor receives the age text twice: under AGE here and under PRICE from
			// takeTextContentToAnother.
			intent.putExtra(AGE, tv_mypersoninfo_age.getText()
					.toString());
			takeTextContentToAnother(intent, tv_mypersoninfo_age,
					PRICE, 5);
			break;
		// 修改地区
		case R.id.ll_my_personinfo_location:
			// The location picker is started without a result code; onResume picks up the new
			// location through SharedPreferences.
			intent = new Intent(MyPersonInfoActivity.this,
					NationCountryActivity.class);
			intent.putExtra("fromMyPersonl", "fromMyPersonl");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);

			break;
		// 修改学历
		case R.id.ll_my_personinfo_edu:
			intent = new Intent(MyPersonInfoActivity.this,
					DialogEditEduActivity.class);
			// Sends the education verification label, not the education text, and waits for no
			// result, so the onResume refetch is what updates this row.
			intent.putExtra(EDU, tv_my_personinfo_edu_identification.getText()
					.toString());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			break;

		// 修改价格
		case R.id.ll_my_personinfo_price:
			// Only when the server's type flag is true may the price be edited; otherwise a toast
			// explains why.
			if (mypersoninfo_dao) {
				intent = new Intent(MyPersonInfoActivity.this,
						DialogEditPriceActivity.class);
				// Drops the "/天" suffix so the editor gets the bare number, e.g. "120/天" becomes
				// "120".
				intent.putExtra(PRICE,
						tv_mypersoninfo_price.getText().toString()
								.replace("/天", ""));
				startActivityForResult(intent, 6);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
			} else {
				Mytoast.makeText(MyPersonInfoActivity.this, "您未申请导游，不能修改服务价格", Toast.LENGTH_LONG)
						.show();
			}
			break;

		// 修改行业
		case R.id.ll_my_personinfo_industry:
			intent = new Intent(this, DialogEditIndustryActivity.class);
			takeTextContentToAnother(intent, tv_mypersoninfo_industry,
					INDUSTRY, 7);
			break;

		case R.id.ll_my_personinfo_membership:// 开通VIP
			// Members see their remaining VIP time; others are sent to the membership signup
			// screen.
			if (vip.equals("true")) {
				intent = new Intent(this, DialogMembershipDay.class);
				intent.putExtra("memday", mypersoninfo_viptime);
				startActivity(intent);
			} else {
				/**
				 * 成为哆客会员页面
				 */
				intent = new Intent(this, MyVIPInfoActivity.class);
				startActivity(intent);
			}
			break;

		// 我能一起做啥
		case R.id.ll_my_personinfo_dotogether:
			// The row opens the skill screen, while tapping the text itself opens the free-text
			// editor below with request code 11.
			intent = new Intent(this, SkillActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_mypersoninfo_dotogether:
			intent = new Intent(this, DialogEditDothogetherActivity.class);
			takeTextContentToAnother(intent, tv_mypersoninfo_dotogether, DOTHOGETHER, 11);
			break;

		// 是否提供住宿
		case R.id.ll_my_personinfo_providestay:
			// Stay reuses the sex chooser with the SEX key; its answer comes back under EDIT_STAY
			// with request code 12.
			intent = new Intent(MyPersonInfoActivity.this,
					DialogChooseSexActivity.class);
			takeTextContentToAnother(intent, tv_mypersoninfo_providestay,
					SEX, 12);

			break;
		// 用户的联系方式
		case R.id.ll_my_personinfo_contact:
			// The editor gets both the full contact and the current is_show flag, so it can show
			// and change the masking setting.
			intent = new Intent(MyPersonInfoActivity.this,
					DialogEditConnectActivity.class);
			intent.putExtra(CONNECT, mypersoninfo_contact);
			intent.putExtra("num_is_show", mypersoninfo_contact_is_show);
			startActivityForResult(intent, 13);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch needs RESULT_OK; a cancelled editor changes nothing and sends no request.
		super.onActivityResult(requestCode, resultCode, data);
		// 个性签名
		if (requestCode == 20 && resultCode == RESULT_OK) {
			setTextContent("signature",
					data.getStringExtra("EDIT_GXQM"), tv_my_person_gxqm);
		}
		// 昵称
		if (requestCode == 0 && resultCode == RESULT_OK) {
			setTextContent("name",
					data.getStringExtra("EDIT_NAME_NAME"), tv_mypersoninfo_name);
		}

		// 年龄
		if (requestCode == 5 && resultCode == RESULT_OK) {
			// Age and price are saved together, so the current price is read from the screen and
			// its two-character "/天" suffix cut off before sending.
			String price = tv_mypersoninfo_price.getText().toString().trim();
			tv_mypersoninfo_age.setText(data.getStringExtra("EDIT_AGE"));
			SaveTextContent2forageandprice(
					price.substring(0, price.length() - 2),
					data.getStringExtra("EDIT_AGE"));

		}
		// 性别
		if (requestCode == 2 && resultCode == RESULT_OK) {
			String sexnum = null;
			// Converts the chooser's label into the server code: "女" becomes "1", anything else
			// "0".
			if (data.getStringExtra(DialogChooseSexActivity.EDIT_INFO_SEX)
					.equals("女")) {
				sexnum = "1";
			} else {
				sexnum = "0";
			}
			setTextContent(SEX, sexnum, tv_mypersoninfo_sex);
		}
		// 行业
		if (requestCode == 7 && resultCode == RESULT_OK) {
			setTextContent("industry", data.getStringExtra("EDIT_INDUS"),
					tv_mypersoninfo_industry);
		}

		// 我能一起做啥
		if (requestCode == 11 && resultCode == RESULT_OK) {
			setTextContent("service_content",
					data.getStringExtra("EDIT_DO"),
					tv_mypersoninfo_dotogether);
		}

		// 是否提供住宿
		if (requestCode == 12 && resultCode == RESULT_OK) {
			String pronum = null;
			// "是" becomes "1" and anything else "0", the codes sent as provide_stay.
			if (data.getStringExtra(DialogChooseSexActivity.EDIT_STAY).equals(
					"是")) {
				pronum = "1";
			} else {
				pronum = "0";
			}
			setTextContent("provide_stay", pronum, tv_mypersoninfo_providestay);
		}

		// 用户的联系方式
		if (requestCode == 13 && resultCode == RESULT_OK) {
			// Contact and its visibility flag go out as two separate update requests, each of
			// which refetches the profile on success.
			setTextContent("contact",
					data.getStringExtra(DialogEditConnectActivity.EDIT_EMAIL),
					tv_mypersoninfo_contact);
			SaveTextContent("is_show",
					data.getStringExtra(DialogEditConnectActivity.IS_SHOW));
		}

		// 修改服务价格
		if (requestCode == 6 && resultCode == RESULT_OK) {
			// The price comes from the editor while the age is the one on screen, so one request
			// updates both fields.
			SaveTextContent2forageandprice(
					data.getStringExtra("EDIT_PRICE"),
					tv_mypersoninfo_age.getText().toString());
		}
	}

	/**
	 * 把返回的内容提交给服务器端
	 * 
	 * @param mapkey
	 * @param content
	 * @param textview
	 */
	public void setTextContent(String mapkey, String content, TextView textview) {
		// The TextView isn't written here; the view changes only when the refetch after a
		// successful save repaints it.
		Log.e(TAG, content + "--返回内容");
		SaveTextContent(mapkey, content);
	}

	/**
	 * 把编辑页面用到的文字内容传递到另一个页面 操作文字编辑界面
	 * 
	 * @param intent
	 * @param textview
	 * @param key
	 * @param requestcode
	 */
	private void takeTextContentToAnother(Intent intent, TextView textview,
			String key, int requestcode) {
		// The current text goes under the given key so the editor can start from it; the request
		// code picks the onActivityResult branch.
		intent.putExtra(key, textview.getText().toString());
		startActivityForResult(intent, requestcode);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	/**
	 * 把修改的内容发送给服务器端
	 * 
	 * @param mapkey
	 * @param value
	 */
	private void SaveTextContent(String mapkey, String value) {
		// Code 200 shows 修改成功 and refetches the profile; any other code shows the server's msg; an
		// unparseable reply gets a retry toast.
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				Log.e("SaveTextContent", result + "1111");
				GetRespnse res = GsonUtils.jsonToBean(result,
						GetRespnse.class);
				if (res == null) {
					DemoApplication.showToast(MyPersonInfoActivity.this,
							"网速不给力,请重新尝试", 0).show();
				} else if (res.code == 200) {
					DemoApplication
							.showToast(MyPersonInfoActivity.this, "修改成功", 0)
							.show();

					/**
					 * 网络请求 刷新数据实时的
					 */
					getMyPersonInfo();
				} else {
					DemoApplication.showToast(MyPersonInfoActivity.this,
							res.msg, 0).show();
				}
			}
		});
		try {
			String url = "https://203.0.113.10:8080/mobile/user/update";
			HashMap<String, String> map = new HashMap<String, String>();
			// The update body is the user id plus one key/value pair, so each call changes a
			// single server field.
			map.put("id", ID);
			map.put(mapkey, value);
			String price = tv_mypersoninfo_price.getText().toString().trim();
			price = price.substring(0, price.length() - 2);
			System.out.println(price);
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 服务价格和年龄段是同时请求的
	 * 
	 * @param price
	 * @param age
	 */
	private void SaveTextContent2forageandprice(String price, String age) {
		// Unlike SaveTextContent, a 200 here refetches silently and a failure shows a fixed
		// message instead of the server's msg.
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				GetRespnse res = GsonUtils.jsonToBean(result,
						GetRespnse.class);
				if (res == null) {
					Toast.makeText(MyPersonInfoActivity.this, "网速不给力,请重新尝试",
							Toast.LENGTH_SHORT).show();
				} else if (res.code == 200) {
					getMyPersonInfo();
				} else {
					Toast.makeText(MyPersonInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		try {
			String url = "https://203.0.113.10:8080/mobile/user/update";
			// Both fields are always sent, so the caller must supply the unchanged one from the
			// current screen text.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", ID);
			map.put("service_price", price);
			map.put("age", age);
			util.postRequest(url, map);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------评论星星begin---------------------------------//
	// 设置评论星星
	private void onClickCommentStar(int rank) {
		// Only lights stars; stars past rank keep whatever image they already had.
		for (int i = 0; i < rank; i++) {
			comment_stars.get(i).setImageResource(R.drawable.star_red);
		}
	}

	// ---------------------------评论星星end---------------------------------//

	// 从网络获取技能标签并展示出来
	private void getSkill() {
		// Without a network, a toast is shown and the skill text is left as getMyPersonInfo set
		// it.
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					System.out.println(result + "result");
					SkillListJson skilllist = GsonUtils.jsonToBean(result,
							SkillListJson.class);
					if (skilllist != null && skilllist.getCode() == 200
							&& skilllist.getData().getMySkills().size() != 0) {
						// Builds " a b c" with a leading space; the split in removeDuplicateWords
						// turns that leading space into one empty entry.
						for (int i = 0; i < skilllist.getData().getMySkills()
								.size(); i++) {
							skill_name = skill_name
									+ " "
									+ skilllist.getData().getMySkills().get(i)
											.getName();
						}
						String newstr = removeDuplicateWords(skill_name);
						tv_mypersoninfo_dotogether.setText(newstr);
						// Clearing the accumulator stops the next fetch from appending to this
						// one's names.
						skill_name = "";
					}
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/need/mySkillList";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("user_id", ID + "");
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 传进来一个空格分隔的字符串,返回去掉了重复字符串后的String
	 * 
	 * @param str
	 * @return
	 */
	private String removeDuplicateWords(String str) {
		// Duplicates are removed with a HashSet, so word order is not kept; the result is the
		// set's toString with brackets removed and commas turned into spaces, e.g. [a, b] gives "a
		// b" with two spaces.
		String[] aaArray = str.split(" ");

		HashSet<String> hs = new HashSet<String>();
		for (String s : aaArray) {
			hs.add(s);
		}

		Iterator<String> it = hs.iterator();
		while (it.hasNext()) {
			// Returns on the first pass, so the input is returned unchanged only when the split
			// yields no words at all.
			return hs.toString().replace("[", "").replace("]", "")
					.replace(",", " ");
		}
		return str;

	}

	@Override
	protected void onResume() {
		super.onResume();

		/**
		 * 从所在地址返回此界面
		 */
		if (SPManager.getString("CHANGELOCATION", "notchanged")
				.equals("changed")) {
			my_person_country = SPManager.getString(
					"PERSON_LOCATION_CON", "");
			my_person_province = SPManager.getString(
					"PERSON_LOCATION_PRO", "");
			my_person_city = SPManager.getString(
					"PERSON_LOCATION_CITY", "");
			// Each of these saves refetches the profile on success, on top of the fetch just
			// below.
			SaveTextContent("country", my_person_country);
			SaveTextContent("province", my_person_province);
			SaveTextContent("city", my_person_city);
			SPManager.setString("CHANGELOCATION", "notchanged");
		}

		// A refetch runs on every resume, so edits made in screens that return no result still
		// show up here.
		if (NetWorkUtil.isNetWork(this)) {
			getMyPersonInfo();
		} else {
			Mytoast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

}
