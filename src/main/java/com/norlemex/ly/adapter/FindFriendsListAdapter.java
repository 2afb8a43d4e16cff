/*
 * Binds a social feed of notices to a list: each row shows the author, text, an image grid or a
 * video frame, like and comment counts, an optional topic tag and a nested list of comments. The
 * notice list is the caller's own reference, and the mutators change it in place. removeNotice is
 * the only mutator that calls notifyDataSetChanged, so after the others the caller must refresh.
 * setMyHead inflates a header and caches its widgets in fields, and getMyPersonInfo, setNew_notice
 * and settopiclist write into those widgets, so setMyHead has to run before them. A visitor flag,
 * read from SPManager at construction, turns off the like and comment listeners and sends the gift
 * and avatar clicks to the login screen.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.ContextMenu;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.HotTopicActivity;
import com.norlemex.ly.activity.LoginActivity;
import com.norlemex.ly.activity.NoticeInfoListActivity;
import com.norlemex.ly.activity.ReportActivity;
import com.norlemex.ly.activity.SendGiftActivity;
import com.norlemex.ly.activity.ShowBigPictrue;
import com.norlemex.ly.db.UserInfoDao;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.HottopivBean;
import com.norlemex.ly.jasonbean.NoticeList;
import com.norlemex.ly.jasonbean.PersonDetailInfo;
import com.norlemex.ly.manager.BitmapHelp;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.DataUtils;
import com.norlemex.ly.utils.DeviceUtils;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.CircularImage;
import com.norlemex.ly.view.MyListView;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the feed state shared by the rows, the nested comment lists and the header. The header
 * widget fields stay null until setMyHead fills them.
 */
public class FindFriendsListAdapter extends BaseAdapter {
    /**
     * The list object the caller passed in, kept as that same reference, so changes made on either
     * side show up in the other.
     */
    private List<NoticeList.Notice> list;
    private Context context;
    private View.OnClickListener commentItemOnClick;
    private BitmapUtils bitmapUtils;
    public RelativeLayout new_notice_info;
    private ImageView new_notice_icon;
    private TextView new_notice_num;
    private View.OnClickListener onClickListener;
    private String user_id;
    private UserInfoDao userInfoDao;
    private HotTopicAdapter hottopicadapter;
    private CircularImage cover_user_photo;
    private TextView user_name_tv;
    private ImageView tag_iv;
    /**
     * Holds the string "visitor" when the user is not logged in. It is read once in the
     * constructor and checked on every bind and click.
     */
    private String visitor="";
    private static final String TAG = "FindFriendsListAdapter";
    /**
     * Scratch list that each getView call clears and refills, so it only holds the praiser ids of
     * the row being bound.
     */
    private List<String> praiseList = new ArrayList<>();
    private SPManager sp;
    private MyListView lv_hot_topic;
    /**
     * Set to 1 by the Fragment constructor and to 0 by the Context one. It picks which object
     * starts the header's ContextMenu so that the right onActivityResult gets request code 3.
     */
    private int mark=0;
    private List<HottopivBean.Data.topicsinfo> topiclist = new ArrayList<HottopivBean.Data.topicsinfo>();
    private RelativeLayout rl_hot_topic;
    private Fragment fragment;


    /**
     * Fragment variant. It keeps the fragment so that the header long-click result is delivered to
     * it rather than to the activity.
     */
    public FindFriendsListAdapter(Fragment fragment ,Context context, List<NoticeList.Notice> list, View.OnClickListener onClickListener, String user_id) {
        bitmapUtils = new BitmapUtils(context);
        sp = SPManager.getInstance(context);
        this.fragment=fragment ;
        this.context = context;
        this.list = list;
        this.onClickListener = onClickListener;
        this.user_id = user_id;
        userInfoDao = new UserInfoDao(context);
        visitor = SPManager.getString("visitor","visitor");
        mark=1;
    }

    /**
     * Context-only variant. fragment stays null, and mark 0 makes sure the long-click never
     * touches it.
     */
    public FindFriendsListAdapter(Context context, List<NoticeList.Notice> list, View.OnClickListener onClickListener, String user_id) {
        sp = SPManager.getInstance(context);
        this.context = context;
        this.list = list;
        this.bitmapUtils = new BitmapUtils(context);
        this.onClickListener = onClickListener;
        this.user_id = user_id;
        userInfoDao = new UserInfoDao(context);
        visitor = SPManager.getString("visitor","visitor");
        mark=0;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_friendster, null);
            holder = new ViewHolder();
            holder.content_image_gridview = (GridView) convertView.findViewById(R.id.content_image_gridview);
            holder.replay_list = (ListView) convertView.findViewById(R.id.replay_list);
            holder.notice_user = (TextView) convertView.findViewById(R.id.notice_user);
            holder.notice_detail = (TextView) convertView.findViewById(R.id.notice_detail);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.like_tv = (TextView) convertView.findViewById(R.id.like_tv);
            holder.info_tv = (TextView) convertView.findViewById(R.id.info_tv);
            holder.like_image = (ImageView) convertView.findViewById(R.id.like_image);
            holder.info_ll = (LinearLayout) convertView.findViewById(R.id.info_ll);
            holder.like_ll = (LinearLayout) convertView.findViewById(R.id.like_ll);
            holder.head_icon = (ImageView) convertView.findViewById(R.id.head_icon);
            holder.delete_notice = (TextView) convertView.findViewById(R.id.delete_notice);
            holder.iv_notice_video = (ImageView) convertView.findViewById(R.id.iv_notice_video);
            holder.iv_notice_start = (ImageView) convertView.findViewById(R.id.iv_notice_start);
            holder.rl_notice_video = (RelativeLayout) convertView.findViewById(R.id.rl_notice_video);
            holder.rl_jubao = (RelativeLayout) convertView.findViewById(R.id.rl_jubao);
            holder.gift_ll = (ImageView) convertView.findViewById(R.id.gift_ll);
            holder.notice_topic = (TextView) convertView.findViewById(R.id.notice_topic) ;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Collects the user ids from this notice's praises. The like icon is shown filled when the
        // logged-in user id (fallback "1") is among them.
        praiseList.clear();
        for(int i=0;i<list.get(position).praiseList.size();i++){
            praiseList.add(list.get(position).praiseList.get(i).praise_user_id);
        }
        SPManager.getInstance(context);
        if (praiseList.contains(SPManager.getString("user_id", "1"))) {
            holder.like_image.setImageResource(R.drawable.truelike);
        } else {
            holder.like_image.setImageResource(R.drawable.like);
        }
        // The gift button is hidden on the user's own notices. This check compares against the
        // user_id passed to the constructor.
        if(user_id.equals(list.get(position).user_id)){
            holder.gift_ll.setVisibility(View.GONE);
        }else {
            holder.gift_ll.setVisibility(View.VISIBLE);
        }

        // The topic label is visible when the notice has a topic (hot_id not 0); the click opens it.
        if(list.get(position).hot_id!=0){
            holder.notice_topic.setVisibility(View.VISIBLE);
            holder.notice_topic.setText("#"+ list.get(position).hotName +"#");
        }else {
            holder.notice_topic.setVisibility(View.GONE);
        }
        // Set even while the label is hidden. It passes the hot_id as a string and the topic name
        // as the title.
        holder.notice_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Intent intent = new Intent(context, HotTopicActivity.class);
                intent.putExtra("id",list.get(position).hot_id+"");
                intent.putExtra("title",list.get(position).hotName+"");
                   context.startActivity(intent);
            }

        });



        holder.notice_user.setText(list.get(position).notice_user);
        holder.notice_detail.setText(list.get(position).notice_detail);
        // The like count is the praise list size. The comment count treats a null commentList as
        // 0.
        holder.like_tv.setText(list.get(position).praiseList.size() + "");
        holder.info_tv.setText((list.get(position).commentList == null ? 0 : list.get(position).commentList.size()) + "");
        // Builds the relative time from the current time and update_time, followed by a fixed
        // suffix.
        holder.time_tv.setText(DataUtils.getOffsetDays(DataUtils.getTimeByCurrentTime(System.currentTimeMillis()), list.get(position).update_time) + "前");

        // nType 1 shows the image grid with a new FindFriendsListItemAdapter. Any other value is
        // handled as video: the grid is hidden and a frame thumbnail is requested from the media
        // host. Its width and height come from 250 and 180 dp converted by DeviceUtils.dip2px.
        if (list.get(position).nType == 1) {
            holder.content_image_gridview.setVisibility(View.VISIBLE);
            // 显示图片
            holder.content_image_gridview.setAdapter(
                    new FindFriendsListItemAdapter(context, DataUtils.getQiNiuPicPath(list.get(position).photos)));
            holder.rl_notice_video.setVisibility(View.GONE);
        } else {
            holder.rl_notice_video.setVisibility(View.VISIBLE);
            holder.content_image_gridview.setVisibility(View.GONE);
            bitmapUtils.display(holder.iv_notice_video, "http://media1.example/" + list.get(position).videoUrl + "?vframe/jpg/offset/1/w/" + DeviceUtils.dip2px(context, 250) + "/h/" + DeviceUtils.dip2px(context, 180));
            // Raises the play icon above the thumbnail so it is drawn on top and can take the
            // click.
            holder.iv_notice_start.bringToFront();
        }

        // A new listener is made for each bind so it carries this row's notice position, which the
        // picture viewer needs.
        holder.content_image_gridview.setOnItemClickListener(new MyOnItemClickListener(position));

        // The comment list gets a fresh MyListAdapter on every bind, built from this notice's
        // commentList and position.
        if (list.get(position).commentList != null&&list.get(position).commentList.size()>0) {
            holder.replay_list.setVisibility(View.VISIBLE);
            holder.replay_list.setAdapter(new MyListAdapter(list.get(position).commentList, context,list.get(position).user_id, position));
        } else {
            holder.replay_list.setVisibility(View.GONE);
        }
        // 判断是不是自己的说信息
        if (!SPManager.getString("user_id", "").equals(list.get(position).user_id)) {
            holder.delete_notice.setVisibility(View.GONE);
        } else {
            holder.delete_notice.setVisibility(View.VISIBLE);
            holder.delete_notice.setOnClickListener(onClickListener);
            holder.delete_notice.setTag(position);
        }
        // The position tags let the shared onClickListener find the notice. In visitor mode no
        // listener is attached, so taps on like and comment do nothing.
        holder.info_ll.setTag(position);
        if(!visitor.equals("visitor")){
            holder.like_ll.setOnClickListener(onClickListener);
            holder.info_ll.setOnClickListener(onClickListener);
        }

        holder.like_ll.setTag(position);
        BitmapHelp.getBitmapHelp().displayProductBitmap(context,holder.head_icon,"http://media2.example/" + list.get(position).icon);

        // A visitor is sent to LoginActivity, shown a toast, and the hosting activity is finished,
        // which needs context to be an Activity. Otherwise SendGiftActivity gets the current user
        // id, mark "1", and the author's id, name and icon URL.
        holder.gift_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("visitor".equals(visitor)){
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    Mytoast.makeText((Activity)context, "请登录", Toast.LENGTH_SHORT).show();
                    ((Activity)(context)).finish();
                }else{
                    Intent intent = new Intent(context,SendGiftActivity.class);
                    SPManager.getInstance(context);
                    intent.putExtra("user_id", SPManager.getString("user_id", "50040"));
                    intent.putExtra("mark", "1");
                    intent.putExtra("other_id", list.get(position).user_id);
                    intent.putExtra("user_name", list.get(position).notice_user);
                    intent.putExtra("user_icon", "http://media1.example/" + list.get(position).icon);
                    context.startActivity(intent);
                }
            }
        });
        // Opens ReportActivity with the author of this notice as other_id.
        holder.rl_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,ReportActivity.class);
                intent.putExtra("other_id", list.get(position).user_id);
                context.startActivity(intent);
            }
        });
        // Hands the video URL to any app that accepts ACTION_VIEW with type video/mp4.
        // startActivity fails if no such app is installed.
        holder.iv_notice_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("http://media1.example/" + list.get(position).videoUrl), "video/mp4");
                Log.e(TAG, "播放视频：" + Uri.parse("http://media1.example/" + list.get(position).videoUrl));
                context.startActivity(intent);
            }
        });

        // Same visitor handling as the gift button. Logged-in users open the author's profile with
        // a slide-left transition.
        holder.head_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("visitor".equals(visitor)){
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    Mytoast.makeText((Activity)context, "请登录", Toast.LENGTH_SHORT).show();
                    ((Activity)(context)).finish();
                }else{
                    Intent intent = new Intent(context,HomePersonDetailActivity.class);
                    String id = list.get(position).user_id;
                    intent.putExtra("id", id);
                    Log.e(TAG, "获得的ID" + list.get(position).user_id);
                    ((Activity)context).startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                }
            }
        });
        return convertView;
    }

    /**
     * Applies the base style to the whole text, then lays the name style over the first nameLength
     * characters. For comment_user "Ann" and detail "hi", the title is "Ann:hi": characters 0..3
     * get the name style and ":hi" keeps the base style.
     */
    private SpannableString getStyleText(String title, int nameLength, Context activity) {
        SpannableString styledText = new SpannableString(title);
        styledText.setSpan(new TextAppearanceSpan(activity, R.style.friendster_text_style1), 0, title
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(activity, R.style.friendster_text_style), 0, nameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }


    /**
     * Expects the title to be name1, then a two-character separator, then name2, then the rest,
     * which is why +2 appears in the offsets. For "Ann" and "Bo", the spans are a clickable span
     * on 0..3, the base style on 3..5, a clickable span on 5..7 ("Bo"), and the base style from 7
     * to the end. The lengths must fit inside the title or substring throws.
     */
    private SpannableString getStyleText1(String title, int nameLength1, int nameLength2, Context activity) {
        SpannableString styledText = new SpannableString(title);
        ShuoMClickableSpan be = new ShuoMClickableSpan(title, activity);

        styledText.setSpan(new ShuoMClickableSpan(title.substring(0,nameLength1), activity), 0, nameLength1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(activity, R.style.friendster_text_style1), nameLength1, nameLength1+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ShuoMClickableSpan(title.substring(nameLength1+2,nameLength2+nameLength1+2), activity), nameLength1+2, nameLength2+nameLength1+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(activity, R.style.friendster_text_style1), nameLength2+nameLength1+2, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }


    /**
     * MyListAdapter reads this field each time it builds a comment row, so it should be set before
     * the feed binds. A later change only reaches rows built after it.
     */
    public void setCommentItemOnClick(View.OnClickListener commentItemOnClick) {
        this.commentItemOnClick = commentItemOnClick;
    }

    /**
     * Renders one notice's comments as plain TextViews inside that row's replay_list.
     */
    private class MyListAdapter extends BaseAdapter {

        private List<NoticeList.Comment> replyInfos;
        private Context context;
        private int noticePos;


        public MyListAdapter(List<NoticeList.Comment> replyInfos, Context context, String user_id, int noticePos) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Creates a new TextView on every call and never reuses convertView. Padding is 3 dp
            // horizontally and 4 dp vertically.
            TextView childView = new TextView(context);
            childView.setPadding(DeviceUtils.dip2px(context, 3), DeviceUtils.dip2px(context, 4), DeviceUtils.dip2px(context, 3), DeviceUtils.dip2px(context, 4));
            NoticeList.Comment replyInfo = replyInfos.get(position);
            // 回复类型： 0 评论的，1回复的
            if (replyInfo.type == 0) {
                childView.setMovementMethod(LinkMovementMethod.getInstance());
                childView.setText(getStyleText(replyInfo.comment_user + ":" + replyInfo.detail, replyInfo.comment_user.length(), context), TextView.BufferType.SPANNABLE);
            } else {
                childView.setMovementMethod(LinkMovementMethod.getInstance());
                childView.setText(getStyleText1(replyInfo.comment_user + "回复" +replyInfo.reply_user +":"+ replyInfo.detail, replyInfo.comment_user.length(),replyInfo.reply_user.length(), context), TextView.BufferType.SPANNABLE);
            }
            // The tag encodes notice and comment position, so "2-0" means the first comment of the
            // third notice. commentItemOnClick can split it on the dash.
            childView.setTag(noticePos + "-" + position);
            childView.setOnClickListener(commentItemOnClick);
            return childView;
        }
    }

    // 点击获得name 的Span
    public class ShuoMClickableSpan extends ClickableSpan {
        String string;
        Context context;

        public ShuoMClickableSpan(String text, Context activity) {
            string = text;
            context = activity;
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

    /**
     * Opens the picture viewer for one image in a notice's grid. position is the notice in the
     * feed, and the i passed to onItemClick is the image within it.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        private int position;

        public MyOnItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Reads the visitor preference again on each click, with "" as the default, instead of
            // using the cached field. A visitor is sent to LoginActivity.
            if (!SPManager.getString("visitor","").equals("visitor")){
            Intent intent = new Intent(context, ShowBigPictrue.class);
            intent.putExtra("position", i);
            // Sends every picture path of the notice along with the tapped index, so the viewer
            // can start on that picture and page through the rest.
            intent.putStringArrayListExtra("pics", DataUtils.getQiNiuPicPath1(list.get(position).photos));
            context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Caches the row's child views so getView does not call findViewById again on recycled rows.
     */
    private class ViewHolder {
        GridView content_image_gridview;
        ListView replay_list;
        TextView notice_user;
        TextView notice_detail;
        TextView time_tv;
        TextView like_tv;
        TextView info_tv;
        ImageView like_image;
        ImageView iv_notice_video;
        ImageView iv_notice_start;
        LinearLayout info_ll;
        LinearLayout like_ll;
        ImageView head_icon;
        TextView delete_notice;
        RelativeLayout rl_notice_video;
        TextView notice_topic;
        RelativeLayout rl_jubao;
        ImageView gift_ll;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<NoticeList.Notice> getList() {
        return list;
    }

    /**
     * Replaces the backing list. The caller must call notifyDataSetChanged to redraw.
     */
    public void setList(List<NoticeList.Notice> list) {
        this.list = null;
        this.list = list;
    }

    /**
     * Appends a praise to the notice's list without checking for duplicates. The caller refreshes
     * the view so the like count and icon update.
     */
    public void addPraise(int position, String praise_id, String praise_user_id) {
        NoticeList.Praise praise = new NoticeList.Praise();
        praise.praise_id = praise_id;
        praise.praise_user_id = praise_user_id;
        list.get(position).praiseList.add(praise);
    }

    /**
     * Removes praises whose praise_id equals praiseId. praiseId must be non-null because equals is
     * called on it.
     */
    public void removePraise(int position, String praiseId) {
        for(int i=0;i<list.get(position).praiseList.size();i++){
            if(praiseId.equals(list.get(position).praiseList.get(i).praise_id)){
                list.get(position).praiseList.remove(i);
            }
        }
    }

    /**
     * A null comment is ignored. Otherwise the notice's commentList must already exist, and the
     * caller refreshes afterwards.
     */
    public void addComment(int position, NoticeList.Comment comment) {
        if (comment != null) {
            list.get(position).commentList.add(comment);
        }
    }

    /**
     * The only mutator that refreshes the list by itself. Positions after the removed row shift
     * down by one.
     */
    public void removeNotice(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Does nothing until setMyHead has cached the header widgets, and shows a toast when there is
     * no network. Otherwise it posts id=user_id and loads the response asynchronously into the
     * header.
     */
    public void getMyPersonInfo() {
        if (cover_user_photo != null) {
            if (NetWorkUtil.isNetWork(context)) {

                HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

                    @Override
                    public void OnGetData(String result) {
                        // A response that cannot be parsed gives null and is ignored. Code 200
                        // fills the avatar, the cover (or a default drawable when circle_cover is
                        // empty) and the name. Any other code shows the server's msg.
                        PersonDetailInfo persondetail = GsonUtils.jsonToBean(result, PersonDetailInfo.class);
                        if (persondetail != null) {
                            if (persondetail.code == 200) {
                               BitmapHelp.getBitmapHelp().displayProductBitmap(context,cover_user_photo , "http://media2.example/" + persondetail.data.user.icon);
                               if (!TextUtils.isEmpty(persondetail.data.user.circle_cover)) {
                                   BitmapHelp.getBitmapHelp().displayProductBitmap(context,tag_iv , "http://media2.example/" + persondetail.data.user.circle_cover);
                               }else {
                                   tag_iv.setBackgroundResource(R.drawable.find_friend_icon);
                               }
                                user_name_tv.setText(persondetail.data.user.name);
                            } else {
                                Mytoast.makeText((Activity) context, persondetail.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                });
                // An exception from starting the request is printed and not passed on, so the
                // header keeps its current content.
                try {
                    String url = "http://203.0.113.10:8080/mobile/user/getDetailInfo";
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", user_id);
                    util.postRequest(url, map);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Mytoast.makeText((Activity) context, "当前网络不可用", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the header view and caches its widgets for the other header methods. The caller adds
     * the returned view to the list. Logged-in users get the profile request and a long-click on
     * the cover. Visitors get a fixed label and default images.
     */
    public View setMyHead() {
        View convertView = View.inflate(context, R.layout.find_friends_content, null);
        cover_user_photo = (CircularImage) convertView.findViewById(R.id.cover_user_photo);
        tag_iv = (ImageView) convertView.findViewById(R.id.tag_iv1);
        user_name_tv = (TextView) convertView.findViewById(R.id.user_name_tv);
        new_notice_info = (RelativeLayout) convertView.findViewById(R.id.new_notice_info);
        new_notice_icon = (ImageView) convertView.findViewById(R.id.new_notice_icon);
        new_notice_num = (TextView) convertView.findViewById(R.id.new_notice_num);
        lv_hot_topic = (MyListView) convertView.findViewById(R.id.lv_hot_topic);
        rl_hot_topic = (RelativeLayout) convertView.findViewById(R.id.rl_hot_topic);
        if(!visitor.equals("visitor")) {
            getMyPersonInfo();
            // The long-click opens ContextMenu with position 0, type 988 and request code 3. When
            // mark is 1 it goes through the fragment so that the fragment receives the result.
            tag_iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(mark==1){
                        Intent intent = new Intent(context, ContextMenu.class);
                        intent.putExtra("position", 0);
                        intent.putExtra("type", 988);
                        fragment.startActivityForResult(intent, 3);
                    }else{
                        ((Activity) context).startActivityForResult(new Intent(context, ContextMenu.class)
                                .putExtra("position", 0).putExtra("type", 988), 3);
                    }
                    return true;
                }
            });
        }else {
            user_name_tv.setText("游客");
            cover_user_photo.setBackgroundResource(R.drawable.regiter_defult_head_icon);
            tag_iv.setBackgroundResource(R.drawable.find_friend_icon1);
        }
        // Reads topiclist when the item is clicked, so it follows whatever list settopiclist last
        // stored. It passes the id, intro, title and back_img.
        lv_hot_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, HotTopicActivity.class);
                intent.putExtra("id",topiclist.get(position).id+"" );
                intent.putExtra("intro",topiclist.get(position).intro );
                intent.putExtra("title",topiclist.get(position).title);
                intent.putExtra("back_img",topiclist.get(position).back_img );
                context.startActivity(intent);
            }
        });
        // Resets the stored "notice" counter to 0 and commits before opening the notice list.
        new_notice_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent infoIntent = new Intent(context, NoticeInfoListActivity.class);
                SPManager.getInstance(context).setInt("notice",0);
                SPManager.getInstance(context).EditCommit();
                context.startActivity(infoIntent);
            }
        });

        return convertView;
    }

    /**
     * num is a format string that receives infoNum, so "%d" with 3 gives "3". The icon loads
     * through the bitmapUtils passed in, not the field. A count of zero or less hides the banner.
     * Needs setMyHead first.
     */
    public void setNew_notice(int infoNum, String num, BitmapUtils bitmapUtils, String newNoticeIcon) {
        if(infoNum > 0 ){
            new_notice_info.setVisibility(View.VISIBLE);
            new_notice_num.setText(String.format(num, infoNum));
            bitmapUtils.display(new_notice_icon, "http://media1.example/" + newNoticeIcon);
        }else if(infoNum <= 0){
            new_notice_info.setVisibility(View.GONE);
        }
    }
    /**
     * Stores the given list as the topic source and shows the section only when it has entries.
     * Each call sets a new HotTopicAdapter on lv_hot_topic. Needs setMyHead first.
     */
    public void settopiclist(Context context, List<HottopivBean.Data.topicsinfo> topiclist) {
        this.topiclist.clear();
        this.topiclist = topiclist;
        if(topiclist.size()>0){
            rl_hot_topic.setVisibility(View.VISIBLE);
        }else {
            rl_hot_topic.setVisibility(View.GONE);
        }
        hottopicadapter = new HotTopicAdapter(context, this.topiclist);
        lv_hot_topic.setAdapter(hottopicadapter);


    }

}
