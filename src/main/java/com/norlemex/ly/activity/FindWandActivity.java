/*
 * Shows a pull-to-refresh list of notices fetched page by page from a server using the user's
 * position, plus a panel for writing and publishing a new notice. onCreate injects the views,
 * builds the list, loads the user's own profile into a preview header, starts location tracking
 * and asks for page 1. A location fix, a pull-down or a successful publish each set mIsStart to
 * true and request page 1, while a pull-up sets it to false and requests currentPage + 1.
 * processData reads that flag when the response arrives to replace or append the adapter's items.
 * The coordinates, currentPage, mIsStart, jjlist and the adapter are shared by all these
 * callbacks.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.FindWandLvAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.GetRespnse;
import com.norlemex.ly.jasonbean.JiujiList;
import com.norlemex.ly.jasonbean.PersonDetailInfo;
import com.norlemex.ly.manager.PositionManager;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.DataUtils;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_find_wand)
public class FindWandActivity extends Activity implements View.OnClickListener{
	
	@ViewInject(R.id.ll_find_wand_back)
	private LinearLayout ll_find_wand_back;
	
	@ViewInject(R.id.btn_find_wand)
	private Button btn_find_wand;
	@ViewInject(R.id.btn_jiuji_help)
	private Button btn_jiuji_help;
	
	@ViewInject(R.id.ll_find_wand)
	private LinearLayout ll_find_wand;
	@ViewInject(R.id.iv_jiuji_me_icon)
	private ImageView iv_jiuji_me_icon;
	@ViewInject(R.id.tv_jiuji_me_name)
	private TextView tv_jiuji_me_name;
	@ViewInject(R.id.tv_jiuji_me_age)
	private TextView tv_jiuji_me_age;
	@ViewInject(R.id.iv_jiuji_me_sex)
	private ImageView iv_jiuji_me_sex;
	@ViewInject(R.id.iv_jiuji_me_star)
	private ImageView iv_jiuji_me_star;
	@ViewInject(R.id.iv_jiuji_me_xue)
	private ImageView iv_jiuji_me_xue;
	@ViewInject(R.id.iv_jiuji_me_dao)
	private ImageView iv_jiuji_me_dao;
	@ViewInject(R.id.iv_jiuji_me_che)
	private ImageView iv_jiuji_me_che;
	@ViewInject(R.id.iv_jiuji_me_zhen)
	private ImageView iv_jiuji_me_zhen;
	@ViewInject(R.id.tv_jiuji_me_timebefore)
	private TextView tv_jiuji_me_timebefore;
	@ViewInject(R.id.tv_jiuji_me_distance)
	private TextView tv_jiuji_me_distance;
	@ViewInject(R.id.tv_jiuji_me_content)
	private TextView tv_jiuji_me_content;
	@ViewInject(R.id.ev_jiuji_write)
	private EditText ev_jiuji_write;
	@ViewInject(R.id.tv_wordnum_wacher)
	private TextView tv_wordnum_wacher;
	@ViewInject(R.id.tv_find_wand)
	private TextView tv_find_wand;
	
	/**
	 * Container that receives the pull-to-refresh list, which is built in code in initView rather
	 * than in the layout.
	 */
	@ViewInject(R.id.fl_find_wand)
	private FrameLayout fl_find_wand;
	
	//定位相关
	private LocationClient localtionClient = null;
	
	
	//监听显示或隐藏评论框
	private boolean isShowCommentTv = false;
	
	//pullListView
	private PullToRefreshListView mPullListView;
	private ListView mListView;		//对应的ListView
	private FindWandLvAdapter findWandLvAdapter;
	/**
	 * Last parsed list response; the request callback assigns it and processData overwrites it
	 * again from the same JSON.
	 */
	private JiujiList jjlist;
	private List<JiujiList.JiujiListDetail> list;
	/**
	 * Number of the last page merged into the adapter. Example: after the first load it is 1, a
	 * pull-up asks for page 2, and a successful append makes it 2.
	 */
	private int currentPage = 0;
	/**
	 * True means the next list response replaces the items, false means it is appended. It must be
	 * set before the request is sent because processData reads it only when the response arrives.
	 */
	private boolean mIsStart = true;
	
	//我自己的信息
	private String ID;
	private PositionManager positionManager;//百度地图相关类
	/**
	 * Both stay 0.0 until the first location fix, so the request made at startup sends "0.0" for
	 * latitude and longitude.
	 */
	private double newlatitude;
	private double newlongitude;
	private Context ct;
	private String my_person_gxqm;
	private String mypersoninfo_name;
	private boolean my_person_sex;
	private int my_personinfo_sex_identification;
	private int mypersoninfo_age;
	private String my_person_country;
	private String my_person_province;
	private String my_person_city;
	private String mypersoninfo_edu;
	private int my_personinfo_edu_identification;
	private String mypersoninfo_price;
	private String mypersoninfo_industry;
	private float mypersoninfo_star;
	private String mypersoninfo_accountnumber;
	private boolean mypersoninfo_membership;
	private String mypersoninfo_dotogether;
	private String mypersoninfo_providestay;
	private String mypersoninfo_contact;
	private String mypersoninfo_icon;
	private boolean mypersoninfo_dao; //1:导游  0：找导游
	private int mypersoninfo_car;//购车识别码
	private int mypersoninfo_zhen;//真人识别码
	
	private SPManager sp;
	//接收的数据
	private String Jiuji_name;
	private String Jiuji_icon;
	private int jiuji_age;
	private boolean jiuji_sex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before ViewUtils.inject, because inject sets the content view and Android only
		// accepts window features requested before that.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		//初始化pulllistview
		mPullListView = new PullToRefreshListView(this);
		mPullListView.setPullLoadEnabled(true);						//上拉加载可用
		mPullListView.setScrollLoadEnabled(true);					//滚动到底时可用
		// The list has to be added here, because fl_find_wand is also what onClick hides and shows
		// when switching to the compose panel.
		fl_find_wand.addView(mPullListView);
		
		mListView = mPullListView.getRefreshableView();
		
		
		mListView.setHorizontalScrollBarEnabled(false);				//水平scrollbar不显示
		mListView.setVerticalScrollBarEnabled(false);				//垂直scrollbar不显示
		mPullListView.doPullRefreshing(true, 0);					//上拉刷新
		
		mPullListView.setOnRefreshListener(refreshListener);
		
		//listview滚动监听
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(isShowCommentTv){
                    isShowCommentTv =false;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
		
		// ID defaults to "" and is sent as id, userId or publisher in every request, so it must be
		// read before getMyPersonInfo and getJiujiDetailList run further down.
		ID = SPManager.getString("user_id", "");
		// The profile callback uses ct to reach the resources for the sex tag.
		ct = this;
		
		ll_find_wand_back.setOnClickListener(this);
		btn_find_wand.setOnClickListener(this);
		btn_jiuji_help.setOnClickListener(this);
		tv_find_wand.setOnClickListener(this);
		
		// The screen opens in list mode; the compose panel appears only after btn_find_wand is
		// clicked.
		ll_find_wand.setVisibility(View.GONE);
		
		// The location client is built on the application context and handed to PositionManager;
		// stopGPS stops it in onDestroy.
		localtionClient = new LocationClient(getApplicationContext());
		positionManager = PositionManager.getInstance(localtionClient);
		setMyselfInfo();
		
		//获取数据
		getJiujiDetailList(1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopGPS();
	}
	
	/**
	 * 停止定位
	 */
	public void stopGPS() {
		// The client is stopped only if it was started, and it is nulled afterwards, so a second
		// call does nothing.
		if (localtionClient != null && localtionClient.isStarted()) {
			localtionClient.stop();
			localtionClient = null;
		}
	}

	
	/**
	 * 设置我自己的信息
	 */
	private void setMyselfInfo(){
		// onTextChanged switches the publish button between its grey and highlighted styles
		// depending on whether the field is empty. afterTextChanged copies the text into the
		// preview and shows its length out of 200, e.g. typing "hello" shows "5/200".
		TextWatcher tw = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				//控制button 的点亮或者灰色
				if(TextUtils.isEmpty(ev_jiuji_write.getText().toString())){
					btn_jiuji_help.setBackground(getResources().getDrawable(R.drawable.bg_btn_wand));
					btn_jiuji_help.setTextColor(getResources().getColor(R.color.black));
				}else{
					btn_jiuji_help.setBackground(getResources().getDrawable(R.drawable.bg_btn_wand_change));
					btn_jiuji_help.setTextColor(getResources().getColor(R.color.white));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				tv_jiuji_me_content.setText(ev_jiuji_write.getText().toString());
				tv_wordnum_wacher.setText(ev_jiuji_write.getText().toString().length()+"/200");
			}
		};
		
		ev_jiuji_write.addTextChangedListener(tw);
		
		// The profile request and the location listener both start here, before initView asks for
		// the first page.
		getMyPersonInfo();
		getMyLocation();
		
	}
	
	//获取个人个人信息
	private void getMyPersonInfo(){
		// The response is parsed into PersonDetailInfo. A null result shows a server error toast,
		// code 200 copies the fields and fills the preview header, and any other code leaves the
		// header unchanged.
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			
			@Override
			public void OnGetData(String result) {
				//解析数据
				PersonDetailInfo persondetail = GsonUtils.jsonToBean(result, PersonDetailInfo.class);
				//服务器异常，无响应
				if (persondetail == null) {
					Mytoast.makeText(FindWandActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					return;
				}else if (persondetail.code == 200) {
					//保存我自己的数据
					my_person_gxqm = persondetail.data.user.signature; //个性签名
					mypersoninfo_name = persondetail.data.user.name; //名字
					my_person_sex = persondetail.data.user.sex; //性别
					my_personinfo_sex_identification = persondetail.data.user.auth_identity; //是否实名 
					mypersoninfo_age = persondetail.data.user.age; //年龄
					my_person_country = persondetail.data.userDetail.countryName; //国家
					my_person_province = persondetail.data.userDetail.provinceName; //省份
					my_person_city = persondetail.data.userDetail.cityName; //城市
					mypersoninfo_edu = persondetail.data.user.edu; //学历
					my_personinfo_edu_identification = persondetail.data.user.auth_edu; //学历识别码
					mypersoninfo_price = persondetail.data.userDetail.service_price; //价钱	
					mypersoninfo_industry = persondetail.data.userDetail.industry; //走动行业
					mypersoninfo_star = persondetail.data.user.score; //星星数
					mypersoninfo_accountnumber = persondetail.data.user.mobile; //电话号码
					mypersoninfo_membership = persondetail.data.user.vip; //会员识别码
					mypersoninfo_dotogether = persondetail.data.userDetail.service_content; //走动信息
					mypersoninfo_providestay = persondetail.data.userDetail.provide_stay; //是否可以接待
					mypersoninfo_contact = persondetail.data.userDetail.contact; //微信号或者QQ号
					mypersoninfo_icon = persondetail.data.user.icon;//icon
					mypersoninfo_dao = persondetail.data.user.type;//type
					mypersoninfo_car = persondetail.data.user.auth_car ;//购车识别码
					mypersoninfo_zhen = persondetail.data.user.auth_identity ;//是否真人
					
					// The stored icon path is appended to the CDN base URL; an empty path leaves
					// the layout's default image.
					if(!TextUtils.isEmpty(mypersoninfo_icon)){
						ImageLoader.getInstance().displayImage("http://cdn.app.example/"+mypersoninfo_icon, iv_jiuji_me_icon);
					}
					
					// Only a true sex value swaps in the woman tag; false keeps the icon set in
					// the layout.
					if(my_person_sex){   //否则  默认是男生的图标显示
						iv_jiuji_me_sex.setBackground(ct.getResources().getDrawable(R.drawable.age_tag_woman));
					}
					tv_jiuji_me_name.setText(mypersoninfo_name);
					tv_jiuji_me_age.setText(mypersoninfo_age+"");
					//设置购车识别码
					if(mypersoninfo_car!=2){
						// Each badge stays visible only when its code is exactly 2. Example: an
						// auth_car value of 1 hides the car icon.
						iv_jiuji_me_che.setVisibility(View.GONE);
					}
					//设置学历识别码
					if(my_personinfo_edu_identification!=2){
						iv_jiuji_me_xue.setVisibility(View.GONE);
					}
					//设置真人识别码
					if(mypersoninfo_zhen!=2){
						iv_jiuji_me_zhen.setVisibility(View.GONE);
					}
					//不是导游则隐藏导游图标
					if(!mypersoninfo_dao){
						// A false type hides the icon; true leaves it as laid out.
						iv_jiuji_me_dao.setVisibility(View.GONE);
					}
				}
			}
		});

		try {
			String url = "http://203.0.113.10:8080/mobile/user/getDetailInfo";
			HashMap<String, String> map = new HashMap<>();
			// The profile endpoint takes only the user id as a POST field.
			map.put("id", ID);
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取九集列表
	 * @param currentPage
	 */
	private void getJiujiDetailList(int currentPage) {
		// A null parse shows an error toast and stops both refresh indicators. Code 200 hands the
		// raw JSON to processData, and any other code only stops the indicators. Every non-null
		// path stops both indicators again at the end.
		HttpClientUtil util = new HttpClientUtil(
				new OnGetResponseData() {
					
					@Override
					public void OnGetData(String result) {
						jjlist = GsonUtils.jsonToBean(result, JiujiList.class);
						//服务器连接异常
						if (jjlist == null) {
							Mytoast.makeText(FindWandActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
							mPullListView.onPullUpRefreshComplete();
							mPullListView.onPullDownRefreshComplete();
							return;
						}else{
							//连接成功，服务器成功响应
							if (jjlist.code==200) {
								//解析数据
								processData(result);
							}else{
								mPullListView.onPullUpRefreshComplete();
								mPullListView.onPullDownRefreshComplete();
							}
						}
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
					}
				});
		try {
			String url = "http://203.0.113.10:8080/mobile/notice/iosNoticeList";
			HashMap<String, String> map = new HashMap<>();
			// The page number, the user id and the current coordinates are all sent as strings;
			// noticeType is fixed at "1", the same value publishJiuji sends.
			map.put("noticeType", "1");
			map.put("userId", ID);
			//当前维度和经度
			map.put("longitude", newlongitude + "");
			map.put("latitude", newlatitude + "");
			map.put("pageNum", currentPage + "");
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//定位监听实现
		private void getMyLocation() {
			// The listener is registered and positioning is opened on a new thread. Each fix
			// stores the coordinates and reloads page 1 in replace mode, so the list is fetched
			// again with the real position.
			new Thread() {
				public void run() {
					positionManager
							.setOnAttendListener(new PositionManager.OnAttendListener() {
								@Override
								public void onAtttend(double latitude,
										double longitude, String address) {
									newlatitude = latitude;
									newlongitude = longitude;
									System.out.println(newlatitude+"==================" + newlongitude);
									//位置到了，按它重新获取列表
									mIsStart = true;
									getJiujiDetailList(1);
								}
							});
					positionManager.openPosition();
				}
			}.start();
		}

		/**
		 * 解析数据
		 * @param reusltJson
		 */
		private void processData(String reusltJson) {
			/**
			 * 解析数据
			 */
			if (jjlist != null) {
				// The field is cleared and parsed again from the JSON the callback already parsed.
				jjlist = null;
			}
			//解析到对应的javabean
			jjlist = GsonUtils.jsonToBean(reusltJson, JiujiList.class);
			//设置adapter
			if (jjlist != null) {
				// The first successful response creates the adapter and sets currentPage to 1,
				// whatever mIsStart holds.
				if(findWandLvAdapter==null){
					findWandLvAdapter= new FindWandLvAdapter(ID, jjlist.data.noticeList, this);
					mListView.setAdapter(findWandLvAdapter);
					currentPage = 1;
				}else{
					// Append mode adds the new items onto the adapter's existing list. Example:
					// with pages 1 and 2 loaded currentPage is 2, the pull-up asks for 3, and this
					// branch makes it 3.
					if(!mIsStart){//加载更多
						List<JiujiList.JiujiListDetail> list  = findWandLvAdapter.getList();
						for (JiujiList.JiujiListDetail item : jjlist.data.noticeList) {
							list.add(item);
						}
						findWandLvAdapter.setList(list);
						currentPage++;
					}else{
						// Replace mode swaps in the new items, refreshes the last-updated label
						// and goes back to page 1.
						findWandLvAdapter.setList(jjlist.data.noticeList);
						setLastUpdateTime();
						currentPage = 1;
					}
					findWandLvAdapter.notifyDataSetChanged();
				}
			}
			//上拉加载更多和下拉刷新结束状态
			mPullListView.onPullUpRefreshComplete();
			mPullListView.onPullDownRefreshComplete();
		}

		
		//设置最后一次更新时间
		private void setLastUpdateTime() {
			// The label text is DataUtils's formatting of the current time in milliseconds.
			String text = DataUtils.getTimeByCurrentTime(System.currentTimeMillis());
			mPullListView.setLastUpdatedLabel(text);
		}
		
		
		/**
		 * Both handlers check connectivity first. Without a network they show a toast and stop
		 * both indicators, because no response will arrive to end the refresh.
		 */
		private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(NetWorkUtil.isNetWork(FindWandActivity.this)){
					mIsStart = true;
					getJiujiDetailList(1);
				}else{
					Toast.makeText(getApplicationContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
					//停止刷新
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(NetWorkUtil.isNetWork(FindWandActivity.this)){
					// Append mode has to be set before the request so that processData adds to the
					// list instead of replacing it.
					mIsStart = false;
					getJiujiDetailList(currentPage+1);
				}else{
					Toast.makeText(getApplicationContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
					//停止刷新
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
				}
			}
		};
		
	//点击监听
	@Override
	public void onClick(View v) {
		// The clicks switch between list mode (button and list shown) and compose mode (panel and
		// tv_find_wand shown); the back row goes to onBackPressed.
		switch (v.getId()) {
		case R.id.ll_find_wand_back:
			onBackPressed();
			break;
		case R.id.btn_find_wand://找九集
			btn_find_wand.setVisibility(View.GONE);
			fl_find_wand.setVisibility(View.GONE);
			ll_find_wand.setVisibility(View.VISIBLE);
			tv_find_wand.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_jiuji_help://发布我的九集
			
			// Empty text does nothing and the screen stays in compose mode.
			if(TextUtils.isEmpty(ev_jiuji_write.getText().toString())){
				break;
			}
			// The publish request is sent, and the screen returns to list mode at once, without
			// waiting for the server's answer.
			publishJiuji(ev_jiuji_write.getText().toString());
			
			btn_find_wand.setVisibility(View.VISIBLE);
			fl_find_wand.setVisibility(View.VISIBLE);
			ll_find_wand.setVisibility(View.GONE);
			tv_find_wand.setVisibility(View.GONE);
			break;
		// Returns to list mode without publishing; the typed text stays in the field.
		case R.id.tv_find_wand:
			btn_find_wand.setVisibility(View.VISIBLE);
			fl_find_wand.setVisibility(View.VISIBLE);
			ll_find_wand.setVisibility(View.GONE);
			tv_find_wand.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
		
	/**
	 * 发布九集的发布
	 * @param content
	 */
	private void publishJiuji(String content){
		// Code 200 shows a success toast and reloads page 1 in replace mode so the new notice can
		// appear. Any other code shows a failure toast, and a null parse shows the server error
		// toast.
		HttpClientUtil util = new HttpClientUtil(
				new OnGetResponseData() {
					
					@Override
					public void OnGetData(String result) {
						GetRespnse res =GsonUtils.jsonToBean(result, GetRespnse.class);
						//服务器连接异常
						if (res == null) {
							Mytoast.makeText(FindWandActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
							return;
						}else{
							//连接成功，服务器成功响应
							if (res.code==200) {
								Mytoast.makeText(FindWandActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
								mIsStart = true;
								getJiujiDetailList(1);
							}else{
								//连接成功，服务器返回响应，错误返回代码错误;
								Mytoast.makeText(FindWandActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
				});
		try {
			String url = "http://203.0.113.10:8080/mobile/notice/publish";
			HashMap<String, String> map = new HashMap<>();
			// The notice is posted under the stored user id, with the same noticeType "1" used
			// when fetching the list.
			map.put("publisher", ID);
			map.put("noticeType", "1");
			map.put("noticeDetail", content);
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击回退键盘事件
	 */
	@Override
	public void onBackPressed() {
		// After the default back handling the activity is finished and closes with a slide-right
		// animation; the back row in the header also leads here.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

}
