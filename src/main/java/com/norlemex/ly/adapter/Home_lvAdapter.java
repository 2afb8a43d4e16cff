/*
 * Feeds a home-screen ListView whose first row is a closable header layout and whose other rows
 * each show one User: name, signature, vip badge, sex-based age tag, avatar, up to three photo
 * thumbnails and up to five recent-visitor icons. getCount and getItem shift user indexes by one
 * to make room for the header, and getView builds every row from scratch. Clicks go to small
 * listener classes that capture the row's User or visit list and start detail activities with a
 * slide transition, so the Context passed in must be an Activity. The header's close button swaps
 * the header for an empty layout and asks the list to redraw.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.PeopleSelfActiveActivity;
import com.norlemex.ly.activity.ShowBigPictrue;
import com.norlemex.ly.jasonbean.HomeGuide.User;
import com.norlemex.ly.jasonbean.HomeGuide.Visit;
import com.norlemex.ly.utils.DataUtils;
import com.norlemex.ly.view.CircularImage;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Home_lvAdapter extends BaseAdapter
{
	/**
	 * Users backing rows 1..n; row 0 is the header, so user i sits at position i+1.
	 */
	private List<User> list;
	private Context ct;
	private BitmapUtils bitmapUtils;
	/**
	 * Header view shown at row 0; it is replaced by an empty layout once closed, so getItem(0)
	 * returns whichever one is current.
	 */
	private LinearLayout ll;
	/**
	 * These fields are rewritten on every user row that getView builds, so they only hold the most
	 * recently built row's data; listeners therefore get their own list reference instead of
	 * reading these later.
	 */
	private List<Visit> visit;
	private List<String> visit_icon;
	private List<String> photos;
	/**
	 * True until the header's close button is tapped; once false, the close listener is no longer
	 * attached and row 0 stays the empty layout.
	 */
	private boolean is_show=true;
	

	/**
	 * ll must contain a view with id ib_home_close, because getView looks it up and sets a
	 * listener on it without a null check.
	 */
	public Home_lvAdapter(List<User> list, Context ct, LinearLayout ll)
	{
		this.list = list;
		this.ct = ct;
		bitmapUtils = new BitmapUtils(ct);
		this.ll=ll;
	}

	/**
	 * Only swaps the reference; the ListView keeps showing old rows until notifyDataSetChanged is
	 * called.
	 */
	public void setList(List<User> slist)
	{
		list = null;
		list = slist;
	}

	public List<User> getList()
	{
		return list;
	}

	@Override
	public int getCount()
	{
		// One extra row for the header: three users give four rows, and an empty list still yields
		// one row.
		return list.size()+1;
	}

	@Override
	public Object getItem(int position)
	{
		// Position 0 maps to the header; position 2 maps to list.get(1).
		return position == 0 ? ll : list.get(position - 1);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// This local ll shadows the header field, which is reached through this.ll.
		View ll = null;
		// convertView is ignored, so each call inflates a new row and creates a new holder.
		ViewHolder viewHolder = new ViewHolder();
		// 第0项显示头部布局，关闭后换成空布局
		if (position==0) {
			// The close listener is attached only while the header is visible; tapping it replaces
			// this.ll, clears is_show, and notifyDataSetChanged makes row 0 render the empty
			// layout on the next pass.
			if (is_show) {
				ImageView ib_home_close = (ImageView) this.ll.findViewById(R.id.ib_home_close);
				ib_home_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Home_lvAdapter.this.ll=(LinearLayout) LayoutInflater.from(ct).inflate(R.layout.item_home_headview_empty, null);
						is_show=false;
						Home_lvAdapter.this.notifyDataSetChanged();
					}
				});
	        }
	         ll=this.ll;
			
		}else {
		
			ll = View.inflate(ct, R.layout.item_home_lv2, null);
			ll.setTag(viewHolder);
			
			// 初始化item_view_holder
			viewHolder.iv_item_home_lv_tx = (ImageView) ll.findViewById(R.id.iv_item_home_lv_tx);
			viewHolder.iv_item_home_lv_vip = (ImageView) ll.findViewById(R.id.iv_item_home_lv_vip);
			viewHolder.iv_item_home_lv_age = (ImageView) ll.findViewById(R.id.iv_item_home_lv_age);
			viewHolder.cliv = (CircularImage) ll.findViewById(R.id.recent_user_photo_1);
			viewHolder.cliv2 = (CircularImage) ll.findViewById(R.id.recent_user_photo_2);
			viewHolder.cliv3 = (CircularImage) ll.findViewById(R.id.recent_user_photo_3);
			viewHolder.cliv4 = (CircularImage) ll.findViewById(R.id.recent_user_photo_4);
			viewHolder.cliv5 = (CircularImage) ll.findViewById(R.id.recent_user_photo_5);
			viewHolder.cliv6 = (CircularImage) ll.findViewById(R.id.recent_user_photo_6);
			viewHolder.iv_item_home_lv_1 = (ImageView) ll.findViewById(R.id.iv_item_home_lv_1);
			viewHolder.iv_item_home_lv_2 = (ImageView) ll.findViewById(R.id.iv_item_home_lv_2);
			viewHolder.iv_item_home_lv_3 = (ImageView) ll.findViewById(R.id.iv_item_home_lv_3);
			viewHolder.ll_home_person_dynamics = (LinearLayout) ll.findViewById(R.id.ll_home_person_dynamics);
			viewHolder.ll_home_recent_visit_show = (LinearLayout) ll.findViewById(R.id.ll_home_recent_visit_show);
			viewHolder.home_person_dynamics_tv = (TextView) ll.findViewById(R.id.home_person_dynamics_tv);
			viewHolder.tv_item_home_lv_dec = (TextView) ll.findViewById(R.id.tv_item_home_lv_dec);
			viewHolder.tv_item_home_lv_name = (TextView) ll.findViewById(R.id.tv_item_home_lv_name);
			viewHolder.tv_item_home_lv_age = (TextView) ll.findViewById(R.id.tv_item_home_lv_age);

			// Shift back by one for the header; user.photos and user.visit are dereferenced below,
			// so both must be non-null.
			final User user = list.get(position-1);
			viewHolder.tv_item_home_lv_name.setText(user.name);
			// Only the first photos entry is read; its string holds names separated by semicolons,
			// so "a.jpg;b.jpg" gives two tokens, filling slots 1 and 2 and leaving slot 3 as
			// inflated. Names past the third are not shown. An empty photos list hides the whole
			// dynamics section, while an empty first string leaves the section visible with no
			// images set.
			if (user.photos.size() > 0) {
				if (!TextUtils.isEmpty(user.photos.get(0).photos)) {
					String perdtphotos = user.photos.get(0).photos;
					photos = new ArrayList<String>();
					StringTokenizer photos_path = new StringTokenizer(perdtphotos, ";");
					while (photos_path.hasMoreTokens()) {
						photos.add(photos_path.nextToken());
					}
					if (photos.size() == 1) {
						ImageLoader.getInstance().displayImage("http://images.example/" + photos.get(0),viewHolder.iv_item_home_lv_1);
						viewHolder.iv_item_home_lv_1.setVisibility(View.VISIBLE);
					} else if (photos.size() == 2) {
						ImageLoader.getInstance().displayImage("http://images.example/" + photos.get(0),viewHolder.iv_item_home_lv_1);
						ImageLoader.getInstance().displayImage("http://images.example/" + photos.get(1),viewHolder.iv_item_home_lv_2);
						viewHolder.iv_item_home_lv_1.setVisibility(View.VISIBLE);
						viewHolder.iv_item_home_lv_2.setVisibility(View.VISIBLE);
					} else if (photos.size() >= 3) {
						ImageLoader.getInstance().displayImage("http://images.example/" + photos.get(0),viewHolder.iv_item_home_lv_1);
						ImageLoader.getInstance().displayImage("http://images.example/" + photos.get(1),viewHolder.iv_item_home_lv_2);
						ImageLoader.getInstance().displayImage("http://images.example/" + photos.get(2),viewHolder.iv_item_home_lv_3);
						viewHolder.iv_item_home_lv_1.setVisibility(View.VISIBLE);
						viewHolder.iv_item_home_lv_2.setVisibility(View.VISIBLE);
						viewHolder.iv_item_home_lv_3.setVisibility(View.VISIBLE);
					}
				}
			} else {
				viewHolder.ll_home_person_dynamics.setVisibility(View.GONE);
			}
			// Each view gets its own listener; MyiconClickListener tells them apart by view id, so
			// the avatar and the thumbnails lead to different screens.
			viewHolder.iv_item_home_lv_tx.setOnClickListener(new MyiconClickListener(user));
			viewHolder.iv_item_home_lv_1.setOnClickListener(new MyiconClickListener(user));
			viewHolder.iv_item_home_lv_2.setOnClickListener(new MyiconClickListener(user));
			viewHolder.iv_item_home_lv_3.setOnClickListener(new MyiconClickListener(user));
			visit = user.visit;
			// Collects visitor icon names and loads one per circle, capped at five: seven visits
			// load cliv through cliv5, and cliv6 is not loaded here. With no visits, the whole
			// visitor strip is hidden.
			if (user.visit.size() > 0) {
				visit_icon = new ArrayList<String>();
				for (int i = 0; i < visit.size(); i++) {
					visit_icon.add(visit.get(i).icon);
				}
				if (visit_icon.size() == 1) {
					ImageLoader.getInstance().displayImage("http://images.example/" + visit_icon.get(0), viewHolder.cliv);
				} else if (visit_icon.size() == 2) {
					ImageLoader.getInstance().displayImage("http://images.example/" + visit_icon.get(0), viewHolder.cliv);
					ImageLoader.getInstance().displayImage("http://images.example/" + visit_icon.get(1), viewHolder.cliv2);
				} else if (visit_icon.size() == 3) {
					ImageLoader.getInstance().displayImage("http://images.example/" + visit_icon.get(0), viewHolder.cliv);
					ImageLoader.getInstance().displayImage("http://images.example/" + visit_icon.get(1), viewHolder.cliv2);
					ImageLoader.getInstance().displayImage("http://images.example/" + visit_icon.get(2), viewHolder.cliv3);
				} else if (visit_icon.size() == 4) {
					ImageLoader.getInstance().displayImage("http://images.example/" + visit_icon.get(0), viewHolder.cliv);
					ImageLoader.getInstance().displayImage("http://images.example/" + visit_icon.get(1), viewHolder.cliv2);
					ImageLoader.getInstance().displayImage("http://images.example/" + visit_icon.get(2), viewHolder.cliv3);
					ImageLoader.getInstance().displayImage("http://images.example/" + visit_icon.get(3), viewHolder.cliv4);
				} else if (visit_icon.size() >= 5) {
					ImageLoader.getInstance().displayImage("http://images.example/" + visit_icon.get(0), viewHolder.cliv);
					ImageLoader.getInstance().displayImage("http://images.example/" + visit_icon.get(1), viewHolder.cliv2);
					ImageLoader.getInstance().displayImage("http://images.example/" + visit_icon.get(2), viewHolder.cliv3);
					ImageLoader.getInstance().displayImage("http://images.example/" + visit_icon.get(3), viewHolder.cliv4);
					ImageLoader.getInstance().displayImage("http://images.example/" + visit_icon.get(4), viewHolder.cliv5);
				}

			} else {
				viewHolder.ll_home_recent_visit_show.setVisibility(View.GONE);
			}

			// An empty or null signature shows a fixed placeholder text instead.
			if (TextUtils.isEmpty(user.signature)) {
				viewHolder.tv_item_home_lv_dec.setText("未提供网址");
			} else {
				viewHolder.tv_item_home_lv_dec.setText(user.signature);
			}
			// Only the exact string "false" hides the badge; null or any other value shows it. The
			// sex check below follows the same rule to choose between the two age tag drawables.
			if ("false".equals(user.vip)) {
				viewHolder.iv_item_home_lv_vip.setVisibility(View.GONE);
			} else {
				viewHolder.iv_item_home_lv_vip.setVisibility(View.VISIBLE);
			}
			if ("false".equals(user.sex)) {
				viewHolder.iv_item_home_lv_age.setImageResource(R.drawable.age_tag);
			} else {
				viewHolder.iv_item_home_lv_age.setImageResource(R.drawable.age_tag_woman);
			}
			// A missing or empty age is shown as 0.
			if (!TextUtils.isEmpty(user.age)) {
				viewHolder.tv_item_home_lv_age.setText(user.age);
			} else {
				viewHolder.tv_item_home_lv_age.setText(0+"");
			}
			// The avatar goes through xUtils BitmapUtils, unlike the other images, which use
			// ImageLoader.
			bitmapUtils.display(viewHolder.iv_item_home_lv_tx, ("http://images.example/" + user.icon));

			// Circles 2 to 5 get a listener only when a visit exists at their index, so the
			// visit.get(n) in MyvisitOnClickListener stays within the list for those circles.
			viewHolder.cliv.setOnClickListener(new MyvisitOnClickListener(visit));
			if (visit.size() > 4) viewHolder.cliv5.setOnClickListener(new MyvisitOnClickListener(visit));
			if (visit.size() > 1) viewHolder.cliv2.setOnClickListener(new MyvisitOnClickListener(visit));
			if (visit.size() > 2) viewHolder.cliv3.setOnClickListener(new MyvisitOnClickListener(visit));
			if (visit.size() > 3) viewHolder.cliv4.setOnClickListener(new MyvisitOnClickListener(visit));
		}

		return ll;
	}

	/**
	 * Holds the row's own visit list, captured at construction, so a click resolves against that
	 * row even after getView has moved the shared visit field on to another user.
	 */
	private class MyvisitOnClickListener implements android.view.View.OnClickListener
	{
		private List<Visit> visit;

		private MyvisitOnClickListener(List<Visit> visit)
		{
			this.visit = visit;
		}

		@Override
		public void onClick(View arg0)
		{
			// Maps the clicked circle's id to visit index 0 to 4 and passes that visitor's id as
			// the "id" extra; any other id does nothing. The Activity cast after startActivity
			// requires ct to be an Activity, otherwise it throws ClassCastException.
			switch (arg0.getId()) {
				case R.id.recent_user_photo_1:
					Intent intent1 = new Intent(ct, HomePersonDetailActivity.class);
					intent1.putExtra("id", visit.get(0).id);
					ct.startActivity(intent1);
					((Activity) ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					break;
				case R.id.recent_user_photo_2:
					Intent intent2 = new Intent(ct, HomePersonDetailActivity.class);
					intent2.putExtra("id", visit.get(1).id);
					ct.startActivity(intent2);
					((Activity) ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					break;
				case R.id.recent_user_photo_3:
					Intent intent3 = new Intent(ct, HomePersonDetailActivity.class);
					intent3.putExtra("id", visit.get(2).id);
					ct.startActivity(intent3);
					((Activity) ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					break;
				case R.id.recent_user_photo_4:
					Intent intent4 = new Intent(ct, HomePersonDetailActivity.class);
					intent4.putExtra("id", visit.get(3).id);
					ct.startActivity(intent4);
					((Activity) ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					break;
				case R.id.recent_user_photo_5:
					Intent intent5 = new Intent(ct, HomePersonDetailActivity.class);
					intent5.putExtra("id", visit.get(4).id);
					ct.startActivity(intent5);
					((Activity) ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * An avatar click opens HomePersonDetailActivity with extra "id", while any of the three
	 * thumbnails opens PeopleSelfActiveActivity with extra "user_id". Both use the user captured
	 * when the row was built.
	 */
	private class MyiconClickListener implements android.view.View.OnClickListener
	{
		private User user;

		public MyiconClickListener(User user)
		{
			this.user = user;
		}

		@Override
		public void onClick(View arg0)
		{
			switch (arg0.getId()) {
				case R.id.iv_item_home_lv_tx:
					Intent intent = new Intent(ct, HomePersonDetailActivity.class);
					intent.putExtra("id", user.id);
					ct.startActivity(intent);
					((Activity) ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					break;
				case R.id.iv_item_home_lv_1:
					Intent intent1 = new Intent(ct, PeopleSelfActiveActivity.class);
					intent1.putExtra("user_id", user.id);
					ct.startActivity(intent1);
					((Activity) ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					break;
				case R.id.iv_item_home_lv_2:
					Intent intent2 = new Intent(ct, PeopleSelfActiveActivity.class);
					intent2.putExtra("user_id", user.id);
					ct.startActivity(intent2);
					((Activity) ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					break;
				case R.id.iv_item_home_lv_3:
					Intent intent3 = new Intent(ct, PeopleSelfActiveActivity.class);
					intent3.putExtra("user_id", user.id);
					ct.startActivity(intent3);
					((Activity) ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Opens the picture viewer at the tapped index, with the picture list that
	 * DataUtils.getQiNiuPicPath1 derives from the first photos string of list.get(position);
	 * position is used as a list index exactly as given to the constructor.
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener
	{
		private int position;

		public MyOnItemClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			Intent intent = new Intent(ct, ShowBigPictrue.class);
			intent.putExtra("position", arg2);
			intent.putStringArrayListExtra("pics", DataUtils.getQiNiuPicPath1(list.get(position).photos.get(0).photos));
			ct.startActivity(intent);
		}
	}

	/**
	 * Holds the view lookups for one inflated user row; since each row gets a fresh holder, it
	 * serves only within a single getView call.
	 */
	class ViewHolder
	{

		private ImageView iv_item_home_lv_tx;
		private TextView tv_item_home_lv_name;
		private ImageView iv_item_home_lv_vip;
		private ImageView iv_item_home_lv_age;
		private TextView tv_item_home_lv_age;
		private TextView tv_item_home_lv_dec;
		private CircularImage cliv;
		private CircularImage cliv2;
		private CircularImage cliv3;
		private CircularImage cliv4;
		private CircularImage cliv5;
		private CircularImage cliv6;
		private ImageView iv_item_home_lv_1;
		private LinearLayout ll_home_person_dynamics;
		private LinearLayout ll_home_recent_visit_show;
		private TextView home_person_dynamics_tv;
		private ImageView iv_item_home_lv_2;
		private ImageView iv_item_home_lv_3;

	}

}
