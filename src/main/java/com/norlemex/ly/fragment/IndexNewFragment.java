/*
 * Shows a home feed: a two-column staggered grid of entries loaded page by page from a server,
 * with a banner and message header above it and a rotating headline bar. initView builds the views
 * and reads the banner URLs and coordinates from the arguments. initData wires the adapter and the
 * refresh and scroll listeners, then starts the first request through initList, whose callback
 * hands the JSON to processData. The page number num, the isLoadingData flag and the swipe spinner
 * are shared by pull-to-refresh, bottom-of-list paging and the request callback. Two timers post
 * to one handler: one refills the headline list every 28 seconds and the other advances the shown
 * headline every 3 seconds, and both are cancelled in onDestroyView.
 */
package com.norlemex.ly.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.DemanInfoActivity;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.LYActivity;
import com.norlemex.ly.activity.LoginActivity;
import com.norlemex.ly.activity.RaidersActivity;
import com.norlemex.ly.activity.SendyuedanActivity;
import com.norlemex.ly.activity.SkillInfoActivity;
import com.norlemex.ly.adapter.IndexNewAdapter;
import com.norlemex.ly.base.BaseFragment;
import com.norlemex.ly.base.OnRcvScrollListener;
import com.norlemex.ly.bean.HornEntity;
import com.norlemex.ly.bean.IndexEntity;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.BuileGestureExt;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.AutoTextView;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.SpacesItemDecoration;
import com.norlemex.ly.view.convenientbanner.ConvenientBanner;
import com.norlemex.ly.view.convenientbanner.NetworkImageHolderView;
import com.norlemex.ly.view.convenientbanner.holder.CBViewHolderCreator;
import com.norlemex.ly.view.convenientbanner.holder.Holder;
import com.norlemex.ly.view.convenientbanner.listener.OnItemClickListener;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the adapter's item and image callbacks (getId, getPostion), the refresh listener, and
 * the banner page-change listener, whose three methods are empty.
 */
public class IndexNewFragment extends BaseFragment implements IndexNewAdapter.RecyclerCallBack,ViewPager.OnPageChangeListener,com.norlemex.ly.adapter.IndexNewAdapter.RecyclerImageCallBack, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	public final static String TAG = IndexNewFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	/**
	 * Display width in pixels, set in initView and kept static so getWidth can return it without
	 * an instance; each new instance overwrites it.
	 */
	private static double width1;
	/**
	 * Double.MIN_VALUE marks that no coordinate came in the arguments; it is still sent to the
	 * server as its decimal string.
	 */
	private double newlatitude = Double.MIN_VALUE;// 用户选择的gps坐标
	private double newlongitude = Double.MIN_VALUE;
	private View footerView,headView;
	/**
	 * Page number of the latest feed request, starting at 1; onBottom raises it, onRefresh resets
	 * it, and processData reads it to choose between replacing and appending.
	 */
	int num = 1;
	private StaggeredGridLayoutManager manager;
	public  List<String> AD_URL;
	private String small_id;
	/**
	 * Set by onBottom before a page request and cleared by every initList outcome, so a second
	 * bottom event cannot start another page load meanwhile.
	 */
	private boolean isLoadingData;

	private IndexEntity indexEntity;
	private GestureDetector gestureDetector;
	private TextView headView_tv ;
	private ConvenientBanner convenientBanner;
	private ArrayList<String> actionUrl = new ArrayList<String>();
	private ArrayList<Integer> localImages = new ArrayList<Integer>();
	private AutoTextView headline;
	private LinearLayout ins;// 底部进度条
	/**
	 * Holds only the entries of the last page received, since it is cleared before each page is
	 * copied in.
	 */
	private  List<IndexEntity.DataEntity.ListEntity> list = new ArrayList<>();
	/**
	 * Headline entries; created in initData before the timers start, because handleMessage clears
	 * it without a null check.
	 */
	private List<HornEntity> horn;

	private  RelativeLayout   Re_title;
	@Override
	protected View initView(LayoutInflater inflater) {
		SPManager.getInstance(ct);
		// Read once here; the skill button uses this copy, while getPostion reads the flag again
		// on each call.
		visitor =SPManager.getString("visitor", "");
		Log.e("visitorvisitor", visitor+"");
		rootView = inflater.inflate(R.layout.fragment_newindex, null);
		WindowManager wm = this.getActivity().getWindowManager();
		width1 = wm.getDefaultDisplay().getWidth();
		// getArguments() must not be null. When the image list is present the action URLs and
		// coordinates are read as well; otherwise AD_URL stays null and the coordinates keep
		// Double.MIN_VALUE.
		if (getArguments().getStringArrayList("ImageUrl")!=null){
			AD_URL= getArguments().getStringArrayList("ImageUrl");
			actionUrl = getArguments().getStringArrayList("ActionUrl");
			newlongitude = getArguments().getDouble("newlongitude", Double.MIN_VALUE);
			newlatitude = getArguments().getDouble("newlatitude", Double.MIN_VALUE);
		}
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		mSwipeRefreshWidget = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_widget);
		ins = (LinearLayout) rootView.findViewById(R.id.foot_include);
		headline = (AutoTextView) rootView.findViewById(R.id.laba_new_tv);
		// The header is inflated on its own and given to the adapter in initData, so the banner
		// and message sit above the grid items.
		headView = View.inflate(getActivity(), R.layout.header_view, null);
		convenientBanner = (ConvenientBanner) headView.findViewById(R.id.index_guide);
		Re_title= (RelativeLayout) headView.findViewById(R.id.new_title);
		Re_title.setVisibility(View.VISIBLE);
		headView_tv = (TextView) headView.findViewById(R.id.headView_tv);
		new_index_skill = (ImageView) rootView.findViewById(R.id.new_index_skill);
		new_index_skill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	             // A visitor is sent to login and the host activity is finished; anyone else goes
	             // to SendyuedanActivity.
	             if (  visitor.equals("visitor")){
					 Intent intent = new Intent(getActivity(), LoginActivity.class);
					 startActivity(intent);
					 getActivity().finish();
	             }else {
					 Intent intent = new Intent(getActivity(), SendyuedanActivity.class);
					 startActivity(intent);
				 }
			}
		});
		// The host must be an LYActivity; it forwards its touch events to mTouchListener, which
		// passes them to gestureDetector.
		LYActivity myActivity = (LYActivity) getActivity();
		myActivity.registerMyTouchListener(mTouchListener);
		// The detected direction is handed to show(), whose body is empty.
		gestureDetector = new BuileGestureExt(getActivity(), new BuileGestureExt.OnGestureResult() {

			@Override
			public void onGestureResult(int direction) {
				show(Integer.toString(direction));
			}
		}).Buile();
		headline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position points one past the entry currently shown
				boolean hasItem = horn!=null&&position>0&&position<=horn.size();
				// An entry without skill_id opens the demand screen with its need, user and small
				// ids; one with skill_id opens the skill screen with that id converted by
				// Integer.valueOf. Before the first headline is shown position is 0, so hasItem is
				// false and only the toast appears.
				if (hasItem&&horn.get(position-1).getSkill_id()==null){
					Intent intent = new Intent(getActivity(), DemanInfoActivity.class);
					intent.putExtra("need_id", horn.get(position-1).getNeed_id() + "");
					intent.putExtra("friend_id", horn.get(position-1).getUser_id());
					intent.putExtra("small_id", horn.get(position-1).getSmall_id());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}else if (hasItem&&horn.get(position-1).getSkill_id()!=null) {
					Intent intent = new Intent(getActivity(), SkillInfoActivity.class);
					intent.putExtra("skill_id", Integer.valueOf(horn.get(position - 1).getSkill_id()));
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}else {
					Toast.makeText(getActivity(),"等待加载数据",Toast.LENGTH_SHORT).show();
				}
			}
		});
		return rootView;
	}

private void show(String s) {
	}

	public static double getWidth() {
		return width1;
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
		// The spinner is started through the handler, then the first page is requested.
		handler.sendEmptyMessage(MSG_SHOW_REFRESHING);
		initList(1);
		mSwipeRefreshWidget.setColorScheme(R.color.mybulue, R.color.mybulue,
				R.color.mybulue, R.color.orange);
		adapter = new IndexNewAdapter(getActivity());
		mRecyclerView.setAdapter(adapter);
		adapter.setHeaderView(headView);
		// Two vertical columns; GAP_HANDLING_NONE keeps the layout manager from moving items to
		// fill gaps.
		manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		mRecyclerView.setLayoutManager(manager);
		SpacesItemDecoration decoration=new SpacesItemDecoration(12);
		mRecyclerView.addItemDecoration(decoration);

		adapter.setRecyclerCallBack(this);
		adapter.setRecyclerImageCallBack(this);
		mSwipeRefreshWidget.setOnRefreshListener(this);
		mRecyclerView.setOnScrollListener(new OnRcvScrollListener() {
			@Override
			public void onBottom() {
				super.onBottom();

				// Only one page request runs at a time: num is raised, the footer progress bar is
				// shown and that page is requested; if the request fails, initList lowers num
				// again.
				if (!isLoadingData) {

					num++;
					isLoadingData = true;
					ins.setVisibility(View.VISIBLE);
					Log.e("index", num + "ssss");
					initList(num);
				}
			}
				// Enables pull-to-refresh only when the first attached child's top is at or below
				// the list's top. A top of -40 disables it, so dragging down scrolls the list
				// instead; an empty list counts as 0 and leaves it enabled.
				public void getReflash(RecyclerView rv) {

					int topRowVerticalPosition =
							(rv == null || rv.getChildCount() == 0) ? 0 : rv.getChildAt(0).getTop();

					mSwipeRefreshWidget.setEnabled(topRowVerticalPosition >= 0);
				}
		});
		// horn must exist before setHeadLine and setGetLaba start posting messages that use it.
		horn = new ArrayList<>();
	setHeadLine();
	setGetLaba();

	}
	/**
	 * Adapter item callback: a visitor goes to login and anyone else to the person detail screen,
	 * both with the id as a string.
	 */
	public void getPostion(int position) {
		//跳转到登录界面
		SPManager.getInstance(ct);
		String visitor = SPManager.getString("visitor", "");
		if (visitor.equals("visitor")) {
			Intent intent = new Intent(ct, LoginActivity.class);
			intent.putExtra("id", position + "");
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			Intent intent = new Intent(ct, HomePersonDetailActivity.class);
			intent.putExtra("id", position + "");
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	}

	private IndexNewAdapter adapter;
	private void processData(String result) {
		indexEntity = GsonUtils.jsonToBean(result,IndexEntity.class);
		// When parsing yields null, a toast, stopping the spinner and hiding the footer are the
		// only handling, and num is not rolled back here.
		if (indexEntity == null) {
			Mytoast.makeText((Activity) ct, "网速不给力", Toast.LENGTH_SHORT)
					.show();
			mSwipeRefreshWidget.setRefreshing(false);
			ins.setVisibility(View.GONE);
		} else if(indexEntity.getData()!=null){
			headView_tv.setText(indexEntity.getData().getMessage());
			headView.setVisibility(View.VISIBLE);
			// The banner is rebuilt on every response that has data, not only the first.
			setViewPager();
			if (indexEntity.getData().getList()!=null) {
				// Uses the field num, not the requested page: 1 replaces the adapter's data, and
				// any higher value passes just this page to addDatas. For page 3, list holds only
				// page 3's entries and the adapter appends them.
				if (num==1){
					list.clear();
					list.addAll(indexEntity.getData().getList());
					adapter.upDatas(list);
				}else {
					list.clear();
					list.addAll(indexEntity.getData().getList());
					adapter.addDatas(list);
				}

			}
		};
	}

	//获取主页面数据
	private void initList(int pageNum) {
		// Without a network no request is made and a raised page number is taken back.
		if (NetWorkUtil.isNetWork(getActivity())){
			// Whether the body is empty or not, the spinner is stopped and isLoadingData cleared
			// after each response.
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					// For an empty result (the request failed) the spinner is stopped and a raised
					// page number is taken back.
					if (!TextUtils.isEmpty(result)) {
						if (result!=null){
							processData(result);
							ins.setVisibility(View.GONE);
							mSwipeRefreshWidget.setRefreshing(false);
						}else{
							mSwipeRefreshWidget.setRefreshing(false);
							ins.setVisibility(View.GONE);
						}
					} else if (pageNum > 1) {
						// Example: a failed request for page 3 sets num to 2, so the next bottom
						// event asks for page 3 again.
						num = pageNum - 1;
					}
					mSwipeRefreshWidget.setRefreshing(false);
					isLoadingData = false;
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/user/guide2"; // 请求地址
				HashMap<String, String> map = new HashMap<String, String>();
				// Coordinates, user id and page number all go as strings; a missing user_id is
				// sent as the empty default.
				map.put("longitude", newlongitude+"");
				map.put("latitude", newlatitude+"");
				SPManager.getInstance(ct);
				map.put("user_id", SPManager.getString("user_id", ""));
				map.put("pageNum", pageNum + "");
				Log.d("PageNum","PageNum"+pageNum);
				util.postRequest(url, map);
			} catch (Exception e) {
				// An exception while building or posting the request gets the same rollback as an
				// empty response, plus hiding the footer.
				if (pageNum > 1) {
					num = pageNum - 1;
				}
				isLoadingData = false;
				mSwipeRefreshWidget.setRefreshing(false);
				ins.setVisibility(View.GONE);
				e.printStackTrace();

			}
		}else {
			Mytoast.makeText(getActivity(),"请检查网络",Toast.LENGTH_SHORT).show();
			if (pageNum > 1) {
				num = pageNum - 1;
			}
			isLoadingData = false;
			ins.setVisibility(View.GONE);
			mSwipeRefreshWidget.setRefreshing(false);
		}



	}

	private void setViewPager() {

		initImageLoader();
		// Pages are first set from localImages with the dot indicator drawables, then set again
		// from AD_URL with network image holders.
		convenientBanner.setPages(
				new CBViewHolderCreator<LocalImageHolderView>() {
					@Override
					public LocalImageHolderView createHolder() {
						return new LocalImageHolderView();
					}
				}, localImages)
				.setPageIndicator(new int[]{R.drawable.baidian, R.drawable.lvdian});

		convenientBanner.setPages(
				new CBViewHolderCreator<NetworkImageHolderView>() {
					@Override
					public NetworkImageHolderView createHolder() {
						return new NetworkImageHolderView();
					}
				}, AD_URL);

		convenientBanner.setOnPageChangeListener(this);
		// Positions 0 to 4 each open RaidersActivity with the action URL at the same index, so
		// actionUrl needs at least position + 1 entries; any other position does nothing.
		convenientBanner.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (position) {
					case 0:
						Intent intent = new Intent(getActivity(), RaidersActivity.class);
						intent.putExtra("Action_url", actionUrl.get(0));
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
						break;
					case 1:
						Intent intent1 = new Intent(getActivity(), RaidersActivity.class);
						intent1.putExtra("Action_url", actionUrl.get(1));
						getActivity().startActivity(intent1);
						getActivity().overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
						break;
					case 2:
						Intent intent2 = new Intent(getActivity(), RaidersActivity.class);
						intent2.putExtra("Action_url", actionUrl.get(2));
						getActivity().startActivity(intent2);
						getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
						break;
					case 3:

						Intent intent3 = new Intent(getActivity(), RaidersActivity.class);
						intent3.putExtra("Action_url", actionUrl.get(3));
						getActivity().startActivity(intent3);
						getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
						break;
					case 4:
						Intent intent4 = new Intent(getActivity(), RaidersActivity.class);
						intent4.putExtra("Action_url", actionUrl.get(4));
						getActivity().startActivity(intent4);
						getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
						break;
				}
			}
		});


	}

	private void initImageLoader() {

		// Images are cached in memory and on disk; memory keeps one size per image, disk files are
		// named by MD5, loader threads run below normal priority, and LIFO loads the latest
		// requested images first.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)

				.cacheOnDisc(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity())
				.defaultDisplayImageOptions(defaultOptions)

				.threadPriority(Thread.NORM_PRIORITY - 2)

				.denyCacheImageMultipleSizesInMemory()

				.discCacheFileNameGenerator(new Md5FileNameGenerator())

				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Reached from setViewPager, so this runs on each feed response that has data.
		ImageLoader.getInstance().init(config);

	}

	// 开始自动翻页
	@Override
	public void onResume() {
		super.onResume();
		// The banner turns its pages every 5000 ms while the fragment is resumed, until onPause
		// stops it.
		convenientBanner.startTurning(5000);
	}

	// 停止自动翻页
	@Override
	public void onPause() {
		super.onPause();
		convenientBanner.stopTurning();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling both timers and dropping queued handler messages keeps headline and refresh
		// messages from reaching the views after they are gone.
		if (timer != null) {
			timer.cancel();
		}
		if (timer1 != null) {
			timer1.cancel();
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Banner holder for drawable resource ids: createView makes one ImageView stretched with
	 * FIT_XY, and UpdateUI sets the id for each position.
	 */
	public class LocalImageHolderView implements Holder<Integer> {
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, int position, Integer data) {
			imageView.setImageResource(data);
		}
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {

	}

	@Override
	public void onPageSelected(int i) {

	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	public void onRefresh() {
		// num goes back to 1 so processData replaces the grid instead of appending.
		num = 1;
       initList(1);
	}

    //最近来访
	@Override
	public void getId(int id) {
		// Recent-visitors callback: opens the person detail screen with the id as a string,
		// without checking the visitor flag.
		Log.e(TAG, "最近来访----------" + id);
		Intent intent = new Intent(ct, HomePersonDetailActivity.class);
		intent.putExtra("id", id + "");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
	/**
	 * Codes for handler messages; 33 is used directly for the headline reload.
	 */
	private static final int MSG_SHOW_REFRESHING = 1;
	private static final int MSG_NEXT_HEADLINE = 2;


	private void setHeadLine() {
		// The TimerTask runs on the timer's own thread, so it only posts MSG_NEXT_HEADLINE. The headline
		// is updated in handleMessage on the handler's thread. It fires at once and then every
		// 3000 ms.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_NEXT_HEADLINE);
			}
		}, 0, 3000);
	}
	/**
	 * Message codes: MSG_SHOW_REFRESHING starts the spinner, 33 reloads horn, and MSG_NEXT_HEADLINE advances the
	 * headline.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is built without a Looper, so messages run on the thread that created
			// the fragment, where views may be changed, while both timers post from their own
			// threads.
			switch (msg.what) {
				case MSG_SHOW_REFRESHING:
					mSwipeRefreshWidget.setRefreshing(true);
					break;
                case 33:
					// horn is emptied and then passed to IndexHotFragment.getLaba; position is not
					// reset, so a shorter new list is handled by the wrap below.
					horn.clear();
					IndexHotFragment.getLaba(horn);
					break;

				case MSG_NEXT_HEADLINE:
					// A single entry is shown too. position is the index of the next entry to
					// show. For three entries it shows 0, 1 and 2, then position is 3, so it wraps
					// to 0.
					if (horn!=null&&horn.size()>0){
						if (position < horn.size()) {
							headline.next();
							headline.setText(horn.get(position).getTitle());
							position++;
						} else {
							// Also covers position beyond the size after a reload shrank horn:
							// with position 5 and three entries it shows entry 0 and sets position
							// to 1.
							position = 0;
							headline.next();
							headline.setText(horn.get(position).getTitle());
							position++;
						}
					}
					break;

				default:
					break;
			}
		}
	};
	/**
	 * Index of the next headline entry to show; the headline click relies on it being one past the
	 * entry on screen.
	 */
	private int position = 0;// 掌声开始位置
	private Timer timer, timer1;
	private void setGetLaba() {
		// Fires at once and then every 28000 ms, posting 33 so the reload runs on the handler's
		// thread.
		timer1 = new Timer();
		timer1.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(33);
			}
		}, 0, 28000);
	}
	public void onClick(View v) {
		int id = v.getId();
		}

	private    TextView tv_shipinquan;
	private    ImageView    new_index_skill;
	private  String  friend_id,need_id;

	private  LYActivity.MyTouchListener mTouchListener = new LYActivity.MyTouchListener() {
		public boolean onTouchEvent(MotionEvent event) {
			// 处理手势事件
			return gestureDetector.onTouchEvent(event);
		}
	};

	/**
	 * Compared with "visitor" by the skill button's click.
	 */
	private String visitor;

}
