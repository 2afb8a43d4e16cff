/*
 * Shows the membership screen: plan prices, benefit text and purchase method come from the server,
 * and the bean balance and VIP flag feed the action button. onCreate injects views, then starts
 * the balance and price requests. Their callbacks fill the fields money, vip_month, vip_half and
 * vip_year, which onClick later passes as extras to MyVIPInfoBeVIPActivity. For existing members,
 * getqixian fetches the expiry time and diog asks before opening the same purchase screen.
 * onResume refreshes the stored VIP flag through getMyPersonInfo and re-reads it into vip, which
 * picks the button's branch.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.GetMoney;
import com.norlemex.ly.jasonbean.IsVipJson;
import com.norlemex.ly.jasonbean.PersonDetailInfo;
import com.norlemex.ly.jasonbean.VipInfo;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;

/**
 * 会员界面
 */
@ContentView(R.layout.activity_my_vipinfo)
public class MyVIPInfoActivity extends Activity implements View.OnClickListener {

	/** 顶部返回按钮 */
	@ViewInject(R.id.ll_my_vipinfo_back)
	private LinearLayout ll_my_vipinfo_back;

	/** 月会员价格 */
	@ViewInject(R.id.tv_vip_month)
	private TextView tv_vip_month;
	/** 半年会员价格 */
	@ViewInject(R.id.tv_vip_half)
	private TextView tv_vip_half;
	/** 年会员价格 */
	@ViewInject(R.id.tv_vip_year)
	private TextView tv_vip_year;
	/** 会员福利 */
	@ViewInject(R.id.tv_vip_benefit)
	private TextView tv_vip_benefit;
	/** 购买方式 */
	@ViewInject(R.id.tv_vip_method)
	private TextView tv_vip_method;

	// 成为会员按钮
	@ViewInject(R.id.btn_bevip)
	private Button btn_bevip;

	// 判断是否是会员
	private String vip;
	
	//Sharepreferences控制类
	private SPManager sp;
	
	//红豆余额
	private String money = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Injection must run before any annotated view field is used; until then btn_bevip and the
		// TextViews are null.
		ViewUtils.inject(this);
		//获取sp
		sp = SPManager.getInstance(this);
		
		//从sp获取是否是会员
		vip = SPManager.getString("vip", "false");
		// Only the exact string "true" relabels the button; any other stored value keeps the
		// layout's text.
		if(vip.equals("true")){
			btn_bevip.setText("VIP续费");			
		}
		
		//获取余额数
		getmoney();
		
		//获取会员信息
		getVipInfo();

		// 初始化控件点击事件
		initOnClick();
	}

	
	/**
	 *     获取红豆
	 */
	private void getmoney(){
		// Without a network the request is skipped and money keeps its initial "0", which onClick
		// still passes on.
		if(NetWorkUtil.isNetWork(MyVIPInfoActivity.this)){
			HttpClientUtil http = new HttpClientUtil(new OnGetResponseData() {
				
				@Override
				public void OnGetData(String result) {
					//gson解析
					Log.e("getmoney", result+"");
					GetMoney getmoney = GsonUtils.jsonToBean(result, GetMoney.class);
					if(getmoney != null){
						if(getmoney.code == 200){
							// Stored as a string because it only travels on as an Intent extra; it
							// is not updated on a non-200 code.
							money = getmoney.data.data.hongdou+"";
						}else{
							Mytoast.makeText(MyVIPInfoActivity.this, getmoney.msg, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/need/hongdou";
				HashMap<String, String> params = new HashMap<String, String>();
				// A missing user_id is sent as an empty string instead of aborting the request.
				String user_id = SPManager.getInstance(MyVIPInfoActivity.this).getString("user_id", "");
				params.put("user_id", user_id);
				http.postRequest(url, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Mytoast.makeText(MyVIPInfoActivity.this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 获取会员信息
	 */
	private void getVipInfo() {
		if (NetWorkUtil.isNetWork(MyVIPInfoActivity.this)) {
			HttpClientUtil http = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					
					//得到会员价格
					VipInfo bean = GsonUtils.jsonToBean(result, VipInfo.class);

					if(bean != null){
						// Prices are only assigned on a 200 code, so before success the three
						// price fields stay null and would be sent as null extras.
						if (200 == bean.code) {
							vip_year = bean.data.vip_year_price;
							vip_month = bean.data.vip_price;
							// 半年价格按月价格的6倍计算
							vip_half = Integer.parseInt(bean.data.vip_price) * 6 + "";
							//设置文本
							tv_vip_benefit.setText(bean.data.vip_benefit);
							tv_vip_method.setText(bean.data.vip_method);
							
							//设置会员价格相关
							initPrice();
							
						}else{
							Mytoast.makeText(MyVIPInfoActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						}
					}else{
						Mytoast.makeText(MyVIPInfoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/user/vipPrice";
				HashMap<String, String> params = new HashMap<String, String>();
				http.postRequest(url, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else{
			Mytoast.makeText(MyVIPInfoActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**会员价格*/
	private String vip_month ;
	//半年
	private String vip_half ;
	//年
	private String vip_year ;
	private void initPrice() {
		// Each label is the yen sign, the price string and a period suffix, e.g. "¥15/月",
		// "¥90/半年".
		tv_vip_month.setText("¥"+vip_month+"/月");
		tv_vip_half.setText("¥"+vip_half+"/半年");
		tv_vip_year.setText("¥"+vip_year+"/年");
	}

	/**
	 * 初始化控件点击事件
	 */
	private void initOnClick() {
		ll_my_vipinfo_back.setOnClickListener(this);
		// Both views share this activity as listener; onClick tells them apart by view id.
		btn_bevip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 顶部返回按钮
		case R.id.ll_my_vipinfo_back:
			this.onBackPressed();
			break;
		// 成为会员按钮
		case R.id.btn_bevip:
			// Only the exact value "false" opens the purchase screen directly; any other value,
			// including "true", goes through the expiry lookup first.
			if(vip.equals("false")){//不是会员
				Intent intent = new Intent(MyVIPInfoActivity.this,MyVIPInfoBeVIPActivity.class);
				intent.putExtra("vip_month", vip_month);
				intent.putExtra("vip_half", vip_half);
				intent.putExtra("vip_year", vip_year);
				// The balance is sent under the key "money11", which the receiving activity must
				// read under the same name.
				intent.putExtra("money11", money+"");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}else{//是续费
				getqixian();//会员期限
			}
			break;
		}
	}

	//会员到期时间
	private String vipdata;
	private void diog(){
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// vipdata is inserted exactly as the server returned it, with no date formatting.
		builder.setMessage("您的会员将在"+vipdata+"后过期，你现在要去续费吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Same extras as the non-member branch, so both paths give the purchase screen the
				// same data.
				Intent intent = new Intent(MyVIPInfoActivity.this,MyVIPInfoBeVIPActivity.class);
				intent.putExtra("vip_month", vip_month);
				intent.putExtra("vip_half", vip_half);
				intent.putExtra("vip_year", vip_year);
				intent.putExtra("money11", money+"");
				startActivity(intent);
				builder.show().dismiss();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
		// A null listener on the negative button simply closes the dialog.
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	
	private void getqixian(){
		HttpClientUtil http = new HttpClientUtil(new OnGetResponseData() {
			
			@Override
			public void OnGetData(String result) {
				System.out.println("期限："+result);
				// A null result is treated as a connectivity problem, while unparsable or non-200
				// responses get the server-error toast.
				if(result != null){
					IsVipJson isVipJson = GsonUtils.jsonToBean(result, IsVipJson.class);
					if(isVipJson != null){
						if(isVipJson.getCode() == 200){
							// The expiry must be stored before diog runs, since the dialog message
							// reads the field.
							vipdata = isVipJson.getData().getUserDetail().getVip_time();
							diog();
						}else{
							Toast.makeText(MyVIPInfoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(MyVIPInfoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(MyVIPInfoActivity.this, "查看网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
		try {
			String url = "http://203.0.113.10:8080/mobile/user/getDetailInfo";
			HashMap<String, String> params = new HashMap<String, String>();
			// When no user_id is stored, the literal default is sent as the id.
			params.put("id", SPManager.getString("user_id", "1"));
			http.postRequest(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Also reached from the top back layout through onClick, so both exits play the
		// right-slide transition.
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}
	
	
	
	
	/**
	 * 获取个人信息
	 */
	private void getMyPersonInfo() {
		HttpClientUtil http = new HttpClientUtil(new OnGetResponseData() {
			
			@Override
			public void OnGetData(String result) {
				PersonDetailInfo persondetail = GsonUtils.jsonToBean(result, PersonDetailInfo.class);
				
				if(persondetail == null){
					Mytoast.makeText(MyVIPInfoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// On success three flags are written, then EditCommit is called once for the whole
				// batch.
				if(persondetail.code == 200){
					System.out.println(persondetail.data.user.vip+"");
					// The server's vip value is stored as its string form, which onResume and
					// onCreate then compare against "true" and "false".
					SPManager.setString("vip", persondetail.data.user.vip+"");
					SPManager.setString("check_switch", persondetail.data.check_switch);
					SPManager.setString("send_switch", persondetail.data.send_switch);
					SPManager.EditCommit();
					
				}else{
					Mytoast.makeText(MyVIPInfoActivity.this, persondetail.msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		try {
			String url = "http://203.0.113.10:8080/mobile/user/getDetailInfo";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", SPManager.getString("user_id", "1"));
			http.postRequest(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//重写onresume
	@Override
	protected void onResume() {
		super.onResume();
		//网络请求个人信息
		getMyPersonInfo();
		// This reads whatever is stored right now; the value written by the getMyPersonInfo
		// callback only reaches vip here if it has already been stored. onResume also runs after
		// onCreate, so the label check repeats on first start.
		vip = SPManager.getString("vip", "false");
		if(vip.equals("true")){
			btn_bevip.setText("VIP续费");
		}
	}
}
