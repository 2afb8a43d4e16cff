/*
 * Shows one user's notices in a pull-to-refresh list and lets the signed-in user comment, reply,
 * like, unlike and delete through server requests. Pull gestures call initData, and its callback
 * passes the response to processData, which fills or extends a single FindFriendsListAdapter;
 * mIsStart tells processData whether to replace or append. Item clicks come back through
 * noticeOnClickListener and commentItemOnClick, which read positions from view tags and choose
 * showSend, showDeletePop, deleteNotice, praise or canclePraise. showSend stores its tag on the
 * send button so onClick can later call sendComment for the same target. Every request callback
 * changes the adapter's list only when the JSON "code" is 200.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.FindFriendsListAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.NoticeList;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.DataUtils;
import com.norlemex.ly.utils.DeviceUtils;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.popwindow.DeletePop;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.self_active)
public class PeopleSelfActiveActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.ll_find_friends_back)
    private LinearLayout ll_find_friends_back;
    @ViewInject(R.id.self_active_publish)
    private Button self_active_publish;//发布按钮
    @ViewInject(R.id.new_notice_num)
    private TextView new_notice_num;
    @ViewInject(R.id.new_notice_icon)
    private ImageView new_notice_icon;
    @ViewInject(R.id.new_notice_info)
    private RelativeLayout new_notice_info;
    @ViewInject(R.id.comment_ll)
    private LinearLayout comment_ll;
    @ViewInject(R.id.notice_comment_et)
    private EditText notice_comment_et;
    @ViewInject(R.id.send_comment_tv)
    private TextView send_comment_tv;
    @ViewInject(R.id.comment_line)
    private View comment_line;
    @ViewInject(R.id.friendster_list_content)
    private FrameLayout friendster_list_content;
    @ViewInject(R.id.myll)
    private LinearLayout myll;
    /**
     * Built in code rather than injected; initView adds it into friendster_list_content, and
     * mListView is the ListView inside it.
     */
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private FindFriendsListAdapter findFriendsListAdapter;
    /**
     * Holds the most recently parsed page; processData replaces it on each successful list
     * response.
     */
    private NoticeList noticeList;
    private DeletePop deletePop;

    /**
     * Owner of the listed notices, read from the "user_id" intent extra; it is sent as the list
     * filter and handed to the adapter.
     */
    private String userId ="";
    /**
     * Signed-in user, read from SPManager key "user_id" with "1" as the default; compared against
     * comment and praise authors and sent as commenter, praiser and deleter.
     */
    private String muserId = "";
    /**
     * Last page merged into the list; a pull-up asks for currentPage + 1, and processData is the
     * only place that changes it.
     */
    private int currentPage = 1;
    /**
     * True while the pending list request is a pull-down (replace the list), false for a pull-up
     * (append); set just before each initData call.
     */
    private boolean mIsStart =true;
    /**
     * True while the comment bar is open, so the scroll listener hides it once instead of on every
     * scroll event.
     */
    private boolean isShowCommentTv = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Injection must come before initView and initOnClick, because the @ViewInject fields are
        // null until this call.
        ViewUtils.inject(this);
        userId = getIntent().getStringExtra("user_id");
        // getInstance is called before the static getString read, the same order sendComment uses.
        SPManager.getInstance(this);
        muserId = SPManager.getString("user_id","1");
        System.out.println("/////"+userId +"    "+muserId);
        initView();
        initOnClick();
    }

    /**
     * Creates the pull-to-refresh list, enables pull-up loading, starts the first refresh and
     * wires the refresh and scroll listeners.
     */
    private void initView() {
        mPullListView = new PullToRefreshListView(this);
        mPullListView.setPullLoadEnabled(true);
        friendster_list_content.addView(mPullListView);
        mListView = mPullListView.getRefreshableView();
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDividerHeight(0);
        // Starts a pull-down refresh immediately; the second argument 00 is the int zero.
        mPullListView.doPullRefreshing(true, 00);
        mPullListView.setOnRefreshListener(refreshListener);
        // Any change of scroll state while the comment bar is open hides the keyboard and the bar
        // and clears isShowCommentTv.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isShowCommentTv) {
                    DeviceUtils.hideInputFrom(PeopleSelfActiveActivity.this);
                    comment_ll.setVisibility(View.GONE);
                    comment_line.setVisibility(View.GONE);
                    isShowCommentTv = false;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * The parameter shadows the field, so this method only sends the requested page number; the
     * field moves only when processData handles the result.
     */
    private void initData(int currentPage) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        int code = new JSONObject(result).getInt("code");
                        if (code == 200) {
                            processData(result);
                        }else{
                            // Every failure path (empty body, non-200 code, bad JSON, or an
                            // exception from postRequest) ends both refresh animations, so the
                            // list does not stay in a loading state.
                            mPullListView.onPullUpRefreshComplete();
                            mPullListView.onPullDownRefreshComplete();
                        }
                    } catch (JSONException e) {
                        mPullListView.onPullUpRefreshComplete();
                        mPullListView.onPullDownRefreshComplete();
                        e.printStackTrace();
                    }
                }else{
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.onPullDownRefreshComplete();
                }
            }
        });
        Map<String,String> datas = new HashMap<>();
        datas.put("userId",userId);
        datas.put("type","1");
        datas.put("noticeType", "0");
        datas.put("status", "1");
        // Sent as a string, e.g. page 2 becomes "2".
        datas.put("pageNum", currentPage+"");
        try {
            httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/notice/iosNoticeList",datas);
        } catch (Exception e) {
            mPullListView.onPullUpRefreshComplete();
            mPullListView.onPullDownRefreshComplete();
            e.printStackTrace();
        }
    }

    /**
     * The first successful response creates the adapter, adds the header and attaches both to the
     * list. Later responses either replace the list (pull-down) or append to it (pull-up).
     * Example: with currentPage 1, a pull-up requests page 2, its notices are appended, and
     * currentPage becomes 2; a later pull-down loads page 1 and resets currentPage to 1.
     */
    private void processData(String result) {
        if (noticeList != null) {
            noticeList =null;
        }
        // If parsing yields null, the adapter keeps its current data, but the refresh animations
        // are still ended below.
        noticeList = GsonUtils.jsonToBean(result,NoticeList.class);

        if ( noticeList != null ) {
            if (findFriendsListAdapter==null) {
                findFriendsListAdapter = new FindFriendsListAdapter(this,noticeList.data.noticeList,noticeOnClickListener,userId);
                findFriendsListAdapter.setCommentItemOnClick(commentItemOnClick);
                // The header is added before setAdapter, which ListView required before API level
                // 19.
                mListView.addHeaderView(findFriendsListAdapter.setMyHead());
                mListView.setAdapter(findFriendsListAdapter);
            }else {
                if (mIsStart) {
                    findFriendsListAdapter.setList(noticeList.data.noticeList);
                    setLastUpdateTime();
                    currentPage = 1;

                } else {
                    // Appends into the list the adapter returns, then sets that same list back.
                    List<NoticeList.Notice> list = findFriendsListAdapter.getList();
                    for (NoticeList.Notice item:noticeList.data.noticeList){
                        list.add(item);
                    }
                    findFriendsListAdapter.setList(list);
                    currentPage++;
                }
                findFriendsListAdapter.notifyDataSetChanged();
            }
        }
        // Both completion calls run whatever the pull direction was, which covers whichever
        // gesture started the request.
        mPullListView.onPullUpRefreshComplete();
        mPullListView.onPullDownRefreshComplete();
    }
    /**
     * Labels the header with the current time, formatted by DataUtils; only a pull-down refresh
     * calls this.
     */
    private void setLastUpdateTime () {
        String text = DataUtils.getTimeByCurrentTime(System
                .currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /***
     *   删除评论
     * @param comment_id
     */
    public void cancleComment(String comment_id,final int pos,final int childPos) {
        // On code 200, removes comment childPos from notice pos in the adapter's list and redraws.
        // The positions are the ones captured when the delete popup was opened.
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        int code = new JSONObject(result).getInt("code");
                        if (code == 200) {
                            List<NoticeList.Notice> notices = findFriendsListAdapter.getList();
                            notices.get(pos).commentList.remove(childPos);
                            findFriendsListAdapter.setList(notices);
                            findFriendsListAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        Map<String,String> datas = new HashMap<>();
        datas.put("commentId",comment_id);
        try {
            httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/notice/cancelComment",datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags are "notice" or "notice-comment", e.g. "3-1" means comment 1 of notice 3. Tapping a
     * comment written by the signed-in user opens the delete popup; tapping anyone else's comment
     * opens the reply bar. Both branches of the type check apply the same author test. A tag
     * without "-" opens the bar for a new top-level comment.
     */
    private View.OnClickListener commentItemOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String posStr = (String) v.getTag();
            String[] pos =posStr.split("-");

            int noticePosi = Integer.parseInt(pos[0]);
            int childPos;
            if (pos.length ==2) {
                childPos = Integer.parseInt(pos[1]);
                // Indexes the adapter's current list, so the tag must still match list positions
                // when it is clicked.
                NoticeList.Comment comment = findFriendsListAdapter.getList().get(noticePosi).commentList.get(childPos);
                if (comment.type == 0) {
                    if (muserId.equals(comment.comment_user_id)) {
                        Toast.makeText(PeopleSelfActiveActivity.this,userId+""+comment.comment_user_id.toString(),Toast.LENGTH_SHORT).show();
                        showDeletePop(comment.comment_id,noticePosi,childPos);
                    }else {
                        showSend(posStr);
                    }
                }else {
                    if (muserId.equals(comment.comment_user_id)) {
                        showDeletePop(comment.comment_id,noticePosi,childPos);
                    }else {
                        showSend(posStr);
                    }
                }
            }else {
                showSend(posStr);
            }
        }
    };

    /**
     * 显示评论控件
     */
    private void showSend(String pos) {

        String[] posStr = pos.split("-");
        int noticePosi = Integer.parseInt(posStr[0]);
        int childPos =-1;
        if (posStr.length ==2) {
            childPos = Integer.parseInt(posStr[1]);
        }

        if (childPos == -1) {
            notice_comment_et.setHint("评论");
        } else {
            NoticeList.Comment comment = findFriendsListAdapter.getList().get(noticePosi).commentList.get(childPos);
            notice_comment_et.setHint("回复" + comment.comment_user);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // If the bar is already open, the keyboard is asked to show for the field; otherwise the
        // soft input is toggled, which is expected to open it.
        if (comment_ll.getVisibility() == View.VISIBLE) {
            imm.showSoftInput(notice_comment_et, 0);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        comment_ll.setVisibility(View.VISIBLE);
        comment_line.setVisibility(View.VISIBLE);
        notice_comment_et.requestFocus();
        // Clears any text left from an earlier comment so a new target starts empty.
        notice_comment_et.setText("");
        // onClick reads this tag to know which notice or comment the text answers.
        send_comment_tv.setTag(pos);
        isShowCommentTv = true;
    }

    /**
     * Sends the signed-in user id and the notice id; on code 200 the adapter drops the notice at
     * position. Errors during removal are caught and printed.
     */
    private void deleteNotice(String notice_id,final int position) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        int code  = new JSONObject(result).getInt("code");
                        if (code ==200){
                            try {
                                findFriendsListAdapter.removeNotice(position);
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
        Map<String,String> datas = new HashMap<>();
        datas.put("user_id",muserId);
        datas.put("notice_id",notice_id);
        try {
            httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/notice/deleteNotice",datas);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 取消赞
     * @param position
     * @param praiseId
     */
    private void canclePraise(final int position,final String praiseId,final LinearLayout v) {
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            int code = new JSONObject(result).getInt("code");
                            if (code == 200) {
                                try {
                                    findFriendsListAdapter.removePraise(position, praiseId);
                                    ((ImageView) v.getChildAt(1)).setImageResource(R.drawable.like);
                                    TextView tv = (TextView) (v.getChildAt(0));
                                    // Decrements the displayed count, e.g. "5" becomes "4"; a
                                    // non-numeric label throws, and the surrounding catch prints
                                    // it.
                                    tv.setText(String.valueOf((Integer.valueOf(tv.getText().toString()) - 1)));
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
                Map<String,String> datas = new HashMap<>();
                datas.put("praiseId",praiseId);
                httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/notice/cancelPraise",datas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(getApplicationContext(),R.string.network_unavailable,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 赞
     * @param noticeId
     * @param praiser
     * @param position
     */
    private void praise(final String noticeId, final String praiser,final int position, final LinearLayout v){
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            int code = new JSONObject(result).getInt("code");
                            if (code ==200) {
                                try {
                                    // The new praise id is stored, so a later tap on the same item
                                    // can cancel this praise through canclePraise.
                                    String praiseId = new JSONObject(result).getJSONObject("data").getString("id");
                                    findFriendsListAdapter.addPraise(position, praiseId, muserId);
                                    ((ImageView) v.getChildAt(1)).setImageResource(R.drawable.truelike);
                                    TextView tv = (TextView) v.getChildAt(0);
                                    tv.setText(String.valueOf(Integer.valueOf(tv.getText().toString())+1 ));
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
                Map<String,String> datas = new HashMap<>();
                datas.put("noticeId",noticeId);
                datas.put("praiser",praiser);
                httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/notice/praise", datas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(getApplicationContext(),R.string.network_unavailable,Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * The tag on these views is an Integer list position, and the view id chooses the action.
     */
    private View.OnClickListener noticeOnClickListener = new View.OnClickListener() {
        @Override

        public void onClick(View v) {
            int position = (Integer) v.getTag();
            NoticeList.Notice notice = findFriendsListAdapter.getList().get(position);
            switch (v.getId()) {
                case R.id.info_ll:
                    // Opens the bar for a top-level comment, e.g. position 3 becomes the tag "3".
                    showSend(position+"");
                    break;
                case R.id.delete_notice:  /*删除自己发布的动态*/
                    deleteNotice(notice.id, position);
                    break;
                case R.id.like_ll:  /*赞*/

                    // Scans the praise list for one by the signed-in user; if found, its praise_id
                    // is cancelled, otherwise a new praise is sent. The tapped LinearLayout is
                    // passed along so the callback can update its icon and count.
                    boolean hasPraised = false;
                    String praiseId="";
                    for (NoticeList.Praise praise : notice.praiseList) {
                        if (muserId.equals(praise.praise_user_id)) {
                            hasPraised =true;
                            praiseId = praise.praise_id;
                            break;
                        }
                    }
                    if (hasPraised) {
                        canclePraise(position,praiseId,(LinearLayout) v);
                    }else {
                        praise(notice.id,muserId,position,(LinearLayout) v);
                    }
                    break;
            }
        }
    };

    /**
     * A pull-down sets mIsStart and requests page 1; a pull-up clears mIsStart and requests the
     * next page. Without a network, both animations are ended at once so the list can be pulled
     * again.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener =new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (NetWorkUtil.isNetWork(PeopleSelfActiveActivity.this)) {
                mIsStart = true;
                initData(1);
            }else {
                Toast.makeText(getApplicationContext(),R.string.network_unavailable,Toast.LENGTH_SHORT).show();
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (NetWorkUtil.isNetWork(PeopleSelfActiveActivity.this)) {
                mIsStart = false;
                initData(currentPage+1);
            }else {
                Toast.makeText(getApplicationContext(),R.string.network_unavailable,Toast.LENGTH_SHORT).show();
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            }
        }
    };


    /**
     * The publish button is hidden, but its listener is still registered.
     */
    private void initOnClick() {
        self_active_publish.setVisibility(View.GONE);
        ll_find_friends_back.setOnClickListener(this);
        send_comment_tv.setOnClickListener(this);
        new_notice_info.setOnClickListener(this);
        self_active_publish.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_find_friends_back:
                onBackPressed();
                break;
            case R.id.send_comment_tv: /*发送评论*/
                // The tag was set by showSend and has the same "notice" or "notice-comment" form.
                String posStr = (String) v.getTag();
                String[] pos =posStr.split("-");
                System.out.println(pos);
                int noticePos = Integer.parseInt(pos[0]);
                int childPos =-1;
                if (pos.length ==2) {
                    childPos = Integer.parseInt(pos[1]);
                }

                NoticeList.Notice notice = findFriendsListAdapter.getList().get(noticePos);
                // The bar and keyboard are hidden before the request, but the field text is read
                // later in sendComment, so it is still available there.
                DeviceUtils.hideInputFrom(this);
                comment_ll.setVisibility(View.GONE);
                comment_line.setVisibility(View.GONE);
                // childPos -1 means a top-level comment (type 0, empty reply fields). Otherwise it
                // is a reply (type 1), aimed at the tapped comment's author when that comment has
                // type 0, and at its reply_user_id and reply_user when it does not.
                if (childPos == -1) {
                    sendComment(noticePos, notice.id, 0, "", "");
                } else {
                    if (notice.commentList.get(childPos).type == 0) {
                        sendComment(noticePos, notice.id, 1, notice.commentList.get(childPos).comment_user_id,notice.commentList.get(childPos).comment_user);
                    } else {
                        sendComment(noticePos, notice.id, 1, notice.commentList.get(childPos).reply_user_id,notice.commentList.get(childPos).reply_user);
                    }
                }

                break ;
            case R.id.new_notice_info:
                Intent infoIntent = new Intent(this,NoticeInfoListActivity.class );
                startActivity(infoIntent);
                break;
            case R.id.self_active_publish:
                intent = new Intent (this,RecentVisit.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 发送评论
     * @param position listView的位置
     * @param noticeId 动态信息Id
     * @param commentType 评论类型
     * @param reply 被评论人Id
     */
    private void sendComment(final int position,String noticeId,final int commentType,final String reply,final String replyName) {
        final String commentDetail = notice_comment_et.getText().toString();

        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                if (!TextUtils.isEmpty(result)) {

                    try {
                        JSONObject jsResult = new JSONObject(result);
                        int code = jsResult.getInt("code");
                        if (code == 200) {
                            NoticeList.Comment comment = new NoticeList.Comment();
                            comment.type = commentType;
                            comment.comment_id = jsResult.getJSONObject("data").getString("id");
                            if (comment.type ==0 ) {
                                SPManager.getInstance(getApplicationContext());
                                comment.comment_user = SPManager.getString("name", "");
                                comment.comment_user_id = muserId;
                            }else {
                                comment.reply_user = replyName;
                                comment.reply_user_id = reply;
                                comment.comment_user_id = muserId;
                                SPManager.getInstance(getApplicationContext());
                                comment.comment_user = SPManager.getString("name", "");
                            }
                            comment.detail = commentDetail;
                            findFriendsListAdapter.addComment(position, comment);
                            findFriendsListAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        });
        try {

            Map<String,String> datas = new HashMap<>();
            datas.put("noticeId",noticeId);
            datas.put("commentType",commentType+"");
            datas.put("commentDetail", notice_comment_et.getText().toString());
            // The commenter is always muserId; only a reply (type 1) adds the reply target id.
            if (commentType == 0) {
                datas.put("commenter",muserId);
            }else {
                datas.put("commenter",muserId);
                datas.put("reply", reply);
            }
            httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/notice/comment",datas);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * comment_id 提供要删除的评论comment_id
     * @param comment_id
     * @param pos 评论内容在listView中的位置
     * @param childPos 评论内容在数组中的位置
     */
    private void showDeletePop(final String comment_id, final int pos, final int childPos) {
        deletePop = new DeletePop(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                        case R.id.delete:
                            cancleComment(comment_id,pos,childPos);
                            deletePop.dismiss();
                            break;
                        case R.id.cancle:
                            deletePop.dismiss();
                            break;
                }
            }
        });
        deletePop.showAtLocation((View) findViewById(R.id.myll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    protected void onResume() {
        // The application-wide flag signals a new published notice. It is cleared before the
        // network check, so if the network is down the reload is not retried on the next resume;
        // otherwise page 1 is loaded as a pull-down refresh.
        if (((DemoApplication) getApplication()).PUBLISH_NOTICE_SUCCESS) {
            ((DemoApplication) getApplication()).PUBLISH_NOTICE_SUCCESS = false;
            if (NetWorkUtil.isNetWork(this)) {
                mIsStart = true;
                initData(1);
            } else {
                Toast.makeText(getApplicationContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
        super.onResume();
    }
}
