/*
 * Shows a home tab with a paged, pull-to-refresh list under a header that holds an image banner
 * and a message line, plus a headline strip that rotates through short announcements. initView
 * reads the fragment arguments and wires the floating button, gesture handling and headline taps;
 * initData builds the header, starts the first pull-down refresh and starts two timers. The list
 * path runs refreshListener, then initList, then the HTTP callback, then processData, then the
 * adapter, with isAdd choosing append or replace and currentPage tracking the last page that
 * parsed. The headline path runs labaTimer, then handler message 33, then getLaba filling the
 * shared horn list, while headLineTimer sends message 2 to step position through horn.
 * onDestroyView cancels both timers and drains the handler.
 */
package com.norlemex.ly.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.norlemex.ly.activity.SendyuedanActivity;
import com.norlemex.ly.activity.SkillInfoActivity;
import com.norlemex.ly.adapter.IndexHotAdapter;
import com.norlemex.ly.base.BaseFragment;
import com.norlemex.ly.bean.HornEntity;
import com.norlemex.ly.bean.IndexEntity;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.LabaJson;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.BuileGestureExt;
import com.norlemex.ly.utils.DataUtils;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.AutoTextView;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.convenientbanner.ConvenientBanner;
import com.norlemex.ly.view.convenientbanner.NetworkImageHolderView;
import com.norlemex.ly.view.convenientbanner.holder.CBViewHolderCreator;
import com.norlemex.ly.view.convenientbanner.listener.OnItemClickListener;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the banner's page-change listener and as the adapter's callback, which opens a
 * person's detail screen through setIndexInfoId.
 */
public class IndexHotFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, IndexHotAdapter.OnIndexHotListener {
	/**
	 * Pull-to-refresh wrapper; mListView is its inner ListView, which receives the header and the
	 * adapter.
	 */
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private IndexHotAdapter home_lvAdapter;
	
	/**
	 * Result of the latest parse in processData; it is null after a failed parse, and in that case
	 * initList leaves currentPage unchanged.
	 */
	private IndexEntity indexEntity;
	/**
	 * Reused buffer: each response clears and refills it, and the adapter is always handed this
	 * same list object.
	 */
	private List<IndexEntity.DataEntity.ImgsEntity> list = new ArrayList<IndexEntity.DataEntity.ImgsEntity>();
	private View headView;
	private TextView broader;
	private RelativeLayout Re_title;
	public final static String TAG = IndexHotFragment.class.getSimpleName();
	/**
	 * Coordinates are assigned only when the "ImageUrl" argument exists; otherwise they keep the
	 * field default 0.0. A missing key yields Double.MIN_VALUE. Both are sent as decimal strings.
	 */
	private double newlongitude;
	private double newlatitude;
	/**
	 * Last page that loaded and parsed. Pull-up requests currentPage + 1. Example: on page 2 a
	 * pull-up asks for 3; if that reply fails to parse, the value stays 2 and the next pull-up
	 * asks for 3 again.
	 */
	private int currentPage = 1;
	/**
	 * Set by the refresh listener before each request and read in processData when the reply
	 * arrives: true appends, false replaces.
	 */
	private boolean isAdd;
	private ConvenientBanner convenientBanner;// 顶部广告栏
	/**
	 * Taken from the arguments only, so it stays null when the fragment is created without
	 * "ImageUrl".
	 */
	public List<String> AD_URL;// 顶部广告栏Url
	/**
	 * Fed by mTouchListener with every touch the host activity reports; direction results reach
	 * show().
	 */
	private GestureDetector gestureDetector;
	private AutoTextView headline;
	private ImageView hot_index_skill;
	/**
	 * Shared headline entries: getLaba fills the list asynchronously, message 2 reads it to rotate
	 * the headline, and the headline click reads it to open a detail screen.
	 */
	private List<HornEntity> horn;
	private boolean mIsStart = true;
	private ArrayList<Integer> localImages = new ArrayList<Integer>();
	/**
	 * Read once in initView; the value "visitor" sends floating-button taps to the login screen
	 * instead of the posting screen.
	 */
	private String visitor;

	/**
	 * Inflates the layout, reads the arguments and preferences, and attaches click and gesture
	 * handlers; the list header and data are set up later in initData.
	 */
	@Override
	protected View initView(LayoutInflater inflater) {
		// getInstance(ct) is called before each static SPManager read in this class.
		SPManager.getInstance(ct);
		visitor = SPManager.getString("visitor", "");
		rootView = inflater.inflate(R.layout.fragment_hotindex, null);
		mPullListView = (PullToRefreshListView) rootView
				.findViewById(R.id.hot_Lv);
		mListView = mPullListView.getRefreshableView();
		// getArguments() must be non-null here, so the fragment must be created with a Bundle.
		if (getArguments().getStringArrayList("ImageUrl") != null) {
			AD_URL = getArguments().getStringArrayList("ImageUrl");
			newlongitude = getArguments().getDouble("newlongitude",
					Double.MIN_VALUE);
			newlatitude = getArguments().getDouble("newlatitude",
					Double.MIN_VALUE);
		}
		hot_index_skill = (ImageView) rootView
				.findViewById(R.id.hot_index_skill);
		headline = (AutoTextView) rootView.findViewById(R.id.laba_hot_tv);

		hot_index_skill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A visitor is sent to login and the host activity is finished, so Back from the
				// login screen does not return to it.
				if (visitor.equals("visitor")) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				} else {
					Intent intent = new Intent(getActivity(),
							SendyuedanActivity.class);
					startActivity(intent);

				}
			}
		});
		
		((LYActivity) getActivity()).registerMyTouchListener(mTouchListener);
		gestureDetector = new BuileGestureExt(getActivity(),
				new BuileGestureExt.OnGestureResult() {

					@Override
					public void onGestureResult(int direction) {
						// Gesture directions are passed on as strings; show() acts only on "0" and
						// "1".
						show(Integer.toString(direction));
					}

				}).Buile();

		// position is incremented after each headline is displayed, so the entry on screen is
		// horn.get(position - 1). Example: with 3 entries, after the third tick position is 3 and
		// a tap opens entry 2. position 0 means no headline has been shown yet, so loaded is false
		// and a toast appears instead.
		headline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// the headline currently shown is the entry before position
				boolean loaded = horn != null && position > 0
						&& position <= horn.size();
				// An entry without skill_id is a demand: need_id, user_id and small_id are passed
				// to the demand detail screen.
				if (loaded
						&& horn.get(position - 1).getSkill_id() == null) {
					Intent intent = new Intent(getActivity(),
							DemanInfoActivity.class);
					intent.putExtra("need_id", ""
							+ horn.get(position - 1).getNeed_id());
					intent.putExtra("friend_id", "" + horn.get(position - 1)
							.getUser_id());
					intent.putExtra("small_id", horn.get(position - 1)
							.getSmall_id());
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.slide_left_in, R.anim.slide_left_out);
				} else if (loaded
						&& horn.get(position - 1).getSkill_id() != null) {
					Intent intent = new Intent(getActivity(),
							SkillInfoActivity.class);
					// skill_id is held as a string and parsed with Integer.valueOf, so a
					// non-numeric value throws here.
					intent.putExtra("skill_id",
							Integer.valueOf(horn.get(position - 1)
									.getSkill_id()));
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.slide_left_in, R.anim.slide_left_out);
				} else {
					Toast.makeText(getActivity(), "等待加载数据", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		return rootView;
	}

	/**
	 * "0" shows the floating button, "1" hides it, and any other direction leaves it as it is.
	 */
	private void show(String result) {
		if (result.equals("0")) {
			hot_index_skill.setVisibility(View.VISIBLE);
		} else if (result.equals("1")) {
			hot_index_skill.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds the header and adapter, triggers the first refresh, and starts the headline timers;
	 * horn is created here before either timer can post a message.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		
		home_lvAdapter = new IndexHotAdapter(getActivity());
		headView = View.inflate(getActivity(), R.layout.header_view, null);
		broader = (TextView) headView.findViewById(R.id.headView_tv);
		Re_title = (RelativeLayout) headView.findViewById(R.id.hot_title);
		convenientBanner = (ConvenientBanner) headView
				.findViewById(R.id.index_guide);
		// The header is added before setAdapter because ListView rejects addHeaderView after an
		// adapter is set on older platform versions.
		mListView.addHeaderView(headView);
		mListView.setAdapter(home_lvAdapter);
		setViewPager();
		headView.setVisibility(View.VISIBLE);
		Re_title.setVisibility(View.VISIBLE);
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setPullRefreshEnabled(true);
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		// Shows the pull-down refreshing state with no delay; the listener that loads data is
		// attached on the next line.
		mPullListView.doPullRefreshing(true, 0);
		mPullListView.setOnRefreshListener(refreshListener);

		// Taps on a person in a row come back through setIndexInfoId.
		home_lvAdapter.setOnIndexHotListener(this);

		horn = new ArrayList<HornEntity>();
		// Loads the headlines once directly. setGetLaba also fires with a delay of 0, so a second
		// request follows straight after.
		getLaba(horn);
		setHeadLine();
		setGetLaba();
	}

	/**
	 * Both timers run their tasks on background threads and only post messages; onDestroyView
	 * cancels them.
	 */
	private Timer labaTimer;
	private Timer headLineTimer;

	/**
	 * Every 28 s, message 33 makes the handler refetch the headlines on the main thread, where
	 * horn is also read.
	 */
	private void setGetLaba() {
		labaTimer = new Timer();
		labaTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(33);
			}
		}, 0, 28000);
	}

	/**
	 * Index of the next headline to show; it wraps to 0 once it reaches horn.size().
	 */
	private int position = 0;
	/**
	 * Every 4 s, message 2 advances the headline strip by one entry.
	 */
	private void setHeadLine() {
		headLineTimer = new Timer();
		headLineTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(2);
			}
		}, 0, 4000);
	}

	/**
	 * The parameter shadows the field: it is the page being requested, and it is copied to the
	 * field only after processData yields a non-null indexEntity. Both pull indicators are reset
	 * after every reply, whether or not it was empty.
	 */
	private void initList(final int currentPage) {

		if (NetWorkUtil.isNetWork(getActivity())) {

			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {
						@Override
						public void OnGetData(String result) {
							// Empty replies skip parsing, so the list and currentPage stay
							// unchanged.
							if (!TextUtils.isEmpty(result)) {
								if (result != null) {
									
									processData(result);
									if (indexEntity != null) {
										IndexHotFragment.this.currentPage = currentPage;
									}
								} else {
									mPullListView.onPullUpRefreshComplete();
									mPullListView.onPullDownRefreshComplete();
									
								}
							}
							mPullListView.onPullUpRefreshComplete();
							mPullListView.onPullDownRefreshComplete();
							
						}
					});
			try {
				String url = "http://203.0.113.10:8080/mobile/user/guide2";
				// The request body holds longitude, latitude, user_id (an empty string if none is
				// stored) and pageNum, all as strings.
				HashMap<String, String> map = new HashMap<String, String>();

				map.put("longitude", newlongitude + "");
				map.put("latitude", newlatitude + "");
				
				SPManager.getInstance(ct);
				map.put("user_id", SPManager.getString("user_id", ""));
				map.put("pageNum", currentPage + "");
				Log.d("PageNum", "PageNum" + currentPage);
				httpClientUtil.postRequest(url, map);
			} catch (Exception e) {
				// An exception while building or posting the request still stops both refresh
				// indicators.
				mPullListView.onPullUpRefreshComplete();
				mPullListView.onPullDownRefreshComplete();
				e.printStackTrace();
			}
		} else {
			// Without a network, a toast is shown and the indicators are closed so the refresh
			// spinner does not keep running.
			Mytoast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.onPullDownRefreshComplete();
		}

	}

	/**
	 * Sets the "last updated" label to the current time formatted by DataUtils; it is called on
	 * each pull-down before the request.
	 */
	private void setLastUpdateTime() {
		String text = DataUtils.getTimeByCurrentTime(System
				.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Parses the reply into indexEntity. A null parse shows a toast and closes the indicators.
	 * Otherwise, the header message is updated, and a non-null image list is copied into list and
	 * then appended or replaced according to isAdd. A null image list leaves the rows unchanged.
	 */
	private void processData(String result) {
		Log.e(TAG, "最热listView------" + result);
		indexEntity = GsonUtils.jsonToBean(result, IndexEntity.class);
		if (indexEntity == null) {
			Mytoast.makeText((Activity) ct, "网速不给力", Toast.LENGTH_SHORT).show();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.onPullDownRefreshComplete();
		} else {
			if (indexEntity.getData() != null) {
				broader.setText(indexEntity.getData().getMessage());
				if (indexEntity.getData().getImgs() != null) {
					list.clear();
					list.addAll(indexEntity.getData().getImgs());
					if (isAdd) {
						home_lvAdapter.addRes(list);
					} else {
						home_lvAdapter.upDateRes(list);
					}
				}
			}
		}
	}

	/**
	 * Pull-down resets to page 1 in replace mode. Pull-up requests the next page in append mode
	 * without touching currentPage; initList advances it only on success.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			
			currentPage = 1;
			setLastUpdateTime();
			isAdd = false;
			initList(currentPage);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isAdd = true;
			Log.e(TAG, "页码：" + (currentPage + 1));
			initList(currentPage + 1);
			
		}
	};

	/**
	 * Configures the global ImageLoader and then gives the banner its pages, dot indicator
	 * drawables and page and item listeners.
	 */
	private void setViewPager() {
		initImageLoader();
		convenientBanner
				.setPages(new CBViewHolderCreator<LocalImageHolderView>() {

					@Override
					public LocalImageHolderView createHolder() {
						return new LocalImageHolderView();
					}
				}, localImages)
				.setPageIndicator(
						new int[] { R.drawable.baidian, R.drawable.lvdian });
		// This is the last setPages call, so the banner ends with network holders over AD_URL.
		convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
			@Override
			public NetworkImageHolderView createHolder() {
				return new NetworkImageHolderView();
			}
		}, AD_URL);
		convenientBanner.setOnPageChangeListener(this);
		this.convenientBanner.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (position) {
				case 0:
					getActivity().overridePendingTransition(
							R.anim.slide_left_in, R.anim.slide_left_out);
					break;
				case 1:
					getActivity().overridePendingTransition(
							R.anim.slide_left_in, R.anim.slide_left_out);
					break;

				}
			}
		});
	}

	/**
	 * Memory and disc caching are on by default. Loader threads run 2 below normal priority,
	 * memory keeps one size per image, disc files are named by MD5 of the URI, and LIFO makes the
	 * latest requested image load first.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initializes the process-wide ImageLoader singleton with this configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Banner holder for drawable resource ids. createView must run before UpdateUI because it
	 * creates the ImageView that UpdateUI fills, and the image is stretched to the holder with
	 * FIT_XY.
	 */
	public class LocalImageHolderView implements com.norlemex.ly.view.convenientbanner.holder.Holder<Integer> {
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

	/**
	 * The banner pages automatically every 5000 ms while the fragment is resumed, and onPause
	 * stops it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		convenientBanner.startTurning(5000);
	}

	@Override
	public void onPause() {
		super.onPause();
		convenientBanner.stopTurning();
	}

	/**
	 * Cancels both timers and removes every queued message, since a null token matches all, so no
	 * message 33 or 2 runs against destroyed views.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (labaTimer != null) {
			labaTimer.cancel();
		}
		if (headLineTimer != null) {
			headLineTimer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
	}



	/**
	 * Created on the main thread as a field initializer, so timer messages are handled on that
	 * thread. Message 33 refetches the headlines and message 2 rotates them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 33:
				// horn is emptied at once, so until the reply arrives, ticks skip the update and
				// headline taps show the waiting toast.
				horn.clear();
				getLaba(horn);
				break;
			case 2:
				// Trace with 3 entries: position 0 shows entry 0 and becomes 1, and so on; at
				// position 3 it wraps, shows entry 0 and becomes 1.
				if (horn != null && horn.size() > 0) {
					if (position < horn.size()) {
						headline.next();
						headline.setText(horn.get(position).getTitle());
						position++;
					} else {
						position = 0;
						headline.next();
						headline.setText(horn.get(position).getTitle());
						position++;
					}

				}
				break;
			}
		}
	};

	/**
	 * Called by the adapter with a user id, which is passed as a string "id" extra to the person
	 * detail screen.
	 */
	@Override
	public void setIndexInfoId(int friendId) {

		Intent intent = new Intent(ct, HomePersonDetailActivity.class);
		intent.putExtra("id", friendId + "");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_left_out);
	}
	
	/**
	 * Returns whether gestureDetector consumed the event, so the host activity can see if the
	 * touch was used.
	 */
	private LYActivity.MyTouchListener mTouchListener = new LYActivity.MyTouchListener() {
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}
	};

	/**
	 * Static, so it reaches no fragment state and only fills the list it is given. It posts an
	 * empty parameter map and, on a reply with code 200, rebuilds the list from slots horns_0 to
	 * horns_4 in that order, skipping null slots. Example: if only horns_0 and horns_2 are
	 * present, the list gets two entries in that order. A reply that fails to parse or has another
	 * code leaves the list untouched.
	 */
	static void getLaba(final List<HornEntity> horn) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						if (!TextUtils.isEmpty(result)) {
							System.out.println(result + "laba");

							if (result != null) {

								LabaJson resultJson = GsonUtils.jsonToBean(
										result, LabaJson.class);

								// With code 200, getData().getData() is dereferenced without a
								// check, so such a reply must carry that nested object.
								if (resultJson != null && resultJson.getCode() == 200) {
									horn.clear();
									// A slot whose horn has a skill_id gets a title that ends with
									// the skill word; the headline click later opens the skill
									// screen for it.
									if (resultJson.getData().getData()
											.getHorns_0() != null
											&& resultJson.getData().getData()
													.getHorns_0().getHorn()
													.getSkill_id() != null) {
										horn.add(new HornEntity(
												resultJson.getData().getData()
														.getHorns_0().getHorn()
														.getId(), resultJson
														.getData().getData()
														.getHorns_0().getHorn()
														.getNeed_id(),
												resultJson.getData().getData()
														.getHorns_0().getHorn()
														.getSmall_id(),
												resultJson.getData().getData()
														.getHorns_0().getHorn()
														.getUser_id(),
												resultJson.getData().getData()
														.getHorns_0()
														.getUserName()
														+ " 发布了 "
														+ resultJson.getData()
																.getData()
																.getHorns_0()
																.getSmallName()
														+ " 技能", resultJson
														.getData().getData()
														.getHorns_0().getHorn()
														.getSkill_id()));
									} else if (resultJson.getData().getData().getHorns_0() != null) {
										// A slot without skill_id gets the demand suffix, and
										// skill_id is stored as null, which routes taps to the
										// demand screen.
										horn.add(new HornEntity(
												resultJson.getData().getData()
														.getHorns_0().getHorn()
														.getId(), resultJson
														.getData().getData()
														.getHorns_0().getHorn()
														.getNeed_id(),
												resultJson.getData().getData()
														.getHorns_0().getHorn()
														.getSmall_id(),
												resultJson.getData().getData()
														.getHorns_0().getHorn()
														.getUser_id(),
												resultJson.getData().getData()
														.getHorns_0()
														.getUserName()
														+ " 发布了 "
														+ resultJson.getData()
																.getData()
																.getHorns_0()
																.getSmallName()
														+ "需求", resultJson
														.getData().getData()
														.getHorns_0().getHorn()
														.getSkill_id()));
									}
									// Same rule for the second slot: the skill suffix when
									// skill_id is set.
									if (resultJson.getData().getData()
											.getHorns_1() != null
											&& resultJson.getData().getData()
													.getHorns_1().getHorn()
													.getSkill_id() != null) {
										horn.add(new HornEntity(
												resultJson.getData().getData()
														.getHorns_1().getHorn()
														.getId(), resultJson
														.getData().getData()
														.getHorns_1().getHorn()
														.getNeed_id(),
												resultJson.getData().getData()
														.getHorns_1().getHorn()
														.getSmall_id(),
												resultJson.getData().getData()
														.getHorns_1().getHorn()
														.getUser_id(),
												resultJson.getData().getData()
														.getHorns_1()
														.getUserName()
														+ " 发布了 "
														+ resultJson.getData()
																.getData()
																.getHorns_1()
																.getSmallName()
														+ " 技能", resultJson
														.getData().getData()
														.getHorns_1().getHorn()
														.getSkill_id()));
									} else if (resultJson.getData().getData().getHorns_1() != null) {
										// Demand title for the second slot when its horn has no
										// skill_id.
										horn.add(new HornEntity(
												resultJson.getData().getData()
														.getHorns_1().getHorn()
														.getId(), resultJson
														.getData().getData()
														.getHorns_1().getHorn()
														.getNeed_id(),
												resultJson.getData().getData()
														.getHorns_1().getHorn()
														.getSmall_id(),
												resultJson.getData().getData()
														.getHorns_1().getHorn()
														.getUser_id(),
												resultJson.getData().getData()
														.getHorns_1()
														.getUserName()
														+ " 发布了 "
														+ resultJson.getData()
																.getData()
																.getHorns_1()
																.getSmallName()
														+ " 需求", resultJson
														.getData().getData()
														.getHorns_1().getHorn()
														.getSkill_id()));
									}
									// Third slot, built the same way as the first two.
									if (resultJson.getData().getData()
											.getHorns_2() != null
											&& resultJson.getData().getData()
													.getHorns_2().getHorn()
													.getSkill_id() != null) {
										horn.add(new HornEntity(
												resultJson.getData().getData()
														.getHorns_2().getHorn()
														.getId(), resultJson
														.getData().getData()
														.getHorns_2().getHorn()
														.getNeed_id(),
												resultJson.getData().getData()
														.getHorns_2().getHorn()
														.getSmall_id(),
												resultJson.getData().getData()
														.getHorns_2().getHorn()
														.getUser_id(),
												resultJson.getData().getData()
														.getHorns_2()
														.getUserName()
														+ " 发布了 "
														+ resultJson.getData()
																.getData()
																.getHorns_2()
																.getSmallName()
														+ " 技能", resultJson
														.getData().getData()
														.getHorns_2().getHorn()
														.getSkill_id()));
									} else if (resultJson.getData().getData().getHorns_2() != null) {
										horn.add(new HornEntity(
												resultJson.getData().getData()
														.getHorns_2().getHorn()
														.getId(), resultJson
														.getData().getData()
														.getHorns_2().getHorn()
														.getNeed_id(),
												resultJson.getData().getData()
														.getHorns_2().getHorn()
														.getSmall_id(),
												resultJson.getData().getData()
														.getHorns_2().getHorn()
														.getUser_id(),
												resultJson.getData().getData()
														.getHorns_2()
														.getUserName()
														+ " 发布了 "
														+ resultJson.getData()
																.getData()
																.getHorns_2()
																.getSmallName()
														+ " 需求", resultJson
														.getData().getData()
														.getHorns_2().getHorn()
														.getSkill_id()));
									}
									// Fourth slot, same rule.
									if (resultJson.getData().getData()
											.getHorns_3() != null
											&& resultJson.getData().getData()
													.getHorns_3().getHorn()
													.getSkill_id() != null) {
										horn.add(new HornEntity(
												resultJson.getData().getData()
														.getHorns_3().getHorn()
														.getId(), resultJson
														.getData().getData()
														.getHorns_3().getHorn()
														.getNeed_id(),
												resultJson.getData().getData()
														.getHorns_3().getHorn()
														.getSmall_id(),
												resultJson.getData().getData()
														.getHorns_3().getHorn()
														.getUser_id(),
												resultJson.getData().getData()
														.getHorns_3()
														.getUserName()
														+ " 发布了 "
														+ resultJson.getData()
																.getData()
																.getHorns_3()
																.getSmallName()
														+ " 技能", resultJson
														.getData().getData()
														.getHorns_3().getHorn()
														.getSkill_id()));
									} else if (resultJson.getData().getData().getHorns_3() != null) {
										horn.add(new HornEntity(
												resultJson.getData().getData()
														.getHorns_3().getHorn()
														.getId(), resultJson
														.getData().getData()
														.getHorns_3().getHorn()
														.getNeed_id(),
												resultJson.getData().getData()
														.getHorns_3().getHorn()
														.getSmall_id(),
												resultJson.getData().getData()
														.getHorns_3().getHorn()
														.getUser_id(),
												resultJson.getData().getData()
														.getHorns_3()
														.getUserName()
														+ " 发布了 "
														+ resultJson.getData()
																.getData()
																.getHorns_3()
																.getSmallName()
														+ " 需求", resultJson
														.getData().getData()
														.getHorns_3().getHorn()
														.getSkill_id()));
									}
									// Fifth and last slot read, so the list holds at most five
									// entries.
									if (resultJson.getData().getData()
											.getHorns_4() != null
											&& resultJson.getData().getData()
													.getHorns_4().getHorn()
													.getSkill_id() != null) {
										horn.add(new HornEntity(
												resultJson.getData().getData()
														.getHorns_4().getHorn()
														.getId(), resultJson
														.getData().getData()
														.getHorns_4().getHorn()
														.getNeed_id(),
												resultJson.getData().getData()
														.getHorns_4().getHorn()
														.getSmall_id(),
												resultJson.getData().getData()
														.getHorns_4().getHorn()
														.getUser_id(),
												resultJson.getData().getData()
														.getHorns_4()
														.getUserName()
														+ " 发布了 "
														+ resultJson.getData()
																.getData()
																.getHorns_4()
																.getSmallName()
														+ " 技能", resultJson
														.getData().getData()
														.getHorns_4().getHorn()
														.getSkill_id()));
									} else if (resultJson.getData().getData().getHorns_4() != null) {
										horn.add(new HornEntity(
												resultJson.getData().getData()
														.getHorns_4().getHorn()
														.getId(), resultJson
														.getData().getData()
														.getHorns_4().getHorn()
														.getNeed_id(),
												resultJson.getData().getData()
														.getHorns_4().getHorn()
														.getSmall_id(),
												resultJson.getData().getData()
														.getHorns_4().getHorn()
														.getUser_id(),
												resultJson.getData().getData()
														.getHorns_4()
														.getUserName()
														+ " 发布了 "
														+ resultJson.getData()
																.getData()
																.getHorns_4()
																.getSmallName()
														+ " 需求", resultJson
														.getData().getData()
														.getHorns_4().getHorn()
														.getSkill_id()));
									}
								}
							}
						}
					}
				});
		try {
			String url = "http://203.0.113.10:8080/mobile/need/horns";

			HashMap<String, String> map = new HashMap<String, String>();
			// Errors while sending are only printed; the list keeps whatever it held before.
			httpClientUtil.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
