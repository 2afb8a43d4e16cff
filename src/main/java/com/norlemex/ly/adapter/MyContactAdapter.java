/*
 * Backs a contact list whose first two rows are fixed entries, followed by the contacts offset by
 * FIXED_ROWS. It also acts as a SectionIndexer for index-letter jumping. getSections rebuilds
 * sections and sectionPositions from the list. getPositionForSection and getSectionForPosition
 * only read those two lists, so getSections must run before them after the list changes. Sections
 * follow first-appearance order, so the list should be sorted by header for each letter's contacts
 * to be contiguous.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.FriendList;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录适配器：第0行“新的朋友”，第1行“群聊”，从第2行起是联系人（第 p 行为 list.get(p-2)），
 * 每个索引字母的第一个联系人上方显示该字母
 */
public class MyContactAdapter extends BaseAdapter implements SectionIndexer {
	/** 联系人前面固定的行数 */
	private static final int FIXED_ROWS = 2;
	private Context ct;
	/**
	 * This is the layout inflated for every row; it must contain the header, avatar and name
	 * views.
	 */
	private int res;
	private List<FriendList.FriendInfo> list;
	/**
	 * Filled together by getSections: the letter at index i in sections starts at adapter position
	 * sectionPositions[i].
	 */
	private List<String> sections = new ArrayList<String>();
	private List<Integer> sectionPositions = new ArrayList<Integer>();
	private BitmapUtils bitmapUtils;

	public MyContactAdapter(Context ct, int res, List<FriendList.FriendInfo> list) {
		this.ct = ct;
		this.res = res;
		this.list = list;
		bitmapUtils = new BitmapUtils(ct);
	}

	@Override
	public int getCount() {
		return list.size() + FIXED_ROWS;
	}

	@Override
	public FriendList.FriendInfo getItem(int position) {
		// The fixed rows return null, so callers must check the position before using the result.
		return position < FIXED_ROWS ? null : list.get(position - FIXED_ROWS);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled without a holder, so every view is looked up and reset on each bind.
		if (convertView == null) {
			convertView = View.inflate(ct, res, null);
		}
		TextView header = (TextView) convertView.findViewById(R.id.header);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// The header is hidden by default, so a recycled row does not keep another contact's
		// letter.
		header.setVisibility(View.GONE);
		if (position == 0) {
			avatar.setImageResource(R.drawable.newfriend1);
			name.setText("新的朋友");
		} else if (position == 1) {
			avatar.setImageResource(R.drawable.groups_icon);
			name.setText("群聊");
		} else {
			FriendList.FriendInfo f = getItem(position);
			// Example with headers A, A, B at positions 2, 3, 4: position 2 shows A as the first
			// contact, 3 hides it because it matches 2, and 4 shows B. At position 2 the first
			// test short-circuits, so getItem(1), which is null, is never read.
			if (position == FIXED_ROWS || !TextUtils.equals(f.getHeader(), getItem(position - 1).getHeader())) {
				header.setText(f.getHeader());
				header.setVisibility(View.VISIBLE);
			}
			name.setText(!TextUtils.isEmpty(f.getRemark()) ? f.getRemark() : f.getName());
			// The default avatar is set first, so a recycled row shows no stale icon while loading
			// or when the contact has no icon.
			avatar.setImageResource(R.drawable.regiter_defult_head_icon);
			if (!TextUtils.isEmpty(f.getIcon())) {
				bitmapUtils.display(avatar, "http://images.example/" + f.getIcon());
			}
		}
		return convertView;
	}

	/** 索引字母，按列表中出现的先后 */
	@Override
	public Object[] getSections() {
		sections.clear();
		sectionPositions.clear();
		for (int i = 0; i < list.size(); i++) {
			String letter = list.get(i).getHeader();
			// Example with headers A, A, B: sections become [A, B] and positions [2, 4]. contains
			// is a linear search, so the rebuild grows quadratically with the contact count.
			if (!sections.contains(letter)) {
				sections.add(letter);
				sectionPositions.add(i + FIXED_ROWS);
			}
		}
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns a position already shifted past the fixed rows.
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Picks the last section whose start is at or before position. With starts [2, 4],
		// position 3 gives 0 and 5 gives 1, and the fixed rows 0 and 1 fall back to 0.
		int section = 0;
		for (int i = 0; i < sectionPositions.size(); i++) {
			if (sectionPositions.get(i) <= position) {
				section = i;
			}
		}
		return section;
	}
}
