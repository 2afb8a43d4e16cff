/*
 * Backs a search grid of toggleable text labels. Each cell carries two text views with the same
 * string, and the position's flag decides which is visible: selected shows the second, unselected
 * shows the first. chiceState flips a flag and redraws the grid, and getchiceState returns the
 * current flag.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlemex.ly.R;

import java.util.List;

public class SearchGridAdapter extends BaseAdapter  {

	private Context ct;
	private List<String> list;
	/**
	 * Holds one selection flag per label, starting false, with its size set once from the list
	 * passed in.
	 */
	private Boolean[] isChice;
	private LayoutInflater inflater;
	private StringBuffer listdata;
	private int selectedPosition=-1;

	public SearchGridAdapter(Context context, List<String> list) {
		this.ct = context;
		this.list = list;
		// 状态初始化
		isChice = new Boolean[list.size()];
		for (int i = 0; i < list.size(); i++) {
			isChice[i] = false;
		}
		inflater = LayoutInflater.from(context);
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

		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_search_gridview, parent, false);
			holder = new ViewHolder();
			holder.chectext1 = (TextView) convertView
					.findViewById(R.id.gv_checbox_search1);
			holder.chectext2 = (TextView) convertView
					.findViewById(R.id.gv_checbox_search2);
			// Storing the holder as the tag lets recycled cells skip the view lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The same string goes into both views so the label reads the same in either state.
		holder.chectext1.setText(list.get(position));
		holder.chectext2.setText(list.get(position));
		// Both views get a visibility in each branch because a recycled cell could still show the
		// other state. An unselected label shows chectext1, and after one chiceState call it shows
		// chectext2.
		if (isChice[position]) {
			
			holder.chectext1.setVisibility(View.GONE);
			holder.chectext2.setVisibility(View.VISIBLE);

		} else {
			holder.chectext2.setVisibility(View.GONE);
			holder.chectext1.setVisibility(View.VISIBLE);

		}

		return convertView;
	}

	/**
	 * Toggles the flag at post and notifies the grid so the swapped view appears.
	 */
	public void chiceState(int post) {
		isChice[post] = !isChice[post];
		notifyDataSetChanged();
	}

	public Boolean getchiceState(int post) {
		return isChice[post];
	}
	
	public class ViewHolder {
		public TextView chectext1;
		public TextView chectext2;
	}
}
