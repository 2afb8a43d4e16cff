/*
 * Shows a topic's notices in a pull-to-refresh list and lets the user like, comment on, reply to
 * and delete them, with a second list of notices fetched separately and placed inside the main
 * adapter's lv_hottopiclist. onCreate reads the user id and visitor flag, then initView builds the
 * list and starts a refresh; refreshListener calls initData, whose response goes to processData,
 * and that builds HopTopicListAdapter on the first load and then calls gethottopicdt to fill
 * TopicremenListAdapter. The field mark records which list the last tap came from (0 main, 1 hot),
 * and the send button's tag carries a "notice" or "notice-child" position string; onClick reads
 * both to pick the target. Each server call posts a map through HttpClientUtil and changes an
 * adapter only when the JSON reply has code 200.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.HopTopicListAdapter;
import com.norlemex.ly.adapter.TopicremenListAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.HottopivBean;
import com.norlemex.ly.jasonbean.NoticeList;
import com.norlemex.ly.jasonbean.NoticeList.Comment;
import com.norlemex.ly.jasonbean.NoticeList.Notice;
import com.norlemex.ly.jasonbean.NoticeList.Praise;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.DataUtils;
import com.norlemex.ly.utils.DeviceUtils;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.popwindow.DeletePop;
import com.norlemex.ly.view.popwindow.FriendersPop;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_hottopic)
public class HotTopicActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.ll_hottopic)
	private LinearLayout ll_hottopic;

	@ViewInject(R.id.hottopic_friendster_list_content)
	private FrameLayout hottopic_friendster_list_content;
	/**
	 * Built in code and added to hottopic_friendster_list_content, not injected; mListView is the
	 * ListView it wraps.
	 */
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private DisplayImageOptions options;
	private String userId = "";
	private String visitor = "";
	/**
	 * The last page loaded into the main list. Pull-up asks for currentPage + 1 but raises this
	 * only after that page is appended, and a replacing load sets it back to 1.
	 */
	private int currentPage = 1;
	/**
	 * Set before each initData call and read later in processData: true means the response
	 * replaces the list, false means it is appended.
	 */
	private boolean mIsStart = true;
	private NoticeList noticeList;
	private HopTopicListAdapter findFriendsListAdapter;
	private int infoNum = 0;
	private String type = "0";
	/**
	 * Sent as the "type" parameter of the main list request, "4" for a visitor and "5" for a
	 * signed-in user; onCreate sets it.
	 */
	private String user_type = "4";
	private int num = 0;

	private DeletePop deletePop;
	private FriendersPop friendersPop;
	private BitmapUtils bitmapUtils;

	@ViewInject(R.id.hottopic_comment_ll)
	private LinearLayout hottopic_comment_ll;

	@ViewInject(R.id.hottopic_comment_line)
	private View hottopic_comment_line;

	@ViewInject(R.id.hottopic_notice_comment_et)
	private EditText hottopic_notice_comment_et;

	@ViewInject(R.id.hottopic_send_comment_tv)
	private TextView hottopic_send_comment_tv;

	@ViewInject(R.id.ll_hottopic_back)
	private LinearLayout ll_hottopic_back;// 返回

	private String topic_id;// 专题id

	/**
	 * 0 when the latest comment or notice tap came from the main adapter, 1 when it came from
	 * topicremenListAdapter; onClick and sendComment use it to choose which adapter to read and
	 * update.
	 */
	private int mark = 0;

	/**
	 * True while the comment bar is open, so the scroll listener only closes the bar when there is
	 * one to close.
	 */
	private boolean isShowCommentTv = false;
	private String intro;// 选题简介
	private String title;// 话题标题
	private String back_img;// 话题背景
	private String icon;
	private String name;
	private int setIcon;
	private List<HottopivBean.Data.topicsinfo> topiclist;
	private String newNoticeIcon;
	private List<Notice> remenlist;
	private TopicremenListAdapter topicremenListAdapter;// 热门动态
	// 发布评论点击事件
	private OnClickListener commentItemOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String posStr = (String) v.getTag();
			// Marks the main list as the target before any popup or reply bar opens, so the later
			// send reads findFriendsListAdapter.
			mark = 0;
			String[] pos = posStr.split("-");
			int noticePosi = Integer.parseInt(pos[0]);
			// Only a two-part tag points at a single comment; a bare notice position always opens
			// a new comment on that notice.
			if (pos.length == 2) {// 若果是删除评论
				int childPos = Integer.parseInt(pos[1]);
				Comment comment = findFriendsListAdapter.getList()
						.get(noticePosi).commentList.get(childPos);
				if (comment.type == 0) {// 自己发的评论
					if (userId.equals(comment.comment_user_id)) {// 删除自己的信息
						showDeletePop(comment.comment_id, noticePosi, childPos);
					} else {// 回复别人
						showSend(posStr);
					}
				} else {// 别人的回复
					if (userId.equals(comment.comment_user_id)) {// 删除自己的信息
						showDeletePop(comment.comment_id, noticePosi, childPos);
					} else {// 回复别人
						showSend(posStr);
					}
				}

			} else {// 回复别人
				showSend(posStr);
			}

		}
	};
	private View headView;

	// 发布评论点击事件
	private OnClickListener commentItemOnClickHot = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mark = 1;
			String posStr = (String) v.getTag();

			String[] pos = posStr.split("-");
			int noticePosi = Integer.parseInt(pos[0]);
			if (pos.length == 2) {// 若果是删除评论
				int childPos = Integer.parseInt(pos[1]);
				Comment comment = topicremenListAdapter.getList()
						.get(noticePosi).commentList.get(childPos);
				if (comment.type == 0) {// 自己发的评论
					if (userId.equals(comment.comment_user_id)) {// 删除自己的信息
						showDeletePopHot(comment.comment_id, noticePosi, childPos);
					} else {// 回复别人
						showSendHot(posStr);
					}
				} else {// 别人的回复
					if (userId.equals(comment.comment_user_id)) {// 删除自己的信息
						showDeletePopHot(comment.comment_id, noticePosi, childPos);
					} else {// 回复别人
						showSendHot(posStr);
					}
				}

			} else {// 回复别人
				showSendHot(posStr);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before ViewUtils.inject, which applies the
		// @ContentView layout and fills the @ViewInject fields used by initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// 获取用户id
		userId = SPManager.getString("user_id", "");
		visitor = SPManager.getString("visitor", "visitor");
		if (visitor.equals("visitor")) {
			user_type = "4";
		} else {
			user_type = "5";
		}
		initview();
		initOnClick();
	}

	/**
	 * Reads the topic id, intro, title and background image from the starting Intent before
	 * initView, so topic_id is set before any request goes out and the values can be handed to the
	 * adapter.
	 */
	private void initview() {

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wither).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		topic_id = getIntent().getStringExtra("id");
		intro = getIntent().getStringExtra("intro");
		title = getIntent().getStringExtra("title");
		back_img = getIntent().getStringExtra("back_img");
		initView();
	}

	/**
	 * Creates the pull-to-refresh list at runtime, enables pull-up loading, hides scroll bars and
	 * dividers, asks for an opening refresh and attaches the listeners.
	 */
	private void initView() {
		mPullListView = new PullToRefreshListView(this);
		mPullListView.setPullLoadEnabled(true);

		hottopic_friendster_list_content.addView(mPullListView);
		mListView = mPullListView.getRefreshableView();
		// 设置滚动时不显示滚动条
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		// 去掉分隔线
		mListView.setDividerHeight(0);

		mPullListView.doPullRefreshing(true, 0);
		mPullListView.setOnRefreshListener(refreshListener);

		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state while the comment bar is open hides the keyboard, the
				// bar and its line, and shows LYActivity.instance.ll again.
				if (isShowCommentTv) {
					DeviceUtils.hideInputFrom(HotTopicActivity.this);
					hottopic_comment_ll.setVisibility(View.GONE);
					LYActivity.instance.ll.setVisibility(View.VISIBLE);
					hottopic_comment_line.setVisibility(View.GONE);
					isShowCommentTv = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Handles the buttons of a main-list notice; the tag is the Integer position in
	 * findFriendsListAdapter's list, and the view id picks comment, like toggle or delete.
	 */
	private OnClickListener noticeOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			mark = 0;
			Notice notice = findFriendsListAdapter.getList().get(position);
			switch (v.getId()) {
			case R.id.info_ll:
				showSend(String.valueOf(position));

				break;

			case R.id.like_ll:

				// Scans the notice's praises for one by the current user; the first match supplies
				// the praiseId to cancel, and no match means a new praise is sent.
				boolean hasPraised = false;
				String praiseId = "";
				for (Praise praise : notice.praiseList) {
					if (userId.equals(praise.praise_user_id)) {
						hasPraised = true;
						praiseId = praise.praise_id;
						break;
					}
				}

				if (hasPraised) {// 已点赞
					canclePraise(position, praiseId, (LinearLayout) v);
				} else {// 未点赞
					praise(notice.id, userId, position, (LinearLayout) v);
				}
				break;

			case R.id.delete_notice:
				deleteNotice(notice.id, position);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Mirror of noticeOnClickListener for the hot list: sets mark to 1 and works on
	 * topicremenListAdapter with the Hot variants of each action.
	 */
	private OnClickListener noticeOnClickListener1 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mark = 1;
			int position = (Integer) v.getTag();

			Notice notice = topicremenListAdapter.getList().get(position);
			switch (v.getId()) {
			case R.id.info_ll:
				showSendHot(String.valueOf(position));

				break;

			case R.id.like_ll:

				boolean hasPraised = false;
				String praiseId = "";
				for (Praise praise : notice.praiseList) {
					if (userId.equals(praise.praise_user_id)) {
						hasPraised = true;
						praiseId = praise.praise_id;
						break;
					}
				}

				if (hasPraised) {// 已点赞
					canclePraiseHot(position, praiseId, (LinearLayout) v);
				} else {// 未点赞
					praiseHot(notice.id, userId, position, (LinearLayout) v);
				}
				break;

			case R.id.delete_notice:
				deleteNoticeHot(notice.id, position);
				break;
			default:
				break;
			}
		}
	};
	private OnRefreshListener<ListView> refreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新
			if (NetWorkUtil.isNetWork(HotTopicActivity.this)) {
				mIsStart = true;
				initData(1);
				if (findFriendsListAdapter != null) {
					gethottopicdt();
				}

			} else {
				Toast.makeText(HotTopicActivity.this,
						R.string.network_unavailable, Toast.LENGTH_SHORT)
						.show();
				// Without a network both refresh states are completed so neither the header nor
				// the footer keeps spinning.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉加载
			if (NetWorkUtil.isNetWork(HotTopicActivity.this)) {
				mIsStart = false;
				// With currentPage 2 this asks for page 3; currentPage becomes 3 only when
				// processData appends the result.
				initData(currentPage + 1);
			} else {
				Toast.makeText(HotTopicActivity.this,
						R.string.network_unavailable, Toast.LENGTH_SHORT)
						.show();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		}
	};

	/**
	 * 获取网络数据
	 * 
	 * @param page
	 */
	private void initData(int page) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						JSONObject jsonObject;
						if (result != null) {
							if (!TextUtils.isEmpty(result)) {
								try {
									jsonObject = new JSONObject(result);
									if (jsonObject.getInt("code") == 200) {
										System.out.println(result);
										processData(result);
									} else {
										mPullListView.onPullUpRefreshComplete();
										mPullListView
												.onPullDownRefreshComplete();
									}
								} catch (JSONException e) {
									mPullListView.onPullUpRefreshComplete();
									mPullListView.onPullDownRefreshComplete();
									e.printStackTrace();
								}
							} else {
								mPullListView.onPullUpRefreshComplete();
								mPullListView.onPullDownRefreshComplete();
							}
						}
					}

				});

		Map<String, String> datas = new HashMap<String, String>();
		datas.put("userId", userId);
		datas.put("hotId", topic_id);
		datas.put("type", user_type);
		// noticeType and status are fixed at "0", and pageNum is the page as a decimal string.
		datas.put("noticeType", "0");
		datas.put("status", "0");
		datas.put("pageNum", page + "");
		try {
			httpClientUtil.postRequest(
					"http://203.0.113.10:8080/mobile/notice/iosNoticeList", datas);
		} catch (Exception e) {
			// A failure while posting also ends both refresh states, so the list is not left
			// waiting on a request that never went out.
			mPullListView.onPullUpRefreshComplete();
			mPullListView.onPullDownRefreshComplete();
			e.printStackTrace();
		}

	}

	/**
	 * 数据解析
	 * 
	 * @param result
	 */
	private void processData(String result) {

		if (noticeList != null) {
			noticeList = null;
		}
		noticeList = GsonUtils.jsonToBean(result, NoticeList.class);

		if (noticeList != null) {
			// The first successful parse creates the adapter with the current page's notices, the
			// stored user id, the topic extras and the page's size.
			if (findFriendsListAdapter == null) {
				// 动态
				findFriendsListAdapter = new HopTopicListAdapter(
						HotTopicActivity.this, noticeList.data.noticeList,
						noticeOnClickListener, SPManager.getInstance(this)
								.getString("user_id", ""),
						topic_id, intro, title, back_img,
						noticeList.data.noticeList.size());
				// 热门动态
				gethottopicdt();

				// The header view comes from the adapter and is added before setAdapter, because
				// ListView on older Android releases rejects addHeaderView after an adapter is
				// set.
				headView = findFriendsListAdapter.setMyHead();
				mListView.addHeaderView(headView);
				// Comment taps are wired only for signed-in users, so a visitor cannot open the
				// reply bar or delete popup from a comment row.
				if (!visitor.equals("visitor")) {
					findFriendsListAdapter.setCommentItemOnClick(commentItemOnClick);// 评论
				}

				mListView.setAdapter(findFriendsListAdapter);
			} else {
				// Appending: with 10 notices shown and 10 more returned the adapter list grows to
				// 20 and currentPage goes up by one.
				if (!mIsStart) {
					List<Notice> list = findFriendsListAdapter.getList();
					for (Notice item : noticeList.data.noticeList) {
						list.add(item);
					}
					findFriendsListAdapter.setList(list);
					currentPage++;
				} else {
					// Replacing: the new page becomes the whole list, the pull header gets the
					// current time as its last update label, and paging restarts at 1.
					findFriendsListAdapter.setList(noticeList.data.noticeList);
					setLastUpdateTime();
					currentPage = 1;
				}
				findFriendsListAdapter.notifyDataSetChanged();
			}
		}
		// Runs whether or not parsing gave a result, so both refresh states end once any reply has
		// been handled.
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
	}

	/**
	 * Posts the same notice endpoint with type "6" and page 1 to get the hot notices. On code 200
	 * it builds a fresh TopicremenListAdapter, tells the main adapter the count through Setsize
	 * and installs the new adapter into findFriendsListAdapter.lv_hottopiclist; other codes show
	 * the server's msg. It needs findFriendsListAdapter to exist before the reply arrives.
	 */
	public void gethottopicdt() {

		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					Log.e("gethottopicdt", result + "");

					NoticeList bean2 = GsonUtils.jsonToBean(result,
							NoticeList.class);
					if (bean2 != null) {
						if (bean2.code == 200) {

							remenlist = bean2.data.noticeList;
							topicremenListAdapter = new TopicremenListAdapter(
									HotTopicActivity.this, remenlist,
									noticeOnClickListener1,
									userId);
							topicremenListAdapter
									.setCommentItemOnClick(commentItemOnClickHot);
							// An empty hot list hides ll_hotdongtai in the main adapter.
							if (remenlist.size() == 0) {
								findFriendsListAdapter.ll_hotdongtai
										.setVisibility(View.GONE);
							}
							findFriendsListAdapter.Setsize(bean2.data.noticeList
									.size());
							findFriendsListAdapter.lv_hottopiclist
									.setAdapter(topicremenListAdapter);
						} else {
							Mytoast.makeText(HotTopicActivity.this, bean2.msg,
									Toast.LENGTH_SHORT).show();

						}
					}

				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/notice/iosNoticeList";
				HashMap<String, String> map = new HashMap<String, String>();
				Log.e("topic_idtopic_id", topic_id + userId + "");
				// The user id is read again from SPManager here rather than from the userId field.
				map.put("userId", SPManager.getString("user_id", ""));
				map.put("hotId", topic_id);
				map.put("type", "6");
				map.put("noticeType", "0");
				map.put("status", "0");
				map.put("pageNum", "1");
				util.postRequest(url, map);
			} catch (Exception e) {

				e.printStackTrace();
			}

		} else {
			// Offline, the hot list is not requested and only a toast is shown.
			Mytoast.makeText(HotTopicActivity.this,
					"当前网络不可用，查看网络",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 设置刷新显示最后更新时间
	 */
	private void setLastUpdateTime() {
		// DataUtils turns the current time in milliseconds into the label text shown by the pull
		// header.
		String text = DataUtils.getTimeByCurrentTime(System
				.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * Deletes a comment from the main list. On code 200 it removes comment childPos of notice pos
	 * from the adapter's list and redraws, so both positions must still match the list when the
	 * reply arrives.
	 */
	public void cancleComment(String comment_id, int pos, int childPos) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						if (!TextUtils.isEmpty(result)) {
							try {
								if (new JSONObject(result).getInt("code") == 200) {
									List<Notice> notices = findFriendsListAdapter
											.getList();
									notices.get(pos).commentList
											.remove(childPos);
									findFriendsListAdapter.setList(notices);
									findFriendsListAdapter
											.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

		Map<String, String> datas = new HashMap<String, String>();
		datas.put("commentId", comment_id);

		try {
			httpClientUtil.postRequest(
					"http://203.0.113.10:8080/mobile/notice/cancelComment", datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as cancleComment but removes the comment from topicremenListAdapter.
	 */
	public void cancleCommentHot(String comment_id, int pos, int childPos) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						if (!TextUtils.isEmpty(result)) {
							try {
								if (new JSONObject(result).getInt("code") == 200) {
									List<Notice> notices = topicremenListAdapter
											.getList();
									notices.get(pos).commentList
											.remove(childPos);
									topicremenListAdapter.setList(notices);
									topicremenListAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

		Map<String, String> datas = new HashMap<String, String>();
		datas.put("commentId", comment_id);

		try {
			httpClientUtil.postRequest(
					"http://203.0.113.10:8080/mobile/notice/cancelComment", datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the comment bar for tag "n" or "n-c". For a bare notice the hint is "评论"; for "2-0"
	 * the hint is "回复" plus the author of comment 0 of notice 2. If the bar is already visible the
	 * keyboard is shown on the field, otherwise it is toggled.
	 */
	private void showSend(String noticePos) {
		String[] pos = noticePos.split("-");
		int noticePosi = Integer.parseInt(pos[0]);
		int childPos = -1;
		if (pos.length == 2) {
			childPos = Integer.parseInt(pos[1]);
		}

		if (childPos == -1) {
			hottopic_notice_comment_et.setHint("评论");
		} else {
			Comment comment = findFriendsListAdapter.getList().get(noticePosi).commentList
					.get(childPos);
			hottopic_notice_comment_et.setHint("回复" + comment.comment_user);
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hottopic_comment_ll.getVisibility() == View.VISIBLE) {
			imm.showSoftInput(hottopic_notice_comment_et, 0);
		} else {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		hottopic_comment_ll.setVisibility(View.VISIBLE);
		LYActivity.instance.ll.setVisibility(View.GONE);
		hottopic_comment_line.setVisibility(View.VISIBLE);
		hottopic_notice_comment_et.requestFocus();
		// Clears any earlier draft so each opening starts empty.
		hottopic_notice_comment_et.setText("");
		// The tag string is stored on the send button, so onClick knows which notice and comment
		// the text belongs to.
		hottopic_send_comment_tv.setTag(noticePos);
		isShowCommentTv = true;
	}

	/**
	 * Same as showSend but takes the reply hint from topicremenListAdapter; the caller has already
	 * set mark to 1, which makes the send go to the hot list.
	 */
	private void showSendHot(String noticePos) {
		String[] pos = noticePos.split("-");
		int noticePosi = Integer.parseInt(pos[0]);
		int childPos = -1;
		if (pos.length == 2) {
			childPos = Integer.parseInt(pos[1]);
		}

		if (childPos == -1) {
			hottopic_notice_comment_et.setHint("评论");
		} else {
			Comment comment = topicremenListAdapter.getList().get(noticePosi).commentList
					.get(childPos);
			hottopic_notice_comment_et.setHint("回复" + comment.comment_user);
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hottopic_comment_ll.getVisibility() == View.VISIBLE) {
			imm.showSoftInput(hottopic_notice_comment_et, 0);
		} else {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		hottopic_comment_ll.setVisibility(View.VISIBLE);
		LYActivity.instance.ll.setVisibility(View.GONE);
		hottopic_comment_line.setVisibility(View.VISIBLE);
		hottopic_notice_comment_et.requestFocus();
		hottopic_notice_comment_et.setText("");
		hottopic_send_comment_tv.setTag(noticePos);
		isShowCommentTv = true;
	}

	/**
	 * Posts user_id and notice_id; on code 200 the notice at position is removed from the main
	 * adapter, and an exception from removeNotice is only printed.
	 */
	private void deleteNotice(String notice_id, final int position) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						if (!TextUtils.isEmpty(result)) {
							try {
								if (new JSONObject(result).getInt("code") == 200) {
									try {
										findFriendsListAdapter
												.removeNotice(position);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

		Map<String, String> datas = new HashMap<String, String>();
		datas.put("user_id", userId);
		datas.put("notice_id", notice_id);

		try {
			httpClientUtil.postRequest(
					"http://203.0.113.10:8080/mobile/notice/deleteNotice", datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as deleteNotice but removes the notice from topicremenListAdapter.
	 */
	private void deleteNoticeHot(String notice_id, final int position) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						if (!TextUtils.isEmpty(result)) {
							try {
								if (new JSONObject(result).getInt("code") == 200) {
									try {
										topicremenListAdapter
												.removeNotice(position);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

		Map<String, String> datas = new HashMap<String, String>();
		datas.put("user_id", userId);
		datas.put("notice_id", notice_id);

		try {
			httpClientUtil.postRequest(
					"http://203.0.113.10:8080/mobile/notice/deleteNotice", datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消点赞
	 * 
	 * @param position
	 * @param praiseId
	 * @param v
	 */
	private void canclePraise(final int position, final String praiseId,
			final LinearLayout v) {
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							System.out.println("取消点赞: " + result);
							if (!TextUtils.isEmpty(result)) {
								try {
									if (new JSONObject(result)
											.getInt("code") == 200) {
										try {
											findFriendsListAdapter.removePraise(
													position, praiseId);

											ImageView iv = (ImageView) v
													.getChildAt(1);
											iv.setImageResource(R.drawable.like);

											TextView tv = (TextView) v
													.getChildAt(0);
											tv.setText(String.valueOf(Integer
													.valueOf(tv.getText()
															.toString()) - 1));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});

			try {
				Map<String, String> datas = new HashMap<String, String>();
				datas.put("praiseId", praiseId);
				httpClientUtil.postRequest(
						"http://203.0.113.10:8080/mobile/notice/cancelPraise", datas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.network_unavailable,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same as canclePraise but updates topicremenListAdapter.
	 */
	private void canclePraiseHot(final int position, final String praiseId,
			final LinearLayout v) {
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							System.out.println("取消点赞: " + result);
							if (!TextUtils.isEmpty(result)) {
								try {
									if (new JSONObject(result)
											.getInt("code") == 200) {
										try {
											topicremenListAdapter
													.removePraise(position,
															praiseId);

											ImageView iv = (ImageView) v
													.getChildAt(1);
											iv.setImageResource(R.drawable.like);

											TextView tv = (TextView) v
													.getChildAt(0);
											tv.setText(String.valueOf(Integer
													.valueOf(tv.getText()
															.toString()) - 1));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});

			try {
				Map<String, String> datas = new HashMap<String, String>();
				datas.put("praiseId", praiseId);
				httpClientUtil.postRequest(
						"http://203.0.113.10:8080/mobile/notice/cancelPraise", datas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.network_unavailable,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adds a praise by noticeId for praiser. On code 200 the new praise id is read from data.id
	 * and stored in the adapter, child 1 of the like layout gets the filled image and the count in
	 * child 0 goes up, for example "4" to "5".
	 */
	private void praise(final String noticeId, final String praiser,
			final int position, final LinearLayout v) {
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							if (!TextUtils.isEmpty(result)) {
								System.out.println("点赞: " + result);
								try {
									if (new JSONObject(result)
											.getInt("code") == 200) {
										try {
											JSONObject data = new JSONObject(
													result)
													.getJSONObject("data");
											String praiseId = data
													.getString("id");
											findFriendsListAdapter.addPraise(
													position, praiseId, userId);

											ImageView iv = (ImageView) v
													.getChildAt(1);
											iv.setImageResource(R.drawable.truelike);

											TextView tv = (TextView) v
													.getChildAt(0);
											tv.setText(String.valueOf(Integer
													.valueOf(tv.getText()
															.toString()) + 1));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});

			try {
				Map<String, String> datas = new HashMap<String, String>();
				datas.put("noticeId", noticeId);
				datas.put("praiser", praiser);
				httpClientUtil.postRequest(
						"http://203.0.113.10:8080/mobile/notice/praise", datas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.network_unavailable,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same as praise but records the new praise in topicremenListAdapter.
	 */
	private void praiseHot(final String noticeId, final String praiser,
			final int position, final LinearLayout v) {
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {
							if (!TextUtils.isEmpty(result)) {
								System.out.println("点赞: " + result);
								try {
									if (new JSONObject(result)
											.getInt("code") == 200) {
										try {
											JSONObject data = new JSONObject(
													result)
													.getJSONObject("data");
											String praiseId = data
													.getString("id");
											topicremenListAdapter.addPraise(
													position, praiseId, userId);

											ImageView iv = (ImageView) v
													.getChildAt(1);
											iv.setImageResource(R.drawable.truelike);

											TextView tv = (TextView) v
													.getChildAt(0);
											tv.setText(String.valueOf(Integer
													.valueOf(tv.getText()
															.toString()) + 1));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});

			try {
				Map<String, String> datas = new HashMap<String, String>();
				datas.put("noticeId", noticeId);
				datas.put("praiser", praiser);
				httpClientUtil.postRequest(
						"http://203.0.113.10:8080/mobile/notice/praise", datas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, R.string.network_unavailable,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void initOnClick() {
		// The back row and the send button both go through this activity's onClick, which tells
		// them apart by view id.
		ll_hottopic_back.setOnClickListener(this);// 点击返回
		hottopic_send_comment_tv.setOnClickListener(this);// 发送评论
	}

	// 页面监听点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_hottopic_back:
			onBackPressed();
			break;
		// Sending reads the position tag left by showSend or showSendHot, and mark chooses the
		// adapter. The bar is hidden first; the typed text is still in the field when sendComment
		// reads it, since only the next showSend clears it.
		case R.id.hottopic_send_comment_tv:
			String tag = (String) v.getTag();
			String[] pos = ((String) v.getTag()).split("-");
			int noticePos = Integer.parseInt(pos[0]);
			int childPos = -1;
			if (pos.length == 2) {
				childPos = Integer.parseInt(pos[1]);
			}
			Notice notice;
			if (mark == 0) {
				notice = findFriendsListAdapter.getList().get(noticePos);
			} else {
				notice = topicremenListAdapter.getList().get(noticePos);
			}
			DeviceUtils.hideInputFrom(this);// 发布以后要隐藏软键盘
			hottopic_comment_ll.setVisibility(View.GONE);// 发布以后要隐藏评论框
			LYActivity.instance.ll.setVisibility(View.VISIBLE);// 显示其他标签字
			hottopic_comment_line.setVisibility(View.GONE);
			// A tag with no child position sends a top-level comment (type 0, empty reply fields);
			// otherwise it sends a reply (type 1) to the author of that comment.
			if (childPos == -1) {
				sendComment(noticePos, notice.id, 0, "", "");
			} else {
				sendComment(noticePos, notice.id, 1,
						notice.commentList.get(childPos).comment_user_id,
						notice.commentList.get(childPos).comment_user);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * mark and the typed text are copied into finals before the request, so a tap on the other
	 * list before the reply arrives cannot redirect the update. On code 200 a local Comment is
	 * built with the server's id, the stored "name" as the author and, for a reply, the replied-to
	 * user, then appended to notice position in the matching adapter.
	 */
	private void sendComment(final int position, String noticeId,
			final int commentType, final String reply, final String replyName) {
		final int sendMark = mark;
		final String sendDetail = hottopic_notice_comment_et.getText()
				.toString();
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jsResult = new JSONObject(result);
								if (jsResult.getInt("code") == 200) {
									Comment comment = new Comment();
									comment.type = commentType;
									comment.comment_id = jsResult.getJSONObject(
											"data").getString("id");
									if (comment.type == 0) {
										comment.comment_user = SPManager.getInstance(
												HotTopicActivity.this)
												.getString("name", "");
										comment.comment_user_id = userId;
									} else {
										comment.reply_user = replyName;
										comment.reply_user_id = reply;
										comment.comment_user_id = userId;
										comment.comment_user = SPManager.getInstance(
												HotTopicActivity.this)
												.getString("name", "");
									}
									comment.detail = sendDetail;
									if (sendMark == 0) {
										findFriendsListAdapter.addComment(
												position, comment);

										findFriendsListAdapter
												.notifyDataSetChanged();
									} else {
										topicremenListAdapter.addComment(
												position, comment);

										topicremenListAdapter
												.notifyDataSetChanged();
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

		try {
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("noticeId", noticeId);
			datas.put("commentType", commentType + "");
			datas.put("commentDetail", hottopic_notice_comment_et.getText()
					.toString());
			// commenter is always the current user; reply is added only for a reply, and the
			// server gets the typed text as commentDetail.
			if (commentType == 0) {
				datas.put("commenter", userId);
			} else {
				datas.put("commenter", userId);
				datas.put("reply", reply);
			}
			httpClientUtil.postRequest(
					"http://203.0.113.10:8080/mobile/notice/comment", datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new DeletePop each time and keeps it in deletePop so its own listener can dismiss
	 * it; delete calls cancleComment with the captured positions, cancel just closes it. It
	 * appears at the bottom centre of ll_hottopic.
	 */
	private void showDeletePop(final String comment_id, final int pos,
			final int childPos) {
		deletePop = new DeletePop(this, new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.delete:
					cancleComment(comment_id, pos, childPos);
					deletePop.dismiss();
					break;

				case R.id.cancle:
					deletePop.dismiss();
					break;

				default:
					break;
				}
			}
		});
		deletePop.showAtLocation((View) findViewById(R.id.ll_hottopic),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Same as showDeletePop but deletes through cancleCommentHot.
	 */
	private void showDeletePopHot(final String comment_id, final int pos,
			final int childPos) {
		deletePop = new DeletePop(this, new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.delete:
					cancleCommentHot(comment_id, pos, childPos);
					deletePop.dismiss();
					break;

				case R.id.cancle:
					deletePop.dismiss();
					break;

				default:
					break;
				}
			}
		});
		deletePop.showAtLocation((View) findViewById(R.id.ll_hottopic),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onBackPressed() {
		// Closes the activity with a slide-right animation.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
    @Override
    public void onResume() {
    	// When the application flag PUBLISH_NOTICE_SUCCESS is set, it is cleared and page 1 is
    	// reloaded as a replacing load. The flag is cleared before the network check, so when
    	// offline this resume does not reload and a later one will not either.
    	if(((DemoApplication) this.getApplication()).PUBLISH_NOTICE_SUCCESS){
    		((DemoApplication) this.getApplication()).PUBLISH_NOTICE_SUCCESS = false;
			if (NetWorkUtil.isNetWork(this)) {
				mIsStart = true;
				initData(1);
			} else {
				Toast.makeText(this, R.string.network_unavailable,
						Toast.LENGTH_SHORT).show();
			}
    		
    	}
    	super.onResume();
    }
}
