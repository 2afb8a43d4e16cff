/*
 * Collects the fields of a demand posting through an injected layout (appointment date, validity
 * period, sex requirement, service methods and age ranges) and submits them with an HTTP POST.
 * Each tap goes to onClick. Single-choice rows set sex or expiryTime and recolour their siblings.
 * Multi-choice rows flip one of the ischoose flags. On send, getserviceType and getageType turn
 * the flags into comma lists, checkParameter validates them, and publishDemand posts the form
 * while a progress dialog shows. On a code-200 reply the screen closes with a slide transition.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.BaseJson;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 发布信息
 * 
 */
@ContentView(R.layout.activity_release_demand_detail)
public class ReleaseDemandDetailActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.ll_releasedemand_detail_back)
	private LinearLayout ll_releasedemand_detail_back;

	@ViewInject(R.id.ll_releasedemand_send)
	private Button ll_releasedemand_send;

	@ViewInject(R.id.tv_eightday)
	private TextView tv_eightday;

	@ViewInject(R.id.tv_oneday)
	private TextView tv_oneday;

	@ViewInject(R.id.tv_nan)
	private TextView tv_nan;

	@ViewInject(R.id.tv_buxian)
	private TextView tv_buxian;

	@ViewInject(R.id.tv_woman)
	private TextView tv_woman;

	@ViewInject(R.id.tv_Tafindme1)
	private TextView tv_Tafindme;

	@ViewInject(R.id.tv_ItofindTA1)
	private TextView tv_ItofindTA;

	@ViewInject(R.id.tv_phoneorcomputer1)
	private TextView tv_phoneorcomputer;

	@ViewInject(R.id.tv_appointtime)
	private TextView tv_time;
	/**
	 * Today's date, taken once in onCreate, with a zero-based month from Calendar; it seeds the
	 * date picker and is the lower bound in checkParameter.
	 */
	private int year;
	private int month;
	private int day;

	/**
	 * The chosen appointment date, using the same zero-based month, so checkParameter can compare
	 * it field by field with year, month and day.
	 */
	private int newyear;
	private int newmonth;
	private int newday;
	
	@ViewInject(R.id.et_demanddetail)
	private TextView et_demanddetail;
	@ViewInject(R.id.et_sreviceaddrss1)
	private TextView et_sreviceaddrss;

	@ViewInject(R.id.tv_eighteentotwentyfive)
	private TextView tv_eighteentotwentyfive;

	@ViewInject(R.id.tv_twentysixtoThirty)
	private TextView tv_twentysixtoThirty;

	@ViewInject(R.id.tv_morethan30)
	private TextView tv_morethan30;

	/**
	 * Toggle flags: the first three map to serviceType codes 0, 1 and 2, and the last three to age
	 * codes 0, 1 and 2, in getserviceType and getageType.
	 */
	private Boolean ischoose = false;
	private Boolean ischoose1 = false;
	private Boolean ischoose2 = false;
	private Boolean ischoose3 = false;
	private Boolean ischoose4 = false;
	private Boolean ischoose5 = false;

	private String time;
	private String serviceType="";
	/**
	 * -1 means not chosen yet; checkParameter rejects -1 for both sex and expiryTime.
	 */
	private int sex=-1;
	private int expiryTime=-1;
	private String address;
	private String detail;
	private String age;
	private int number;
	private String name;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		name = getIntent().getStringExtra("name");
		// Defaults to 0 when the intent has no "number" extra; it is sent as small_id.
		number = getIntent().getIntExtra("number", 0);
		System.out.println("----" + number);
		initClick();
		// The initial text pads the day to two digits, but the picker callback builds its string
		// without padding, so day 5 is shown as "5" after a pick.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-M-dd");
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Both the "today" and "chosen" fields start equal, so an untouched date passes the date
		// checks.
		newyear=year = c.get(Calendar.YEAR);
		newmonth=month = c.get(Calendar.MONTH);
		newday=day = c.get(Calendar.DAY_OF_MONTH);
		time = sDateFormat.format(date);
		tv_time.setText(time);
	}

	private void initClick() {
		tv_eightday.setOnClickListener(this);
		tv_oneday.setOnClickListener(this);
		tv_nan.setOnClickListener(this);
		tv_buxian.setOnClickListener(this);
		tv_woman.setOnClickListener(this);
		tv_Tafindme.setOnClickListener(this);
		tv_ItofindTA.setOnClickListener(this);
		tv_phoneorcomputer.setOnClickListener(this);
		tv_eighteentotwentyfive.setOnClickListener(this);
		tv_twentysixtoThirty.setOnClickListener(this);
		tv_morethan30.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		ll_releasedemand_detail_back.setOnClickListener(this);
		ll_releasedemand_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_releasedemand_detail_back:
			onBackPressed();
			break;
		case R.id.tv_appointtime:
			// The dialog opens on today's date, not on the last pick, because year, month and day
			// are never updated.
			DatePickerDialog dateDialog = new DatePickerDialog(this,
					new android.app.DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months are zero-based; +1 only affects the displayed and
							// sent string, while newmonth keeps the raw value.
							int month=monthOfYear+1;
							String dates = new StringBuilder().append(year)
									.append("-").append(month).append("-")
									.append(dayOfMonth).toString();
							newyear=year;
							// zero-based, like the month taken from Calendar
							newmonth=monthOfYear;
							newday=dayOfMonth;
							time=dates;
							tv_time.setText(dates);
						}
					}, year, month, day);
			dateDialog.show();
			break;
		case R.id.tv_eightday:
			// Highlight colour marks the selected option and grey the others, so sex and expiry
			// each end up with only one highlighted choice.
			tv_eightday.setTextColor(Color.rgb(19, 198, 176));
			tv_oneday.setTextColor(Color.rgb(102, 102, 102));
			expiryTime = 8;
			break;
		case R.id.tv_oneday:
			tv_oneday.setTextColor(Color.rgb(19, 198, 176));
			tv_eightday.setTextColor(Color.rgb(102, 102, 102));
			expiryTime = 1;
			break;
		case R.id.tv_buxian:
			tv_buxian.setTextColor(Color.rgb(19, 198, 176));
			tv_nan.setTextColor(Color.rgb(102, 102, 102));
			tv_woman.setTextColor(Color.rgb(102, 102, 102));
			sex = 0;
			break;
		case R.id.tv_nan:
			tv_nan.setTextColor(Color.rgb(19, 198, 176));
			tv_buxian.setTextColor(Color.rgb(102, 102, 102));
			tv_woman.setTextColor(Color.rgb(102, 102, 102));
			sex = 1;
			break;
		case R.id.tv_woman:
			tv_woman.setTextColor(Color.rgb(19, 198, 176));
			tv_nan.setTextColor(Color.rgb(102, 102, 102));
			tv_buxian.setTextColor(Color.rgb(102, 102, 102));
			sex = 2;
			break;
		case R.id.tv_Tafindme1:
			// Each tap flips the flag and colour together, so the colour always shows the flag's
			// state.
			if (ischoose == true) {
				tv_Tafindme.setTextColor(Color.rgb(102, 102, 102));
				ischoose = false;

			} else {
				tv_Tafindme.setTextColor(Color.rgb(19, 198, 176));
				ischoose = true;
			}
			break;
		case R.id.tv_ItofindTA1:
			if (ischoose1 == true) {
				tv_ItofindTA.setTextColor(Color.rgb(102, 102, 102));
				ischoose1 = false;

			} else {
				tv_ItofindTA.setTextColor(Color.rgb(19, 198, 176));
				ischoose1 = true;
			}
			break;
		case R.id.tv_phoneorcomputer1:
			if (ischoose2 == true) {
				tv_phoneorcomputer.setTextColor(Color.rgb(102, 102, 102));
				ischoose2 = false;

			} else {
				tv_phoneorcomputer.setTextColor(Color.rgb(19, 198, 176));
				ischoose2 = true;
			}
			break;
		case R.id.tv_eighteentotwentyfive:
			if (ischoose3 == true) {
				tv_eighteentotwentyfive.setTextColor(Color.rgb(102, 102, 102));
				ischoose3 = false;

			} else {
				tv_eighteentotwentyfive.setTextColor(Color.rgb(19, 198, 176));
				ischoose3 = true;
			}
			break;
		case R.id.tv_twentysixtoThirty:
			if (ischoose4 == true) {
				tv_twentysixtoThirty.setTextColor(Color.rgb(102, 102, 102));
				ischoose4 = false;

			} else {
				tv_twentysixtoThirty.setTextColor(Color.rgb(19, 198, 176));
				ischoose4 = true;
			}
			break;
		case R.id.tv_morethan30:
			if (ischoose5 == true) {
				tv_morethan30.setTextColor(Color.rgb(102, 102, 102));
				ischoose5 = false;
			} else {
				tv_morethan30.setTextColor(Color.rgb(19, 198, 176));
				ischoose5 = true;
			}

			break;
		case R.id.ll_releasedemand_send:
			// Both lists are rebuilt from the flags on every send, so toggles made since the last
			// attempt are picked up.
			getserviceType();
			getageType();
			if (checkParameter()) {
				// Address and detail are read only after validation and are not checked for
				// emptiness.
				address = et_sreviceaddrss.getText().toString();
				detail = et_demanddetail.getText().toString();
				publishDemand();
			}
			break;
		}
		
	}

	ProgressDialog pd;
	private boolean progressShow;

	private void publishDemand() {
		// The cancel listener resets progressShow if the user backs out of the dialog; the request
		// itself keeps running.
		this.progressShow = true;
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getString(R.string.Is_release));
		pd.show();
		// Without a network the dialog is closed at once and no request is made.
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					System.out.println(result + "result");
					// A reply that does not parse into BaseJson gives null and the first branch;
					// any parsed code other than 200 counts as failure.
					BaseJson basejson=GsonUtils.jsonToBean(result, BaseJson.class);
					if (basejson == null) {
						Mytoast.makeText(ReleaseDemandDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						pd.dismiss();
					} else if (basejson.code==200) {
						if (pd.isShowing())
							pd.dismiss();
						// The screen is closed before the success toast; the toast still shows
						// because it is tied to the application window, not this layout.
						onBackPressed();
						showErrerMsg("发布成功");
					} else {
						if (pd.isShowing())
							pd.dismiss();
						showErrerMsg("发布失败");
					}
				}
			});
			try {
				final String url = "http://203.0.113.10:8080/mobile/need/publishNeed";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("appointmentTime", time);
				// getInstance is called with this context before the static getString, which reads
				// "user_id" with an empty default.
				SPManager.getInstance(this);
				map.put("user_id", SPManager.getString("user_id",""));
				map.put("expiryTime", String.valueOf(expiryTime));
				map.put("sex", String.valueOf(sex));
				// Strips the trailing comma. checkParameter has already rejected an empty
				// serviceType, so length is at least 2; for example, flags 1 and 3 set give "0,2,"
				// and then "0,2".
				map.put("serviceType",serviceType.substring(0, serviceType.length()-1));
				map.put("address", address);
				map.put("detail", detail);
				// Age ranges are optional, so an empty list is sent as "" instead of being cut.
				map.put("age", age.length() > 0 ? age.substring(0, age.length()-1) : "");
				map.put("small_id", String.valueOf(number));
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			pd.dismiss();
			Mytoast.makeText(this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean checkParameter() {
		// The date checks run year, then month, then day, using zero-based months on both sides.
		// Example: same year and month, stored day 10, picked day 9 fails at the third check,
		// while a later month passes whatever the day. Later checks run only when the date is
		// valid, and only the first failure is shown.
		if (newyear<year) {
			showErrerMsg("请选择正确的预约日期");
		}else if (newyear==year && newmonth<month){
			showErrerMsg("请选择正确的预约日期");
		}
		else if (newyear==year && newmonth==month && newday<day) {
			showErrerMsg("请选择正确的预约日期");

		}
		else 	if (TextUtils.isEmpty(serviceType)) {
			showErrerMsg("请选择服务方式");
		} else if (sex == -1) {
			showErrerMsg("请选择性别要求");
		} else if (expiryTime == -1) {
			showErrerMsg("请选择有效期");
		} else {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Builds codes in ascending order, each followed by a comma. Example: ischoose3 and ischoose5
	 * give "0,2,". The first assignment uses = instead of +=, which is harmless because age was
	 * just reset to "".
	 */
	private void getageType() {
		age = "";
		if (ischoose3) {
			age = "0,";
		}
		if (ischoose4) {
			age += "1,";
		}
		if (ischoose5) {
			age += "2,";
		}
	}


	/**
	 * Same scheme as getageType; the result is empty when no method is chosen, and checkParameter
	 * tests for that.
	 */
	private void getserviceType() {
		serviceType = "";
		if (ischoose) {
			serviceType = "0,";
		}
		if (ischoose1) {
			serviceType +="1,";
		}
		if (ischoose2) {
			serviceType +="2,";
		}
	}
	public void showErrerMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Also used after a successful publish. The finish call follows the default back handling, and
	 * the slide-right animation replaces the default exit transition.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

}
