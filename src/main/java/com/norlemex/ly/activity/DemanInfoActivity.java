/*
 * Shows one demand's details and lets the viewer either delete it or accept it. onCreate reads the
 * demand id and the optional friend_id and match extras, and shows either the delete icon or the
 * accept label. It then binds an empty invitee list to InvitedAdapter and posts needDetail. The
 * callback fills the text views, keeps the publisher id in show_id and the avatar user id in
 * demand_id, and hands the invitee list to the adapter. Clicking the delete row either confirms
 * and posts delNeed, or posts canMatch to accept; both requests leave the screen on a 200 code.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.InvitedAdapter;
import com.norlemex.ly.bean.BaseJson;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.DemanInfoJson;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.MyListView;
import com.norlemex.ly.view.Mytoast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_demaninfo)
public class DemanInfoActivity extends Activity implements View.OnClickListener{

	@ViewInject(R.id.ll_demand_info_back)private LinearLayout ll_demand_info_back;
	@ViewInject(R.id.listView1_intvi)private MyListView listView1_intvi;
	@ViewInject(R.id.ll_delect_demand)private LinearLayout ll_delect_demand;
	@ViewInject(R.id.deman_img_name)private TextView deman_img_name;
	@ViewInject(R.id.deman_img)private ImageView deman_img;   //头像
	@ViewInject(R.id.deman_info_address)private TextView deman_info_address;     //地址
	@ViewInject(R.id.deman_ega)private TextView deman_ega;     //年龄
	@ViewInject(R.id.deman_server)private TextView deman_server;       //服务
	@ViewInject(R.id.sex_ask)private TextView sex_ask;    //性别
	@ViewInject(R.id.tv_yingyao)private TextView tv_yingyao;
	@ViewInject(R.id.deman_info)private TextView deman_info;        //要求
	@ViewInject(R.id.deman_effective_time)private TextView deman_effective_time;    //时间
	@ViewInject(R.id.deman_info_num)private TextView deman_info_num;
	/**
	 * Starts empty so the adapter has a list before the needDetail response arrives.
	 */
	private List<DemanInfoJson.DataEntity.DatEntity.FUsersEntity> list;
	private InvitedAdapter invitedAdapter;
	@ViewInject(R.id.out_time)private TextView out_time;
	@ViewInject(R.id.img_dele)private ImageView img_dele;
	private String id; //需求id
	private String small_id;
	private String friend_id;
	/**
	 * Only checked for null: any value, even an empty one, switches the screen to accept mode.
	 */
	private String match = "";
	/**
	 * Stays empty until needDetail returns; then it holds the need's user_id as text.
	 */
	private String show_id = "";//需求发布者的id
	private String age = "";
	private String sss = "";
	/**
	 * Avatar user id from needDetail; it is still 0 if the avatar is tapped before the response
	 * arrives.
	 */
	private int demand_id = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		id = getIntent().getStringExtra("need_id");
		small_id = getIntent().getStringExtra("smallid");
		friend_id = getIntent().getStringExtra("friend_id");
		match = getIntent().getStringExtra("match");
		Log.e("small_id",small_id+"****"+friend_id+"/////"+id);
		System.out.println("-------"+small_id+"****"+friend_id+"/////"+id);
		// An absent or empty friend_id shows the delete icon and any other value shows the accept
		// label; onClick uses the same test to choose delete or accept.
		if (friend_id == null || friend_id.equals("")) {
			img_dele.setVisibility(View.VISIBLE);
			
		}else{
			tv_yingyao.setVisibility(View.VISIBLE);
		}
		// match overrides the friend_id choice: the accept label shows and the delete icon hides,
		// as in onClick, where a non-null match also goes to getyingyao.
		if (match != null) {
			tv_yingyao.setVisibility(View.VISIBLE);
			img_dele.setVisibility(View.GONE);
		}	
		System.out.println("****"+id);
		initView();
		initData();
		
	}
	
	private void initView(){
		ll_demand_info_back.setOnClickListener(this);
		ll_delect_demand.setOnClickListener(this);
		deman_img.setOnClickListener(this);
	}
	
	private void initData() {
		list = new ArrayList<DemanInfoJson.DataEntity.DatEntity.FUsersEntity>();
		// show_id is still empty here; the response callback passes the real value with setShow_id
		// before calling upDateRes.
		invitedAdapter = new InvitedAdapter(DemanInfoActivity.this, list,show_id);
		listView1_intvi.setAdapter(invitedAdapter);
		gteDemanInfo();
	}
	
	/*
	 * 判断时间是否过期
	 */
	public  int isYesterday(String date){
		// Returns whole days from now until the date, truncated toward zero. The date parses as
		// local midnight, so a deadline of tomorrow read at 15:00 today is 9 hours away and gives
		// 0. A deadline of today read at 15:00 is -15 hours and also gives 0. Only a deadline a
		// full day past gives a negative value, and a parse failure returns 0.
		int day = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    try{
	    	Date d1 =new Date();
	    	Date d2 = sdf.parse(date);
	    	long cha = d2.getTime()-d1.getTime();
	    	    System.out.println("差多少毫秒"+cha);
	    	    day = new Long(cha / (24 * 60 * 60 * 1000)).intValue();
	    	    System.out.println("***"+day);
	    }catch(Exception e){
	    		e.printStackTrace();
	    	}
		return day;
	}
	
	/*
	 * 获取需求详情
	 * */
	private void gteDemanInfo() {
		// With no network nothing is requested and only a toast shows; the views keep their layout
		// defaults.
		if (NetWorkUtil.isNetWork(this)) {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				Log.e("gteDemanInfo",result);
				System.out.println("---"+result);
				DemanInfoJson demanInfoJson = GsonUtils.jsonToBean(result, DemanInfoJson.class);
				// A null parse or any other code leaves the screen unchanged and shows no error.
				if (demanInfoJson != null && demanInfoJson.getCode()==200) {
					ImageLoader.getInstance().displayImage("http://cdn.example/"+demanInfoJson.getData().getData().getUser().getIcon(), deman_img);
					demand_id = demanInfoJson.getData().getData().getUser().getId();
					deman_img_name.setText(demanInfoJson.getData().getData().getBigName());
					// Without a need object, only the avatar, its user id and the name are filled.
					if (demanInfoJson.getData().getData().getNeed()!=null) {
					// isYesterday runs again in each branch. A value above 0 shows the day count,
					// 0 (which includes a deadline earlier today) shows zero days, and a negative
					// value shows expired.
					if (isYesterday(demanInfoJson.getData().getData().getNeed().getDeadTime())>0) {
						out_time.setText(isYesterday(demanInfoJson.getData().getData().getNeed().getDeadTime())+"天后过期");
					}else if(isYesterday(demanInfoJson.getData().getData().getNeed().getDeadTime())==0) {
						out_time.setText(0+"天后过期");
					}else {
						out_time.setText("已过期");
					}
					deman_effective_time.setText(demanInfoJson.getData().getData().getNeed().getAppointmentTime()+" 至  "+demanInfoJson.getData().getData().getNeed().getDeadTime());
					if (demanInfoJson.getData().getData().getNeed().getAddress()!=null) {
						deman_info_address.setText(demanInfoJson.getData().getData().getNeed().getAddress());
					}else {
						deman_info_address.setText("无");
					}
					// Age is a comma list of codes: 0 resets the text, while 1 and 2 append with
					// two spaces, so "0,2" gives "18岁-25岁  30岁以上". A list that starts with 1
					// appends to whatever age already held.
					String s3 = demanInfoJson.getData().getData().getNeed().getAge();
					String[] temp = s3.split(",");
					for(int j = 0; j < temp.length; j ++)
					{
						if (temp[j].equals("0")) {
							age = "18岁-25岁";
							deman_ega.setText(age);
						}
						if (temp[j].equals("1")) {
							age += "  26岁-30岁";
							deman_ega.setText(age);
						}
						if (temp[j].equals("2"))
						{
							age += "  30岁以上";
							deman_ega.setText(age);
						}
					}
					// A single code is rewritten without the leading spaces the loop adds, so "1"
					// gives "26岁-30岁" rather than "  26岁-30岁".
					if (s3.equals("0")) {
						age = "18岁-25岁";
						deman_ega.setText(age);
					}else if(s3.equals("1")){
						age = "26岁-30岁";
						deman_ega.setText(age);
					}else if (s3.equals("2")){
						age = "30岁以上";
						deman_ega.setText(age);
					}
					
					// The service type is scanned character by character rather than split, so
					// commas are skipped: "0,1" gives "TA来找我  我来找TA". As with age, 0 resets sss
					// and the other codes append to it.
					String fuwu = demanInfoJson.getData().getData().getNeed().getServiceType();
					for (int i = 0; i < fuwu.length(); i++) {
						
						if (fuwu.charAt(i) == '0') {
							sss="TA来找我";
							deman_server.setText(sss);
						}
						
						if (fuwu.charAt(i) == '1') {
							sss+="  我来找TA";
							deman_server.setText(sss);
						}
						
						if (fuwu.charAt(i) == '2') {
							sss+="  电话咨询或者网上服务";
							deman_server.setText(sss);
						}
						
					}
					
					// Sex 0 means no limit, 1 means male, and any other value means female.
					if (demanInfoJson.getData().getData().getNeed().getSex()==0) {
						sex_ask.setText("不限");
					}else if (demanInfoJson.getData().getData().getNeed().getSex()==1) {
						sex_ask.setText("男");
					}else {
						sex_ask.setText("女");
					}
					// Given to the adapter just before the new list, so the refresh sees the
					// publisher id.
					show_id = demanInfoJson.getData().getData().getNeed().getUser_id()+"";
					deman_info.setText(demanInfoJson.getData().getData().getNeed().getDetail());
					// A null invitee list keeps the empty list already bound and shows the
					// none-yet text.
					if (demanInfoJson.getData().getData().getFUsers()!=null) {
					deman_info_num.setText("已有"+demanInfoJson.getData().getData().getFUsers().size()+"位服务者应邀该产品");
					list = demanInfoJson.getData().getData().getFUsers();	
					invitedAdapter.setShow_id(show_id);
					invitedAdapter.upDateRes(list);
					}else{
						deman_info_num.setText("还没有位服务者应邀该产品");
					}
				}	
				}
			}	
		});
		try {
			String url = "http://203.0.113.10:8080/mobile/need/needDetail";
			HashMap<String, String> map = new HashMap<String,String>();//创建请求的
			// String concatenation sends a missing need_id extra as the text "null".
			map.put("need_id", id+"");
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}else {
		Mytoast.makeText(this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
	}
	}

	/**
	 * Only the positive button reaches delectDemand; the negative button just dismisses the
	 * dialog.
	 */
	public void diogDel() {

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setMessage("删除技能");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				delectDemand();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	public void showErrerMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}	
	
	private void delectDemand() {
		if (NetWorkUtil.isNetWork(this)) {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				System.out.println("---"+result);
				BaseJson basejson = GsonUtils.jsonToBean(result, BaseJson.class);
				// Success closes the screen through onBackPressed. A null parse or any other code
				// shows the failure toast, and the screen stays.
				if (basejson != null && basejson.code == 200) {
					onBackPressed();
					showErrerMsg("删除成功");
				}else {
					showErrerMsg("删除失败");
				}
				
			}	
		});
		try {
			String url = "http://203.0.113.10:8080/mobile/need/delNeed";
			HashMap<String, String> map = new HashMap<String,String>();//创建请求的
			map.put("need_id", id+"");
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		}else {
			Mytoast.makeText(this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_demand_info_back:
			onBackPressed();
			break;
		// Delete is offered only when friend_id is absent and match is null; every other
		// combination accepts through getyingyao, matching the visibility chosen in onCreate.
		case R.id.ll_delect_demand:
			if (friend_id == null || friend_id.equals("")) {
				if (match !=null) {
					getyingyao();
				}else {
					diogDel();
				}
			}else{
				getyingyao();
			}
			break;
		case R.id.deman_img:
			// Opens the avatar owner's profile; demand_id is 0 until needDetail has answered.
			Intent intent=new Intent(this, HomePersonDetailActivity.class);
			intent.putExtra("id", demand_id+"");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void getyingyao() {
		if (NetWorkUtil.isNetWork(this)) {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				System.out.println("---"+result);
				BaseJson basejson = GsonUtils.jsonToBean(result, BaseJson.class);
				if (basejson != null && basejson.code == 200) {
					onBackPressed();
					showErrerMsg("应邀成功");
				}else {
					// The server's msg is shown when the body parsed; otherwise a fixed failure
					// text is shown.
					showErrerMsg(basejson != null ? basejson.msg : "应邀失败");
				}
				
			}	
		});
		try {
			String url = "http://203.0.113.10:8080/mobile/need/canMatch";
			HashMap<String, String> map = new HashMap<String,String>();//创建请求的
			map.put("need_id", id+"");
			// getInstance is called before the static getString, and its return value is not used.
			SPManager.getInstance(this);
			map.put("user_id", SPManager.getString("user_id", ""));
			// In the match path friend_id may be null, and concatenation then sends "null" as
			// publishId.
			map.put("publishId", friend_id+"");
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		}else {
			Mytoast.makeText(this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
		}	
	}
	
}
