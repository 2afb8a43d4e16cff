/*
 * Shows another user's profile and lets the viewer act on it: follow, send a gift, block, befriend
 * or unfriend, set a remark, report, and open their media. onCreate injects the views, reads the
 * target id from the intent and starts separate POST requests. getInfo fills most of the screen
 * and syncs a local friend record, initqz and initjh fill the photo strips (initjh again on every
 * resume), and getSkill fills the service text. Each reply comes back through an OnGetResponseData
 * callback that parses it with GsonUtils and branches on its code field, where 200 means success.
 * Fields set by getInfo (relation status, video path, fid, mobile, name and icon) are read later
 * by onClick and the dialogs, so those actions depend on getInfo having answered; guest sessions
 * are sent to LoginActivity for most actions, and this screen closes.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.BaseJson;
import com.norlemex.ly.db.UserInfoDao;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.Captcha;
import com.norlemex.ly.jasonbean.FriendList;
import com.norlemex.ly.jasonbean.JhPicBean;
import com.norlemex.ly.jasonbean.PersonBaseInfo;
import com.norlemex.ly.jasonbean.PersonDetailInfo;
import com.norlemex.ly.jasonbean.QzPhoto;
import com.norlemex.ly.jasonbean.SkillListJson;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.utils.Gaussfuzzy;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友个人信息
 */
@ContentView(value = R.layout.activity_home_person_detail)
public class HomePersonDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Request code for the remark editor started from onClick; onActivityResult only handles
     * results carrying this code.
     */
    public static final int HOME_REMARK = 10;
    @ViewInject(R.id.ll_home_detail_back)
    private LinearLayout ll_home_detail_back;//返回
    @ViewInject(R.id.iv_home_person_icon)
    private ImageView iv_home_person_icon;//头像
    @ViewInject(R.id.tv_home_person_remark)
    private TextView tv_home_person_remark;//备注名称
    @ViewInject(R.id.tv_home_person_name)
    private TextView tv_home_person_name;//真实姓名
    @ViewInject(R.id.ll_home_detail_remark)
    private LinearLayout ll_home_detail_remark;//修改备注
    @ViewInject(R.id.tv_home_person_age)
    private TextView tv_home_person_age;//年龄
    @ViewInject(R.id.tv_home_person_country)
    private TextView tv_home_person_country;//地区
    @ViewInject(R.id.iv_home_person_sex)
    private ImageView iv_home_person_sex;//性别
    @ViewInject(R.id.home_comment_star1)
    private ImageView home_comment_star1;//星星
    @ViewInject(R.id.home_comment_star2)
    private ImageView home_comment_star2;
    @ViewInject(R.id.home_comment_star3)
    private ImageView home_comment_star3;
    @ViewInject(R.id.home_comment_star4)
    private ImageView home_comment_star4;
    @ViewInject(R.id.home_comment_star5)
    private ImageView home_comment_star5;
    @ViewInject(R.id.tv_home_person_signature)
    private TextView tv_home_person_signature;//签名
    @ViewInject(R.id.ll_homedetail_self)
    private LinearLayout ll_homedetail_self;//自由活动
    @ViewInject(R.id.ll_homedetail_self_video)
    private LinearLayout ll_homedetail_self_video;//视频
    @ViewInject(R.id.rl_home_person_gift)
    private RelativeLayout rl_home_person_gift;//赠送礼物
    @ViewInject(R.id.tv_home_person_wealth_num)
    private TextView tv_home_person_wealth_num;//财富值
    @ViewInject(R.id.tv_home_person_charm_num)
    private TextView tv_home_person_charm_num;//魅力值
    @ViewInject(R.id.tv_home_person_guanzhu)
    private TextView tv_home_person_guanzhu;//关注状态
    @ViewInject(R.id.rl_home_person_guanzhu)
    private RelativeLayout rl_home_person_guanzhu;//加关注
    @ViewInject(R.id.tv_home_person_fans_num)
    private TextView tv_home_person_fans_num;//粉丝数量
    @ViewInject(R.id.tv_home_person_phone)
    private TextView tv_home_person_phone;//手机号码
    @ViewInject(R.id.tv_home_person_phone_see)
    private TextView tv_home_person_phone_see;//查看号码
    @ViewInject(R.id.tv_home_person_edu)
    private TextView tv_home_person_edu;//学历
    @ViewInject(R.id.tv_home_person_industry)
    private TextView tv_home_person_industry;//从事行业
    @ViewInject(R.id.tv_home_person_service_price)
    private TextView tv_home_person_service_price;//收费
    @ViewInject(R.id.tv_yaoqinrenzheng)
    private TextView tv_yaoqinrenzheng;//邀请认证
    @ViewInject(R.id.tv_home_person_order_number)
    private TextView tv_home_person_order_number;//接单数
    @ViewInject(R.id.tv_home_person_service_zhu)
    private TextView tv_home_person_service_zhu;//提供住宿
    @ViewInject(R.id.tv_home_person_service_content)
    private TextView tv_home_person_service_content;//服务内容
    @ViewInject(R.id.ll_home_person_service_content)
    private LinearLayout ll_home_person_service_content;
    @ViewInject(R.id.btn_person_home_sendmessage)
    private Button btn_person_home_sendmessage;//发消息
    @ViewInject(R.id.btn_person_home_addfriends)
    private Button btn_person_home_addfriends;//加为好友
    @ViewInject(R.id.ll_friend_more)
    private LinearLayout ll_friend_more;//更多
    @ViewInject(R.id.ll_home_person_phone)
    private LinearLayout ll_home_person_phone;
    @ViewInject(R.id.ll_home_person_order_number)
    private LinearLayout ll_home_person_order_number;
    @ViewInject(R.id.ll_home_person_service_zhu)
    private LinearLayout ll_home_person_service_zhu;
    @ViewInject(R.id.ll_home_person_industry)
    private LinearLayout ll_home_person_industry;
    @ViewInject(R.id.ll_yaoqingrenzhen)
    private LinearLayout ll_yaoqingrenzhen;
    @ViewInject(R.id.iv_home_person_vip)
    private ImageView iv_home_person_vip;
    @ViewInject(R.id.iv_home_person_car)
    private ImageView iv_home_person_car;
    @ViewInject(R.id.iv_home_person_dao)
    private ImageView iv_home_person_dao;
    @ViewInject(R.id.iv_home_person_edu)
    private ImageView iv_home_person_edu;
    @ViewInject(R.id.iv_home_person_id)
    private ImageView iv_home_person_id;
    @ViewInject(R.id.ll_home_perso_gzgf)
    private LinearLayout ll_home_perso_gzgf;
    @ViewInject(R.id.ll_home_person_pinbi)
    private RelativeLayout ll_home_person_pinbi;
    @ViewInject(R.id.iv_homedetail_1)
    private ImageView iv_homedetail_1;
    @ViewInject(R.id.iv_homedetail_2)
    private ImageView iv_homedetail_2;
    @ViewInject(R.id.iv_homedetail_3)
    private ImageView iv_homedetail_3;
    @ViewInject(R.id.iv_homedetail_4)
    private ImageView iv_homedetail_4;//视频
    @ViewInject(R.id.iv_homedetail_5)
    private ImageView iv_homedetail_5;
    @ViewInject(R.id.iv_homedetail_6)
    private ImageView iv_homedetail_6;

    @ViewInject(R.id.rl_video_1)
    private RelativeLayout rl_video_1;
    @ViewInject(R.id.rl_video_2)
    private RelativeLayout rl_video_2;
    @ViewInject(R.id.rl_video_3)
    private RelativeLayout rl_video_3;
    @ViewInject(R.id.iv_qz_1)
    private ImageView iv_qz_1;
    @ViewInject(R.id.iv_qz_2)
    private ImageView iv_qz_2;
    @ViewInject(R.id.iv_qz_3)
    private ImageView iv_qz_3;
    @ViewInject(R.id.view_switch1)
    private SwitchView viewSwitch1;//屏蔽开关
    @ViewInject(R.id.ll_homedetail_self_qz)
    private LinearLayout ll_homedetail_self_qz;//气质相册
    @ViewInject(R.id.ll_homedetail_jhpic)
    private LinearLayout ll_homedetail_jhpic;//靓号秀

    @ViewInject(R.id.iv_jhpic_1)
    private ImageView iv_jhpic_1;
    @ViewInject(R.id.iv_jhpic_2)
    private ImageView iv_jhpic_2;
    @ViewInject(R.id.iv_jhpic_3)
    private ImageView iv_jhpic_3;
    @ViewInject(R.id.iv_home_person_shipin)
    private ImageView iv_home_person_shipin;//认证视频
    private String TAG = "HomePersonDetailActivity";
    /**
     * The viewer's own id, read from SPManager in getInfo. An empty value makes getInfo send the
     * tourist flag.
     */
    private String user_id;
    /**
     * Set from userDetail.user_id in getInfo and sent by getPersonVideo as the owner of the video.
     */
    private String fid;
    /**
     * The profile's owner, taken from the intent extra "id". Requests append + "" to it, so a
     * missing extra is sent as the text "null".
     */
    private String friend_user_id;
    private String mobile;//手机号
    /**
     * Holds the stored "visitor" setting; the value "visitor" marks a guest, and most click
     * branches check it first.
     */
    private String visitor;
    private UserInfoDao userInfoDao;
    /**
     * The locally cached row for this user, if any. getInfo inserts a new row when this is null
     * and updates the existing one otherwise.
     */
    private FriendList.FriendInfo friendInfo;
    /**
     * Server flag for the block switch; "1" turns the switch on when getInfo applies it.
     */
    private String isdefault = "0";
    /**
     * The five star views in order. onClickCommentStar indexes them 0 to 4, so initOnClick must
     * fill this list before a score is applied.
     */
    private List<ImageView> comment_stars = new ArrayList<ImageView>();
    private SPManager sp;
    /**
     * Relation status from getInfo. The button labels set there show "1" as already friends, "2"
     * as a request pending and "0" as none. The remark and add-friend handlers branch on it.
     */
    private String home_personinfo_friend;
    /**
     * Kept so that the signature tap can pass the full text to HomeDetailSignature.
     */
    private String signature;
    private BitmapUtils bitmapUtils;
    /**
     * Set only when the server name is non-empty, then forwarded to SendGiftActivity and
     * JhPicAcitivity.
     */
    private String user_name;
    /**
     * The full avatar URL (media prefix plus icon), forwarded with user_name to the gift and
     * showcase screens.
     */
    private String user_icon;
    private List<QzPhoto.QzPhotoInfo> listqz;
    /**
     * Declared as an ArrayList so the avatar tap can cast it for putStringArrayListExtra. getInfo
     * adds the avatar URL here.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * The last showcase list from initjh; loadimg reads each entry's image name and isBo flag.
     */
    private List<JhPicBean.Data.JhpicInfo> listjh;
    private String fansNum = "0";//粉丝数量
    private String charm = "0";
    private String wealth = "0";
    private String isForcus = "0";
    private String skill_name = "";
    /**
     * Certification video path from getInfo. Empty means no video: the invite row shows and the
     * video icon hides.
     */
    private String video_path;//视频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is installed. ViewUtils.inject, on
        // the next line, sets the @ContentView layout and fills every @ViewInject field, so it
        // must come before any view field is used.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // initPopView creates rl_jubao_ta. initOnClick registers a listener on it, so this call
        // has to come before initOnClick.
        initPopView(inflater);
        sp = SPManager.getInstance(this);

        friend_user_id = getIntent().getStringExtra("id");// 得到好友的ID
        Log.e(TAG, "得到的ID" + friend_user_id);
        SPManager.getInstance(this);
        visitor = SPManager.getString("visitor", "");
        userInfoDao = new UserInfoDao(this);
        // The cached row chosen here decides whether getInfo adds a new row or updates this one.
        friendInfo = userInfoDao.select(friend_user_id + "");
        bitmapUtils = new BitmapUtils(this);
        listqz = new ArrayList<QzPhoto.QzPhotoInfo>();
        // The switch starts unblocked before its listener is attached. getInfo later sets the
        // server state from isdefault.
        viewSwitch1.setState(false);

        // getInfo, initqz, initjh and getSkill each post their own request and fill only their own
        // views. initOnClick fills comment_stars, which getInfo's callback uses when it applies
        // the score.
        getInfo();
        initOnClick();
        initqz();
        initjh();
        getSkill();//获取技能

        // Turning the switch on calls pingbi and turning it off calls cancelpingbi. The switch
        // moves to the new position before the request is sent, and only a failed reply produces a
        // toast.
        viewSwitch1.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                viewSwitch1.toggleSwitch(true);
                pingbi();
            }

            @Override
            public void toggleToOff() {
                viewSwitch1.toggleSwitch(false);
                cancelpingbi();
            }
        });
    }

    /**
     * Membership prompt used when a non-member taps to see the phone number. Its confirm button
     * opens MyVIPInfoActivity, and Cancel only closes the dialog.
     */
    private void diog3(String msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(HomePersonDetailActivity.this);
        builder.setMessage(msg);
        builder.setPositiveButton("成为会员", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(HomePersonDetailActivity.this, MyVIPInfoActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Shown for code 198 from the video-open request, with the server message. Its confirm button
     * opens MyCertificatesVedioActivity.
     */
    private void diog(String msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(HomePersonDetailActivity.this);
        builder.setMessage(msg);
        builder.setPositiveButton("知道了", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(HomePersonDetailActivity.this, MyCertificatesVedioActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Same shape as diog, but confirm opens MyVIPInfoActivity. Shown for code 199 from the
     * video-open request.
     */
    private void diog1(String msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(HomePersonDetailActivity.this);
        builder.setMessage(msg);
        builder.setPositiveButton("知道了", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(HomePersonDetailActivity.this, MyVIPInfoActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Confirms an invitation to certify a video. Guests are sent to login and this screen closes.
     * Members go to SendGiftActivity with mark "2", the viewer id, and the target's id, name and
     * icon URL; the plain gift button sends mark "1" instead. The slide animation runs on both
     * paths.
     */
    private void diog4(String msg) {//送礼并邀请
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(HomePersonDetailActivity.this);
        builder.setMessage(msg);
        builder.setPositiveButton("送礼并邀请", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if ("visitor".equals(visitor)) {
                    Intent intent = new Intent(HomePersonDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    Mytoast.makeText(HomePersonDetailActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Intent intent = new Intent(HomePersonDetailActivity.this, SendGiftActivity.class);
                    SPManager.getInstance(HomePersonDetailActivity.this);
                    intent.putExtra("user_id", SPManager.getString("user_id", ""));
                    intent.putExtra("mark", "2");
                    intent.putExtra("other_id", friend_user_id);
                    intent.putExtra("user_name", user_name);
                    intent.putExtra("user_icon", user_icon);
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Asks the server whether the viewer may watch the target's certification video, sending the
     * viewer id and fid. On 200 it opens video_path, with the media prefix added, as video/mp4
     * through ACTION_VIEW, so any installed player can take it. 198 and 199 go to the certificate
     * and membership dialogs, other codes toast the server message, and a null reply does nothing.
     * No network check is made before posting.
     */
    private void getPersonVideo() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                System.out.println("认证视频：" + result);
                if (result != null) {
                    BaseJson bean = GsonUtils.jsonToBean(result, BaseJson.class);
                    if (bean == null) {
                        Mytoast.makeText(HomePersonDetailActivity.this, "网速不给力", Toast.LENGTH_SHORT).show();
                    } else if (bean.code == 200) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse("http://media.example/" + video_path), "video/mp4");
                        startActivity(intent);
                    } else if (bean.code == 198) {//没过申请
                        diog(bean.msg);
                    } else if (bean.code == 199) {//不是vip
                        diog1(bean.msg);
                    } else {
                        Toast.makeText(HomePersonDetailActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        try {
            String url = "http://203.0.113.10:8080/mobile/video/openVideo";
            HashMap<String, String> map = new HashMap<String, String>();
            // Falls back to "1" when no user id is stored, as pingbi, cancelpingbi, guanzhu and
            // getMyPersonInfo also do. The other requests here fall back to an empty string.
            map.put("user_id", SPManager.getString("user_id", "1"));
            map.put("fid", fid);
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the viewer and target ids to the shield endpoint. Success is silent; a reply that
     * fails to parse, or any code other than 200, shows a toast. When offline only the network
     * toast appears and nothing is sent.
     */
    private void pingbi() {
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result) {
                    Log.e("pingbi", result + "");
                    BaseJson persondetail = GsonUtils.jsonToBean(result, BaseJson.class);
                    if (persondetail == null) {
                        Mytoast.makeText(HomePersonDetailActivity.this, "网速不给力", Toast.LENGTH_SHORT).show();
                    } else if (persondetail.code != 200) {
                        Mytoast.makeText(HomePersonDetailActivity.this, persondetail.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            String url;
            try {
                url = "http://203.0.113.10:8080/mobile/notice/shield";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", SPManager.getString("user_id", "1"));
                map.put("other_user_id", friend_user_id);
                util.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Mytoast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counterpart of pingbi for the cancel-shield endpoint, with the same parameters and the same
     * handling of the reply.
     */
    private void cancelpingbi() {
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result) {
                    Log.e("pingbi", result + "");
                    BaseJson persondetail = GsonUtils.jsonToBean(result, BaseJson.class);
                    if (persondetail == null) {
                        Mytoast.makeText(HomePersonDetailActivity.this, "网速不给力", Toast.LENGTH_SHORT).show();
                    } else if (persondetail.code != 200) {
                        Mytoast.makeText(HomePersonDetailActivity.this, persondetail.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            String url;
            try {
                url = "http://203.0.113.10:8080/mobile/notice/cancelShield";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", SPManager.getString("user_id", "1"));
                map.put("other_user_id", friend_user_id);
                util.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Mytoast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the viewer and target ids to the focus endpoint, and toasts the server message for any
     * parsed reply, success or not. The caller has already flipped the follow label, so the label
     * shows what was requested, not what the server answered.
     */
    private void guanzhu() {//关注
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result) {
                    BaseJson persondetail = GsonUtils.jsonToBean(result, BaseJson.class);
                    if (persondetail == null) {
                        Mytoast.makeText(HomePersonDetailActivity.this, "网速不给力", Toast.LENGTH_SHORT).show();
                    } else if (persondetail.code == 200) {
                        Mytoast.makeText(HomePersonDetailActivity.this, persondetail.msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Mytoast.makeText(HomePersonDetailActivity.this, persondetail.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            String url;
            try {
                url = "http://203.0.113.10:8080/mobile/userFriend/focusOther";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", SPManager.getString("user_id", "1"));
                map.put("other_user_id", friend_user_id);
                util.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Mytoast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the viewer's own detail record and caches vip, check_switch and send_switch in
     * SPManager. EditCommit saves the three values together.
     */
    private void getMyPersonInfo() {
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result) {
                    PersonDetailInfo persondetail = GsonUtils.jsonToBean(result, PersonDetailInfo.class);
                    if (persondetail == null) {
                        Mytoast.makeText(HomePersonDetailActivity.this, "网速不给力", Toast.LENGTH_SHORT).show();
                    } else if (persondetail.code == 200) {
                        // vip is stored as text; the phone-reveal handler compares it only against
                        // "false".
                        SPManager.setString("vip", persondetail.data.user.vip + "");
                        SPManager.setString("check_switch", persondetail.data.check_switch);
                        SPManager.setString("send_switch", persondetail.data.send_switch);
                        SPManager.EditCommit();
                    } else {
                        Mytoast.makeText(HomePersonDetailActivity.this, persondetail.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            String url;
            try {
                url = "http://203.0.113.10:8080/mobile/user/getDetailInfo";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", SPManager.getString("user_id", "1"));
                util.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Mytoast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the target's temperament photo list, sending only the target id. The first one, two or
     * three images go into iv_qz_1 to iv_qz_3. A reply that fails to parse, or a code other than
     * 200, shows a toast; when offline nothing is sent and no toast appears.
     */
    private void initqz() {
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    Log.v(TAG, "+++num=" + result);
                    System.out.println("--------" + result);
                    if (result != null) {
                        QzPhoto qzJson = GsonUtils.jsonToBean(result,
                                QzPhoto.class);
                        if (qzJson != null && qzJson.code == 200) {
                            Log.v("个人气质数", qzJson.data.list.size() + "");
                            listqz = qzJson.data.list;
                            Log.v("个人气质数", listqz.size() + "");
                            // The size branches show min(size, 3) images. For example, a list of 5
                            // fills all three slots with entries 0 to 2, and an empty list leaves
                            // the layout images.
                            if (listqz.size() != 0) {
                                if (listqz.size() == 1) {
                                    bitmapUtils.display(iv_qz_1, "http://media.example/" + qzJson.data.list.get(0).img_name);
                                } else if (listqz.size() == 2) {
                                    bitmapUtils.display(iv_qz_1, "http://media.example/" + qzJson.data.list.get(0).img_name);
                                    bitmapUtils.display(iv_qz_2, "http://media.example/" + qzJson.data.list.get(1).img_name);
                                } else if (listqz.size() >= 3) {
                                    bitmapUtils.display(iv_qz_1, "http://media.example/" + qzJson.data.list.get(0).img_name);
                                    bitmapUtils.display(iv_qz_2, "http://media.example/" + qzJson.data.list.get(1).img_name);
                                    bitmapUtils.display(iv_qz_3, "http://media.example/" + qzJson.data.list.get(2).img_name);
                                }
                            }
                        } else {
                            Toast.makeText(HomePersonDetailActivity.this, "网速不给力", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            try {
                String url = "http://203.0.113.10:8080/mobile"
                        + "/user/imgList";
                HashMap<String, String> map = new HashMap<String, String>();
                Log.v(TAG, "---" + user_id + "----" + friend_user_id);
                map.put("user_id", friend_user_id + "");
                util.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same pattern for the showcase images, but each one goes through loadimg so that entries
     * flagged for blurring show blurred. Unlike initqz it sends both the viewer id and the target
     * id. It runs from onCreate and again from every onResume.
     */
    private void initjh() {
        if (NetWorkUtil.isNetWork(this)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    Log.v(TAG, "+++num=" + result);
                    System.out.println("--------" + result);
                    if (result != null) {
                        JhPicBean jhJson = GsonUtils.jsonToBean(result,
                                JhPicBean.class);
                        if (jhJson != null && jhJson.code == 200) {
                            listjh = jhJson.data.list;
                            if (listjh.size() != 0) {
                                if (listjh.size() == 1) {
                                    loadimg(HomePersonDetailActivity.this, listjh.get(0).img_name, iv_jhpic_1,listjh.get(0).isBo);
                                } else if (listjh.size() == 2) {
                                    loadimg(HomePersonDetailActivity.this, listjh.get(0).img_name, iv_jhpic_1,listjh.get(0).isBo);
                                    loadimg(HomePersonDetailActivity.this, listjh.get(1).img_name, iv_jhpic_2,listjh.get(1).isBo);
                                } else if (listjh.size() >= 3) {
                                    loadimg(HomePersonDetailActivity.this, listjh.get(0).img_name, iv_jhpic_1,listjh.get(0).isBo);
                                    loadimg(HomePersonDetailActivity.this, listjh.get(1).img_name,iv_jhpic_2,listjh.get(1).isBo);
                                    loadimg(HomePersonDetailActivity.this, listjh.get(2).img_name,iv_jhpic_3,listjh.get(2).isBo);
                                }
                            }
                        } else {
                            Toast.makeText(HomePersonDetailActivity.this,
                                    "网速不给力", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            try {
                String url = "http://203.0.113.10:8080/mobile"
                        + "/user/getEssenceImgList";

                HashMap<String, String> map = new HashMap<String, String>();
                Log.v(TAG, "---" + user_id + "----" + friend_user_id);
                SPManager.getInstance(getApplicationContext());
                map.put("user_id", SPManager.getString("user_id", ""));
                map.put("other_id", friend_user_id + "");
                util.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Displays the media prefix plus icon in imgview through the shared ImageLoader. When the
     * bitmap arrives, isbo 2 replaces it with Gaussfuzzy's blurred copy, and any other value sets
     * the bitmap unchanged. A null bitmap changes nothing. ct is only used by the blur helper.
     */
    private void loadimg(final Context ct, String icon, final ImageView imgview,final int isbo) {
        ImageLoader.getInstance().displayImage("http://media.example/" + icon, imgview, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    if(isbo == 2){//是否是模糊图片
                        Bitmap bitmap11=Gaussfuzzy.blurBitmap(loadedImage,ct);
                        ((ImageView)view).setImageBitmap(bitmap11);
                    }else{
                        ((ImageView) view).setImageBitmap(loadedImage);
                    }
                }
            }
        });
    }

    /**
     * Reads the viewer id, then posts it with the target id and a tourist flag to the friend-info
     * endpoint. The callback stores video_path, fid, mobile, the relation status, name and icon
     * for later handlers, syncs the local friend row, and fills the profile views. An empty reply
     * is ignored, a reply that fails to parse shows a toast, and a code other than 200 leaves the
     * screen unfilled. When offline it only shows a toast.
     */
    private void getInfo() {
        user_id = SPManager.getString("user_id", "");
        if (NetWorkUtil.isNetWork(HomePersonDetailActivity.this)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result) {
                    Log.e("getInfo", result + "");
                    if (!TextUtils.isEmpty(result)) {
                        PersonBaseInfo bean = GsonUtils.jsonToBean(result,
                                PersonBaseInfo.class);
                        if (bean != null) {
                            if (bean.code == 200) {
                                // Read by the video and invite handlers, and used at the end of
                                // this callback to pick which of the two rows is visible.
                                video_path = bean.data.userDetail.auth_video_path;
                                // Builds a local record from the reply. friendInfo, read in
                                // onCreate, decides whether it is inserted or used to update the
                                // existing row.
                                FriendList.FriendInfo myf = new FriendList.FriendInfo();
                                myf.setIcon(bean.data.user.icon);
                                myf.setId(bean.data.user.id);
                                myf.setName(bean.data.user.name);
                                myf.setRemark(bean.data.remark);
                                if (friendInfo == null) {
                                    System.out.println("add");
                                    userInfoDao.add(myf);
                                } else {
                                    System.out.println("update");
                                    // The update runs only when id, icon, name and remark are all
                                    // non-null; otherwise the cached row keeps its old values.
                                    if ((bean.data.user.id != null && bean.data.user.icon != null && bean.data.user.name != null && bean.data.remark != null)) {
                                        userInfoDao.update(bean.data.user.id, bean.data.user.icon, bean.data.user.name, bean.data.remark);
                                    }
                                }
                                // 头像
                                list.add("http://media.example/"
                                        + bean.data.user.icon);
                                // The avatar URL was just added to list, which the avatar tap
                                // passes to ShowBigPictrue at position 0.
                                iv_home_person_icon.setClickable(true);
                                // Stored for the remark and add-friend handlers; the same value
                                // sets the button label further down.
                                home_personinfo_friend = bean.data.status;
                                bitmapUtils.display(iv_home_person_icon, "http://media.example/" + bean.data.user.icon);
                                user_icon = "http://media.example/"
                                        + bean.data.user.icon;
                                mobile = bean.data.userDetail.contact;
                                // fid is the value getPersonVideo sends as the video's owner.
                                fid = bean.data.userDetail.user_id;
                                // A non-empty isdefault sets the switch: on for "1", off for
                                // anything else. An empty value leaves the switch as it was.
                                if (!TextUtils.isEmpty(bean.data.isdefault)) {
                                    isdefault = bean.data.isdefault;
                                    if (isdefault.equals("1")) {
                                        //开关
                                        viewSwitch1.setState(true);

                                    } else {
                                        viewSwitch1.setState(false);

                                    }
                                }
                                // Sets the follow label: "1" shows 已关注 (followed), any other
                                // non-empty value shows 关注TA (follow). The follow tap later reads
                                // this label text, not isForcus.
                                if (!TextUtils.isEmpty(bean.data.isFocus)) {
                                    isForcus = bean.data.isFocus;
                                    if (isForcus.equals("1")) {
                                        tv_home_person_guanzhu.setText("已关注");
                                    } else {
                                        tv_home_person_guanzhu.setText("关注TA");
                                    }
                                }
                                // Fans, wealth and charm overwrite both the field and the view
                                // only when the server sends non-empty text; otherwise the "0"
                                // defaults and the layout text stay.
                                if (!TextUtils.isEmpty(bean.data.fansNum)) {
                                    fansNum = bean.data.fansNum;//粉丝数量
                                    tv_home_person_fans_num.setText(fansNum);
                                }
                                if (!TextUtils.isEmpty(bean.data.user.wealth)) {
                                    wealth = bean.data.user.wealth;
                                    tv_home_person_wealth_num.setText(wealth);
                                }
                                if (!TextUtils.isEmpty(bean.data.user.charm)) {
                                    charm = bean.data.user.charm;
                                    tv_home_person_charm_num.setText(charm);
                                }
                                // Only whether a number exists is shown here. The see link, made
                                // visible here, reveals the number itself for members.
                                if (!TextUtils.isEmpty(mobile)) {
                                    tv_home_person_phone.setText("已填写");
                                    tv_home_person_phone_see.setVisibility(View.VISIBLE);
                                } else {
                                    tv_home_person_phone.setText("未填写");
                                }
                                // Any vip value other than the text "false", including null, shows
                                // the badge.
                                if (!"false".equals(bean.data.user.vip)) {
                                    iv_home_person_vip.setVisibility(View.VISIBLE);
                                } else {
                                    iv_home_person_vip.setVisibility(View.GONE);
                                }
                                // Each certification badge is shown only for the value "2". No
                                // branch hides them, so other values keep the layout's visibility.
                                if ("2".equals(bean.data.user.auth_car)) {
                                    iv_home_person_car.setVisibility(View.VISIBLE);
                                }
                                if ("2".equals(bean.data.user.auth_edu)) {
                                    iv_home_person_edu.setVisibility(View.VISIBLE);
                                }
                                if ("2".equals(bean.data.user.auth_identity)) {
                                    iv_home_person_id.setVisibility(View.VISIBLE);
                                }
                                // Type "false" hides the order-count, lodging and service-content
                                // rows, which also removes the skill-list tap target.
                                if ("false".equals(bean.data.user.type)) {
                                    ll_home_person_order_number
                                            .setVisibility(View.GONE);
                                    ll_home_person_service_zhu
                                            .setVisibility(View.GONE);
                                    ll_home_person_service_content.setVisibility(View.GONE);
                                }
                                // Any sex value other than "false" switches to the female tag;
                                // "false" keeps the layout's default image.
                                if (!"false"
                                        .equals(bean.data.user.sex)) {
                                    iv_home_person_sex
                                            .setImageResource(R.drawable.age_tag_woman);
                                }
                                // A non-empty remark is shown instead of the real name. A remark
                                // of "" shows user.name. A null remark also takes the first
                                // branch, and setText then receives null.
                                if (!"".equals(bean.data.remark)) {
                                    tv_home_person_remark
                                            .setText(bean.data.remark);
                                } else {
                                    tv_home_person_remark
                                            .setText(bean.data.user.name);
                                }
                                if (!"".equals(bean.data.user.name)) {
                                    tv_home_person_name.setText(bean.data.user.name);
                                    user_name = bean.data.user.name;
                                }
                                // 年龄
                                tv_home_person_age.setText(bean.data.user.age);
                                signature = bean.data.user.signature;
                                if (!"".equals(bean.data.user.signature)) {
                                    tv_home_person_signature
                                            .setText(bean.data.user.signature);
                                }
                                // 地区
                                if (bean.data.userDetail.countryName == null) {
                                    // Region text: with no country it is blank; with a country but
                                    // no city it is "country province " (with a trailing space);
                                    // otherwise it is all three joined by spaces. For example,
                                    // country A, province B and no city gives "A B ".
                                    tv_home_person_country.setText("");
                                } else if (bean.data.userDetail.cityName == null) {
                                    tv_home_person_country
                                            .setText(bean.data.userDetail.countryName
                                                    + " "
                                                    + bean.data.userDetail.provinceName
                                                    + " ");
                                } else {
                                    tv_home_person_country
                                            .setText(bean.data.userDetail.countryName
                                                    + " "
                                                    + bean.data.userDetail.provinceName
                                                    + " "
                                                    + bean.data.userDetail.cityName);
                                }
                                //相册
                                if (bean.data.photos.get(0) != null) {
                                    // photos is read at indexes 0, 1 and 2, so the reply must
                                    // carry at least three entries. A null entry leaves that
                                    // slot's layout image.
                                    bitmapUtils.display(iv_homedetail_1,
                                            "http://media.example/" + bean.data.photos.get(0));
                                }
                                if (bean.data.photos.get(1) != null) {
                                    bitmapUtils.display(iv_homedetail_2,
                                            "http://media.example/" + bean.data.photos.get(1));
                                }
                                if (bean.data.photos.get(2) != null) {
                                    bitmapUtils.display(iv_homedetail_3,
                                            "http://media.example/" + bean.data.photos.get(2));
                                }
                                // 视频
                                if (bean.data.video.size() >= 1) {
                                    // Up to three video thumbnails, each loaded from the video URL
                                    // plus a frame-query suffix. All three use iv_homedetail_4's
                                    // width. The first container is not hidden here; the second
                                    // and third hide when fewer videos are returned.
                                    bitmapUtils.display(iv_homedetail_4,
                                            "http://media.example/" + bean.data.video.get(0).video + "?vframe/jpg/offset/1/w/" + iv_homedetail_4.getWidth() + "/h/180");
                                }
                                if (bean.data.video.size() >= 2) {
                                    bitmapUtils.display(iv_homedetail_5,
                                            "http://media.example/" + bean.data.video.get(1).video + "?vframe/jpg/offset/1/w/" + iv_homedetail_4.getWidth() + "/h/180");
                                } else {
                                    rl_video_2.setVisibility(View.GONE);
                                }
                                if (bean.data.video.size() >= 3) {
                                    bitmapUtils.display(iv_homedetail_6,
                                            "http://media.example/" + bean.data.video.get(2).video + "?vframe/jpg/offset/1/w/" + iv_homedetail_4.getWidth() + "/h/180");
                                } else {
                                    rl_video_3.setVisibility(View.GONE);
                                }
                                // 评分
                                onClickCommentStar((int) Float
                                        .parseFloat(bean.data.user.score));
                                // 学历
                                tv_home_person_edu
                                        .setText(bean.data.user.edu);
                                // 行业
                                tv_home_person_industry
                                        .setText(bean.data.userDetail.industry);
                                // 收费
                                tv_home_person_service_price
                                        .setText(bean.data.userDetail.service_price);
                                // 接单数
                                tv_home_person_order_number.setText(bean.data.tradeNum);
                                // Before this, the score string is parsed and truncated for the
                                // stars; see onClickCommentStar. The lodging text reads "provided"
                                // only for "true", and any other value, including null, reads "not
                                // provided".
                                if ("true".equals(bean.data.userDetail.provide_stay)) {
                                    tv_home_person_service_zhu.setText("提供");
                                } else {
                                    tv_home_person_service_zhu.setText("不提供");
                                }
                                // The add-friend label follows the relation status. An unknown
                                // status keeps the layout's label.
                                if ("1".equals(bean.data.status)) {
                                    btn_person_home_addfriends.setText("删除好友");
                                    btn_person_home_addfriends.setTextColor(getResources().getColor(R.color.topicColor));
                                } else if ("2".equals(bean.data.status)) {
                                    btn_person_home_addfriends.setText("已经发送申请加为好友");
                                    btn_person_home_addfriends.setTextColor(Color.rgb(82, 169, 138));
                                } else if ("0".equals(bean.data.status)) {
                                    btn_person_home_addfriends.setText("加为好友");
                                }
                                // The viewer is looking at their own profile, so the add, more,
                                // message, follow and block controls are hidden. Because of the +
                                // "", a null target id is compared as "null".
                                if ((friend_user_id + "").equals(user_id)) {
                                    btn_person_home_addfriends.setVisibility(View.GONE);
                                    ll_friend_more.setVisibility(View.GONE);
                                    btn_person_home_sendmessage.setVisibility(View.GONE);
                                    ll_home_perso_gzgf.setVisibility(View.GONE);
                                    ll_home_person_pinbi.setVisibility(View.GONE);
                                } else {
                                    ll_home_perso_gzgf.setVisibility(View.VISIBLE);
                                    ll_home_person_pinbi.setVisibility(View.VISIBLE);
                                }
                                // With a certification video, the video icon shows and the invite
                                // row hides; without one, the invite row shows instead.
                                if (!TextUtils.isEmpty(video_path)) {
                                    iv_home_person_shipin.setVisibility(View.VISIBLE);
                                    ll_yaoqingrenzhen.setVisibility(View.GONE);
                                } else {
                                    iv_home_person_shipin.setVisibility(View.GONE);
                                    ll_yaoqingrenzhen.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // Reached only when the non-empty reply could not be parsed into
                            // PersonBaseInfo.
                            Mytoast.makeText(HomePersonDetailActivity.this,
                                    "网速不给力", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            try {
                String url = "http://203.0.113.10:8080/mobile/userFriend/getInfo";
                HashMap<String, String> map = new HashMap<String, String>();
                // "1" marks a request made with no stored user id; otherwise the flag is sent
                // empty.
                String isTor = "";
                if (user_id.equals("")) {
                    isTor = "1";
                }
                Log.e(TAG, isTor + "" + "---" + user_id + "----" + friend_user_id);
                map.put("isToristEnter", isTor);
                map.put("user_id", user_id);
                map.put("friend_user_id", friend_user_id + "");
                util.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Mytoast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fills comment_stars in star order 1 to 5, which onClickCommentStar relies on, and routes
     * every tappable view to onClick, including the report row in the popup. rl_jubao_ta is
     * created by initPopView, so this must run after it.
     */
    private void initOnClick() {
        comment_stars.add(home_comment_star1);
        comment_stars.add(home_comment_star2);
        comment_stars.add(home_comment_star3);
        comment_stars.add(home_comment_star4);
        comment_stars.add(home_comment_star5);
        rl_home_person_gift.setOnClickListener(this);
        rl_home_person_guanzhu.setOnClickListener(this);
        ll_home_detail_back.setOnClickListener(this);
        tv_yaoqinrenzheng.setOnClickListener(this);
        btn_person_home_addfriends.setOnClickListener(this);
        ll_friend_more.setOnClickListener(this);
        btn_person_home_sendmessage.setOnClickListener(this);
        ll_home_detail_remark.setOnClickListener(this);
        ll_homedetail_self.setOnClickListener(this);
        ll_homedetail_self_video.setOnClickListener(this);
        iv_home_person_icon.setOnClickListener(this);
        tv_home_person_signature.setOnClickListener(this);
        rl_jubao_ta.setOnClickListener(this);
        ll_homedetail_self_qz.setOnClickListener(this);
        ll_homedetail_jhpic.setOnClickListener(this);
        ll_home_person_service_content.setOnClickListener(this);
        iv_home_person_shipin.setOnClickListener(this);
        tv_home_person_phone_see.setOnClickListener(this);
    }

    /**
     * Dispatches taps by view id. In most branches a guest is sent to LoginActivity and this
     * screen finishes, so the profile does not stay under the login screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home_detail_back://返回
                onBackPressed();
                break;
            case R.id.ll_friend_more://更多
                if (visitor.equals("visitor")) {
                    Intent intent = new Intent(HomePersonDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Opens the menu below the more button. Focus and outside touch are set after
                    // it is shown, and update() applies them to the popup that is already showing.
                    popupWindow.showAsDropDown(v);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.update();
                }
                break;
            case R.id.tv_yaoqinrenzheng://邀请认证
                // Acts only when there is no certification video; the confirmation dialog explains
                // the gift-and-invite offer.
                if (TextUtils.isEmpty(video_path)) {
                    String info = "TA 还未通过形象视频认证，请谨慎联系。确认送礼并邀请 TA 认证形象视频吗？如果对方不认证，系统会返回您购买该礼物的金币";
                    diog4(info);
                }
                break;
            case R.id.iv_home_person_icon://头像
                if (visitor.equals("visitor")) {
                    Intent intent = new Intent(HomePersonDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(HomePersonDetailActivity.this, ShowBigPictrue.class);
                    intent.putExtra("position", 0);
                    // Passes the avatar URL collected by getInfo. If getInfo has not answered yet,
                    // the list is empty.
                    intent.putStringArrayListExtra("pics", (ArrayList<String>) list);
                    startActivity(intent);
                }
                break;
            case R.id.iv_home_person_shipin://打开视频
                // Requires a video path; the server then decides in getPersonVideo whether the
                // viewer may watch it.
                if (!TextUtils.isEmpty(video_path)) {
                    getPersonVideo();
                }
                break;
            case R.id.rl_home_person_guanzhu:
                if ("visitor".equals(visitor)) {
                    Intent intent = new Intent(HomePersonDetailActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    Mytoast.makeText(HomePersonDetailActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    finish();
                } else if ("关注TA".equals(tv_home_person_guanzhu.getText().toString().trim())) {
                    tv_home_person_guanzhu.setText("已关注");
                    guanzhu();
                } else {
                    tv_home_person_guanzhu.setText("关注TA");
                    guanzhu();
                }
                break;
            case R.id.rl_home_person_gift:// 礼物
                if ("visitor".equals(visitor)) {
                    Intent intent = new Intent(HomePersonDetailActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    Mytoast.makeText(HomePersonDetailActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Gift entry with mark "1"; the invitation dialog diog4 uses "2".
                    Intent intent = new Intent(HomePersonDetailActivity.this, SendGiftActivity.class);
                    SPManager.getInstance(HomePersonDetailActivity.this);
                    intent.putExtra("user_id", SPManager.getString("user_id", ""));
                    intent.putExtra("mark", "1");
                    intent.putExtra("other_id", friend_user_id);
                    intent.putExtra("user_name", user_name);
                    intent.putExtra("user_icon", user_icon);
                    startActivity(intent);
                }
                break;
            case R.id.tv_home_person_signature://签名
                if (visitor.equals("visitor")) {
                    Intent intent = new Intent(HomePersonDetailActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(HomePersonDetailActivity.this, HomeDetailSignature.class);
                    intent.putExtra("signature", signature);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                }
                break;
            case R.id.ll_home_detail_remark://改备注
                if (visitor.equals("visitor")) {
                    Intent intent = new Intent(HomePersonDetailActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Only friends (status "1") may edit the remark. The edited name comes back
                    // through onActivityResult under HOME_REMARK.
                    if ("1".equals(home_personinfo_friend)) {
                        Intent intent = new Intent(HomePersonDetailActivity.this, DialogEditNameActivity.class);
                        intent.putExtra("nichen", tv_home_person_remark.getText().toString().trim());
                        startActivityForResult(intent, HOME_REMARK);
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    } else {
                        Toast.makeText(HomePersonDetailActivity.this, "你们还不是好友", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_homedetail_self:// 自由活动
                if (visitor.equals("visitor")) {
                    Intent intent = new Intent(HomePersonDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(getApplicationContext(), PeopleSelfActiveActivity.class);
                    intent.putExtra("user_id", friend_user_id + "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    // addVisit runs after PeopleSelfActiveActivity has been started.
                    addVisit();
                }
                break;
            case R.id.ll_homedetail_self_video://视频
                if (visitor.equals("visitor")) {
                    Intent intent = new Intent(HomePersonDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(HomePersonDetailActivity.this, MyVideoActivity.class);
                    intent.putExtra("id", friend_user_id + "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                }
                break;
            case R.id.ll_homedetail_self_qz:// 气质相册
                if (visitor.equals("visitor")) {
                    Intent intent = new Intent(HomePersonDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(HomePersonDetailActivity.this,
                            MyQzPhotoAcitivity.class);
                    intent.putExtra("isSelf", false);
                    intent.putExtra("friend_id", friend_user_id + "");
                    startActivity(intent);
                }
                break;
            case R.id.ll_homedetail_jhpic:// 靓号秀
                if (visitor.equals("visitor")) {
                    Intent intent = new Intent(HomePersonDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(HomePersonDetailActivity.this, JhPicAcitivity.class);
                    intent.putExtra("isSelf", false);
                    intent.putExtra("user_name", user_name);
                    intent.putExtra("user_icon", user_icon);
                    intent.putExtra("friend_id", friend_user_id + "");
                    startActivity(intent);
                }
                break;
            case R.id.tv_home_person_phone_see:
                // Reads the vip value cached in SPManager, defaulting to "false". Any other value
                // replaces the 已填写 (filled) text with the number itself and hides the link.
                if (!"false".equals(SPManager.getString("vip", "false"))) {
                    tv_home_person_phone.setText(mobile);
                    tv_home_person_phone_see.setVisibility(View.GONE);
                } else {
                    diog3("你还没有开通会员");
                }
                break;
            case R.id.ll_home_person_service_content://服务技能
                if (visitor.equals("visitor")) {
                    Intent intent = new Intent(HomePersonDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(HomePersonDetailActivity.this, SkillActivity.class);
                    intent.putExtra("friend_id", friend_user_id + "");
                    startActivity(intent);

                }
                break;
            case R.id.btn_person_home_sendmessage:// 发消息
                if (visitor.equals("visitor")) {
                    Intent intent = new Intent(HomePersonDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(getApplicationContext(),
                            ChatListBoxActivity.class);
                    intent.putExtra("userId", friend_user_id + "");
                    // Passes the label currently shown, so the chat screen gets the remark when
                    // one is set and the real name otherwise.
                    intent.putExtra("user_name", tv_home_person_remark.getText()
                            .toString().trim() + "");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                }
                break;
            case R.id.btn_person_home_addfriends:// 加为好友
                if (visitor.equals("visitor")) {
                    Intent intent = new Intent(HomePersonDetailActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Status "1": deletes the friend and closes this screen on 200. Other codes
                    // give no message.
                    if ("1".equals(home_personinfo_friend)) {//删除好友
                        if (NetWorkUtil.isNetWork(HomePersonDetailActivity.this)) {
                            HttpClientUtil util = new HttpClientUtil(
                                    new OnGetResponseData() {

                                        @Override
                                        public void OnGetData(String result) {
                                            if (!"".equals(result)) {
                                                System.out.println(result
                                                        + "'reere");
                                            }
                                            Captcha bean = GsonUtils.jsonToBean(
                                                    result, Captcha.class);
                                            if (bean != null) {
                                                if (200 == bean.code) {
                                                    finish();
                                                }
                                            } else {
                                                Mytoast.makeText(
                                                        HomePersonDetailActivity.this,
                                                        "网速不给力", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                            String url;
                            try {
                                url = "http://203.0.113.10:8080/mobile/userFriend/delete";
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("friend_user_id", friend_user_id + "");
                                SPManager.getInstance(this);
                                map.put("user_id",
                                        SPManager.getString("user_id", ""));
                                util.postRequest(url, map);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Mytoast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    } else if ("2".equals(home_personinfo_friend)) {//好友申请
                        // Status "2": posts status "2" to the verification endpoint. On 200 the
                        // label changes to "request sent"; other codes toast the server message.
                        if (NetWorkUtil.isNetWork(HomePersonDetailActivity.this)) {
                            HttpClientUtil util = new HttpClientUtil(
                                    new OnGetResponseData() {

                                        @Override
                                        public void OnGetData(String result) {
                                            if (!"".equals(result)) {
                                                System.out.println(result
                                                        + "'reere");
                                            }
                                            Captcha bean = GsonUtils.jsonToBean(
                                                    result, Captcha.class);
                                            if (bean != null) {
                                                if (200 == bean.code) {
                                                    btn_person_home_addfriends.setText("已经发送申请");
                                                    btn_person_home_addfriends.setTextColor(getResources().getColor(R.color.topicColor));
                                                } else {
                                                    Mytoast.makeText(
                                                            HomePersonDetailActivity.this,
                                                            bean.msg, Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Mytoast.makeText(
                                                        HomePersonDetailActivity.this,
                                                        "网速不给力", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                            String url;
                            try {
                                url = "http://203.0.113.10:8080/mobile/messageVerify/updateStatus";
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("friend_id", friend_user_id + "");
                                SPManager.getInstance(this);
                                map.put("user_id",
                                        SPManager.getString("user_id", ""));
                                map.put("status", "2");
                                util.postRequest(url, map);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Mytoast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    } else {//添加好友
                        // Any other status, including null before getInfo answers, opens
                        // HomePersonAddActivity to send a request.
                        Intent intent = new Intent(HomePersonDetailActivity.this, HomePersonAddActivity.class);
                        intent.putExtra("friend_user_id", friend_user_id + "");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    }
                }
                break;
            case R.id.rl_jubao_ta:
                // The report row in the popup is not checked for guests. It opens ReportActivity
                // with the target id and closes the popup.
                Intent intent = new Intent(HomePersonDetailActivity.this, ReportActivity.class);
                intent.putExtra("other_id", friend_user_id);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                popupWindow.dismiss();
                break;

        }
    }

    /**
     * Leaves with the right-slide transition, the reverse of the left-slide used when opening
     * screens from here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Fetches the showcase again on every resume, including the first one right after onCreate,
     * then hands this activity to ScreenManager.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initjh();
        ScreenManager.getScreenManager().pushActivity(this);
    }

    /**
     * Colours the first rank stars red and the rest white. getInfo passes the score truncated
     * toward zero: "3.8" gives rank 3, so stars 0 to 2 turn red and 3 to 4 turn white. Rank 5
     * skips the second loop. Rank must be between 0 and 5 because the list holds five views.
     */
    private void onClickCommentStar(int rank) {
        for (int i = 0; i < rank; i++) {
            comment_stars.get(i).setImageResource(R.drawable.star_red);
        }
        if (rank < 5) {
            for (int i = rank; i < 5; i++) {
                comment_stars.get(i).setImageResource(R.drawable.star_w);
            }
        }
    }

    /**
     * 上传备注
     *
     * @param data
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the remark editor is handled; a cancelled edit leaves both
        // the label and the server unchanged.
        if (requestCode == HOME_REMARK && resultCode == RESULT_OK) {
            // TextUtils.isEmpty treats a missing extra (null) as empty, so the label is cleared in
            // that case.
            if (TextUtils.isEmpty(data.getStringExtra("EDIT_NAME_NAME"))) {
                tv_home_person_remark.setText("");
            } else {
                tv_home_person_remark.setText(data.getStringExtra("EDIT_NAME_NAME"));
            }
            // The value is sent even when it is empty or null, so clearing the remark is posted to
            // the server as well.
            updateRemark(data.getStringExtra("EDIT_NAME_NAME"));
        }
    }

    /**
     * Posts the viewer id, target id and new remark to the friend-update endpoint. On 200 it
     * confirms with a toast, other codes show the server message, and a reply that fails to parse
     * shows the network toast.
     */
    private void updateRemark(String remark) {
        if (NetWorkUtil.isNetWork(HomePersonDetailActivity.this)) {
            HttpClientUtil util = new HttpClientUtil(
                    new OnGetResponseData() {

                        @Override
                        public void OnGetData(String result) {
                            System.out.println(result + "result");
                            Captcha bean = GsonUtils.jsonToBean(result,
                                    Captcha.class);
                            if (bean != null) {
                                if (200 == bean.code) {
                                    Mytoast.makeText(HomePersonDetailActivity.this, "修改备注成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Mytoast.makeText(HomePersonDetailActivity.this,
                                            bean.msg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Mytoast.makeText(HomePersonDetailActivity.this,
                                        "网速不给力", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            String url;
            try {
                url = "http://203.0.113.10:8080/mobile/userFriend/update";
                HashMap<String, String> map = new HashMap<String, String>();
                SPManager.getInstance(this);
                String uid = SPManager.getString("user_id", "");
                map.put("user_id", uid);
                map.put("friend_user_id", friend_user_id + "");
                map.put("remark", remark);
                util.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Mytoast.makeText(HomePersonDetailActivity.this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts own_id (the viewer), userId (the target), status "2" and noticeType "0". There is no
     * network check first. The reply is only parsed for its code field, and a JSONException is
     * printed.
     */
    private void addVisit() {
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        String url;
        try {
            url = "http://203.0.113.10:8080/mobile/hostel/list";
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("own_id", user_id);
            map.put("userId", friend_user_id + "");
            map.put("status", "2");
            map.put("noticeType", "0");
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once by initPopView during onCreate, shown from the more button and dismissed after
     * the report tap.
     */
    private PopupWindow popupWindow;
    private View popView;
    private RelativeLayout rl_jubao_ta;

    /**
     * Wraps item_friend_more_mean in a wrap-content popup. ColorDrawable(0) gives it a fully
     * transparent background; PopupWindow relies on a non-null background to close on outside
     * touches on older platform versions.
     */
    private void initPopView(LayoutInflater inflater) {// 初始化popwindowview
        popView = inflater.inflate(R.layout.item_friend_more_mean, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        rl_jubao_ta = (RelativeLayout) popView.findViewById(R.id.rl_jubao_ta);
    }

    /**
     * Fetches the target's skills and shows their names, without duplicates, in the
     * service-content text. An empty skill list returns without touching the text. skill_name is
     * reset after use so that the next call starts from an empty string. When offline it only
     * shows a toast.
     */
    private void getSkill() {
        if (NetWorkUtil.isNetWork(HomePersonDetailActivity.this)) {
            HttpClientUtil util = new HttpClientUtil(
                    new OnGetResponseData() {

                        @Override
                        public void OnGetData(String result) {
                            System.out.println(result + "result");
                            SkillListJson skilllist = GsonUtils.jsonToBean(result, SkillListJson.class);
                            if (skilllist != null && skilllist.getCode() == 200) {
                                if (skilllist.getData().getMySkills().size() == 0) return;
                                for (int i = 0; i < skilllist.getData().getMySkills().size(); i++) {
                                    // Each name is prefixed with a space, so skills swim, sing,
                                    // swim build " swim sing swim" with a leading space.
                                    skill_name = skill_name + " " + skilllist.getData().getMySkills().get(i).getName();
                                }
                                String newstr = removeDuplicateWords(skill_name);
                                tv_home_person_service_content.setText(newstr);
                                skill_name = "";
                            }
                        }
                    });
            String url;
            try {
                url = "http://203.0.113.10:8080/mobile/need/mySkillList";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", friend_user_id + "");
                util.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Mytoast.makeText(this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Splits on single spaces, collects the tokens into a HashSet, and rebuilds the text from
     * HashSet.toString by stripping the brackets and turning commas into spaces. The output
     * follows HashSet iteration order, not input order, and the empty token from a leading space
     * stays in. For example, " swim sing swim" gives tokens "", "swim", "sing", "swim"; the set
     * holds three of them, its toString may be "[, sing, swim]", and the result is "  sing  swim".
     */
    private String removeDuplicateWords(String str) {
        String[] aaArray = str.split(" ");
        HashSet<String> hs = new HashSet<String>();
        for (String s : aaArray) {
            hs.add(s);
        }
        Iterator<String> it = hs.iterator();
        // Returns the input unchanged when the set has no elements.
        if (!it.hasNext()) {
            return str;
        }
        String r = hs.toString();
        r = r.replace("[", "");
        r = r.replace("]", "");
        r = r.replace(",", " ");
        return r;
    }
}
