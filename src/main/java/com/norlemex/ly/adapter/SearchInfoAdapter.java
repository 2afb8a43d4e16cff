/*
 * Feeds a list view with user rows from a skill search: each row shows an avatar, a VIP badge, a
 * sex icon, name, age and signature, and tapping it passes that user's id to the registered
 * OnSearchIdListener. Callers fill the data list through addRes, which appends, or upDateRes,
 * which replaces; both notify the view. getView then reads that list by position, reusing inflated
 * rows through a ViewHolder stored as the view's tag.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.SearchInfoEntity;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索技能的个人资料
 */
public class SearchInfoAdapter extends BaseAdapter {
	private final String TAG = SearchInfoAdapter.class.getSimpleName();

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Owned by the adapter: it starts empty in the constructor and is changed only by addRes and
	 * upDateRes, so getCount is 0 until one of them runs.
	 */
	private List<SearchInfoEntity.UserList.UserInfo> data;

	public SearchInfoAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		data = new ArrayList<SearchInfoEntity.UserList.UserInfo>();
		// Images are cached in memory and on disk, and a failed load shows the bendi drawable
		// instead.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.showImageOnFail(R.drawable.bendi).cacheInMemory(true).build();
	}

	private OnSearchIdListener onSearchIdListener;

	/**
	 * Set this before any row can be tapped, because the click handler calls the listener without
	 * checking for null.
	 */
	public void setOnSearchIdListener(OnSearchIdListener onSearchIdListener) {
		this.onSearchIdListener = onSearchIdListener;
	}

	/**
	 * Appends after the existing rows, for example 10 shown plus 10 added gives 20, which suits
	 * loading a further page.
	 */
	public void addRes(List<SearchInfoEntity.UserList.UserInfo> data2) {
		data.addAll(data2);
		notifyDataSetChanged();
	}

	/**
	 * Replaces every row; passing an empty list leaves the list view blank.
	 */
	public void upDateRes(List<SearchInfoEntity.UserList.UserInfo> data2) {
		data.clear();
		data.addAll(data2);
		notifyDataSetChanged();
	}

	private DisplayImageOptions options;// Uinverser Loader

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever rows are added before an item or
		// replaced.
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder mHolder = null;
		Log.e(TAG, "data数据-===" + data.size());
		// Child views are inflated and looked up only for a new row; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.searchinfo_item, arg2,
					false);
			mHolder = new ViewHolder();
			mHolder.icon = (ImageView) convertView
					.findViewById(R.id.searchinfo_item_icon);
			mHolder.vip=(ImageView)convertView.findViewById(R.id.searchinfo_item_vip);
			mHolder.sex = (ImageView) convertView
					.findViewById(R.id.searchinfo_item_sex);
			mHolder.name = (TextView) convertView
					.findViewById(R.id.searchinfo_item_Name);
			mHolder.age = (TextView) convertView
					.findViewById(R.id.searchinfo_item_Age);
			mHolder.content = (TextView) convertView
					.findViewById(R.id.searchinfo_item_content);
			convertView.setTag(mHolder);
			mHolder.searchInfo_itemL=(LinearLayout)convertView.findViewById(R.id.searchInfo_itemL);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		String age = data.get(position).getAge();
		String name = data.get(position).getName();
		String icon = data.get(position).getIcon();
		boolean isVip = data.get(position).isVip();
		boolean isSex = data.get(position).isSex();
		String content = data.get(position).getSignature();
		mHolder.age.setText(age);
		mHolder.name.setText(name);
		mHolder.content.setText(content);
		if (isSex) {
			mHolder.sex.setImageResource(R.drawable.nv);
		} else {
			mHolder.sex.setImageResource(R.drawable.nan);
		}
		// Both branches set visibility because a recycled row may still show the badge from an
		// earlier VIP user.
		if(isVip){
			mHolder.vip.setVisibility(View.VISIBLE);
			mHolder.vip.setImageResource(R.drawable.vip);
		}else{
			mHolder.vip.setVisibility(View.GONE);
		}
		// The stored icon value is appended to a fixed base URL, and the loader fills the
		// ImageView asynchronously with the cached options.
		ImageLoader.getInstance().displayImage(
				"http://cdn.example/" + icon, mHolder.icon,
				options);
		
		// A new listener is attached on every bind; the captured position means a tap reports the
		// id held in that slot when the tap happens.
		mHolder.searchInfo_itemL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSearchIdListener.setSearchId(data.get(position).getId());
			}
		});
		
		return convertView;
	}

	
	public interface OnSearchIdListener {
		public void setSearchId(String searchId);
	}

	private class ViewHolder {
		private ImageView icon;
		private TextView age;
		private TextView name;
		private TextView content;
		private ImageView sex;
		private ImageView vip;
		private LinearLayout searchInfo_itemL;
	}
}
