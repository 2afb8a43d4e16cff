package com.norlemex.ly.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.ChangeFengMianActivity;
import com.norlemex.ly.activity.LYActivity;
import com.norlemex.ly.activity.LoginActivity;
import com.norlemex.ly.activity.NoticeInfoListActivity;
import com.norlemex.ly.activity.NoticePublicActivity;
import com.norlemex.ly.activity.VideoShootActivity;
import com.norlemex.ly.adapter.FindFriendsListAdapter;
import com.norlemex.ly.base.BaseFragment;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.HottopivBean;
import com.norlemex.ly.jasonbean.NoticeList;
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
import com.norlemex.ly.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈
 * */

public class CircleFriendsFragment extends BaseFragment implements View.OnClickListener {

	private View headView;
	private Context ct;
	/** 用户ID */
	private String userId="";
	/** 游客标识 */
	private String visitor="";
	/** 当前的Index */
	private int currentPage = 1;
	/** 是否为下拉刷新 */
	private boolean mIsStart = true;

	private boolean isRunning = false;

	private PullToRefreshListView mPullListView;
	private ListView mListView;

	private FindFriendsListAdapter findFriendsListAdapter;
	//发起
	private  LinearLayout ll_find_friends_faqi,ll_find_friends_back,comment_ll,myll;

	private FrameLayout friendster_list_content;

	private TextView send_comment_tv;

	private EditText notice_comment_et;
	private  RelativeLayout rl_find_friends_all,rl_find_friends_guanzhu;
	private TextView  tv_find_friends_all,tv_find_friends_guanzhu;
	private String name, icon;
	private BitmapUtils bitmapUtils;

	private NoticeList noticeList;

	private View comment_line;
	private List<HottopivBean.Data.topicsinfo> topiclist;
	private int infoNum = 0;
	private String type = "0";
	//筛选朋友圈
	private String user_type = "0";

	@Override
	protected View initView(LayoutInflater inflater) {
		ct = getActivity();
		rootView = inflater.inflate(R.layout.activity_find_friends, null);
		topiclist = new ArrayList<HottopivBean.Data.topicsinfo>();
		visitor = SPManager.getString("visitor", "visitor");
		Log.e("朋友圈===游客", visitor);

		ll_find_friends_back = (LinearLayout) rootView.findViewById(R.id.ll_find_friends_back);
		friendster_list_content = (FrameLayout) rootView.findViewById(R.id.friendster_list_content);
		ll_find_friends_faqi = (LinearLayout) rootView.findViewById(R.id.ll_find_friends_faqi);
		comment_ll = (LinearLayout) rootView.findViewById(R.id.comment_ll);
		send_comment_tv = (TextView) rootView.findViewById(R.id.send_comment_tv);
		notice_comment_et = (EditText) rootView.findViewById(R.id.notice_comment_et);
		myll = (LinearLayout) rootView.findViewById(R.id.myll);
		comment_line = (View) rootView.findViewById(R.id.comment_line);

		rl_find_friends_all = (RelativeLayout) rootView.findViewById(R.id.rl_find_friends_all);
		rl_find_friends_guanzhu = (RelativeLayout) rootView.findViewById(R.id.rl_find_friends_guanzhu);

		tv_find_friends_all = (TextView) rootView.findViewById(R.id.tv_find_friends_all);
		tv_find_friends_guanzhu = (TextView) rootView.findViewById(R.id.tv_find_friends_guanzhu);
		if(visitor.equals("visitor")){
			userId="";
			Log.e("朋友圈===USERID为空", visitor);
			if(findFriendsListAdapter!=null){
				findFriendsListAdapter.new_notice_info.setVisibility(View.GONE);
			}
		}else{
			userId = SPManager.getString("user_id", "");
			user_type = "2";
			getfindNumByUser();
			gethottopic();
		}
		initView();
		initOnClick();
		SPManager.getInstance(getActivity());
		name = SPManager.getString("name", "旅约");
		SPManager.getInstance(getActivity());
		icon = SPManager.getString("icon", "旅约");
		bitmapUtils = new BitmapUtils(getActivity());
		isRunning = true;

		handler.sendEmptyMessageDelayed(0, 10000);
		return rootView;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	/**
	 *  轮询
	 * */
	private int num = 0;
	private String newNoticeIcon;
	private void getfindNumByUser(){
			HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					if(!TextUtils.isEmpty(result)){

						try {
							JSONObject jsResult=new JSONObject(result);
							if(jsResult.getInt("code")==200){
								JSONObject jsData= jsResult.getJSONObject("data");
								if(jsData.getInt("infoNum")==0){
										infoNum = 0;
									if (findFriendsListAdapter!=null){
                            	findFriendsListAdapter.new_notice_info.setVisibility(View.GONE);}
								}else{
									infoNum = jsData.getInt("infoNum");
								}
								newNoticeIcon = jsData.getString("icon");
								if(!visitor.equals("visitor")) {
									if (findFriendsListAdapter != null) {
										findFriendsListAdapter.setNew_notice(infoNum, ct.getApplicationContext().getResources().getString(R.string.new_notice_info_num), bitmapUtils, newNoticeIcon);
									}
								}
							}


						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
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
	 *  获取热门话题
	 * */
	private void gethottopic(){
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				if(!TextUtils.isEmpty(result)){
					Log.e("gethottopic",result+"");
					HottopivBean bean=GsonUtils.jsonToBean(result, HottopivBean.class);
					if (null != bean) {
						if (bean.code == 200){
							if(bean.data.topics.size()>0){
								topiclist = bean.data.topics;
								if(findFriendsListAdapter!=null){
									findFriendsListAdapter.settopiclist(ct,topiclist);
								}

							}
						}else{
							Mytoast.makeText(getActivity(), bean.msg, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		Map<String, String> datas = new HashMap<String, String>();
		try {
			httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/notice/getHotTitle", datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		mPullListView = new PullToRefreshListView(getActivity());
		mPullListView.setPullLoadEnabled(true);
		friendster_list_content.addView(mPullListView);
		mListView = mPullListView.getRefreshableView();
		mListView.setHorizontalScrollBarEnabled(false);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setDividerHeight(0);

		mPullListView.doPullRefreshing(true, 0);

		mPullListView.setOnRefreshListener(refreshListener);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isShowCommentTv) {
					DeviceUtils.hideInputFrom(getActivity());
					comment_ll.setVisibility(View.GONE);
					LYActivity.instance.ll.setVisibility(View.VISIBLE);
					comment_line.setVisibility(View.GONE);
					isShowCommentTv = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	private void initData(final int page) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				if (result != null) {
					if(!TextUtils.isEmpty(result)){
						try {
							JSONObject jsResult=new JSONObject(result);
							if(jsResult.getInt("code")==200){
								System.out.println(result);
								processData(result);
								getfindNumByUser();
								gethottopic();
							}else{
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
				
			}

		});
		Map<String, String> datas = new HashMap<String, String>();
		Log.e("朋友圈调用", "initData方法===》"+userId);
		datas.put("userId", userId);
		datas.put("type", user_type);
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
	
	private void processData(String result) {
		if (noticeList != null) {
			noticeList = null;
		}
		noticeList = GsonUtils.jsonToBean(result, NoticeList.class);
		
		if (noticeList != null) {
			if (findFriendsListAdapter == null) {
				findFriendsListAdapter = new FindFriendsListAdapter(this,getActivity(),noticeList.data.noticeList,noticeOnClickListener,SPManager.getInstance(ct).getString("user_id", ""));

                headView = findFriendsListAdapter.setMyHead();
				mListView.addHeaderView(headView);
                try {
					findFriendsListAdapter.setNew_notice(infoNum, getResources().getString(R.string.new_notice_info_num), bitmapUtils, newNoticeIcon);
                } catch (NullPointerException e) {
                }
				if (!visitor.equals("visitor")) {
				findFriendsListAdapter.setCommentItemOnClick(commentItemOnClick);
				}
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
					findFriendsListAdapter.setList(noticeList.data.noticeList);
					setLastUpdateTime();
					currentPage = 1;
				}
				findFriendsListAdapter.notifyDataSetChanged();
			}
		}
		mPullListView.onPullUpRefreshComplete();
		mPullListView.onPullDownRefreshComplete();
	}

	private void setLastUpdateTime() {
		String text = DataUtils.getTimeByCurrentTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}



	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
				getfindNumByUser();
				handler.sendEmptyMessageDelayed(0, 3000);
            num++;
            Log.e("朋友圈调用getfindNumByUser", num + "");
		}
		
	};

	@Override
	public void onDestroyView() {
		isRunning = false;
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}



		public void cancleComment(String comment_id,final int pos,final int childPos){
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					if(!TextUtils.isEmpty(result)){
						
						try {
							JSONObject jsResult=new JSONObject(result);
							if(jsResult.getInt("code")==200){
								List<NoticeList.Notice> notices = findFriendsListAdapter.getList();
								NoticeList.Notice notice = notices.get(pos);
								notice.commentList.remove(childPos);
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
	/**显示评论输入框，noticePos为"说说位置"或"说说位置-评论位置"
	 * */
	private void showSend(String noticePos){
		String[] pos = noticePos.split("-");
		int noticePosi = Integer.parseInt(pos[0]);
		int childPos = -1 ;
		if(pos.length == 2){//二级评论
			childPos = Integer.parseInt(pos[1]);
		}
		if(childPos==-1){
			notice_comment_et.setHint("评论");
		}else{
			NoticeList.Comment comment = findFriendsListAdapter.getList().get(noticePosi).commentList.get(childPos);
			notice_comment_et.setHint("回复"+comment.comment_user);
		}

		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
		if (comment_ll.getVisibility() == View.VISIBLE) {
			imm.showSoftInput(notice_comment_et, 0);
		} else {
			imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		}
		comment_ll.setVisibility(View.VISIBLE);
		LYActivity.instance.ll.setVisibility(View.GONE);
		comment_line.setVisibility(View.VISIBLE);
		notice_comment_et.requestFocus();
		notice_comment_et.setText("");
		send_comment_tv.setTag(noticePos);
		isShowCommentTv = true;
	}

	private boolean isShowCommentTv = false;

	private View.OnClickListener commentItemOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final String posStr = (String) v.getTag();
			String[] pos = posStr.split("-");
			final int noticePosi = Integer.parseInt(pos[0]);
			
			if(pos.length == 2){//二级评论
                final int childPos = Integer.parseInt(pos[1]);
				final NoticeList.Comment comment = findFriendsListAdapter.getList().get(noticePosi).commentList.get(childPos);
				if(comment.type == 0){
					if (userId.equals(comment.comment_user_id)) {
						showDeletePop(comment.comment_id, noticePosi, childPos);
					} else {
						showSend(posStr);
					}
				}else{
					if (userId.equals(comment.comment_user_id)) {
						showDeletePop(comment.comment_id, noticePosi, childPos);
					} else {
						showSend(posStr);
					}
				}
				
			}else{
				showSend(posStr);
			}
		}
	};
	private int setIcon = 0;
	private View.OnClickListener noticeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            int position = (Integer) v.getTag();
            NoticeList.Notice notice = findFriendsListAdapter.getList().get(position);
            switch (v.getId()) {
                case R.id.delete_notice:
                    deleteNotice(notice.id, position);
                    break;
                case R.id.info_ll:
                    showSend(position + "");
                    break;
                case R.id.like_ll:
                    String praiseId = "";
                    boolean hasPraised = false;
                    for (NoticeList.Praise praise : notice.praiseList) {
                        if (userId.equals(praise.praise_user_id)) {//取消点赞
                            hasPraised = true;
                            praiseId = praise.praise_id;
                            break;
                        }
                    }
                    if (hasPraised) {
                        canclePraise(position, praiseId, (LinearLayout) v);
                    } else {
                        praise(notice.id, userId, position, (LinearLayout) v);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 删除说说
     */
    private void deleteNotice(final String notice_id, final int position) {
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

    //取消点赞
    private void canclePraise(final int position, final String praiseId, final LinearLayout v) {
        if (NetWorkUtil.isNetWork(ct)) {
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
                                    ImageView like_iv = (ImageView) v.getChildAt(1);
                                    like_iv.setImageResource(R.drawable.like);
                                    TextView like_tv = (TextView) v.getChildAt(0);
                                    like_tv.setText(String.valueOf(Integer.valueOf(like_tv.getText().toString()) -  1));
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
            Toast.makeText(ct, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    //点赞
    private void praise(final String noticeId, final String praiser, final int position, final LinearLayout v) {
        if (NetWorkUtil.isNetWork(ct)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        System.out.println("点赞: " + result);
                        try {
                            JSONObject jsResult = new JSONObject(result);
                            if (jsResult.getInt("code") == 200) {
                                try {
                                    JSONObject data = new JSONObject(result).getJSONObject("data");
                                    String praiseId = data.getString("id");
                                    findFriendsListAdapter.addPraise(position, praiseId, userId);
                                    ImageView like_iv = (ImageView) v.getChildAt(1);
                                    like_iv.setImageResource(R.drawable.truelike);
                                    TextView like_tv = (TextView) v.getChildAt(0);
                                    like_tv.setText(String.valueOf(Integer.valueOf(like_tv.getText().toString()) + 1));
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
			Toast.makeText(ct, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private FriendersPop friendersPop; 
	private DeletePop deletePop;

	private void initOnClick(){
		rl_find_friends_all.setOnClickListener(this);
		rl_find_friends_guanzhu.setOnClickListener(this);
		ll_find_friends_back.setOnClickListener(this);
		ll_find_friends_faqi.setOnClickListener(this);
		send_comment_tv.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_find_friends_all:
			rl_find_friends_all.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ll_friendtitle_shape2));
			rl_find_friends_guanzhu.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ll_friendtitle_shape1));
			tv_find_friends_all.setTextColor(getActivity().getResources().getColor(R.color.green));
			tv_find_friends_guanzhu.setTextColor(getActivity().getResources().getColor(R.color.white));
			user_type = "0";
			mIsStart = true;
			initData(1);
			break;
		case R.id.rl_find_friends_guanzhu:
			rl_find_friends_all.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ll_friendtitle_shape22));
			rl_find_friends_guanzhu.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ll_friendtitle_shape2));
			tv_find_friends_all.setTextColor(getActivity().getResources().getColor(R.color.white));
			tv_find_friends_guanzhu.setTextColor(getActivity().getResources().getColor(R.color.green));
			user_type = "3";
			mIsStart = true;
			initData(1);
            break;
		case R.id.ll_find_friends_faqi:
			showPop();
			break;
		case R.id.send_comment_tv://评论的发送按钮

			final String[] pos = ((String) v.getTag()).split("-");
			System.out.println(pos);
			int noticePos = Integer.parseInt(pos[0]);
			int childPos = -1 ;
			if(pos.length == 2){
				childPos = Integer.parseInt(pos[1]);
			}
			NoticeList.Notice notice = findFriendsListAdapter.getList().get(noticePos);
			DeviceUtils.hideInputFrom(getActivity());
			comment_ll.setVisibility(View.GONE);
			LYActivity.instance.ll.setVisibility(View.VISIBLE);
			comment_line.setVisibility(View.GONE);
			if(childPos == -1){
				sendComment(noticePos, notice.id,0,"","");
			}else{
				sendComment(noticePos, notice.id,1,notice.commentList.get(childPos).comment_user_id,notice.commentList.get(childPos).comment_user);
			}
            break;
        default:
            break;
        }
    }

    private void sendComment(final int position, String noticeId, final int commentType, final String reply,final String replyName) {
        final String detail = notice_comment_et.getText().toString();
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

            @Override
            public void OnGetData(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsResult = new JSONObject(result);
                        if (jsResult.getInt("code") == 200) {
                            NoticeList.Comment comment = new NoticeList.Comment();
                            comment.type = commentType;
                            JSONObject data = jsResult.getJSONObject("data");
                            String id = data.getString("id");
                            comment.comment_id = id;
                            if (comment.type == 0) {
                                comment.comment_user = SPManager.getInstance(ct).getString("name", "");
                                comment.comment_user_id = userId;
                            } else {
                                comment.reply_user = replyName;
                                comment.reply_user_id = reply;
                                comment.comment_user_id = userId;
                                comment.comment_user = SPManager.getInstance(ct).getString("name", "");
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
            if(commentType == 0){
                datas.put("commenter", userId);
            }else{
                datas.put("commenter", userId);
                datas.put("reply", reply);
            }
            httpClientUtil.postRequest("http://203.0.113.10:8080/mobile/notice/comment", datas);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	private void showPop(){
		if(friendersPop==null){
			friendersPop=new FriendersPop(getActivity(), popOnClickListener,infoNum);
		}
		friendersPop.showAsDropDown((View)ll_find_friends_faqi.getParent(), DeviceUtils.getScreenWidth(getActivity())-DeviceUtils.dip2px(ct, 110), DeviceUtils.dip2px(ct, 1));
		friendersPop.isShowing();
	}
	
	/**取消评论的弹出框*/
private void showDeletePop(final String comment_id,final int pos,final int childPos){
	deletePop = new DeletePop(getActivity(), new View.OnClickListener() {
		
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
			default:
				break;
			}
		}
	});

	deletePop.showAtLocation((View) getActivity().findViewById(R.id.myll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
}

	private View.OnClickListener popOnClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			friendersPop.dismiss();
			switch (v.getId()) {
			case R.id.publish_action_rl:
				if (!(visitor.equals("visitor"))) {
					Intent Intent = new Intent(ct, NoticePublicActivity.class);
					startActivity(Intent);
				}else {
				    Intent intent = new Intent(ct, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.publish_video_rl:
				if (!(visitor.equals("visitor"))) {
					Intent shootVideoIntent = new Intent(ct, VideoShootActivity.class);
					startActivity(shootVideoIntent);
				}else {
					Intent intent = new Intent(ct, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.info_rl:
				if (!(visitor.equals("visitor"))) {
					Intent infoIntent = new Intent(ct, NoticeInfoListActivity.class);
					startActivity(infoIntent);
				}else {
					Intent intent = new Intent(ct, LoginActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};
	
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetWorkUtil.isNetWork(ct)) {
				mIsStart = true;
				initData(1);
				getfindNumByUser();
				gethottopic();
			} else {
				Toast.makeText(ct, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (NetWorkUtil.isNetWork(ct)) {
				mIsStart = false;
				initData(currentPage + 1);
			} else {
				Toast.makeText(ct, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
			}
		}

	};
    @Override
    public void onResume() {
        if (((DemoApplication) getActivity().getApplication()).PUBLISH_NOTICE_SUCCESS) {
            ((DemoApplication) getActivity().getApplication()).PUBLISH_NOTICE_SUCCESS = false;
            if (NetWorkUtil.isNetWork(getActivity())) {
                mIsStart = true;
                initData(1);
            } else {
                Toast.makeText(getActivity(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
        setIcon++;
        if (setIcon == 0) {
            findFriendsListAdapter.getMyPersonInfo();
        }
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == -1){
			Intent intent = new Intent(ct,ChangeFengMianActivity.class);
			getActivity().startActivity(intent);
			setIcon = -2;
		}
	}
}
