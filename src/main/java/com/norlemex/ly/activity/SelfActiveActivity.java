/*
 * Shows a pull-to-refresh list of notices fetched page by page for the stored user id, and lets
 * the user comment, reply, like or unlike, delete a notice, or delete their own comment. Loading
 * starts in initView and in onResume: initData posts a page request, and processData parses a
 * successful reply. The first successful reply creates the adapter; later replies replace the list
 * or append to it, depending on mIsStart. Click handlers find their target through view tags: an
 * Integer notice position, or a string "notice" or "notice-comment" that showSend stores on the
 * send button for onClick. Each server action updates the adapter locally on code 200 instead of
 * reloading the page.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.norlemex.ly.jasonbean.NoticeList.Comment;
import com.norlemex.ly.jasonbean.NoticeList.Notice;
import com.norlemex.ly.jasonbean.NoticeList.Praise;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.DataUtils;
import com.norlemex.ly.utils.DeviceUtils;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.popwindow.DeletePop;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//自己的动态界面

@ContentView(R.layout.self_active)
public class SelfActiveActivity extends Activity implements OnClickListener {

    /**
     * Built in code rather than injected; it wraps mListView, and both of its refresh states are
     * ended after every load outcome so the spinner stops.
     */
    private PullToRefreshListView mPullListView;
    @ViewInject(R.id.ll_find_friends_back)
    private LinearLayout ll_find_friends_back;
    @ViewInject(R.id.send_comment_tv)
    private TextView send_comment_tv;
    @ViewInject(R.id.friendster_list_content)
    private FrameLayout friendster_list_content;
    @ViewInject(R.id.notice_comment_et)
    private EditText notice_comment_et;
    @ViewInject(R.id.comment_ll)
    private LinearLayout comment_ll;
    @ViewInject(R.id.comment_line)
    private View comment_line;
    /**
     * Null until the first successful page arrives, so every handler that indexes getList()
     * depends on that first load having completed.
     */
    private FindFriendsListAdapter findFriendsListAdapter;
    /**
     * Holds only the most recently parsed response; it is overwritten on each successful load.
     */
    private NoticeList noticeList;
    /**
     * Read from SPManager in onCreate before any request is built; it is sent with every load and
     * compared against comment and praise authors.
     */
    private String userId = "";
    /**
     * Page number of the data currently shown: it is reset to 1 on a replacing load and
     * incremented only after a successful append.
     */
    private int currentPage = 1;
    /**
     * True means the next response replaces the list (pull-down or resume); false means it is
     * appended (pull-up). It is set before initData but read later in processData, so the most
     * recent pull decides how any response is merged.
     */
    private boolean mIsStart = true;
    private ListView mListView;
    @ViewInject(R.id.myll)
    private LinearLayout myll;
    private DeletePop deletePop;
    @ViewInject(R.id.new_notice_info)
    private RelativeLayout new_notice_info;
    @ViewInject(R.id.new_notice_icon)
    private ImageView new_notice_icon;
    @ViewInject(R.id.new_notice_num)
    private TextView new_notice_num;
    /**
     * True while the comment bar is open; the scroll listener checks it so the bar and keyboard
     * are hidden once per opening.
     */
    private boolean isShowCommentTv = false;
    @ViewInject(R.id.self_active_publish)
    private Button self_active_publish;

    /**
     * Handles taps on comments, whose tag is "noticeIndex-commentIndex", or on the notice area
     * when the tag has no dash. Tapping your own comment offers deletion; tapping anyone else's
     * opens the reply bar.
     */
    private OnClickListener commentItemOnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String posStr = (String) v.getTag();
            // For example, "2-1" splits into ["2","1"], which is notice 2, comment 1, while "2"
            // gives a single element.
            String[] pos = posStr.split("-");
            int noticePosi = Integer.parseInt(pos[0]);
            // Two parts means a specific comment was tapped; a single part means a top-level
            // comment on the notice.
            if (pos.length == 2) {
                final int childPos = Integer.parseInt(pos[1]);
                Comment comment = findFriendsListAdapter.getList().get(noticePosi).commentList.get(childPos);
                // Whatever the comment type, the author check alone decides between the delete
                // popup and the reply bar; the type only changes the hint inside showSend.
                if (comment.type == 0) {
                    if (userId.equals(comment.comment_user_id)) {
                        showDeletePop(comment.comment_id, noticePosi, childPos);
                    } else {
                        showSend(posStr);
                    }
                } else {
                    if (userId.equals(comment.comment_user_id)) {
                        showDeletePop(comment.comment_id, noticePosi, childPos);
                    } else {
                        showSend(posStr);
                    }
                }
            } else {
                // No comment index: open the bar for a plain comment on the notice.
                showSend(posStr);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting the no-title feature must happen before the content view is set, and
        // ViewUtils.inject sets it from @ContentView, so these two calls must stay in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);
        // Loaded before initView because initView starts the first refresh, and that request sends
        // userId.
        userId = SPManager.getString("user_id", "");
        initView();
        initOnClick();
    }

    private void initView() {

        mPullListView = new PullToRefreshListView(this);
        mPullListView.setPullLoadEnabled(true);
        // The pull-to-refresh list is placed inside the injected frame, so the frame must be
        // injected before this runs.
        friendster_list_content.addView(mPullListView);
        mListView = mPullListView.getRefreshableView();
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDividerHeight(0);
        // Triggers a pull-down refresh with no delay; the listener that performs the load is
        // registered on the next line.
        mPullListView.doPullRefreshing(true, 0);
        mPullListView.setOnRefreshListener(refreshListener);

        mListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll-state change while the bar is open hides the keyboard and the bar,
                // and clears the flag so later scrolls do nothing.
                if (isShowCommentTv) {
                    DeviceUtils.hideInputFrom(SelfActiveActivity.this);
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
     * Handles the notice-level buttons; the tag is the notice's Integer position in the adapter
     * list.
     */
    private OnClickListener noticeOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The cast requires an Integer tag; a String tag here would throw ClassCastException.
            int position = (Integer) v.getTag();
            Notice notice = findFriendsListAdapter.getList().get(position);
            switch (v.getId()) {
            case R.id.info_ll:
                // Passing the position without a dash makes showSend treat this as a top-level
                // comment, with the hint "评论".
                showSend(position + "");
                break;
            case R.id.delete_notice:
                deleteNotice(notice.id, position);
                break;
            case R.id.like_ll:
                boolean hasPraised = false;
                String praiseId = "";
                // Scans for the current user's praise; its id is needed because the cancel
                // endpoint takes a praise id, not a notice id.
                for (Praise praise : notice.praiseList) {
                    if (userId.equals(praise.praise_user_id)) {
                        hasPraised = true;
                        praiseId = praise.praise_id;
                        break;
                    }
                }
                // Acts as a toggle: an existing praise by this user is cancelled, otherwise a new
                // one is posted.
                if (hasPraised) {
                    canclePraise(position, praiseId);
                } else {
                    praise(notice.id, userId, position);
                }
                break;
            default:
                break;
            }
        }
    };

    private OnRefreshListener<ListView> refreshListener = new OnRefreshListener<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (NetWorkUtil.isNetWork(SelfActiveActivity.this)) {
                // Marks the next response as a replacement and asks for page 1.
                mIsStart = true;
                initData(1);
            } else {
                Toast.makeText(getApplicationContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                // Offline, both refresh states are ended at once, because no response will arrive
                // to end them.
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (NetWorkUtil.isNetWork(SelfActiveActivity.this)) {
                mIsStart = false;
                // Requests the page after the last loaded one; currentPage itself advances only
                // when processData appends, so a failed load asks for the same page next time.
                initData(currentPage + 1);
            } else {
                Toast.makeText(getApplicationContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            }
        }
    };

    /**
     * The parameter shadows the currentPage field, so the page sent is the argument and the field
     * is left alone here.
     */
    private void initData(int currentPage) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // An empty body, a non-200 code, a JSON parse error, or an exception from
                // postRequest all end the refresh without touching the list.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject js = new JSONObject(result);
                        // Only code 200 reaches processData, which parses the full body again with
                        // Gson into NoticeList.
                        if (js.getInt("code") == 200) {
                            processData(result);
                        } else {
                            mPullListView.onPullUpRefreshComplete();
                            mPullListView.onPullDownRefreshComplete();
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
        });
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("userId", userId);
        datas.put("noticeType", 0 + "");
        datas.put("type", 1 + "");
        datas.put("status", 1 + "");
        // The page number goes out as a decimal string, as do the fixed filter values above it.
        datas.put("pageNum", currentPage + "");
        try {
            httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/notice/iosNoticeList", datas);
        } catch (Exception e) {
            mPullListView.onPullUpRefreshComplete();
            mPullListView.onPullDownRefreshComplete();
            e.printStackTrace();
        }
    }

    private void processData(String result) {
        // Clears the previous parse result before the new one is assigned.
        if (noticeList != null) {
            noticeList = null;
        }
        noticeList = GsonUtils.jsonToBean(result, NoticeList.class);
        // If Gson yields null, the list is left unchanged, but the refresh states below are still
        // ended.
        if (noticeList != null) {
            // The first success builds the adapter with the notice click handler and the user id,
            // and adds the header before setAdapter, the order older ListView versions require for
            // headers.
            if (findFriendsListAdapter == null) {
                List<Notice> noticeList2 = noticeList.data.noticeList;
                OnClickListener onClickListener = noticeOnClickListener;
                SPManager.getInstance(this);
                String userid = SPManager.getString("user_id", "");
                findFriendsListAdapter = new FindFriendsListAdapter(this, noticeList2, onClickListener, userid);
                mListView.addHeaderView(findFriendsListAdapter.setMyHead());
                findFriendsListAdapter.setCommentItemOnClick(commentItemOnClick);
                mListView.setAdapter(findFriendsListAdapter);
            } else {
                // Append path, e.g. currentPage 1: a pull-up requests page 2, its items are added
                // after the existing ones, and currentPage becomes 2.
                if (!mIsStart) {
                    List<Notice> list = findFriendsListAdapter.getList();
                    for (Notice item : noticeList.data.noticeList) {
                        list.add(item);
                    }
                    findFriendsListAdapter.setList(list);
                    currentPage++;
                } else {
                    // Replace path: the list becomes this page, the refresh label is stamped, and
                    // paging restarts at 1.
                    findFriendsListAdapter.setList(noticeList.data.noticeList);
                    setLastUpdateTime();
                    currentPage = 1;
                }
                findFriendsListAdapter.notifyDataSetChanged();
            }

        }
        // Runs after both paths, so the header and footer stop spinning whether or not the list
        // changed.
        mPullListView.onPullUpRefreshComplete();
        mPullListView.onPullDownRefreshComplete();
    }

    // update date
    private void setLastUpdateTime() {
        // Formats the current time through DataUtils for the pull header's "last updated" label.
        String text = DataUtils.getTimeByCurrentTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * Deletes a comment on the server and, on code 200, removes it from the local notice at pos by
     * its index childPos; failures only log.
     */
    public void cancleComment(String comment_id, final int pos, final int childPos) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject js = new JSONObject(result);
                        if (js.getInt("code") == 200) {
                            List<Notice> notices = findFriendsListAdapter.getList();
                            // Removing it locally mirrors the server deletion without reloading
                            // the page.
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
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("commentId", comment_id);
        try {
            httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/notice/cancelComment", datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the comment bar for a "notice" or "notice-comment" target and stores that target on
     * the send button.
     */
    private void showSend(String noticePos) {
        // 弹出输入软键
        String[] pos = noticePos.split("-");
        int noticePosi = Integer.parseInt(pos[0]);
        // -1 is the sentinel for "no comment targeted", i.e. a plain comment on the notice.
        int childPos = -1;
        if (pos.length == 2) {
            childPos = Integer.parseInt(pos[1]);
        }
        if (childPos == -1) {
            notice_comment_et.setHint("评论");
        } else {
            Comment comment = findFriendsListAdapter.getList().get(noticePosi).commentList.get(childPos);
            // A type 0 comment gets a hint naming its author (comment_user); any other type gets a
            // hint naming reply_user.
            if (comment.type == 0) {
                notice_comment_et.setHint("回复" + comment.comment_user);
            } else {
                notice_comment_et.setHint("回复" + comment.reply_user);
            }
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // If the bar is already open, the keyboard is shown for the field; otherwise it is
        // toggled.
        if (comment_ll.getVisibility() == View.VISIBLE) {
            imm.showSoftInput(notice_comment_et, 0);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        comment_ll.setVisibility(View.VISIBLE);
        comment_line.setVisibility(View.VISIBLE);
        notice_comment_et.requestFocus();
        // Clears old text and saves the target so onClick for send_comment_tv knows where the
        // comment goes.
        notice_comment_et.setText("");
        send_comment_tv.setTag(noticePos);
        isShowCommentTv = true;
    }

    /**
     * Deletes a notice without confirmation; on code 200 the adapter removes the row at position,
     * and any exception from that removal is only logged.
     */
    private void deleteNotice(String notice_id, final int position) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject js = new JSONObject(result);
                        if (js.getInt("code") == 200) {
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
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("user_id", userId);
        datas.put("notice_id", notice_id);
        try {
            httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/notice/deleteNotice", datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the network first; offline it only shows a toast and sends nothing.
     */
    private void canclePraise(final int position, final String praiseId) {
        if (NetWorkUtil.isNetWork(this)) {

            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject js = new JSONObject(result);
                            if (js.getInt("code") == 200) {
                                try {
                                    // The praise is removed by its id from the notice at position,
                                    // then the list is redrawn.
                                    findFriendsListAdapter.removePraise(position, praiseId);
                                    findFriendsListAdapter.notifyDataSetChanged();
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
                httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/notice/cancelPraise", datas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a praise for the notice; on code 200 the server's new praise id from data.id is stored
     * through addPraise, so a later tap finds it and can cancel it.
     */
    private void praise(String noticeId, String praiser, final int position) {
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject js = new JSONObject(result);
                            if (js.getInt("code") == 200) {
                                try {
                                    // The body is parsed again here; a missing data.id is caught
                                    // and logged, and no praise is added.
                                    String praiseId = new JSONObject(result).getJSONObject("data").getString("id");
                                    findFriendsListAdapter.addPraise(position, praiseId, userId);
                                    findFriendsListAdapter.notifyDataSetChanged();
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
                httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/notice/praise", datas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes the back button, send button, notice-info bar and publish button to this activity's
     * onClick.
     */
    private void initOnClick() {
        ll_find_friends_back.setOnClickListener(this);
        send_comment_tv.setOnClickListener(this);
        new_notice_info.setOnClickListener(this);
        self_active_publish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String[] pos;
        int noticePos;
        switch (v.getId()) {
        case R.id.ll_find_friends_back:
            onBackPressed();
            break;
        case R.id.send_comment_tv:
            // 0-0 模式
            pos = ((String) v.getTag()).split("-");
            System.out.println(pos);
            // The send button's tag was set by showSend; for example "3-0" gives notice 3, comment
            // 0.
            noticePos = Integer.parseInt(pos[0]);
            int childPos = -1;
            if (pos.length == 2) {
                childPos = Integer.parseInt(pos[1]);
            }
            Notice notice = findFriendsListAdapter.getList().get(noticePos);
            // The keyboard and bar are hidden before sending, so the bar closes even if the
            // request later fails.
            DeviceUtils.hideInputFrom(this);
            comment_ll.setVisibility(View.GONE);
            comment_line.setVisibility(View.GONE);
            // Without a target comment the post is type 0 with no reply fields; with one it is
            // type 1.
            if (childPos == -1) {
                sendComment(noticePos, notice.id, 0, "", "");
            } else {
                // The reply goes to the target comment's author (comment_user) when it is type 0,
                // and to its reply_user otherwise.
                if (notice.commentList.get(childPos).type == 0) {
                    sendComment(noticePos, notice.id, 1, notice.commentList.get(childPos).comment_user_id,
                            notice.commentList.get(childPos).comment_user);
                } else {
                    sendComment(noticePos, notice.id, 1, notice.commentList.get(childPos).reply_user_id,
                            notice.commentList.get(childPos).reply_user);
                }
            }
            break;
        case R.id.new_notice_info:
            // Opens the notice-info list screen.
            Intent infoIntent = new Intent(this, NoticeInfoListActivity.class);
            startActivity(infoIntent);
            break;
        case R.id.self_active_publish:
            // The publish button opens RecentVisit.
            Intent intent = new Intent(this, RecentVisit.class);
            startActivity(intent);
            break;

        default:
            break;
        }
    }

    /**
     * Posts a comment or reply, and on code 200 adds a matching Comment to the notice at position
     * using the id the server returned.
     */
    private void sendComment(final int position, String noticeId, final int commentType, final String reply,
            final String replyName) {
        // The text is captured before the request, so the callback stores exactly what was posted
        // even if the field changes afterwards.
        final String detail = notice_comment_et.getText().toString();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject js = new JSONObject(result);
                        if (js.getInt("code") == 200) {
                            Comment comment = new Comment();
                            comment.type = commentType;
                            comment.comment_id = js.getJSONObject("data").getString("id");
                            // Both branches record the current user as author from the stored
                            // "name"; only replies also record the target user.
                            if (comment.type == 0) {
                                SPManager.getInstance(getApplicationContext());
                                comment.comment_user = SPManager.getString("name", "");
                                comment.comment_user_id = userId;
                            } else {
                                SPManager.getInstance(getApplicationContext());
                                comment.comment_user = SPManager.getString("name", "");
                                comment.comment_user_id = userId;
                                comment.reply_user_id = reply;
                                comment.reply_user = replyName;
                            }
                            comment.detail = detail;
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
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("noticeId", noticeId);
            datas.put("commentType", commentType + "");

            datas.put("commentDetail", detail);
            // Every post sends the commenter; only replies add the "reply" user id.
            if (commentType == 0) {
                datas.put("commenter", userId);
            } else {
                datas.put("commenter", userId);
                datas.put("reply", reply);
            }
            httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/notice/comment", datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new popup on every call; Delete starts the server request and closes the popup
     * without waiting for the reply.
     */
    private void showDeletePop(final String comment_id, final int pos, final int childPos) {
        deletePop = new DeletePop(SelfActiveActivity.this, new OnClickListener() {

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
        // 显示窗口

        deletePop.showAtLocation((View) findViewById(R.id.myll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // finish runs after the default back handling, and overridePendingTransition must follow
        // finish for the slide-out animation to apply.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    protected void onResume() {
        // When the application-wide publish flag is set, the list reloads from page 1 as a
        // replacement. The flag is cleared before the network check, so an offline resume shows a
        // toast and the reload is not retried.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result for request code 3 comes back as RESULT_OK, ChangeFengMianActivity is
        // opened.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            System.out.println("2222222222222222222222222");
            Intent intent = new Intent(this, ChangeFengMianActivity.class);
            startActivity(intent);
        }
    }
}
