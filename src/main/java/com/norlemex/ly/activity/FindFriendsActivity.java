package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.norlemex.ly.view.popwindow.FriendersPop;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈页面
 *
 */
@ContentView(R.layout.activity_find_friends)
public class FindFriendsActivity extends Activity implements View.OnClickListener {
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    /**
     * 获取朋友圈数据成功后的数据
     */
    private NoticeList noticeList;
    /**
     * 列表适配器
     */
    private FindFriendsListAdapter findFriendsListAdapter;
    /**
     * 上拉加载 下拉刷新的view
     */
    @ViewInject(R.id.friendster_list_content)
    private FrameLayout friendster_list_content;
    /**
     * 返回按钮
     */
    @ViewInject(R.id.ll_find_friends_back)
    private LinearLayout ll_find_friends_back;
    /**
     * 发表按钮
     */
    @ViewInject(R.id.ll_find_friends_faqi)
    private LinearLayout ll_find_friends_faqi;
    /**
     * 评论框
     */
    @ViewInject(R.id.comment_ll)
    private LinearLayout comment_ll;
    /**
     * 评论框2
     */
    @ViewInject(R.id.comment_line)
    private View comment_line;
    /**
     * 评论发送按钮
     */
    @ViewInject(R.id.send_comment_tv)
    private TextView send_comment_tv;
    /**
     * 评论输入内容
     */
    @ViewInject(R.id.notice_comment_et)
    private EditText notice_comment_et;

    @ViewInject(R.id.cover_user_photo)
    private ImageView cover_user_photo;

    @ViewInject(R.id.user_name_tv)
    private TextView user_name_tv;
    private View headView;
    private String name, icon;
    private BitmapUtils bitmapUtils;
    private String userId = "";// 得到当前登陆用户的id

    private int currentPage = 1;// 当前页数

    private boolean mIsStart = true;// 是否为刷新

    /**
     * 删除弹出框view
     */
    @ViewInject(R.id.myll)
    private LinearLayout myll;

    /**
     * 是否继续定时请求新消息数量
     */
    private boolean isRunning = false;
    /**
     * 新的消息和数量
     */
    private String newNoticeIcon;
    private int infoNum = 0;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            //定时去请求数据 看是否有更新
            getfindNumByUser();
        }
    };
    /**
     * 弹出框
     */
    private DeletePop deletePop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去掉title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);

        // 得到当前的userID
        userId = SPManager.getString("user_id", "");

        initView();
        initOnClick();
        SPManager.getInstance(this);
        name = SPManager.getString("name", "旅约");
        SPManager.getInstance(this);
        icon = SPManager.getString("icon", "旅约");
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.display(cover_user_photo, "http://images.example/" + icon);//加载原始图
        user_name_tv.setText(name);
        //定时请求 用来自动更新  发表按钮上的消息数量
        isRunning = true;
        getfindNumByUser();
    }

    /**
     * 获取最新动态消息的方法
     */
    private void getfindNumByUser() {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsResult = new JSONObject(result);
                        if (jsResult.getInt("code") == 200) {
                            JSONObject jsData = jsResult.getJSONObject("data");
                            if (jsData.getInt("infoNum") == 0) {
                                SPManager.getInstance(FindFriendsActivity.this);
                                infoNum = SPManager.getInt("notice", 0);
                            } else {
                                SPManager.getInstance(FindFriendsActivity.this);
                                infoNum = jsData.getInt("infoNum") + SPManager.getInt("notice", 0);
                                SPManager.getInstance(FindFriendsActivity.this);
                                SPManager.setInt("notice", infoNum);
                            }
                            newNoticeIcon = jsData.getString("icon");
                            if (findFriendsListAdapter != null) {
                                findFriendsListAdapter.setNew_notice(infoNum, getResources().getString(R.string.new_notice_info_num), bitmapUtils, newNoticeIcon);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!isRunning) return;

                handler.sendEmptyMessageDelayed(0, 3000);// 3s后继续访问网络
            }
        });
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("userId", userId);
        try {
            httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/notice/iosFindNumByUser", datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mPullListView = new PullToRefreshListView(this);
        // 设置下拉刷新模式，两边都支持
        mPullListView.setPullLoadEnabled(true);

        friendster_list_content.addView(mPullListView);

        mListView = mPullListView.getRefreshableView();
        // 不需要ListView的滚动条
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        // 默认从网络请求数据
        mPullListView.doPullRefreshing(true, 0);
        // 设置刷新监听
        mPullListView.setOnRefreshListener(refreshListener);
        // 当listview滑动的时候隐藏评论界面和键盘
        mListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isShowCommentTv) {// 如果评论区域没有隐藏，隐藏，并隐藏键盘
                    DeviceUtils.hideInputFrom(FindFriendsActivity.this);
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
     * 初始化数据
     */
    private void initData(int page) {

        // 请求指定页的朋友圈列表
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                Log.i("friend list===>", result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);

                        if (jsonObj.getInt("code") == 200) {
                            // 成功获取到朋友圈列表，进行本地列表赋值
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
        datas.put("noticeType", "0");
        datas.put("status", "0");
        datas.put("pageNum", page + "");
        try {
            httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/notice/iosNoticeList", datas);
        } catch (Exception e) {
            mPullListView.onPullUpRefreshComplete();
            mPullListView.onPullDownRefreshComplete();
            e.printStackTrace();
        }
    }

    /**
     * 根据json数据解析
     */
    @SuppressWarnings("unchecked")
    private void processData(String result) {

        if (noticeList != null) {
            noticeList = null;
        }
        noticeList = GsonUtils.jsonToBean(result, NoticeList.class);

        if (noticeList != null) {
            if (findFriendsListAdapter == null) {// 如果第一次加载
                List<NoticeList.Notice> noticeList1 = noticeList.data.noticeList;

                findFriendsListAdapter = new FindFriendsListAdapter(this, noticeList1, noticeOnClickListener, SPManager.getInstance(FindFriendsActivity.this).getString("user_id", ""));

                headView = findFriendsListAdapter.setMyHead();
                mListView.addHeaderView(headView);
                try {
                    //如果是第一次设置 最新消息和头像 这里赋初值
                    findFriendsListAdapter.setNew_notice(infoNum, getResources().getString(R.string.new_notice_info_num), bitmapUtils, newNoticeIcon);
                } catch (NullPointerException e) {

                }
                findFriendsListAdapter.setCommentItemOnClick(commentItemOnClick);

                mListView.setAdapter(findFriendsListAdapter);
            } else {
                if (!mIsStart) {
                    List<NoticeList.Notice> list = findFriendsListAdapter.getList();
                    for (NoticeList.Notice item : noticeList.data.noticeList) {
                        list.add(item);
                    }
                    findFriendsListAdapter.setList(list);
                    currentPage++;
                } else {
                    // 设置列表
                    findFriendsListAdapter.setList(noticeList.data.noticeList);
                    setLastUpdateTime();
                    currentPage = 1;
                }
                // 数据有更新的时候
                findFriendsListAdapter.notifyDataSetChanged();
            }
        }

        // 刷新完毕
        mPullListView.onPullUpRefreshComplete();
        mPullListView.onPullDownRefreshComplete();
    }

    /**
     * 刷新最后一次更新数据的时间
     */
    private void setLastUpdateTime() {
        String text = DataUtils.getTimeByCurrentTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * 评论界面的每个item点击事件
     */
    private OnClickListener commentItemOnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String posStr = (String) v.getTag();
            String[] pos = posStr.split("-");
            int noticePosi = Integer.parseInt(pos[0]);
            if (pos.length == 2) {// 有二级评论，自己发的评论则删除，否则为回复
                int childPos = Integer.parseInt(pos[1]);

                NoticeList.Comment comment = ((NoticeList.Notice) findFriendsListAdapter.getList().get(noticePosi)).commentList.get(childPos);
                if (comment.type == 0) {// 评论
                    if (userId.equals(comment.comment_user_id)) {// 删除评论
                        showDeletePop(comment.comment_id, noticePosi, childPos);
                    } else {
                        showSend(posStr);// 展示评论框
                    }
                } else {// 回复
                    if (userId.equals(comment.comment_user_id)) {
                        showDeletePop(comment.comment_id, noticePosi, childPos);
                    } else {
                        showSend(posStr);// 展示评论框
                    }
                }
            } else {// 没有二级评论
                showSend(posStr);// 展示评论框
            }
        }
    };

    /**
     * 评论、删除取消评论
     */
    public void cancleComment(String comment_id, final int pos, final int childPos) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsResult = new JSONObject(result);
                        if (jsResult.getInt("code") == 200) {
                            List<NoticeList.Notice> notices = findFriendsListAdapter.getList();
                            notices.get(pos).commentList.remove(childPos);
                            findFriendsListAdapter.setList(notices);
                            findFriendsListAdapter.notifyDataSetChanged();// 刷新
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
     * 展示评论框
     */
    private void showSend(String noticePos) {
        String[] pos = noticePos.split("-");
        int noticePosi = Integer.parseInt(pos[0]);
        int childPos = -1;
        if (pos.length == 2) {// 有二级评论
            childPos = Integer.parseInt(pos[1]);
        }

        if (childPos == -1) {// 一级评论
            notice_comment_et.setHint("评论");
        } else {// 二级评论
            NoticeList.Comment comment = ((NoticeList.Notice) findFriendsListAdapter.getList().get(noticePosi)).commentList.get(childPos);
            notice_comment_et.setHint("回复" + comment.comment_user);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (comment_ll.getVisibility() == View.VISIBLE) {
            imm.showSoftInput(notice_comment_et, 0);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        comment_ll.setVisibility(View.VISIBLE);
        comment_line.setVisibility(View.VISIBLE);
        notice_comment_et.requestFocus();
        notice_comment_et.setText("");
        send_comment_tv.setTag(noticePos);// posi
        isShowCommentTv = true;
    }

    //设置评论是否被显示
    private boolean isShowCommentTv = false;

    /**
     * 每条朋友圈的点击事件
     */
    private OnClickListener noticeOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View ll) {
            int position = (Integer) ll.getTag();

            NoticeList.Notice notice = (NoticeList.Notice) findFriendsListAdapter.getList().get(position);
            switch (ll.getId()) {
                case R.id.like_ll:// 点赞
                    boolean hasPraised = false;
                    String praiseId = "";
                    for (NoticeList.Praise praise : notice.praiseList) {
                        if (userId.equals(praise.praise_user_id)) {
                            hasPraised = true;
                            praiseId = praise.praise_id;
                            break;
                        }
                    }
                    if (hasPraised) {// 已经点过赞了，删除点赞
                        canclePraise(position, praiseId, (LinearLayout) ll);
                    } else {
                        praise(notice.id, userId, position, (LinearLayout) ll);
                    }
                    break;
                case R.id.info_ll:// 评论
                    showSend(position + "");
                    break;
                case R.id.delete_notice:// 删除自己的朋友圈
                    deleteNotice(notice.id,position);
                    break;

            }
        }
    };

    private void deleteNotice(String notice_id, final int position) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsResult = new JSONObject(result);
                        if (jsResult.getInt("code") == 200) {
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
     * 取消点赞
     *
     * @param position
     * @param praiseId
     */
    private void canclePraise(final int position, final String praiseId, final LinearLayout v) {
        if (NetWorkUtil.isNetWork(this)) {

            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result) {
                    System.out.println("取消点赞: " + result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsResult = new JSONObject(result);
                            if (jsResult.getInt("code") == 200) {
                                try {
                                    findFriendsListAdapter.removePraise(position, praiseId);
                                    ((ImageView) v.getChildAt(1)).setImageResource(R.drawable.like);
                                    TextView tv = (TextView) v.getChildAt(0);
                                    tv.setText(String.valueOf(Integer.valueOf(tv.getText().toString()) - 1));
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
     * 点赞
     *
     * @param position
     */
    private void praise(String noticeId, String praiser, final int position, final LinearLayout v) {
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        System.out.println("点赞: " + result);
                        try {
                            JSONObject jsResult = new JSONObject(result);
                            if (jsResult.getInt("code") == 200) {
                                try {
                                    String praiseId = new JSONObject(result).getJSONObject("data").getString("id");
                                    findFriendsListAdapter.addPraise(position, praiseId, userId);
                                    ((ImageView) v.getChildAt(1)).setImageResource(R.drawable.truelike);
                                    TextView tv = (TextView) v.getChildAt(0);
                                    tv.setText(String.valueOf(Integer.valueOf(tv.getText().toString()) + 1));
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
     * 设置界面控件的点击监听事件
     */
    private void initOnClick() {
        ll_find_friends_back.setOnClickListener(this);
        ll_find_friends_faqi.setOnClickListener(this);
        send_comment_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_find_friends_back:
                onBackPressed();
                break;
            case R.id.ll_find_friends_faqi:
                showPop();
                break;
            case R.id.send_comment_tv:
                String[] pos = ((String) v.getTag()).split("-");
                System.out.println(pos);
                int noticePos = Integer.parseInt(pos[0]);
                int childPos = -1;
                if (pos.length == 2) {// 有二级评论
                    childPos = Integer.parseInt(pos[1]);
                }

                NoticeList.Notice notice = (NoticeList.Notice) findFriendsListAdapter.getList().get(noticePos);// 找到哪条朋友圈

                DeviceUtils.hideInputFrom(this);// 隐藏输入法
                comment_ll.setVisibility(View.GONE);
                comment_line.setVisibility(View.GONE);

                if (childPos == -1) {// 发送一级评论
                    sendComment(noticePos, notice.id, 0, "", "");
                } else {// 二级评论，回复评论
                    sendComment(noticePos, notice.id, 1, notice.commentList.get(childPos).comment_user_id, notice.commentList.get(childPos).comment_user);
                }
                break;
        }
    }

    /**
     * 发送评论
     */
    private void sendComment(final int position, String noticeId, final int commentType, final String reply, final String replyName) {
        final String detail = notice_comment_et.getText().toString();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsResult = new JSONObject(result);
                        if (jsResult.getInt("code") == 200) {
                            NoticeList.Comment comment = new NoticeList.Comment();
                            comment.type = commentType;
                            comment.comment_id = jsResult.getJSONObject("data").getString("id");
                            if (comment.type == 0) {
                                comment.comment_user = SPManager.getInstance(getApplicationContext()).getString("name", "");
                                comment.comment_user_id = userId;
                            } else {
                                comment.reply_user = replyName;
                                comment.reply_user_id = reply;
                                comment.comment_user_id = userId;
                                comment.comment_user = SPManager.getInstance(getApplicationContext()).getString("name", "");
                            }
                            comment.detail = detail;

                            findFriendsListAdapter.addComment(position, comment);
                            findFriendsListAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("noticeId", noticeId);
            datas.put("commentType", commentType + "");
            datas.put("commentDetail", detail);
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
     * 发表菜单弹出框
     */
    private FriendersPop friendersPop;

    private void showPop() {
        if (friendersPop == null) {
            friendersPop = new FriendersPop(this, popOnClickListener, infoNum);// 弹出菜单
        }
        friendersPop.showAsDropDown(
                (View) ll_find_friends_faqi.getParent(),
                DeviceUtils.getScreenWidth(this) - DeviceUtils.dip2px(this, 110) - 0,
                DeviceUtils.dip2px(this, 1));
        friendersPop.isShowing();
    }

    /**
     * 弹出菜单点击事件
     */
    private OnClickListener popOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            friendersPop.dismiss();
            switch (v.getId()) {
                case R.id.publish_action_rl:// 发表
                    Intent intent = new Intent(FindFriendsActivity.this, NoticePublicActivity.class);
                    startActivity(intent);
                    break;
                case R.id.info_rl:// 最新资讯
                    Intent infoIntent = new Intent(FindFriendsActivity.this, NoticeInfoListActivity.class);
                    startActivity(infoIntent);
                    break;
                default:
                    break;
            }
        }
    };

    private void showDeletePop(final String comment_id, final int pos, final int childPos) {
        // 创建删除评论的弹出框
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
                }
            }
        });
        // 在父布局底部居中显示
        deletePop.showAtLocation((View) findViewById(R.id.myll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onBackPressed() {
        //按返回键 使用动画
        super.onBackPressed();
        finish();
        isRunning = false;//停止定时请求
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    protected void onResume() {
        if (((DemoApplication) getApplication()).PUBLISH_NOTICE_SUCCESS) {
            ((DemoApplication) getApplication()).PUBLISH_NOTICE_SUCCESS = false;
            if (NetWorkUtil.isNetWork(this)) {
                mIsStart = true;
                initData(1);
            } else {
                Toast.makeText(getApplicationContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
        setIcon=setIcon+1;
        if (setIcon==0){
            findFriendsListAdapter.getMyPersonInfo();
        }
        super.onResume();
    }

    private int setIcon;//onResume计数，为0时重新获取个人信息

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, ChangeFengMianActivity.class);
            startActivity(intent);
            setIcon = -2;
        }
    }

    /**
     * 上拉下拉刷新
     */
    private OnRefreshListener<ListView> refreshListener = new OnRefreshListener<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (NetWorkUtil.isNetWork(FindFriendsActivity.this)) {
                mIsStart = true;
                initData(1);
            } else {
                Toast.makeText(getApplicationContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (NetWorkUtil.isNetWork(FindFriendsActivity.this)) {
                mIsStart = false;
                initData(currentPage + 1);
            } else {
                Toast.makeText(getApplicationContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            }
        }
    };

    @Override
    protected void onDestroy() {
        isRunning = false;//停止定时请求
        handler.removeCallbacksAndMessages(null);
        findFriendsListAdapter = null;
        super.onDestroy();
    }
}
