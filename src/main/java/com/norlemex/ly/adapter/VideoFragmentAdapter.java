/*
 * Lists videos with a poster, avatar, name, age, time, description and praise count. Tapping a
 * row's start button calls openVideo, which posts the current user_id and the video owner's
 * user_id. The reply code then either hands the video URL to a player as video/mp4, opens a dialog
 * leading to the certification or VIP screen, or shows the message as a toast. context must be an
 * Activity, because dialog casts it to set transition animations.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.norlemex.ly.activity.MyCertificatesVedioActivity;
import com.norlemex.ly.activity.MyVIPInfoActivity;
import com.norlemex.ly.bean.BaseJson;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.VideoList;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页认证视频列表。看视频要先问 openVideo：200 用系统播放器放，198 先去做视频认证，199 先开会员。
 * type 与 list 是列表接口原样给的，这个列表不删视频，也不读它们。
 */
public class VideoFragmentAdapter extends BaseAdapter {
	private ArrayList<VideoList.VideoItem> list;
	private Context context;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;

	public VideoFragmentAdapter(Context context, ArrayList<VideoList.VideoItem> list, int type, List<String> pageList) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer;
		// The invitation button and share area are hidden once, at inflation; nothing shows them
		// again, so recycled rows stay the same.
		if (convertView == null) {
			holer = new ViewHoler();
			convertView = inflater.inflate(R.layout.item_find_video, null);
			holer.start = (ImageView) convertView.findViewById(R.id.start);
			holer.icon = (ImageView) convertView.findViewById(R.id.iv_tx);
			holer.iv_age = (ImageView) convertView.findViewById(R.id.iv_age);
			holer.video = (ImageView) convertView.findViewById(R.id.video);
			holer.name = (TextView) convertView.findViewById(R.id.name);
			holer.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			holer.time = (TextView) convertView.findViewById(R.id.time);
			holer.intro = (TextView) convertView.findViewById(R.id.intro);
			holer.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
			((Button) convertView.findViewById(R.id.bt_atinvitation)).setVisibility(View.GONE);
			((RelativeLayout) convertView.findViewById(R.id.rl_share)).setVisibility(View.GONE);
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}
		final VideoList.VideoItem item = list.get(position);

		// Appending "" turns a null icon into the string "null" instead of passing null to
		// display.
		bitmapUtils.display(holer.icon, item.getIcon() + "");
		// Only the exact string "false" selects age_tag; any other value, null included, selects
		// age_tag_woman.
		if ("false".equals(item.sex)) {
			holer.iv_age.setImageResource(R.drawable.age_tag);
		} else {
			holer.iv_age.setImageResource(R.drawable.age_tag_woman);
		}
		holer.tv_praise.setText(item.praise_num);
		holer.name.setText(item.getName());
		holer.tv_age.setText(item.getAge());
		holer.time.setText(item.getCreate_time());
		// The description is hidden only when it is null; an empty string still leaves the view
		// visible.
		if (item.getDescribe() != null) {
			holer.intro.setText(item.getDescribe());
			holer.intro.setVisibility(View.VISIBLE);
		} else {
			holer.intro.setVisibility(View.GONE);
		}
		// The poster address is the video address with a fixed suffix; a null video address
		// becomes "null" followed by that suffix.
		bitmapUtils.display(holer.video, item.getVideo() + "?vframe/jpg/offset/1");
		// Raises the start button above its siblings so it stays on top of the poster and receives
		// taps.
		holer.start.bringToFront();
		// A new listener is attached on each bind so the tap uses this row's item; item is final
		// so the inner class can capture it.
		holer.start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openVideo(item);
			}
		});
		return convertView;
	}

	/** 问能不能看这段视频 */
	private void openVideo(final VideoList.VideoItem item) {
		// No request is made while offline, and the toast is the only feedback.
		if (!NetWorkUtil.isNetWork(context)) {
			Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
			return;
		}
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				BaseJson bean = GsonUtils.jsonToBean(result, BaseJson.class);
				// A null parse result gets a generic server-error toast. Otherwise the code picks
				// the branch, and any code other than 200, 198 or 199 just shows msg.
				if (bean == null) {
					Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
				} else if (bean.code == 200) {
					//调用系统播放器进行播放
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Appending "" means a null video address is parsed as the text "null".
					intent.setDataAndType(Uri.parse("" + item.getVideo()), "video/mp4");
					context.startActivity(intent);
				} else if (bean.code == 198) {//没过视频认证
					dialog(bean.msg, MyCertificatesVedioActivity.class);
				} else if (bean.code == 199) {//不是vip
					dialog(bean.msg, MyVIPInfoActivity.class);
				} else {
					Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Building and sending the request share one try, so any exception is printed and
		// swallowed and the user sees nothing.
		try {
			String url = "http://203.0.113.10:8080/mobile/video/openVideo";
			HashMap<String, String> map = new HashMap<String, String>();
			// The returned instance is discarded; the static getString is called only after
			// getInstance has received the context.
			SPManager.getInstance(context);
			map.put("user_id", SPManager.getString("user_id", ""));
			// A missing owner id is sent as an empty string rather than left out.
			map.put("fid", item.user_id == null ? "" : item.user_id);
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows msg with two buttons. The positive one opens next with a slide-in transition; the
	 * negative one only dismisses the dialog.
	 */
	private void dialog(String msg, final Class<?> next) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(context, next));
				((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Holds the row views found once per inflation, stored as the row's tag.
	 */
	private class ViewHoler {
		private TextView name;
		private ImageView icon;
		private TextView intro;
		private TextView time;
		private ImageView video;
		private ImageView start;
		private TextView tv_age;
		private ImageView iv_age;
		private TextView tv_praise;
	}
}
