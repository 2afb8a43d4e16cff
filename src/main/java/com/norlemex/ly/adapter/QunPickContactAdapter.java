/*
 * Lists contacts to pick for a group, each row showing an avatar and a display name. getView
 * ignores convertView and keeps one inflated view per position in rows, returning that view on
 * later calls. As a result, any check style a screen sets on a row's button stays with that
 * position while scrolling. The cost is one retained view for every row ever shown.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.FriendList;

import java.util.List;

/**
 * 选群成员的列表：头像、名字和勾选按钮 btn_qun_check（勾选样式由界面在点击时设置）
 */
public class QunPickContactAdapter extends BaseAdapter {
	private Context ct;
	private int res;
	private List<FriendList.FriendInfo> list;
	private BitmapUtils bitmapUtils;
	/** 每行一个视图，不复用，界面设在某行按钮上的勾选样式才不会跑到别的行 */
	private SparseArray<View> rows = new SparseArray<View>();

	public QunPickContactAdapter(Context ct, int res, List<FriendList.FriendInfo> list) {
		this.ct = ct;
		this.res = res;
		this.list = list;
		bitmapUtils = new BitmapUtils(ct);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FriendList.FriendInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position always gets back the view stored for it; convertView plays no part.
		View view = rows.get(position);
		if (view == null) {
			view = View.inflate(ct, res, null);
			rows.put(position, view);
		}
		FriendList.FriendInfo f = list.get(position);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		TextView name = (TextView) view.findViewById(R.id.name);
		// The remark wins over the name whenever it is non-empty.
		name.setText(!TextUtils.isEmpty(f.getRemark()) ? f.getRemark() : f.getName());
		// Because views are never shared between positions, a contact without an icon cannot show
		// another contact's picture here.
		if (!TextUtils.isEmpty(f.getIcon())) {
			bitmapUtils.display(image, "http://images.example/" + f.getIcon());
		}
		return view;
	}
}
