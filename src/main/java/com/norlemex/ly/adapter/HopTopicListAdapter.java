/*
 * Adapter behind a topic page: it binds a list of Notice posts into rows, and it builds one header
 * view that shows the topic's details. getView fills each row with text, like state, an image grid
 * or a video thumbnail, and replies. It also wires click handlers that read the captured row
 * position. setMyHead inflates the header and stores its widgets in fields, then calls
 * gettopicdetail, whose network callback writes into those same fields, so setMyHead must run
 * first. addPraise, removePraise, addComment and setList change the shared list without notifying,
 * while removeNotice calls notifyDataSetChanged itself.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.HotTopicActivity;
import com.norlemex.ly.activity.LoginActivity;
import com.norlemex.ly.activity.NoticePublicActivity;
import com.norlemex.ly.activity.ReportActivity;
import com.norlemex.ly.activity.SendGiftActivity;
import com.norlemex.ly.activity.ShowBigPictrue;
import com.norlemex.ly.db.UserInfoDao;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.NoticeList.Comment;
import com.norlemex.ly.jasonbean.NoticeList.Notice;
import com.norlemex.ly.jasonbean.NoticeList.Praise;
import com.norlemex.ly.jasonbean.TopicDetailBean;
import com.norlemex.ly.manager.BitmapHelp;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.DataUtils;
import com.norlemex.ly.utils.DeviceUtils;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.MyListView;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.popwindow.DeletePop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HopTopicListAdapter extends BaseAdapter {
	private static final String TAG = "FindFriendsListAdapter";
	private Context context;
	private SPManager sp;
	/**
	 * Backing notices, held by reference: getList returns this same object, and the praise and
	 * comment mutators edit its elements in place.
	 */
	private List<Notice> list;
	/**
	 * Id passed by the caller; getView compares it with each notice's user_id to hide the gift
	 * icon on the viewer's own posts.
	 */
	private String user_id;
	private View.OnClickListener onClickListener;
	private BitmapUtils bitmapUtils;
	private DeletePop deletePop;
	private View.OnClickListener commentItemOnClick;
	/**
	 * Read once in the constructor; the literal "visitor" means nobody is logged in, and it gates
	 * likes, comments, gifts, avatar taps and joining the topic.
	 */
	private String visitor = "";
	private UserInfoDao userInfoDao;
	/**
	 * Scratch list reused by every getView call; it is cleared before each row so ids from a
	 * previous row never leak in.
	 */
	private List<String> praiseList = new ArrayList<>();
	private int mark = 0;
	private String id = "0";
	private String title, intro, back_img;
	private TextView tv_hottopic_title, tv_hottopic_canyunum,
			tv_hottopic_content, tv_hottopic_readall;
	private Button btn_hottopic_join;
	private DisplayImageOptions options;
	private String topic_id;
	private ImageView iv_hottopic_bgimg;
	private Fragment fragment;
	private HotTopicAdapter hottopicadapter;
	private List<Notice> remenlist;
	public TopicremenListAdapter adapter;
	public LinearLayout ll_hotdongtai;
	public MyListView lv_hottopiclist;
	private LinearLayout ll_alldongtai;
	/**
	 * Participant size given to the constructor; setMyHead hides the all-posts section when it is
	 * zero.
	 */
	private int size = 0;
	private int size11 = 0;

	public HopTopicListAdapter(Context ctx, List<Notice> list,
			android.view.View.OnClickListener onClickListener, String userid,
			String topic_id, String intro, String title, String back_img,
			int size) {
		super();
		// Options for the header background image: a stub drawable while loading, plus memory and
		// disk caching; both setMyHead and the detail callback use them.
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wither).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		sp = SPManager.getInstance(ctx);
		this.context = ctx;
		this.list = list;
		this.topic_id = topic_id;
		this.intro = intro;
		this.title = title;
		this.back_img = back_img;
		this.bitmapUtils = new BitmapUtils(ctx);
		this.size = size;
		this.onClickListener = onClickListener;
		this.user_id = userid;
		userInfoDao = new UserInfoDao(ctx);
		visitor = SPManager.getString("visitor", "visitor");
		// SPManager.getInstance(ctx) is called above, before these static getString reads.
		id = SPManager.getString("user_id", "");
		mark = 0;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Rows are recycled, so each branch below sets visibility and listeners in both cases;
	 * otherwise a reused row would keep the previous notice's state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; the holder stored as the tag
		// saves repeated findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_friendster, null);
			holder = new ViewHolder();
			holder.content_image_gridview = (GridView) convertView
					.findViewById(R.id.content_image_gridview);
			holder.replay_list = (ListView) convertView
					.findViewById(R.id.replay_list);
			holder.notice_user = (TextView) convertView
					.findViewById(R.id.notice_user);
			holder.notice_detail = (TextView) convertView
					.findViewById(R.id.notice_detail);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.like_tv = (TextView) convertView.findViewById(R.id.like_tv);
			holder.info_tv = (TextView) convertView.findViewById(R.id.info_tv);
			holder.like_image = (ImageView) convertView
					.findViewById(R.id.like_image);
			holder.info_ll = (LinearLayout) convertView
					.findViewById(R.id.info_ll);
			holder.like_ll = (LinearLayout) convertView
					.findViewById(R.id.like_ll);
			holder.head_icon = (ImageView) convertView
					.findViewById(R.id.head_icon);
			holder.delete_notice = (TextView) convertView
					.findViewById(R.id.delete_notice);
			holder.iv_notice_video = (ImageView) convertView
					.findViewById(R.id.iv_notice_video);
			holder.iv_notice_start = (ImageView) convertView
					.findViewById(R.id.iv_notice_start);
			holder.rl_notice_video = (RelativeLayout) convertView
					.findViewById(R.id.rl_notice_video);
			holder.rl_jubao = (RelativeLayout) convertView
					.findViewById(R.id.rl_jubao);
			holder.gift_ll = (ImageView) convertView.findViewById(R.id.gift_ll);
			holder.notice_topic = (TextView) convertView
					.findViewById(R.id.notice_topic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 判断那个有没有点赞
		this.praiseList.clear();
		// Collects this notice's praise user ids and checks for the stored user_id (default "1");
		// for example praises from "12" and "40" with stored id "40" show the filled like icon.
		for (int j = 0; j < list.get(position).praiseList.size(); j++) {
			praiseList.add(list.get(position).praiseList.get(j).praise_user_id);
		}
		if (praiseList
				.contains(SPManager.getInstance(context).getString(
						"user_id", "1"))) {
			holder.like_image.setImageResource(R.drawable.truelike);
		} else {
			holder.like_image.setImageResource(R.drawable.like);
		}
		holder.notice_user.setText(list.get(position).notice_user);
		holder.notice_detail.setText(list.get(position).notice_detail);
		holder.like_tv
				.setText(list.get(position).praiseList.size() + "");
		// A null commentList counts as zero replies, so the counter shows "0" rather than failing.
		holder.info_tv.setText((list.get(position).commentList == null ? 0 : list.get(position).commentList.size()) + "");
		// Label is the offset between now and update_time followed by the suffix "前".
		holder.time_tv.setText(DataUtils.getOffsetDays(
				DataUtils.getTimeByCurrentTime(System.currentTimeMillis()),
				list.get(position).update_time)
				+ "前");

		// The topic tag shows only when the notice's hot_id, as text, equals this page's topic_id;
		// for example topic_id "7" and hot_id 7 show "#name#".
		if (topic_id.equals("" + list.get(position).hot_id)) {
			holder.notice_topic.setVisibility(View.VISIBLE);
			holder.notice_topic.setText("#" + list.get(position).hotName + "#");
		} else {
			holder.notice_topic.setVisibility(View.GONE);
		}

		// nType 1 means a photo post and gets a fresh grid adapter on each bind; any other value
		// is treated as a video and shows the thumbnail frame instead.
		if (list.get(position).nType == 1) {
			holder.content_image_gridview.setVisibility(View.VISIBLE);
			holder.content_image_gridview
					.setAdapter(new FindFriendsListItemAdapter(context,
							DataUtils.getQiNiuPicPath(list.get(position).photos)));
			holder.rl_notice_video.setVisibility(View.GONE);
		} else {
			holder.rl_notice_video.setVisibility(View.VISIBLE);
			holder.content_image_gridview.setVisibility(View.GONE);
			// The thumbnail width is the video frame's fixed 250dp, which is known even before
			// the row has been laid out.
			bitmapUtils.display(holder.iv_notice_video,
					"http://media.example/"
							+ list.get(position).videoUrl
							+ "?vframe/jpg/offset/1/w/"
							+ DeviceUtils.dip2px(context, 250) + "/h/180");
			// Keeps the play icon drawn above the thumbnail inside the RelativeLayout.
			holder.iv_notice_start.bringToFront();
		}

		if (user_id.equals(list.get(position).user_id)) {
			holder.gift_ll.setVisibility(View.GONE);
		} else {
			holder.gift_ll.setVisibility(View.VISIBLE);
		}

		// A new listener per bind captures this position, so a recycled grid opens the pictures of
		// the notice it now shows.
		holder.content_image_gridview
				.setOnItemClickListener(new MyOnItemClickListener(position));

		// Replies are shown only when the list is non-null and non-empty; position becomes the
		// reply adapter's noticePos for building tags.
		if (list.get(position).commentList != null
				&& list.get(position).commentList.size() > 0) {
			holder.replay_list.setVisibility(View.VISIBLE);
			holder.replay_list.setAdapter(new MyListAdapter(
					list.get(position).commentList, context,
					list.get(position).user_id, position));
		} else {
			holder.replay_list.setVisibility(View.GONE);
		}
		// Unlike the gift check, ownership here uses the stored user_id; the position tag tells
		// the shared onClickListener which notice to delete.
		if (!SPManager.getString("user_id", "")
				.equals(list.get(position).user_id)) {
			holder.delete_notice.setVisibility(View.GONE);
		} else {
			holder.delete_notice.setVisibility(View.VISIBLE);
			holder.delete_notice.setOnClickListener(onClickListener);
			holder.delete_notice.setTag(position);
		}
		// 点击话题跳转界面
		holder.notice_topic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HotTopicActivity.class);
				intent.putExtra("id", list.get(position).hot_id + "");
				intent.putExtra("title", list.get(position).hotName + "");
				context.startActivity(intent);
			}
		});

		// 点击礼物
		holder.gift_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// For a visitor this opens login, shows a toast and finishes the host, so context
				// must be an Activity or the cast throws.
				if ("visitor".equals(visitor)) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
					Mytoast.makeText((Activity) context, "请登录", Toast.LENGTH_SHORT).show();
					((Activity) context).finish();
				} else {
					Intent intent = new Intent(context, SendGiftActivity.class);
					// The sender falls back to "50040" when no user_id is stored; the recipient's
					// id, name and icon come from the tapped notice.
					intent.putExtra("user_id", SPManager.getInstance(context)
							.getString("user_id", "50040"));
					intent.putExtra("mark", "1");
					intent.putExtra("other_id", list.get(position).user_id);
					intent.putExtra("user_name", list.get(position).notice_user);
					intent.putExtra("user_icon",
							"http://media.example/"
									+ list.get(position).icon);
					context.startActivity(intent);
				}
			}
		});

		// 点击举报
		holder.rl_jubao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ReportActivity.class);
				context.startActivity(intent);
			}
		});

		// Position tags let the caller's shared listener find the notice; for visitors no listener
		// is set, so taps on like and comment do nothing.
		holder.info_ll.setTag(position);
		if (!visitor.equals("visitor")) {
			holder.like_ll.setOnClickListener(this.onClickListener);
			holder.info_ll.setOnClickListener(this.onClickListener);
		}

		holder.like_ll.setTag(position);

		// 获取头像
		BitmapHelp.getBitmapHelp().displayProductBitmap(context,
				holder.head_icon,
				"http://media2.example/"
						+ list.get(position).icon);

		// Playback goes to whatever app handles ACTION_VIEW for the video URL with type video/mp4.
		holder.iv_notice_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(
						Uri.parse("http://media.example/"
								+ list.get(position).videoUrl), "video/mp4");
				Log.e(TAG,
						"播放视频："
								+ Uri.parse("http://media.example/"
										+ list.get(position).videoUrl));
				context.startActivity(intent);
			}
		});

		// 点击头像调到个人详情
		holder.head_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Logged-in users open the poster's detail page with a slide-in transition;
				// visitors get the same login redirect as the gift button.
				if ("visitor".equals(visitor)) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
					Mytoast.makeText((Activity) context, "请登录", Toast.LENGTH_SHORT).show();
					((Activity) context).finish();
				} else {
					Intent intent = new Intent(context,
							HomePersonDetailActivity.class);
					String userId = list.get(position).user_id;
					intent.putExtra("id", userId);
					Log.e(TAG, "获得的ID" + list.get(position).user_id);
					((Activity) context).startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.slide_left_in, R.anim.slide_left_out);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's child views; it is stored as the row's tag when the row is inflated.
	 */
	private class ViewHolder {
		TextView time_tv;
		TextView notice_topic;
		TextView notice_user;
		TextView notice_detail;
		ListView replay_list;
		GridView content_image_gridview;
		ImageView like_image;
		TextView like_tv;
		TextView info_tv;
		LinearLayout like_ll;
		LinearLayout info_ll;
		ImageView head_icon;
		TextView delete_notice;
		ImageView iv_notice_video;
		ImageView iv_notice_start;
		RelativeLayout rl_notice_video;
		RelativeLayout rl_jubao;
		ImageView gift_ll;
	}

	/**
	 * Applies friendster_text_style1 to the whole text, then friendster_text_style over [0, len);
	 * for "Tom:hi" with len 3, only "Tom" carries the second style.
	 */
	private SpannableString getStyleText(String styleText, int len,
			Context context) {
		SpannableString spannableString = new SpannableString(styleText);
		spannableString.setSpan(new TextAppearanceSpan(context,
				R.style.friendster_text_style1), 0, styleText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new TextAppearanceSpan(context,
				R.style.friendster_text_style), 0, len,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Expects text shaped as "A回复B:detail", with index1 the length of A, index2 the length of B,
	 * and 2 the length of "回复". For "Ann回复Bo:ok" that gives clickable [0,3), styled [3,5),
	 * clickable [5,7) and styled [7,end).
	 */
	private SpannableString getStyleText1(String styleText, int index1,
			int index2, Context context) {
		SpannableString spannableString = new SpannableString(styleText);
		new ShuoMClickableSpan(styleText, context);
		spannableString.setSpan(
				new ShuoMClickableSpan(styleText.substring(0, index1), context),
				0, index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new TextAppearanceSpan(context,
				R.style.friendster_text_style1), index1, index1 + 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(
				new ShuoMClickableSpan(styleText.substring(index1 + 2, index1
						+ index2 + 2), context), index1 + 2, index1 + index2
						+ 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new TextAppearanceSpan(context,
				R.style.friendster_text_style1), index1 + index2 + 2,
				styleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Span whose own updateDrawState never calls super, so only the color resource is applied to
	 * the linked name.
	 */
	public class ShuoMClickableSpan extends ClickableSpan {
		String string;
		Context context;

		public ShuoMClickableSpan(String string, Context context) {
			this.string = string;
			this.context = context;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(context.getResources().getColor(
					R.color.friendster_text_color));
		}

		/**
		 * Tapping a name toasts that name and prints it to standard output.
		 */
		@Override
		public void onClick(View v) {
			Toast.makeText(context.getApplicationContext(), string,
					Toast.LENGTH_SHORT).show();
			System.out.println(string);
		}
	}

	/**
	 * Read each time a reply row is built, so rows built before this setter runs get a null
	 * listener.
	 */
	public void setCommentItemOnClick(View.OnClickListener commentItemOnClick) {
		this.commentItemOnClick = commentItemOnClick;
	}

	/**
	 * The constructor's position is the notice index, while position1 is the tapped picture's
	 * index inside that notice's grid.
	 */
	private class MyOnItemClickListener implements OnItemClickListener {
		private int position;

		public MyOnItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position1,
				long id) {
			// Reads the visitor flag from preferences at click time rather than using the cached
			// field.
			if (!SPManager.getString("visitor", "").equals("visitor")) {
				Intent intent = new Intent(context, ShowBigPictrue.class);
				intent.putExtra("position", position1);
				// Passes the full picture path list and the tapped index, so the viewer can open
				// at that picture.
				intent.putStringArrayListExtra(
						"pics",
						DataUtils.getQiNiuPicPath1(list.get(position).photos));
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Reply list for one notice; it builds a new TextView for every row and ignores the
	 * convertView argument.
	 */
	private class MyListAdapter extends BaseAdapter {
		private Context context;
		private List<Comment> replyInfos;
		private int noticePos;

		public MyListAdapter(List<Comment> infos, Context context,
				String user_id, int position) {
			super();
			this.replyInfos = infos;
			this.context = context;
			this.noticePos = position;
		}

		@Override
		public int getCount() {
			return replyInfos.size();
		}

		@Override
		public Object getItem(int i) {
			return replyInfos.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			TextView textView = new TextView(context);
			textView.setPadding(DeviceUtils.dip2px(context, 3),
					DeviceUtils.dip2px(context, 4),
					DeviceUtils.dip2px(context, 3),
					DeviceUtils.dip2px(context, 4));
			Comment reply = replyInfos.get(i);
			// Type 0 is a plain comment, "user:detail"; any other type is a reply shown as
			// "user回复reply_user:detail".
			if (reply.type == 0) {
				// LinkMovementMethod is needed for the ClickableSpan name links to receive taps.
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				textView.setText(
						getStyleText(reply.comment_user + ":" + reply.detail,
								reply.comment_user.length(), context),
						TextView.BufferType.SPANNABLE);
			} else {
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				textView.setText(
						getStyleText1(reply.comment_user + "回复"
								+ reply.reply_user + ":" + reply.detail,
								reply.comment_user.length(),
								reply.reply_user.length(), context),
						TextView.BufferType.SPANNABLE);
			}
			// Tag has the form "notice-reply", for example "2-0" for the first reply on the third
			// notice, for commentItemOnClick to parse.
			textView.setTag(noticePos + "-" + i);
			textView.setOnClickListener(commentItemOnClick);
			return textView;
		}
	}

	public List<Notice> getList() {
		return list;
	}

	/**
	 * Swaps the reference only; the caller must call notifyDataSetChanged for the rows to refresh.
	 */
	public void setList(List<Notice> list) {
		this.list = null;
		this.list = list;
	}

	/**
	 * Appends a praise without checking for duplicates and without notifying; the caller refreshes
	 * the view.
	 */
	public void addPraise(int pos, String praise_id, String user_id) {
		Praise praise = new Praise();
		praise.praise_id = praise_id;
		praise.praise_user_id = user_id;
		list.get(pos).praiseList.add(praise);

	}

	/**
	 * Drops praise entries whose praise_id matches; the matching is by id, not by user.
	 */
	public void removePraise(int pos, String praise_id) {
		for (int i = 0; i < list.get(pos).praiseList.size(); i++) {
			if (praise_id.equals(list.get(pos).praiseList.get(i).praise_id)) {
				list.get(pos).praiseList.remove(i);
			}
		}
	}

	/**
	 * A null comment is ignored; the target notice's commentList must already exist.
	 */
	public void addComment(int pos, Comment comment) {
		if (comment != null) {
			list.get(pos).commentList.add(comment);
		}
	}

	/**
	 * The only mutator here that refreshes the list itself.
	 */
	public void removeNotice(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Each call inflates a new header and overwrites the header widget fields that the detail
	 * callback and click handlers use.
	 */
	public View setMyHead() {
		// 设置头
		View myHead = View.inflate(context, R.layout.topic_headview, null);
		remenlist = new ArrayList<>();
		// 设置话题的一些信息
		tv_hottopic_title = (TextView) myHead
				.findViewById(R.id.tv_hottopic_title);
		iv_hottopic_bgimg = (ImageView) myHead
				.findViewById(R.id.iv_hottopic_bgimg);
		tv_hottopic_canyunum = (TextView) myHead
				.findViewById(R.id.tv_hottopic_canyunum);
		tv_hottopic_content = (TextView) myHead
				.findViewById(R.id.tv_hottopic_content);
		tv_hottopic_readall = (TextView) myHead
				.findViewById(R.id.tv_hottopic_readall);
		btn_hottopic_join = (Button) myHead.findViewById(R.id.btn_hottopic_join);

		ll_alldongtai = (LinearLayout) myHead.findViewById(R.id.ll_alldongtai);

		ll_hotdongtai = (LinearLayout) myHead.findViewById(R.id.ll_hotdongtai);
		lv_hottopiclist = (MyListView) myHead.findViewById(R.id.lv_hottopiclist);

		// Constructor values fill the header first, and gettopicdetail later fills only the ones
		// that were empty.
		if (!TextUtils.isEmpty(title)) {
			tv_hottopic_title.setText("#" + title + "#");
		}
		if (!TextUtils.isEmpty(intro)) {
			tv_hottopic_content.setText(intro);
		}

		if (size == 0) {
			ll_alldongtai.setVisibility(View.GONE);
		} else {
			ll_alldongtai.setVisibility(View.VISIBLE);
		}

		if (back_img != null && !back_img.equals("")) {
			ImageLoader.getInstance().displayImage(
					"http://media.example/" + back_img,
					iv_hottopic_bgimg, options);
		}

		// Called only after every header field is assigned, because its callback writes into them.
		gettopicdetail();

		// 加入话题
		btn_hottopic_join.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!visitor.equals("visitor")) {
					Intent intent = new Intent(context,
							NoticePublicActivity.class);
					intent.putExtra("mapkey", "1");
					intent.putExtra("topic_id", topic_id);
					intent.putExtra("title", "#" + title + "#");
					context.startActivity(intent);
				} else {
					Intent intent_login = new Intent(context,
							LoginActivity.class);
					context.startActivity(intent_login);
				}
			}
		});
		// 展开收起简介
		tv_hottopic_readall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_hottopic_readall.getText().toString().equals("查看全部")) {
					tv_hottopic_readall.setText("收起");
					tv_hottopic_content.setMaxLines(Integer.MAX_VALUE);
				} else {
					tv_hottopic_readall.setText("查看全部");
					tv_hottopic_content.setMaxLines(3);
				}
			}
		});

		visitor.equals("visitor");

		return myHead;
	}

	public void Setsize(int size) {
		size11 = size;
	}

	/** 获取话题的详情 */
	public void gettopicdetail() {
		if (NetWorkUtil.isNetWork(this.context)) {
			HttpClientUtil clientUtil = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String jsonString) {
							TopicDetailBean bean = null;
							bean = GsonUtils.jsonToBean(jsonString,
									TopicDetailBean.class);
							if (bean != null) {
								if (bean.code == 200) {
										// Writing the field as well as the view makes the join
										// button send the fetched title.
										if (TextUtils.isEmpty(title)) {
											title = bean.data.topic.title;
											tv_hottopic_title
													.setText(bean.data.topic.title);
										}
										if (TextUtils.isEmpty(intro)) {
											tv_hottopic_content
													.setText(bean.data.topic.intro);
										}
										if (back_img == null
												|| back_img.equals("")) {
											ImageLoader.getInstance()
													.displayImage(
															"http://media.example/"
																	+ bean.data.topic.back_img,
															iv_hottopic_bgimg,
															options);
										}
										tv_hottopic_canyunum
												.setText(bean.data.topic.partNums
														+ "个人已参与");

								} else {
									Mytoast.makeText((Activity) context,
											bean.msg, Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
			// Failures while sending the request are only printed; the header keeps its
			// constructor values.
			try {
				String url = "http://203.0.113.10:8080/mobile/notice/getHotTopicDetail";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("topic_id", topic_id);
				clientUtil.postRequest(url, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Offline only shows a toast, and the cast requires the context to be an Activity.
			Mytoast.makeText((Activity) context, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
		}
	}
}
