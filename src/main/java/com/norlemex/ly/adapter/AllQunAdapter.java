/*
 * Backs a group list that starts with two fixed action rows, for searching and for creating a
 * group, followed by one row per group from the supplied list. getView reuses rows through a
 * holder kept in the view's tag. Because a recycled row may carry another branch's settings, every
 * branch sets both the header visibility and the avatar size.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.AllQun;

import java.util.List;

/**
 * 全部群的adapter
 */
public class AllQunAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<AllQun.Group> list;
	private Context ct;
	
	public AllQunAdapter(List<AllQun.Group> list, Context ct) {
		this.list = list;
		layoutInflater = LayoutInflater.from(ct);
		this.ct = ct;
	}

	@Override
	public int getCount() {
		// The two action rows come before the groups, so an empty list still shows two rows.
		return list.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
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
			convertView = layoutInflater.inflate(R.layout.item_allqun, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.allqun_item_avatar);
			holder.name = (TextView) convertView
					.findViewById(R.id.allqun_item_name);
			holder.header = (TextView) convertView
					.findViewById(R.id.allqun_item_header);
			// The avatar size from the inflated layout is saved once, so group rows can undo the
			// fixed size that the action rows set on a recycled view.
			ViewGroup.LayoutParams avatarLp = holder.avatar.getLayoutParams();
			holder.avatarWidth = avatarLp.width;
			holder.avatarHeight = avatarLp.height;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == 0) {
			holder.header.setVisibility(View.GONE);
			holder.avatar.setBackgroundResource(R.drawable.newfriend1);
			holder.name.setText("搜索群组");
			ViewGroup.LayoutParams lp = holder.avatar.getLayoutParams();
			// LayoutParams sizes are in pixels.
			lp.width = 60;
			lp.height = 55;
			holder.avatar.setLayoutParams(lp);
		} else if (position == 1) {
			holder.header.setVisibility(View.GONE);
			holder.avatar.setBackgroundResource(R.drawable.newqun);
			holder.name.setText("创建新的群组");
			ViewGroup.LayoutParams lp = holder.avatar.getLayoutParams();
			lp.width = 60;
			lp.height = 55;
			holder.avatar.setLayoutParams(lp);
		} else {

			// The header is shown only above the first group row.
			if (position == 2) {
				holder.header.setVisibility(View.VISIBLE);
			} else {
				holder.header.setVisibility(View.GONE);
			}
			// Positions are shifted by two: position 2 maps to list index 0, and position 5 maps
			// to index 3.
			AllQun.Group group = list.get(position - 2);
			holder.avatar.setBackgroundResource(R.drawable.groups_icon);
			ViewGroup.LayoutParams lp = holder.avatar.getLayoutParams();
			lp.width = holder.avatarWidth;
			lp.height = holder.avatarHeight;
			holder.avatar.setLayoutParams(lp);
			holder.name.setText(group.name);
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView header;
		int avatarWidth;
		int avatarHeight;
	}
}
