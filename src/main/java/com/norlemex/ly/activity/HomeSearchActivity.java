/*
 * Lets the user set search filters (gender, verification status, age range, name, typed service
 * text, skill tags and address), then opens the results screen with them. onCreate injects views,
 * wires the radio and click listeners, then fetches the skill catalogue, whose names fill a grid
 * of toggleable tags. Values from the age dialog (onActivityResult), the address popup and a
 * location flag in shared preferences (onResume) land in fields. On confirm, saveData merges them
 * into a SeachInfo stored on the application object, and onClick passes the same values as extras
 * to SearchInfoActivity.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.SearchGridAdapter;
import com.norlemex.ly.bean.SeachInfo;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.interfaces.OnWheelChoseClickListener;
import com.norlemex.ly.jasonbean.ReleaseSiklls;
import com.norlemex.ly.jasonbean.ReleaseSiklls.DatEntity.DataEntity.Type1Entity;
import com.norlemex.ly.jasonbean.ReleaseSiklls.DatEntity.DataEntity.Type2Entity;
import com.norlemex.ly.jasonbean.ReleaseSiklls.DatEntity.DataEntity.Type3Entity;
import com.norlemex.ly.jasonbean.ReleaseSiklls.DatEntity.DataEntity.Type4Entity;
import com.norlemex.ly.jasonbean.ReleaseSiklls.DatEntity.DataEntity.Type5Entity;
import com.norlemex.ly.jasonbean.ReleaseSiklls.DatEntity.DataEntity.Type6Entity;
import com.norlemex.ly.jasonbean.ReleaseSiklls.DatEntity.DataEntity.Type7Entity;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.Constanty;
import com.norlemex.ly.utils.DeviceUtils;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.MenuAddressPopupWindow;
import com.norlemex.ly.view.MyGridView;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 搜索条件设置
 */
@ContentView(R.layout.activity_home_serach)
public class HomeSearchActivity extends Activity implements OnClickListener {
	@ViewInject(R.id.ll_home_serach_back)
	private LinearLayout ll_home_serach_back;
	@ViewInject(R.id.ll_home_serach_finish)
	private LinearLayout ll_home_serach_finish;// 确认设置
	@ViewInject(R.id.home_search_age)
	private TextView home_search_age;
	@ViewInject(R.id.rl_home_search_age)
	private RelativeLayout rl_home_search_age;// 选择年龄
	@ViewInject(R.id.rl_home_search_address)
	private RelativeLayout rl_home_search_address;// 地址

	@ViewInject(R.id.gv_home_search)
	private MyGridView gv_home_search;
	@ViewInject(R.id.et_home_search_name)
	private EditText et_home_search_name;
	@ViewInject(R.id.home_search_et_server)
	private EditText home_search_et_server;
	@ViewInject(R.id.home_search_rb_all)
	private RadioButton home_search_rb_all;
	@ViewInject(R.id.home_search_rb_boy)
	private RadioButton home_search_rb_boy;
	@ViewInject(R.id.home_search_rb_girl)
	private RadioButton home_search_rb_girl;
	@ViewInject(R.id.home_search_allrz)
	private RadioButton home_search_allrz;
	@ViewInject(R.id.home_search_isrz)
	private RadioButton home_search_isrz;
	@ViewInject(R.id.home_search_norz)
	private RadioButton home_search_norz;
	@ViewInject(R.id.home_search_rp)
	private RadioGroup home_search_rp;
	@ViewInject(R.id.home_search_rz)
	private RadioGroup home_search_rz;
	@ViewInject(R.id.home_search_address)
	private TextView home_search_address;
	
	@ViewInject(R.id.tv_home_search_country)
	private TextView tv_home_search_country;

	private MenuAddressPopupWindow menuAddressPopupWindow;

	/**
	 * Per-type skill lists from the catalogue response. Each non-null type list replaces its
	 * initial empty list, and only the names are copied into arrylistplay.
	 */
	private List<Type1Entity> item = new ArrayList<Type1Entity>();
	private List<Type2Entity> item1 = new ArrayList<Type2Entity>();
	private List<Type3Entity> item2 = new ArrayList<Type3Entity>();
	private List<Type4Entity> item3 = new ArrayList<Type4Entity>();
	private List<Type5Entity> item4 = new ArrayList<Type5Entity>();
	private List<Type6Entity> item5 = new ArrayList<Type6Entity>();
	private List<Type7Entity> item6 = new ArrayList<Type7Entity>();
	private List<String> skilllist = new ArrayList<String>();
	private String serviceFilter;

	/**
	 * Flat list of skill names in response order, types 1 through 7. Its indices are the grid
	 * positions the item click listener receives.
	 */
	private List<String> arrylistplay = new ArrayList<String>();

	/**
	 * 适配器
	 */
	private SearchGridAdapter GridAdapter;

	private Boolean Btogether;
	/**
	 * Skill names currently toggled on in the grid, in the order they were picked.
	 */
	private List<String> Togethervalue = new ArrayList<String>();
	/**
	 * Raw bounds from the age dialog. Both zero means no age was chosen, and they may arrive in
	 * either order.
	 */
	private int age1, age2;
	private String ageRange;

	private String chosenSkills;
	private String typedService;
	private SPManager sp;
	/**
	 * Location names and ids filled by onResume from shared preferences. They stay null until a
	 * changed location has been read.
	 */
	private String home_search_country,
	home_search_provence, home_search_city,
	cityid,provenceid,countryid;
	private String recProv;
	private String recCity;
	private String recArea;
	private String name;
	@SuppressWarnings("unused")
	private int auth_video,requestCode;

	private final String TAG=HomeSearchActivity.class.getSimpleName();
	private Context ct;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);//注入view和事件
		ct = this;
		
		sp = SPManager.getInstance(this);
		System.out.println("Constanty.isRefresh111" + Constanty.getRefresh());
		// These are checked before initClickChange attaches the group listeners, so no listener
		// runs here. sex keeps its field default "2" and rz keeps "-1" until the user changes a
		// button.
		home_search_rb_all.setChecked(true);
		home_search_allrz.setChecked(true);
		initClickChange();
		initOnClick();
		initGridView();
	}

	private void initGridView() {
		// Without a network the grid stays empty and no request is sent.
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil client2 = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					ReleaseSiklls bean = GsonUtils.jsonToBean(result,
							ReleaseSiklls.class);
					if (bean != null) {
						// A response whose code is not 200 leaves the grid without an adapter.
						// Only a response that fails to parse into a bean shows the toast.
						if (200 == bean.getCode()) {
							if (bean.getData().getData().getType_1() != null) {
								item = bean.getData().getData().getType_1();
								for (int i = 0; i < item.size(); i++) {
									Type1Entity enty = item.get(i);
									arrylistplay.add(enty.getName());
								}
							}
							if (bean.getData().getData().getType_2() != null) {
								item1 = bean.getData().getData().getType_2();
								for (int i = 0; i < item1.size(); i++) {
									Type2Entity enty = item1.get(i);
									arrylistplay.add(enty.getName());
								}
							}
							if (bean.getData().getData().getType_3() != null) {
								item2 = bean.getData().getData().getType_3();
								for (int i = 0; i < item2.size(); i++) {
									Type3Entity enty = item2.get(i);
									arrylistplay.add(enty.getName());
								}
							}
							if (bean.getData().getData().getType_4() != null) {
								item3 = bean.getData().getData().getType_4();
								for (int i = 0; i < item3.size(); i++) {
									Type4Entity enty = item3.get(i);
									arrylistplay.add(enty.getName());
								}
							}
							if (bean.getData().getData().getType_5() != null) {
								item4 = bean.getData().getData().getType_5();
								for (int i = 0; i < item4.size(); i++) {
									Type5Entity enty = item4.get(i);
									arrylistplay.add(enty.getName());
								}
							}
							if (bean.getData().getData().getType_6() != null) {
								item5 = bean.getData().getData().getType_6();
								for (int i = 0; i < item5.size(); i++) {
									Type6Entity enty = item5.get(i);
									arrylistplay.add(enty.getName());
								}
							}
							if (bean.getData().getData().getType_7() != null) {
								item6 = bean.getData().getData().getType_7();
								for (int i = 0; i < item6.size(); i++) {
									Type7Entity enty = item6.get(i);
									arrylistplay.add(enty.getName());
								}
							}
							// arrylistplay is only appended to here, so a second response would
							// add every name again and shift no positions back.
							GridAdapter = new SearchGridAdapter(ct, arrylistplay);
							gv_home_search.setAdapter(GridAdapter);
							gv_home_search.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int position, long arg3) {
											// Flips the tag's state in the adapter first, then
											// reads it back, so the selection list follows the
											// adapter's state for that position.
											GridAdapter.chiceState(position);
											Btogether = GridAdapter.getchiceState(position);
											prepareTGData(position, Btogether);
										}
									});
						}
					}else {
						Mytoast.makeText(HomeSearchActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}

				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/need/skillTypeList";
				// The request carries no parameters.
				HashMap<String, String> client_solgan = new HashMap<String, String>();
				client2.postRequest(url, client_solgan);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initOnClick() {
		ll_home_serach_back.setOnClickListener(this);
		rl_home_search_age.setOnClickListener(this);
		ll_home_serach_finish.setOnClickListener(this);
		rl_home_search_address.setOnClickListener(this);
	}

	private void initClickChange() {
		home_search_rz.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Resets all three buttons to the dark colour before whitening the checked
						// one, so only one label is highlighted.
						initAllRadioButton1();
						if (checkedId == R.id.home_search_allrz) {
							home_search_allrz.setTextColor(Color.WHITE);
							// rz becomes "2" for home_search_allrz, "1" for home_search_isrz and
							// "0" for home_search_norz.
							rz=String.valueOf(2);
						}
						if (checkedId == R.id.home_search_isrz) {
							home_search_isrz.setTextColor(Color.WHITE);
							rz=String.valueOf(1);
						}
						if (checkedId == R.id.home_search_norz) {
							home_search_norz.setTextColor(Color.WHITE);
							rz=String.valueOf(0);
						}
					}

					private void initAllRadioButton1() {
						home_search_allrz.setTextColor(getResources()
								.getColor(R.color.textColor_dark));
						home_search_isrz.setTextColor(getResources().getColor(
								R.color.textColor_dark));
						home_search_norz.setTextColor(getResources().getColor(
								R.color.textColor_dark));
					}
				});
		home_search_rp
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						initAllRadioButton();
						if (checkedId == R.id.home_search_rb_all) {
							home_search_rb_all.setTextColor(Color.WHITE);
							// sex becomes "2" for the all button, "0" for home_search_rb_boy and
							// "1" for home_search_rb_girl.
							sex=String.valueOf(2);
						}
						if (checkedId == R.id.home_search_rb_boy) {
							home_search_rb_boy.setTextColor(Color.WHITE);
							sex=String.valueOf(0);
						}
						if (checkedId == R.id.home_search_rb_girl) {
							home_search_rb_girl.setTextColor(Color.WHITE);
							sex=String.valueOf(1);
						}
					}

					private void initAllRadioButton() {
						home_search_rb_all.setTextColor(getResources()
								.getColor(R.color.textColor_dark));
						home_search_rb_boy.setTextColor(getResources()
								.getColor(R.color.textColor_dark));
						home_search_rb_girl.setTextColor(getResources()
								.getColor(R.color.textColor_dark));
					}
				});
	}

	/**
	 * Values sent as extras on confirm. ages stays empty until saveData sees a non-zero age pair.
	 */
	private String sex="2",rz="-1",ages="";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_home_serach_back:
			onBackPressed();
			break;
		case R.id.ll_home_serach_finish:
			// saveData must run first, because it fills server and ages, which the extras below
			// read.
			saveData();
			if (et_home_search_name.getText().toString()!=null) {
			Intent intents=new Intent(HomeSearchActivity.this,SearchInfoActivity.class);
			intents.putExtra("sex", sex);
			intents.putExtra("age", ages);
			intents.putExtra("name", et_home_search_name.getText().toString());
			intents.putExtra("province", recProv);
			intents.putExtra("city", recCity);
			// Country goes out as the fixed "0". countryid and the other ids from onResume reach
			// only the SeachInfo that saveData stores.
			intents.putExtra("country","0");
			intents.putExtra("service_content",server);
			intents.putExtra("longitude", "120.032477");
			intents.putExtra("latitude", "30.241746");
			intents.putExtra("rz", rz);
			Log.e(TAG, sex+"------"+ages+"---------"+et_home_search_name.getText().toString()+"---"+server+"====");
			startActivity(intents);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}else {
				Toast.makeText(HomeSearchActivity.this, "请完善搜索条件", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_home_search_age:
			Intent intent=new Intent(this, DialogSelectAgeActivity.class);
			// The reply is handled in onActivityResult, which switches on resultCode, not on this
			// request code.
			requestCode=0;
			startActivityForResult(intent, requestCode);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.rl_home_search_address:
			DeviceUtils.hideInputFrom(this);
			// The popup is built once and reused. Its callback stores province, city and area and
			// shows them joined by spaces, so "A", "B" and "C" display as "A B C".
			if (menuAddressPopupWindow == null) {
				menuAddressPopupWindow = new MenuAddressPopupWindow(this,
						new OnWheelChoseClickListener() {
							@Override
							public void onAddressClick(String sheng,
									String shi, String qu) {
								recProv = sheng;
								recCity = shi;
								recArea = qu;
								home_search_address.setText(sheng + " " + shi
										+ " " + qu);
							}
						});
			}
			menuAddressPopupWindow.showAtLocation(
					(View) findViewById(R.id.ll_home_serach), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// On RESULT_OK the data intent must carry extras. A missing age key reads as 0.
			Bundle bundle=data.getExtras();
			age1=bundle.getInt("age1",0);
			age2=bundle.getInt("age2",0);
			formatAge(age1, age2);
			break;
		default:
			break;
		}
	}
	
	private void prepareTGData(int position, Boolean btogether) {
		// btogether is the adapter's state after the toggle: true adds the tapped name and false
		// removes it.
		if (btogether) {
			Togethervalue.add(arrylistplay.get(position));
		} else if (!btogether) {
			removeList(Togethervalue, arrylistplay.get(position));
		}
	}

	//循环遍历list 删除相同数据
	public static void removeList(List<String> list, String removeS) {
		// Removes every entry equal to removeS through the iterator, so all duplicates go and no
		// ConcurrentModificationException is thrown. removeS must not be null.
		for (Iterator<String> iterator = list.iterator(); iterator.hasNext();) {
			String str = (String) iterator.next();
			if (removeS.equals(str)) {
				iterator.remove();
			}
		}
	}

	private void formatAge(int age1, int age2) {
			int a=age1;
			int b=age2;
		// A zero sum counts as no selection and leaves the label unchanged. Otherwise the smaller
		// bound is shown first, so age1 30 and age2 20 give "20~30".
		if ((age1+age2)==0) {
			return;
		}else if (a<b) {
			String text=(String.valueOf(a)+"~"+String.valueOf(b));
			home_search_age.setText(text);
		}else {
			String text=(String.valueOf(b)+"~"+String.valueOf(a));
			home_search_age.setText(text);
		}
	}

	private String server;

	private void saveData() {
		// Builds the service filter from the typed text and the picked skills. Text "cook" with
		// skills A and B gives "cook,A,B", skills alone give "A,B", and no skills give the trimmed
		// text, which may be empty.
		typedService = home_search_et_server.getText().toString().trim();
		if (Togethervalue.size() == 0 | Togethervalue == null) {
			chosenSkills = null;
			serviceFilter = (typedService);
		} else {
			chosenSkills = listToString(Togethervalue);
			if (typedService.length() == 0 | typedService == null) {
				serviceFilter = chosenSkills;
			} else {
				serviceFilter = (typedService + "," + chosenSkills);
			}
		}
		Log.i("ToghterInfo", serviceFilter);
		server=serviceFilter;
		
		// Same ordering as formatAge but comma-separated, so 30 and 20 give "20,30". A zero sum
		// makes ageRange null.
		if ((age1 + age2) == 0) {
			ageRange = null;
		} else if (age1 < age2) {
			ageRange = (age1 + "," + age2);
		} else {
			ageRange = (age2 + "," + age1);
		}
		// ages is only overwritten with a non-null range; otherwise it keeps its previous value.
		if (ageRange!=null) {
			ages=ageRange;
		}
		name=et_home_search_name.getText().toString();
		// The ids are null if onResume has not yet read a changed location. The video-auth flag is
		// always set to 2 here.
		SeachInfo ac_home_info=new SeachInfo();
		ac_home_info.setSearch_name(name);
		ac_home_info.setSearch_cityid(cityid);
		ac_home_info.setSearch_provenceid(provenceid);
		ac_home_info.setSearch_countryid(countryid);
		ac_home_info.setSearch_age(ageRange);
		ac_home_info.setSearch_together(serviceFilter);
		ac_home_info.setSearch_sex(sex);
		ac_home_info.setSearch_select(true);
		ac_home_info.setSearch_auth_video(2);
		// The filters reach other screens by being stored on the application object.
		DemoApplication searchapplication = (DemoApplication) getApplication();
		searchapplication.setSearchInfo(ac_home_info);
	}

	public static String listToString(List<String> stringList) {
		// Joins with commas and no spaces. An empty list gives an empty string, and null gives
		// null.
		if (stringList != null) {
			StringBuilder result = new StringBuilder();
			boolean flag = false;
			for (String string : stringList) {
				if (flag) {
					result.append(",");
				} else {
					flag = true;
				}
				result.append(string);
			}
			return result.toString();
		}
		return null;
	}

	/**
	 * 选择国家后的activity界面返回至此
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Acts only when the flag reads "changed". Names and ids are read with fallbacks, only the
		// country name is displayed, and the flag is reset to "notchanged" and committed so the
		// same change is applied once.
		if (SPManager.getString("SEARCHCHANGELOCATION","notchanged").equals("changed")) {
			home_search_country=SPManager.getString("SEARCH_LOCATION_CON_NAME","中国");
			countryid=SPManager.getString("SEARCH_LOCATION_CON","");
			home_search_provence=SPManager.getString("SEARCH_LOCATION_PRO_NAME","浙江");
			provenceid=SPManager.getString("SEARCH_LOCATION_PRO","");
			home_search_city=SPManager.getString("SEARCH_LOCATION_CITY_NAME","杭州");
			cityid=SPManager.getString("SEARCH_LOCATION_CITY","");
			tv_home_search_country.setText(home_search_country);
			Log.i("id form nation", countryid+"+"+provenceid+"+"+cityid);
			Log.i("name form nation", home_search_country+"+"+home_search_provence+"+"+home_search_city);
			sp = SPManager.getInstance(this);
			SPManager.setString("SEARCHCHANGELOCATION","notchanged");
			SPManager.EditCommit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the superclass handling, including when the back view in onClick calls this
		// method, and sets the refresh flag to "0" before finishing with the right-slide
		// transition.
		Constanty.setRefresh("0");
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
}
