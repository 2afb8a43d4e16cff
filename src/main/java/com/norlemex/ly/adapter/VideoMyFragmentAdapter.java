/*
 * Shows the signed-in user's own videos in a list and handles playing, deleting and sharing each
 * one. The constructor reads three flags from SPManager and registers WeChat, WeChat Moments, QQ
 * and QZone handlers on one shared UMSocialService. getView fills a reused item_find_video row for
 * each VideoItem and attaches three click actions: play in an external player, delete through a
 * server request, and share. Sharing writes the clicked item's id into the target URL of all four
 * handlers just before the panel opens, so the handlers hold the id of the last item shared. The
 * context must be an Activity, because the QQ handlers and openShare cast it.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.VideoList;
import com.norlemex.ly.jasonbean.VideoListMY;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoMyFragmentAdapter extends BaseAdapter {
    private ArrayList<VideoListMY.VideoItem> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;
    /**
     * Set once in the constructor; 1 shows the delete button on every row, and any other value
     * hides it on every row.
     */
    private int type = 0;//1为删除
    /**
     * Read once at construction, so later changes to the stored value are not seen. Only "1" lets
     * every user share; a missing key gives "" and falls through to the vip check.
     */
    private String playVideo_switch;//分享开关 1开启
    private String publishVideo_switch;//视频开关
    /**
     * Only the exact text "true" counts as VIP; the default "0" for a missing key means not VIP.
     */
    private String vip;//是否为vip  true：vip
    /**
     * One social service shared by all rows; openShare offers the platforms whose handlers were
     * registered with addToSocialSDK.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private UMWXHandler wxHandler ;
    private UMWXHandler wxCircleHandler ;
    private UMQQSsoHandler qqSsoHandler ;
    private QZoneSsoHandler qZoneSsoHandler ;
    public VideoMyFragmentAdapter(Context context, ArrayList<VideoListMY.VideoItem> list, int type) {
        this.context = context;
        // The caller's list is kept by reference, so a successful delete also removes the item
        // from the caller's list.
        this.list = list;
        inflater = LayoutInflater.from(context);
        bitmapUtils = new BitmapUtils(context);
        this.type = type;
        SPManager.getInstance(context);
        playVideo_switch = SPManager.getString("playVideo_switch", "");

        SPManager.getInstance(context);
        publishVideo_switch = SPManager.getString("publishVideo_switch", "");

        SPManager.getInstance(context);
        vip = SPManager.getString("vip", "0");

        mController.setShareImage(new UMImage(context,R.drawable.shareicon));
        mController.setShareContent("");

        String wxAppID = "";
        String wxAppSecret = "";

        wxHandler = new UMWXHandler(context, wxAppID, wxAppSecret);
        wxHandler.setTitle(context.getResources().getString(R.string.share_string));
        wxHandler.addToSocialSDK();

        // Same kind of handler as above, but setToCircle(true) makes it post to WeChat Moments
        // rather than to a chat.
        wxCircleHandler = new UMWXHandler(context, wxAppID, wxAppSecret);
        wxCircleHandler.setTitle(context.getResources().getString(R.string.share_string));
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        String qqAppID = "";
        String qqAppKey = "";
        // A ClassCastException is thrown here if the adapter is built with a context that is not
        // an Activity.
        qqSsoHandler = new UMQQSsoHandler((Activity)context, qqAppID, qqAppKey);
        qqSsoHandler.setTitle(context.getResources().getString(R.string.share_string));
        qqSsoHandler.addToSocialSDK();

        qZoneSsoHandler = new QZoneSsoHandler((Activity)context, qqAppID, qqAppKey);
        qZoneSsoHandler.addToSocialSDK();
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
        ViewHoler holer;
        // Views are looked up only when a new row is inflated; a recycled row gets them back from
        // its tag.
        if (convertView == null) {
            holer = new ViewHoler();
            convertView = inflater.inflate(R.layout.item_find_video, null);
            holer.rl_img = (RelativeLayout) convertView.findViewById(R.id.rl_img);
            holer.start = (ImageView) convertView.findViewById(R.id.start);
            holer.icon = (ImageView) convertView.findViewById(R.id.iv_tx);
            holer.vip = (ImageView) convertView.findViewById(R.id.iv_vip);
            holer.iv_age = (ImageView) convertView.findViewById(R.id.iv_age);
            holer.video = (ImageView) convertView.findViewById(R.id.video);
            holer.name = (TextView) convertView.findViewById(R.id.name);
            holer.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
            holer.time = (TextView) convertView.findViewById(R.id.time);
            holer.intro = (TextView) convertView.findViewById(R.id.intro);
            holer.bt_atinvitation = (Button) convertView.findViewById(R.id.bt_atinvitation);
            holer.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
            holer.rl_share = (RelativeLayout) convertView.findViewById(R.id.rl_share);
            convertView.setTag(holer);
        } else {
            holer = (ViewHoler) convertView.getTag();
        }
        final VideoListMY.VideoItem item = list.get(position);

        bitmapUtils.display(holer.icon, item.getIcon() + "");
        // Only the exact string "false" picks age_tag; "true", null or any other value picks
        // age_tag_woman.
        if ("false".equals(item.sex)){
            holer.iv_age.setImageResource(R.drawable.age_tag);
        }else {
            holer.iv_age.setImageResource(R.drawable.age_tag_woman);
        }
        holer.tv_praise.setText(item.praise_num);
        holer.name.setText(item.getName());
        holer.tv_age.setText(item.getAge());
        holer.time.setText(item.getCreate_time());
        // A null describe hides the intro. A non-null value, even empty, makes it visible again,
        // which matters for reused rows.
        if (item.getDescribe()!=null){
            holer.intro.setText(item.getDescribe());
            holer.intro.setVisibility(View.VISIBLE);
        }else {
            holer.intro.setVisibility(View.GONE);
        }

        // The thumbnail URL is the video URL with a frame query holding the view's current width.
        // For example, a width of 320 gives "...?vframe/jpg/offset/1/w/320". A row not yet laid
        // out has width 0.
        bitmapUtils.display(holer.video, item.getVideo() + "?vframe/jpg/offset/1/w/" +
                holer.video.getWidth() + "");
        // Draws the play icon above its sibling views so it stays visible and tappable over the
        // thumbnail.
        holer.start.bringToFront();
        if (type == 1) {
            holer.bt_atinvitation.setVisibility(View.VISIBLE);
        } else {
            holer.bt_atinvitation.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so that a recycled row acts on its current item,
        // not on the one it showed before.
        holer.bt_atinvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDelete(item);
            }
        });

        holer.start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用系统播放器进行播放
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Hands the URL to any installed app that accepts video/mp4. If no such app
                // exists, startActivity throws ActivityNotFoundException.
                intent.setDataAndType(Uri.parse("" + item.getVideo()), "video/mp4");
                context.startActivity(intent);
            }
        });
        holer.rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is allowed when the global switch is "1" or the user is VIP. Both
                // branches do the same work: they set this item's URL on all four handlers and
                // then open the panel.
                if (playVideo_switch.equals("1")){
                    wxHandler.setTargetUrl("http://203.0.113.10:8080/assets/video_code?videoID="+item.getId());
                    wxCircleHandler.setTargetUrl("http://203.0.113.10:8080/assets/video_code?videoID="+item.getId());
                    qqSsoHandler.setTargetUrl("http://203.0.113.10:8080/assets/video_code?videoID="+item.getId());
                    qZoneSsoHandler.setTargetUrl("http://203.0.113.10:8080/assets/video_code?videoID="+item.getId());

                    // Takes Renren, Douban, Sina and Tencent out of the share panel before it
                    // opens.
                    mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,
                            SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
                    mController.openShare((Activity)context, false);
                }else{
                    if (vip.equals("true")){
                        wxHandler.setTargetUrl("http://203.0.113.10:8080/assets/video_code?videoID="+item.getId());
                        wxCircleHandler.setTargetUrl("http://203.0.113.10:8080/assets/video_code?videoID="+item.getId());
                        qqSsoHandler.setTargetUrl("http://203.0.113.10:8080/assets/video_code?videoID="+item.getId());
                        qZoneSsoHandler.setTargetUrl("http://203.0.113.10:8080/assets/video_code?videoID="+item.getId());

                        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,
                                SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
                        mController.openShare((Activity)context, false);
                    }else{
                        // Reached only when sharing is switched off and the user is not VIP; a
                        // toast is shown and no panel opens.
                        Toast.makeText(context,"",
                                5000).show();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * 删除视频
     */
    private void VideoDelete(final VideoListMY.VideoItem item) {
        // The callback turns the response into a VideoList. Code 200 removes the item; any other
        // code shows bean.msg. A null result changes nothing.
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                if (result != null) {
                    VideoList bean = GsonUtils.jsonToBean(result, VideoList.class);
                    if (bean != null) {
                        if (200 == bean.code) {
                            // Removes the first element equal to item from the shared list.
                            list.remove(item);
                        } else {
                            Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs for every non-null result, including an unparsable response or an error
                    // code, so the list redraws even when nothing was removed.
                    notifyDataSetChanged();
                }
            }
        });

        try {
            String url = "http://203.0.113.10:8080/mobile/video/delete";
            HashMap<String, String> map = new HashMap<>();


            SPManager.getInstance(context);
            // Falls back to "1" when no user_id is stored.
            map.put("user_id", SPManager.getString("user_id", "1"));

            map.put("", item.getId());
            util.postRequest(url, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's views, filled once at inflation and stored in the row's tag.
     */
    private class ViewHoler {
        private TextView  name;
        private ImageView icon;
        private TextView  intro;
        private ImageView pic;
        private TextView  time;
        private ImageView video;
        private ImageView start;
        private RelativeLayout rl_img;
        private Button    bt_atinvitation;
        private RelativeLayout rl_share;
        private ImageView vip;
        private TextView tv_age;
        private ImageView iv_age;
        private TextView tv_praise;
    }
}
