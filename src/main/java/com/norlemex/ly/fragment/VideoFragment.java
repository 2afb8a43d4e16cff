/*
 * Shows a paged list of videos in a pull-to-refresh list, with the video type taken from the
 * "arg1" argument. The page field is shared by the refresh listener and VideoList: pulling down
 * resets it to 1, pulling up increments it, and VideoList clears the items on page 1, posts
 * pageNum and videoType, and appends whatever comes back. Each response that brings items builds a
 * new adapter over the whole accumulated list and scrolls to keep the reader's place. A later page
 * that brings nothing rolls the page counter back.
 */
package com.norlemex.ly.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.norlemex.ly.R;
import com.norlemex.ly.activity.VideoShootActivity;
import com.norlemex.ly.adapter.VideoFragmentAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.VideoList;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshBase;
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 视频
 */
public class VideoFragment extends Fragment {

    public static final String TAG = VideoFragment.class.getSimpleName();
    private VideoFragmentAdapter videoFragmentAdapter;
    private SPManager sp;
    private String publishVideo_switch;
    private String playVideo_switch;
    private String vip;
    private PullToRefreshListView lv;
    private String type;
    /**
     * Items from every page loaded so far; cleared only when page 1 is requested.
     */
    private ArrayList<VideoList.VideoItem> lItems;
    /**
     * Number of the next page to request; starts at 1.
     */
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_video, container,false );
        lv = ((PullToRefreshListView) contextView.findViewById(R.id.lv));
        sp = SPManager.getInstance(getActivity());
        publishVideo_switch = SPManager.getString("publishVideo_switch", "");
        playVideo_switch = SPManager.getString("playVideo_switch", "");
        vip = SPManager.getString("vip", "");
        // Requires an arguments Bundle; its "arg1" string is sent as videoType on every request.
        type = getArguments().getString("arg1");

        lItems = new ArrayList<>();


        return contextView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enables pulling up, which triggers loading of the next page.
        lv.setPullLoadEnabled(true);

        // The first page is fetched before the refresh listener is installed.
        VideoList();
        initPull();

    }

    /**
     * 视频淡入淡出效果
     */
    private void initAnimatons() {
        lv.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mListViewFirstItem = 0;	//AbsListView当前第一行Item的Id

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Idle builds a 1.5 s fade-in from alpha 0 to 1, and any other scroll state builds
                // a 0.5 s fade-out; setFillAfter keeps the end alpha.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);   //渐显

                    alphaAnimation.setFillAfter(true);
                    alphaAnimation.setDuration(1500);
                } else {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);  //渐隐
                    alphaAnimation.setFillAfter(true);
                    alphaAnimation.setDuration(500);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * Opens VideoShootActivity.
     */
    private void video() {
        Intent intent = new Intent(this.getActivity(), VideoShootActivity.class);
        startActivity(intent);
    }

    private void initPull() {//上拉刷新
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("onPullDownToRefresh", "onPullDownToRefresh");
                // Resetting to 1 makes VideoList clear the accumulated items before the request.
                page = 1;
                VideoList();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; the callback decrements it again if this page
                // brings no items.
                page++;
                VideoList();
            }
        });
    }

    /**
     * 视频列表网络请求
     */
    private void VideoList() {
        if (page == 1) {
            lItems.clear(); //清空
        }
        // Item count before this page is added, used to keep the scroll position. Example: 20
        // items, page 2 adds 20, selection goes to index 19, the last item of the earlier page.
        final int x = lItems.size();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                // Becomes true only when a non-empty list was appended; a null result, failed
                // parse, non-200 code or empty list all leave it false.
                boolean loaded = false;
                if (result != null) {
                    System.out.println(result + "result");
                    Log.e("VideoList", result);
                    VideoList videolist = GsonUtils.jsonToBean(result, VideoList.class);
                    if (videolist != null) {
                        System.out.println("4444444444");
                        if (200 == videolist.code) {

                            if (videolist.data.data.data.size() > 0) {
                                lItems.addAll(videolist.data.data.data);
                                loaded = true;
                                System.out.println("333333333333");
                                // A fresh adapter is set each time, which would put the list back
                                // at the top, so the selection below restores the position.
                                videoFragmentAdapter = new VideoFragmentAdapter(getActivity(), lItems, 0,videolist.data.data.list);
                                lv.getRefreshableView().setAdapter(videoFragmentAdapter);
                                if (x < 1) {
                                    lv.getRefreshableView().setSelection(0);
                                } else {
                                    lv.getRefreshableView().setSelection(x-1);
                                }

                            }

                        } else {
                            Toast.makeText(getActivity(), videolist.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        System.out.println("5555555555555");
                    }

                }
                // Example: a pull-up asks for page 3 and gets nothing, so page returns to 2 and
                // the next pull-up asks for 3 again; page 1 is never decremented.
                if (!loaded && page > 1) {
                    page--;
                }
                // Both indicators are completed whichever gesture started the load.
                lv.onPullDownRefreshComplete();//刷新
                lv.onPullUpRefreshComplete();//刷新
            }
        });

        try {
            String url = "http://203.0.113.10:8080/mobile/user/auth_video_list";
            HashMap<String, String> params = new HashMap<>();
            // The page number is sent as a decimal string.
            params.put("pageNum", page+"");
            params.put("videoType", type);
            httpClientUtil.postRequest(url, params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
