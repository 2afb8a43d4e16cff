/*
 * Binds a list of NoticeList.Notice posts to rows of the item_friendster layout. Each row shows
 * the author, text, elapsed time, like and comment counts, and either a photo grid or a video
 * thumbnail. A nested adapter renders each post's comments into a ListView, and the span helpers
 * style the names in them. Delete, like and comment taps go to the listener passed in, with the
 * row position as the view tag; comment rows go to the listener from setCommentItemOnClick;
 * avatar, gift, topic, video and report taps start activities directly. The praise and comment
 * mutators change the backing list in place, and rows only redraw after notifyDataSetChanged,
 * which removeNotice alone calls itself.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.HotTopicActivity;
import com.norlemex.ly.activity.LoginActivity;
import com.norlemex.ly.activity.ReportActivity;
import com.norlemex.ly.activity.SendGiftActivity;
import com.norlemex.ly.activity.ShowBigPictrue;
import com.norlemex.ly.db.UserInfoDao;
import com.norlemex.ly.jasonbean.NoticeList;
import com.norlemex.ly.jasonbean.NoticeList.Comment;
import com.norlemex.ly.manager.BitmapHelp;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.DataUtils;
import com.norlemex.ly.utils.DeviceUtils;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.List;

public class TopicremenListAdapter extends BaseAdapter {
	/**
	 * Used only as the tag for the Log.e calls below.
	 */
	private static final String TAG = "FindFriendsListAdapter";
	private String topic_id;
	//游客
	private String visitor = "";
	/**
	 * Scratch list shared by every getView call; it is cleared and refilled for the row being
	 * bound, so it only ever holds that row's praise user ids.
	 */
	private List<String> praiseList = new ArrayList<String>();
	private Context context;
	private String user_id;
	private UserInfoDao userInfoDao;
	private int mark = 0;
	private List<NoticeList.Notice> list;
	private OnClickListener onClickListener;
	private OnClickListener commentItemOnClick;
	private DisplayImageOptions options;
	private Fragment fragment;
	private BitmapUtils bitmapUtils;
	private String id = "0";
	private SPManager sp;

	/**
	 * The visitor flag is read from SPManager once, here, so the visitor checks in getView and its
	 * listeners keep that value for the adapter's life. The user_id argument is compared with each
	 * post's author to hide the gift button on the user's own posts.
	 */
	public TopicremenListAdapter(Context context, List<NoticeList.Notice> list,
			OnClickListener onClickListener, String user_id) {
		sp = SPManager.getInstance(context);
		this.context = context;
		this.list = list;
		bitmapUtils = new BitmapUtils(context);
		this.onClickListener = onClickListener;
		this.user_id = user_id;
		userInfoDao = new UserInfoDao(context);
		// With no stored value the default is "visitor", so a missing key means the user is
		// treated as a visitor.
		visitor = SPManager.getString("visitor","visitor");
		id = SPManager.getString("user_id", "");
		mark = 0;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, so each branch below sets visibility both ways and listeners are
	 * reassigned on every bind; otherwise a reused row would keep the previous post's state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated only for a new row, and its child views are cached in a
		// ViewHolder kept as the row's tag.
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
			holder.head_icon = (ImageView) convertView.findViewById(R.id.head_icon);
			holder.delete_notice = (TextView) convertView.findViewById(R.id.delete_notice);
			holder.iv_notice_video  = (ImageView) convertView.findViewById(R.id.iv_notice_video);
			holder.iv_notice_start = (ImageView) convertView.findViewById(R.id.iv_notice_start);
			holder.rl_notice_video = (RelativeLayout) convertView.findViewById(R.id.rl_notice_video);
			holder.rl_jubao = (RelativeLayout) convertView.findViewById(R.id.rl_jubao);
			holder.gift_ll = (ImageView) convertView.findViewById(R.id.gift_ll);
			//话题
			holder.notice_topic = (TextView) convertView.findViewById(R.id.notice_topic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	
		
				// The like icon is filled when the stored user_id (default "1") is among this
				// post's praise user ids; for example, praisers "7" and "9" with stored id "9"
				// give truelike.
				praiseList.clear();
				for (int i = 0; i < list.get(position).praiseList.size(); i++) {
					praiseList.add(list.get(position).praiseList.get(i).praise_user_id);
				}
				if (praiseList.contains(SPManager.getInstance(context).getString("user_id", "1"))) {
					holder.like_image.setImageResource(R.drawable.truelike);
				} else {
					holder.like_image.setImageResource(R.drawable.like);
				}
				
				
				
				// The topic label is shown when hot_id is not 0; tapping it opens
				// HotTopicActivity with hot_id and hotName as strings.
				if (list.get(position).hot_id != 0) {
					holder.notice_topic.setVisibility(View.VISIBLE);
					holder.notice_topic.setText("#"+list.get(position).hotName+"#");
				}else{
					holder.notice_topic.setVisibility(View.GONE);
				}
				// The listener is set even when the label is hidden; a GONE view receives no taps.
				holder.notice_topic.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						Intent intent = new Intent(context, HotTopicActivity.class);
						intent.putExtra("id", list.get(position).hot_id+"");
						intent.putExtra("title", list.get(position).hotName+"");
						context.startActivity(intent);
					}
				});
				
				holder.notice_user.setText(list.get(position).notice_user);
				holder.notice_detail.setText(list.get(position).notice_detail);
				// Both counts are list sizes; a null commentList shows 0, while praiseList is used
				// without a null check.
				holder.like_tv.setText(list.get(position).praiseList.size() + "");
				holder.info_tv.setText((list.get(position).commentList == null ? 0 : list.get(position).commentList.size())+"");
				// Elapsed time is the offset between the current time and update_time, followed by
				// the suffix 前.
				holder.time_tv.setText(DataUtils.getOffsetDays(DataUtils.getTimeByCurrentTime(System.currentTimeMillis()), list.get(position).update_time) + "前");
				// Only nType 1 shows the photo grid; any other value is treated as a video, and
				// its thumbnail URL is videoUrl plus a frame query sized 250dp wide (in pixels) by
				// 180 high.
				if (list.get(position).nType == 1) {
					// 图片
					holder.content_image_gridview.setVisibility(View.VISIBLE);
					holder.content_image_gridview.setAdapter(new FindFriendsListItemAdapter(context, DataUtils.getQiNiuPicPath(list.get(position).photos)));
					holder.rl_notice_video.setVisibility(View.GONE);
				} else {
					// 视频
					holder.rl_notice_video.setVisibility(View.VISIBLE);
					holder.content_image_gridview.setVisibility(View.GONE);
					bitmapUtils.display(holder.iv_notice_video, "http://media.example/"+list.get(position).videoUrl
							+"?vframe/jpg/offset/1/w/"+ DeviceUtils.dip2px(context, 250) +"/h/180");
					// Keeps the play icon drawn above the thumbnail inside the RelativeLayout.
					holder.iv_notice_start.bringToFront();
				}
				// The listener keeps the row position, so the viewer gets this post's photos,
				// while pos is the index of the tapped cell within the grid.
				holder.content_image_gridview.setOnItemClickListener(
						new MyOnItemClickListener(position));
				// A new MyListAdapter is built on every bind; the comment list is hidden when it
				// is null or empty.
				if (list.get(position).commentList != null && list.get(position).commentList.size() > 0) {
					holder.replay_list.setVisibility(View.VISIBLE);
				 	holder.replay_list.setAdapter(new MyListAdapter(list.get(position).commentList, context, list.get(position).user_id, position));
				} else {
					holder.replay_list.setVisibility(View.GONE);
				}	
				// Delete shows only when the stored user_id equals the post's author; the position
				// tag tells the shared listener which row was tapped.
				if (!SPManager.getString("user_id", "").equals(list.get(position).user_id)) {
					holder.delete_notice.setVisibility(View.GONE);
				} else {
					holder.delete_notice.setVisibility(View.VISIBLE);
					holder.delete_notice.setOnClickListener(onClickListener);
					holder.delete_notice.setTag(position);
				}
				// Both tags are set on every row, but the listeners are attached only for
				// non-visitors, so for visitors these taps do nothing.
				holder.info_ll.setTag(position);
				
				if(!visitor.equals("visitor")){
					holder.like_ll.setOnClickListener(onClickListener);
					holder.info_ll.setOnClickListener(onClickListener);
				}
				
				holder.like_ll.setTag(position);
				BitmapHelp.getBitmapHelp().displayProductBitmap(context, holder.head_icon, "http://avatars.example/" + list.get(position).icon);
		// Opens the video URL with ACTION_VIEW and type video/mp4 so an installed player handles
		// it; this is the thumbnail's path without the frame query.
		holder.iv_notice_start.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse("http://media.example/"+list.get(position).videoUrl);
				it.setDataAndType(uri, "video/mp4");
				Log.e(TAG,"播放视频："+uri);
				context.startActivity(it);
			}
		});
		// Hides the gift button on posts whose author is the user_id given to the constructor.
		if (user_id.equals(list.get(position).user_id)) {
			holder.gift_ll.setVisibility(View.GONE);
		}else{
			holder.gift_ll.setVisibility(View.VISIBLE);
		}
		
		// A visitor is sent to LoginActivity, and the hosting activity is finished; context is
		// cast to Activity, so any other Context throws ClassCastException. Otherwise
		// SendGiftActivity gets the sender id from preferences, mark "1", and the author's id,
		// name and icon.
		holder.gift_ll.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if("visitor".equals(visitor)){
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
					Mytoast.makeText((Activity) context, "请登录", Toast.LENGTH_SHORT).show();
					((Activity) context).finish();
				}else{
					Intent intent = new Intent(context,	SendGiftActivity.class);
					intent.putExtra("user_id", SPManager.getInstance(context).getString("user_id", "50040"));
					intent.putExtra("mark", "1");
					intent.putExtra("other_id",list.get(position).user_id);
					intent.putExtra("user_name",list.get(position).notice_user); 
					intent.putExtra("user_icon", "http://media.example/" + list.get(position).icon);
					context.startActivity(intent);
				}
				
			}
		});
		
		// Starts ReportActivity with no extras, so it does not receive which post was tapped.
		holder.rl_jubao.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(context, ReportActivity.class);
				context.startActivity(intent);
			}
		});
		
		// Same visitor rule as the gift button; a logged-in user opens the author's profile,
		// passing user_id as "id", with a slide-left transition.
		holder.head_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if("visitor".equals(visitor)){
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
					Mytoast.makeText((Activity) context, "请登录", Toast.LENGTH_SHORT).show();
					((Activity) context).finish();
				}else{
					Intent intent = new Intent(context, HomePersonDetailActivity.class);
					String id = list.get(position).user_id;
					intent.putExtra("id", id);
					Log.e(TAG, "获得的ID" + list.get(position).user_id);
					((Activity) context).startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_left_out);
				}
			}
		});
		return convertView;
	}

	/**
	 * Each comment row reads this field when it is bound, so rows bound before this call keep
	 * whatever value the field held then.
	 */
	public void setCommentItemOnClick(OnClickListener commentItemOnClick) {
		this.commentItemOnClick = commentItemOnClick;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		TextView notice_user;
		TextView notice_detail;
		TextView time_tv;
		TextView like_tv;
		TextView info_tv;
		LinearLayout info_ll;
		LinearLayout like_ll;
		ImageView head_icon;
		ImageView like_image;
		ListView replay_list;
		GridView content_image_gridview;
		TextView delete_notice;
		//视频
		ImageView iv_notice_video;
		ImageView iv_notice_start;
		RelativeLayout rl_notice_video;
		
		RelativeLayout rl_jubao;
		ImageView gift_ll;
		
		TextView notice_topic;

	}

	/**
	 * Unlike the adapter's cached visitor field, this reads the preference at click time, and here
	 * a missing key defaults to "", which counts as not a visitor.
	 */
	private class MyOnItemClickListener implements OnItemClickListener {
		private int position;

		public MyOnItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			if (!SPManager.getString("visitor", "").equals("visitor")) {
				Intent intent = new Intent(context, ShowBigPictrue.class);
				intent.putExtra("position", pos);
				intent.putStringArrayListExtra("pics", DataUtils.getQiNiuPicPath1(list.get(position).photos));
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Lists one post's comments; noticePos ties each comment row back to its post's row.
	 */
	private class MyListAdapter extends BaseAdapter {
		private List<Comment> replyInfos;
		private Context context;
		private int noticePos;

		public MyListAdapter(List<Comment> replyInfos, Context context, String user_id, int noticePos) {
			super();
			this.replyInfos = replyInfos;
			this.context = context;
			this.noticePos = noticePos;
		}

		@Override
		public int getCount() {
			return replyInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return replyInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new TextView is built on every call and convertView is ignored; the padding is 3dp
			// left and right and 4dp top and bottom.
			TextView childView = new TextView(context);
			childView.setPadding(DeviceUtils.dip2px(context, 3),
					DeviceUtils.dip2px(context, 4),
					DeviceUtils.dip2px(context, 3),
					DeviceUtils.dip2px(context, 4));

			Comment replyInfo = replyInfos.get(position);
			// Type 0 is a plain comment, "name:detail"; any other type is a reply,
			// "name回复reply_user:detail". LinkMovementMethod is needed for ClickableSpans to
			// receive taps.
			if (replyInfo.type == 0) {
					childView.setMovementMethod(LinkMovementMethod.getInstance());
					childView.setText(TopicremenListAdapter.this.getStyleText(replyInfo.comment_user + ":" + replyInfo.detail, replyInfo.comment_user.length(), context), TextView.BufferType.SPANNABLE);
				}
			 else {
					childView.setMovementMethod(LinkMovementMethod.getInstance());
					childView.setText(TopicremenListAdapter.this.getStyleText1(replyInfo.comment_user + "回复" + replyInfo.reply_user + ":" + replyInfo.detail, replyInfo.comment_user.length(), replyInfo.reply_user.length(), context), TextView.BufferType.SPANNABLE);
			}
			// The tag is "noticePos-position"; for example, the third comment of row 5 is tagged
			// "5-2" for commentItemOnClick to read.
			childView.setTag(noticePos + "-" + position);
			childView.setOnClickListener(commentItemOnClick);
			return childView;
		}
	}

	/**
	 * The whole text gets friendster_text_style1, then the first nameLength characters are
	 * overlaid with friendster_text_style; for example, "Ann:hi" with length 3 styles "Ann" as the
	 * name.
	 */
	private SpannableString getStyleText(String msp, int nameLength, Context activity) {
		SpannableString styledText = new SpannableString(msp);
		styledText.setSpan(new TextAppearanceSpan(activity, R.style.friendster_text_style1), 0, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(activity, R.style.friendster_text_style), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styledText;
	}
	
	/**
	 * The ranges assume a separator exactly two characters long, matching "回复" in MyListAdapter.
	 * For "Ann回复Bo:hi" (lengths 3 and 2): 0–3 is a clickable name, 3–5 is style1, 5–7 is a
	 * clickable name, and 7 to the end is style1.
	 */
	private SpannableString getStyleText1(String msp, int nameLength1, int nameLength2, Context activity) {
		SpannableString styledText = new SpannableString(msp);
		new ShuoMClickableSpan(msp, activity);
		styledText.setSpan(new ShuoMClickableSpan(msp.substring(0, nameLength1), activity), 0, nameLength1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(activity, R.style.friendster_text_style1), nameLength1, nameLength1 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new ShuoMClickableSpan(msp.substring(nameLength1 + 2, nameLength2 + nameLength1 + 2), activity), nameLength1 + 2, nameLength2 + nameLength1 + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(activity, R.style.friendster_text_style1), nameLength2 + nameLength1 + 2, msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return styledText;
	}

	public List<NoticeList.Notice> getList() {
		return list;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setList(List<NoticeList.Notice> list) {
		this.list = null;
		this.list = list;
	}

	/**
	 * Appends to this post's praiseList; the icon and count change on the next getView.
	 */
	public void addPraise(int position, String praise_id, String praise_user_id) {
		NoticeList.Praise praise = new NoticeList.Praise();
		praise.praise_id = praise_id;
		praise.praise_user_id = praise_user_id;
		list.get(position).praiseList.add(praise);
	}

	/**
	 * Removes entries whose praise_id equals praiseId; a null praiseId throws
	 * NullPointerException.
	 */
	public void removePraise(int position, String praiseId) {
		for (int i = 0; i < list.get(position).praiseList.size(); i++) {
			if (praiseId.equals(list.get(position).praiseList.get(i).praise_id)) {
				list.get(position).praiseList.remove(i);
			}
		}
	}
	
	/**
	 * A null comment is ignored; commentList must be non-null here, although getView accepts null.
	 */
	public void addComment(int position,Comment comment){
		if (comment != null) {
			this.list.get(position).commentList.add(comment);
		}
	}


	/**
	 * Later rows shift down one position; since getView reassigns position tags, the tags match
	 * again after this refresh.
	 */
	public void removeNotice(int position) {
		this.list.remove(position);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Colours the name with friendster_text_color and does not call super, so the default
	 * ClickableSpan underline is not applied; a tap shows the name in a toast and prints it.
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
			ds.setColor(context.getResources().getColor(R.color.friendster_text_color));
		}

		@Override
		public void onClick(View widget) {
			Toast.makeText(context.getApplicationContext(), string, Toast.LENGTH_SHORT).show();
			System.out.println(string);
		}
	}

}
