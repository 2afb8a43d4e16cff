/*
 * Shows a swipeable order list whose first two pages (all orders and initiated orders) are always
 * present, and whose third page (received orders) is added only when the saved "type" preference
 * is the string "true". Header taps and swipes stay in sync through the same steps: initAllRL
 * resets every header to black with its underline hidden, then the chosen header is coloured and
 * underlined. When a page is selected, its initData runs. onResume calls initData again on the
 * current page on every resume except the first, so coming back from another screen refreshes the
 * visible list.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.MyPageAdapter;
import com.norlemex.ly.base.BasePage;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.page.MyAllordersAllPage;
import com.norlemex.ly.page.MyAllordersFaqiPage;
import com.norlemex.ly.page.MyAllordersJieshouPage;

import java.util.ArrayList;
import java.util.List;

/**
  * 名字：我的 我发布-我接受-全部Activity
  */
@ContentView(R.layout.activity_my_allordes)
public class MyAllordersActivity extends Activity implements View.OnClickListener {

	
	@ViewInject(R.id.ll_my_allorders_back)
	private LinearLayout    ll_my_allorders_back;
	
	@ViewInject(R.id.rl_my_allorders_quanbu)
	private RelativeLayout  rl_my_allorders_quanbu ;
	@ViewInject(R.id.rl_my_allorders_faqi)
	private RelativeLayout  rl_my_allorders_faqi ;
	@ViewInject(R.id.rl_my_allorders_jieshou)
	private RelativeLayout  rl_my_allorders_jieshou ;
	
	@ViewInject(R.id.tv_my_allorders_quanbu)
	private TextView  tv_my_allorders_quanbu;
	@ViewInject(R.id.tv_my_allorders_faqi)
	private TextView  tv_my_allorders_faqi;
	@ViewInject(R.id.tv_my_allorders_jieshou)
	private TextView  tv_my_allorders_jieshou;
	
	@ViewInject(R.id.view_my_allorders_quanbu)
	private View   view_my_allorders_quanbu;
	@ViewInject(R.id.view_my_allorders_faqi)
	private View   view_my_allorders_faqi;
	@ViewInject(R.id.view_my_allorders_jieshou)
	private View   view_my_allorders_jieshou;
	@ViewInject(R.id.view_allorder2)
	private View   view_allorder2;
	@ViewInject(R.id.my_allorders_vp)
	private ViewPager   my_allorders_vp;
    //存各个界面
    private List<BasePage> pages;
	/**
	 * Kept as fields as well as in pages so the page-change and resume handlers can call initData
	 * on a specific page by position.
	 */
	private MyAllordersAllPage  myAllordersAllPage;
	private MyAllordersFaqiPage  myAllordersFaqiPage;
	private MyAllordersJieshouPage  myAllordersJieshouPage;
	
	private SPManager sp;
	/**
	 * Read once in onCreate; only the exact value "true" adds the third page and shows its header.
	 */
	private String  type ;
	/**
	 * The first onResume comes straight after onCreate, so this flag lets that call skip the
	 * reload and only later resumes refresh data.
	 */
	private boolean isFirst=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		 sp=SPManager.getInstance(getBaseContext());
		 // Must be read before initView, because initView decides from it whether to build the
		 // third page.
		 type=SPManager.getString("type", "");
		initView();
	}
	

	private void initView() {
		// 初始化viewpager集合
		pages=new ArrayList<BasePage>();
		
		//全部页面
		myAllordersAllPage = new MyAllordersAllPage(this);
		// Insertion order fixes the pager positions: 0 is all, 1 is initiated, 2 is received,
		// matching the cases in the page-change and resume switches.
		pages.add(myAllordersAllPage);
		
		//发起页面
		myAllordersFaqiPage = new MyAllordersFaqiPage(this);
		pages.add(myAllordersFaqiPage);
		
		System.out.println(type);
		//type为"true"时添加接受页面
		if ("true".equals(type)) {
			System.out.println(type+"ttttttt111111111");
			
			//接受页面
			myAllordersJieshouPage=new MyAllordersJieshouPage(this);
			pages.add(myAllordersJieshouPage);
			rl_my_allorders_jieshou.setVisibility(View.VISIBLE);
			view_allorder2.setVisibility(View.VISIBLE);
		}
		
		//适配器
	     MyPageAdapter mAdapter = new MyPageAdapter(pages);
	     my_allorders_vp.setAdapter(mAdapter);
	     my_allorders_vp.setOnPageChangeListener(new  ViewPager.OnPageChangeListener() {
	    	 @Override
	    public void onPageSelected(int positio) {
					// Clearing all headers first means exactly one header is highlighted after the
					// switch, whichever page was highlighted before.
					initAllRL();
	    	 
	    	 switch (positio) {
			case 0:
				tv_my_allorders_quanbu.setTextColor(getResources().getColor(R.color.topicColor));
				view_my_allorders_quanbu.setVisibility(View.VISIBLE);
				myAllordersAllPage.initData();
				break;
			case 1:
				tv_my_allorders_faqi.setTextColor(getResources().getColor(R.color.topicColor));
				view_my_allorders_faqi.setVisibility(View.VISIBLE);
				myAllordersFaqiPage.initData();
				break;
			case 2:
				tv_my_allorders_jieshou.setTextColor(getResources().getColor(R.color.topicColor));
				view_my_allorders_jieshou.setVisibility(View.VISIBLE);
				myAllordersJieshouPage.initData();
				break;

			default:
				break;
			}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	     
	     
		ll_my_allorders_back.setOnClickListener(this);
		rl_my_allorders_quanbu.setOnClickListener(this);
		rl_my_allorders_faqi.setOnClickListener(this);
		rl_my_allorders_jieshou.setOnClickListener(this);
		
	}
	/**
	 * 初始化各个导航栏
	 */
	private void  initAllRL(){
		
		tv_my_allorders_faqi.setTextColor(getResources().getColor(R.color.black));
		tv_my_allorders_jieshou.setTextColor(getResources().getColor(R.color.black));
		tv_my_allorders_quanbu.setTextColor(getResources().getColor(R.color.black));
		view_my_allorders_faqi.setVisibility(View.GONE);
		view_my_allorders_jieshou.setVisibility(View.GONE);
		view_my_allorders_quanbu.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_my_allorders_back:
			onBackPressed();
			break;
		case R.id.rl_my_allorders_quanbu:
			// setCurrentItem only triggers onPageSelected when the page actually changes, so the
			// header is highlighted here too; that way tapping the tab that is already shown still
			// updates its header.
			my_allorders_vp.setCurrentItem(0);
			initAllRL();
			tv_my_allorders_quanbu.setTextColor(getResources().getColor(R.color.topicColor));
			view_my_allorders_quanbu.setVisibility(View.VISIBLE);

			break;
		case R.id.rl_my_allorders_faqi:
			my_allorders_vp.setCurrentItem(1);
			initAllRL();
			tv_my_allorders_faqi.setTextColor(getResources().getColor(R.color.topicColor));
			view_my_allorders_faqi.setVisibility(View.VISIBLE);

			break;
		case R.id.rl_my_allorders_jieshou:
			my_allorders_vp.setCurrentItem(2);
			initAllRL();
			tv_my_allorders_jieshou.setTextColor(getResources().getColor(R.color.topicColor));
			view_my_allorders_jieshou.setVisibility(View.VISIBLE);

			break;
			
		default:
			break;
		}
		
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		 finish();
		 overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	 @Override
	protected void onResume() {
		super.onResume();
		 // For example, opening the screen sets isFirst to false, and returning from a detail
		 // screen while on position 1 reloads only the initiated page.
		 if (isFirst) {
			isFirst=false;
		}else {
			 switch (my_allorders_vp.getCurrentItem()) {
				case 0:
					myAllordersAllPage.initData();
					break;
				case 1:
					myAllordersFaqiPage.initData();
					break;
				case 2:
					myAllordersJieshouPage.initData();
					break;
				default:
					break;
				}
		}
	}
}
