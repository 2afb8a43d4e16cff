/*
 * Lists users found by a search. Each row binds an avatar, a name and a signature through a
 * ViewHolder kept in the row's tag. A missing signature is replaced by fixed placeholder text. The
 * avatar is reset to the default drawable before the optional network load, so recycled rows never
 * show the previous user's picture.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.SerachFriend;

import java.util.List;

/**
 * 按昵称搜索到的用户：头像、昵称、签名
 */
public class SearchFriendAdapter extends BaseAdapter {
	private Context ct;
	private LayoutInflater layoutInflater;
	private List<SerachFriend.User> list;
	private BitmapUtils bitmapUtils;

	public SearchFriendAdapter(Context ct, List<SerachFriend.User> list) {
		this.ct = ct;
		this.list = list;
		layoutInflater = LayoutInflater.from(ct);
		bitmapUtils = new BitmapUtils(ct);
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_search_friend, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_search_friend_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_search_friend_name);
			holder.signature = (TextView) convertView.findViewById(R.id.tv_search_friend_signature);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SerachFriend.User user = list.get(position);
		holder.name.setText(user.name);
		// Both branches set text, so a recycled row never keeps the previous user's signature.
		if (!TextUtils.isEmpty(user.signature)) {
			holder.signature.setText(user.signature);
		} else {
			holder.signature.setText("这个人很懒，什么都没有留下");
		}
		holder.icon.setImageResource(R.drawable.regiter_defult_head_icon);
		// An empty or null icon skips the load and leaves the default drawable.
		if (!TextUtils.isEmpty(user.icon)) {
			bitmapUtils.display(holder.icon, "http://images.example/" + user.icon);
		}
		return convertView;
	}

	/**
	 * Holds the three views found once per inflated row.
	 */
	private class ViewHolder {
		ImageView icon;
		TextView name;
		TextView signature;
	}
}
