/*
 * Feeds a list of search results to a ListView with a header row in front. Position 0 shows the
 * LinearLayout passed in, and each later position shows the user from the list entry one place
 * earlier. Each user row shows a name, a signature, a VIP badge, a gender icon with age, up to
 * three shared photos and up to five recent visitor avatars. The header's close button swaps the
 * header for an empty layout. Click listeners on the avatar, photos and visitor icons open other
 * screens through the adapter's context, which has to be an Activity because the slide transition
 * casts it to one.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.PeopleSelfActiveActivity;
import com.norlemex.ly.jasonbean.HomeGuide;
import com.norlemex.ly.jasonbean.SearchGui;
import com.norlemex.ly.view.CircularImage;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Home_seachlvAdapter extends BaseAdapter {
	
	/**
	 * Search results. Row n of the ListView shows entry n-1, because row 0 is the header.
	 */
	private List<SearchGui.searchinfo> list;
	private Context ct;
	private BitmapUtils bitmapUtils;
	/**
	 * visit, visit_icon and photos are scratch fields overwritten by every getView call for a user
	 * row. Only the visit reference handed to a listener outlives that call.
	 */
	private List<HomeGuide.Visit> visit;
	private List<String> visit_icon;
	private List<String> photos;
	/**
	 * Header view returned at position 0. It is replaced by an inflated empty layout once the
	 * header is closed.
	 */
	private LinearLayout ll;
	// 推荐栏显示开关，初始化状态为显示
	private boolean is_show = true;

	/**
	 * The header layout must contain a view with id ib_home_close, since getView looks it up while
	 * is_show is true.
	 */
	public Home_seachlvAdapter(List<SearchGui.searchinfo> list,
			Context ct,LinearLayout ll) {
		super();
		this.list = list;
		this.ct = ct;
		bitmapUtils = new BitmapUtils(ct);
		this.ll = ll;
		
	}

	/**
	 * Replaces only the reference and does not notify, so the caller must call
	 * notifyDataSetChanged for the ListView to show the new results.
	 */
	public void setList(List<SearchGui.searchinfo> slist) {
		list = slist;
	}

	public List<SearchGui.searchinfo> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// One extra row is counted for the header, so an empty result list still gives a count of
		// 1.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the header and the others shift down by one. For example, position 3
		// returns list.get(2).
		return position == 0 ? ll : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made and convertView is never reused. Each user row is inflated anew, so
		// every view starts in the layout's default state and no earlier row's images or
		// visibility carry over.
		SearchViewHolder vh = new SearchViewHolder();
		if (0 == position) {
			// 用于展示推荐栏
			if (is_show) {
			// While the header is shown, its close button gets a listener that swaps ll for an
			// inflated empty header, turns is_show off and refreshes. The next call for position 0
			// then returns the empty layout and skips this lookup.
			ImageView ib_home_close = (ImageView) ll
						.findViewById(R.id.ib_home_close);
				ib_home_close.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ll = (LinearLayout) LayoutInflater.from(ct).inflate(R.layout.item_home_headview_empty, null);
						is_show = false;
						notifyDataSetChanged();
					}
				});
			}
			return ll;
		} else {
			convertView = View.inflate(ct, R.layout.item_home_lv2, null);
			convertView.setTag(vh);

			vh.iv_item_home_lv_tx = (ImageView) convertView
					.findViewById(R.id.iv_item_home_lv_tx);
			vh.iv_item_home_lv_vip = (ImageView) convertView
					.findViewById(R.id.iv_item_home_lv_vip);
			vh.iv_item_home_lv_age = (ImageView) convertView
					.findViewById(R.id.iv_item_home_lv_age);
			vh.tv_item_home_lv_dec = (TextView) convertView
					.findViewById(R.id.tv_item_home_lv_dec);
			vh.tv_item_home_lv_name = (TextView) convertView
					.findViewById(R.id.tv_item_home_lv_name);
			vh.tv_item_home_lv_age = (TextView) convertView
					.findViewById(R.id.tv_item_home_lv_age);

			vh.cliv = (CircularImage) convertView
					.findViewById(R.id.recent_user_photo_1);
			vh.cliv2 = (CircularImage) convertView
					.findViewById(R.id.recent_user_photo_2);
			vh.cliv3 = (CircularImage) convertView
					.findViewById(R.id.recent_user_photo_3);
			vh.cliv4 = (CircularImage) convertView
					.findViewById(R.id.recent_user_photo_4);
			vh.cliv5 = (CircularImage) convertView
					.findViewById(R.id.recent_user_photo_5);
			vh.cliv6 = (CircularImage) convertView
					.findViewById(R.id.recent_user_photo_6);

			// 用户晒图
			vh.iv_item_home_lv_1 = (ImageView) convertView
					.findViewById(R.id.iv_item_home_lv_1);
			vh.iv_item_home_lv_2 = (ImageView) convertView
					.findViewById(R.id.iv_item_home_lv_2);
			vh.iv_item_home_lv_3 = (ImageView) convertView
					.findViewById(R.id.iv_item_home_lv_3);
			vh.ll_home_person_dynamics = (LinearLayout) convertView
					.findViewById(R.id.ll_home_person_dynamics);
			vh.ll_home_recent_visit_show = (LinearLayout) convertView
					.findViewById(R.id.ll_home_recent_visit_show);
			vh.home_person_dynamics_tv = (TextView) convertView
					.findViewById(R.id.home_person_dynamics_tv);

			// The header takes position 0, so the data index is one less than the position.
			final SearchGui.searchinfo user = list.get(position-1);

			// 昵称
			vh.tv_item_home_lv_name.setText(user.name);

			// 个性签名
			if (!TextUtils.isEmpty(user.signature)) {

				vh.tv_item_home_lv_dec.setText(user.signature);

			} else {
				// 对象为空时
				vh.tv_item_home_lv_dec.setText("未提供网址");
			}

			// 是否为VIP用户
			if ("false".equals(user.vip)) {

				vh.iv_item_home_lv_vip.setVisibility(View.GONE);
			} else {

				vh.iv_item_home_lv_vip.setVisibility(View.VISIBLE);
			}

			// 判断年龄性别
			if (!user.sex) {

				vh.iv_item_home_lv_age.setImageResource(R.drawable.age_tag);

			} else {

				vh.iv_item_home_lv_age
						.setImageResource(R.drawable.age_tag_woman);
			}
			// 显示年龄
			vh.tv_item_home_lv_age.setText(user.age);
			
			//加载用户晒图
			if(user.photos.size()>0){
				if(!TextUtils.isEmpty(user.photos.get(0).photos)){
					
					// Only the first photo record is read, and its photos string holds names
					// separated by ';'. StringTokenizer drops empty pieces, so "a.jpg;;b.jpg"
					// gives two names, fills slots 1 and 2, and leaves slot 3 as the layout has
					// it. With more than three names, only the first three are shown.
					String perdtphotos = user.photos.get(0).photos;
					photos = new ArrayList<String>();
					StringTokenizer photos_path = new StringTokenizer(perdtphotos, ";");
					while(photos_path.hasMoreTokens()){
						photos.add(photos_path.nextToken());
					}
						
					// Each image path is the host prefix plus the name. A slot is made visible
					// only when it gets an image.
					if(photos.size()==1){
						ImageLoader.getInstance().displayImage("http://images.example/"+photos.get(0), vh.iv_item_home_lv_1);
						
						vh.iv_item_home_lv_1.setVisibility(ImageView.VISIBLE);
						
					}else if(photos.size()==2){
						ImageLoader.getInstance().displayImage("http://images.example/"+photos.get(0), vh.iv_item_home_lv_1);
						ImageLoader.getInstance().displayImage("http://images.example/"+photos.get(1), vh.iv_item_home_lv_2);
						
						vh.iv_item_home_lv_1.setVisibility(ImageView.VISIBLE);
						vh.iv_item_home_lv_2.setVisibility(ImageView.VISIBLE);
						
					}else if(photos.size()>=3){
						ImageLoader.getInstance().displayImage("http://images.example/"+photos.get(0), vh.iv_item_home_lv_1);
						ImageLoader.getInstance().displayImage("http://images.example/"+photos.get(1), vh.iv_item_home_lv_2);
						ImageLoader.getInstance().displayImage("http://images.example/"+photos.get(2), vh.iv_item_home_lv_3);
						
						vh.iv_item_home_lv_1.setVisibility(ImageView.VISIBLE);
						vh.iv_item_home_lv_2.setVisibility(ImageView.VISIBLE);
						vh.iv_item_home_lv_3.setVisibility(ImageView.VISIBLE);
					}
				}
			}else {
				
				vh.ll_home_person_dynamics.setVisibility(View.GONE);
			}

			// All four listeners capture this row's user, so a tap opens that user's pages no
			// matter which row was drawn last.
			vh.iv_item_home_lv_tx.setOnClickListener(new MyiconClickListener(
					user));
			vh.iv_item_home_lv_1.setOnClickListener(new MyiconClickListener(
					user));

			vh.iv_item_home_lv_2.setOnClickListener(new MyiconClickListener(
					user));
			vh.iv_item_home_lv_3.setOnClickListener(new MyiconClickListener(
					user));

			// 最近来访
			visit = user.visit;

			if (user.visit.size() > 0) {

				// Visitor avatars fill cliv to cliv5 in order. Visitors past the fifth are not
				// shown: seven visitors fill all five slots and the last two are dropped.
				visit_icon = new ArrayList<String>();

				for (int i = 0; i < visit.size(); i++) {

					visit_icon.add(visit.get(i).icon);

				}
				
				if (visit_icon.size() == 1) {
					
					ImageLoader.getInstance().displayImage("http://images.example/"+visit_icon.get(0), vh.cliv);

				} else if (visit_icon.size() == 2) {
					ImageLoader.getInstance().displayImage("http://images.example/"+visit_icon.get(0), vh.cliv);
					ImageLoader.getInstance().displayImage("http://images.example/"+visit_icon.get(1), vh.cliv2);

				} else if (visit_icon.size() == 3) {
					ImageLoader.getInstance().displayImage("http://images.example/"+visit_icon.get(0), vh.cliv);
					ImageLoader.getInstance().displayImage("http://images.example/"+visit_icon.get(1), vh.cliv2);
					ImageLoader.getInstance().displayImage("http://images.example/"+visit_icon.get(2), vh.cliv3);

				} else if (visit_icon.size() == 4) {
					ImageLoader.getInstance().displayImage("http://images.example/"+visit_icon.get(0), vh.cliv);
					ImageLoader.getInstance().displayImage("http://images.example/"+visit_icon.get(1), vh.cliv2);
					ImageLoader.getInstance().displayImage("http://images.example/"+visit_icon.get(2), vh.cliv3);
					
					ImageLoader.getInstance().displayImage("http://images.example/"+visit_icon.get(3), vh.cliv4);

				} else if (visit_icon.size() >= 5) {
					ImageLoader.getInstance().displayImage("http://images.example/"+visit_icon.get(0), vh.cliv);
					ImageLoader.getInstance().displayImage("http://images.example/"+visit_icon.get(1), vh.cliv2);
					ImageLoader.getInstance().displayImage("http://images.example/"+visit_icon.get(2), vh.cliv3);
					
					ImageLoader.getInstance().displayImage("http://images.example/"+visit_icon.get(3), vh.cliv4);
					ImageLoader.getInstance().displayImage("http://images.example/"+visit_icon.get(4), vh.cliv5);
				}

			} else {

				// With no visitors, the whole recent-visit area is hidden.
				vh.ll_home_recent_visit_show.setVisibility(View.GONE);
			}

			// 头像
			bitmapUtils.display(vh.iv_item_home_lv_tx,"http://images.example/"+ user.icon);
			// Every visitor icon gets the same listener type, which picks the visitor by view id.
			// With no visitors the visit area is hidden, so these icons cannot be tapped.
			vh.cliv.setOnClickListener(new MyvisitOnClickListener(visit));
			
			vh.cliv5.setOnClickListener(new MyvisitOnClickListener(visit));
			vh.cliv2.setOnClickListener(new MyvisitOnClickListener(visit));
			
			vh.cliv3.setOnClickListener(new MyvisitOnClickListener(visit));
			vh.cliv4.setOnClickListener(new MyvisitOnClickListener(visit));

		}

		return convertView;
	}

	class SearchViewHolder {
		private ImageView iv_item_home_lv_tx;
		private ImageView iv_item_home_lv_vip;
		private ImageView iv_item_home_lv_age;
		private TextView tv_item_home_lv_dec;
		private TextView tv_item_home_lv_name;
		private TextView tv_item_home_lv_age;
		private ImageView iv_item_home_lv_1;
		private ImageView iv_item_home_lv_2;
		private ImageView iv_item_home_lv_3;

		private CircularImage cliv;
		private CircularImage cliv2;
		private CircularImage cliv3;
		private CircularImage cliv4;
		private CircularImage cliv5;
		private CircularImage cliv6;

		private LinearLayout ll_home_person_dynamics;
		private LinearLayout ll_home_recent_visit_show;
		
		private TextView home_person_dynamics_tv;

	}
	
	/**
	 * Maps a tapped visitor icon to its index in the visit list, from photo_1 to index 0 through
	 * photo_5 to index 4. It then opens that visitor's detail page with the id under "id". Icons 2
	 * to 5 first check that the list is long enough, so a tap on an empty slot does nothing. For
	 * example, with three visitors, photo_4 breaks out because 3 < 4.
	 */
	private class MyvisitOnClickListener implements View.OnClickListener {

		private List<HomeGuide.Visit> visit;
		
		private MyvisitOnClickListener(List<HomeGuide.Visit> visit) {
			this.visit = visit;
		}

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.recent_user_photo_1:
				// Icon 1 has no size check. It relies on the visit area being hidden when the list
				// is empty.
				Intent intent5 = new Intent(ct,
						HomePersonDetailActivity.class);
				
				intent5.putExtra("id", visit.get(0).id);
				// Right after starting, the context is cast to Activity for the slide transition,
				// which throws ClassCastException if the adapter was built with a non-Activity
				// context.
				ct.startActivity(intent5);
				((Activity) ct).overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.recent_user_photo_2:
				// 该位置没有来访者时不跳转
				if (visit.size() < 2) {
					break;
				}
				Intent intent6 = new Intent(ct,
						HomePersonDetailActivity.class);
				
				intent6.putExtra("id", visit.get(1).id);
				ct.startActivity(intent6);
				((Activity) ct).overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.recent_user_photo_3:
				if (visit.size() < 3) {
					break;
				}
				Intent intent7 = new Intent(ct,
						HomePersonDetailActivity.class);
				
				intent7.putExtra("id", visit.get(2).id);
				ct.startActivity(intent7);
				((Activity) ct).overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.recent_user_photo_4:
				if (visit.size() < 4) {
					break;
				}
				Intent intent8 = new Intent(ct,
						HomePersonDetailActivity.class);
				
				intent8.putExtra("id", visit.get(3).id);
				ct.startActivity(intent8);
				((Activity) ct).overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_left_out);
				break;
				
			case R.id.recent_user_photo_5:
				if (visit.size() < 5) {
					break;
				}
				Intent intent9 = new Intent(ct,
						HomePersonDetailActivity.class);
				
				intent9.putExtra("id", visit.get(4).id);
				ct.startActivity(intent9);
				((Activity) ct).overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			}
		}

	}

	/**
	 * Routes taps by view id. The avatar opens the person detail page with the user id under "id".
	 * Each of the three photos opens the activity page with the same id under "user_id". Any other
	 * id is ignored.
	 */
	private class MyiconClickListener implements View.OnClickListener {

		private SearchGui.searchinfo user;

		public MyiconClickListener(SearchGui.searchinfo user) {
			this.user = user;
		}

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.iv_item_home_lv_tx:
				Intent intent1 = new Intent(ct, HomePersonDetailActivity.class);
				intent1.putExtra("id", user.id);
				ct.startActivity(intent1);
				((Activity) ct).overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.iv_item_home_lv_1:
				Intent intent2 = new Intent(ct, PeopleSelfActiveActivity.class);
				intent2.putExtra("user_id", user.id);
				ct.startActivity(intent2);
				((Activity) ct).overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.iv_item_home_lv_2:
				Intent intent3 = new Intent(ct, PeopleSelfActiveActivity.class);
				intent3.putExtra("user_id", user.id);
				ct.startActivity(intent3);
				((Activity) ct).overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.iv_item_home_lv_3:
				Intent intent4 = new Intent(ct, PeopleSelfActiveActivity.class);
				intent4.putExtra("user_id", user.id);
				ct.startActivity(intent4);
				((Activity) ct).overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			default:
				break;
			}
		}

	}

}
