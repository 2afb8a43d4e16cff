/*
 * Shows the current user's homestay listings, with a delete label, a price, a time, text and a
 * photo grid on each row. Name and avatar come from SPManager rather than from the item, so every
 * row shows the same user. The delete label uses the listener passed to the constructor and
 * carries its row position as a tag. removeNotice drops a row by index and refreshes the list.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.ShowBigPictrue;
import com.norlemex.ly.jasonbean.MyMinsuList;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.DataUtils;
import com.norlemex.ly.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class MyminsuAdapter extends BaseAdapter {

	private Context ct;
	private List<MyMinsuList.MyMinsuItem> list;
	/**
	 * The photos field is replaced with a new list for each row that has photos.
	 */
	private List<String> photos = null;
	String user_name;
	String user_icon;
	/**
	 * This one listener is shared by every delete label, so the position tag is the only way to
	 * tell rows apart.
	 */
	private View.OnClickListener onClickListener;
	private LayoutInflater li;
	private SPManager sp;

	public MyminsuAdapter(List<MyMinsuList.MyMinsuItem> list, Context ct, View.OnClickListener onClickListener) {
		this.list = list;
		this.ct = ct;
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// Recycled rows reuse the view passed in; a new layout is inflated only when it is null.
		if (null == view) {
			view = View.inflate(ct, R.layout.item_find_addminsu, null);
		}
		ViewHolder vh = (ViewHolder) view.getTag();
		// Child views are looked up again whenever no holder is found in the view's tag.
		if (vh == null) {
			vh = new ViewHolder();
			vh.minsu_iv = (ImageView) view.findViewById(R.id.minsu_icon);
			vh.minsu_name = (TextView) view.findViewById(R.id.minsu_name);
			vh.minsu_delect = (TextView) view.findViewById(R.id.minsu_delect);
			vh.minsu_price = (TextView) view.findViewById(R.id.minsu_price);
			vh.minsu_filltext = (TextView) view.findViewById(R.id.minsu_filltext);
			vh.minsu_time = (TextView) view.findViewById(R.id.minsu_time);
			vh.gv = (NoScrollGridView) view.findViewById(R.id.minsu_gridView);
		}
		vh.minsu_delect.setVisibility(View.VISIBLE);
		vh.minsu_delect.setOnClickListener(onClickListener);
		// The tag is reset on every bind because a recycled row may now stand for a different
		// position.
		vh.minsu_delect.setTag(position);
		// A missing stored name falls back to "未填写", and a missing icon falls back to "" so that
		// no image load is made.
		user_name = SPManager.getString("user_name","未填写");
		user_icon =  SPManager.getString("user_icon","");
		MyMinsuList.MyMinsuItem myminsuItem = list.get(position);
		if (!TextUtils.isEmpty(user_name))
			vh.minsu_name.setText(user_name);
		if (!TextUtils.isEmpty(user_icon)) {
			ImageLoader.getInstance().displayImage(
					"http://images.example/" + user_icon,
					vh.minsu_iv);
		}
		// Empty fields show blank. E.g. price "120" shows "参考价格  ￥120元/天".
		if (!TextUtils.isEmpty(myminsuItem.price))
			vh.minsu_price.setText("参考价格  ￥" + myminsuItem.price+"元/天");
		else
			vh.minsu_price.setText("");
		if(!TextUtils.isEmpty(myminsuItem.create_time))
			vh.minsu_time.setText(myminsuItem.create_time);
		else
			vh.minsu_time.setText("");
		if (!TextUtils.isEmpty(myminsuItem.content))
			vh.minsu_filltext.setText(myminsuItem.content);
		else
			vh.minsu_filltext.setText("");
		if (!TextUtils.isEmpty(myminsuItem.photos)) {
			String minsuphotos = myminsuItem.photos;
			photos = new ArrayList<String>();
			// StringTokenizer merges consecutive delimiters, so "a;;b" yields ["a","b"] with no
			// empty entry.
			StringTokenizer photos_path = new StringTokenizer(minsuphotos, ";");
			while (photos_path.hasMoreTokens()){
				photos.add(photos_path.nextToken());
			}
			vh.gv.setAdapter(new MinsuGVadapter(ct, photos));
		} else {
			// A null adapter empties a recycled grid when this item has no photos.
			vh.gv.setAdapter(null);
		}
		// A new listener is made on each bind so that it holds this row's current position.
		vh.gv.setOnItemClickListener(new MyOnItemClickListener(position));
		return view;

	}

	private class ViewHolder {
		ImageView minsu_iv;
		TextView minsu_name;
		TextView minsu_delect;
		TextView minsu_price;
		TextView minsu_filltext;
		TextView minsu_time;
		NoScrollGridView gv;
	}

	/**
	 * gridview的点击事件
	 *
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * This is the row whose full picture list is sent, while arg2 picks the starting image.
		 */
		private int position;

		public MyOnItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(ct, ShowBigPictrue.class);
			intent.putExtra("position", arg2);
			intent.putStringArrayListExtra(
					"pics",
					DataUtils.getQiNiuPicPath1(list
							.get(position).photos));
			ct.startActivity(intent);
		}

	}

	/**
	 * Rows after the removed index shift down by one; for example, deleting 1 of 3 makes the old
	 * row 2 become row 1. notifyDataSetChanged rebinds the rows, so their delete tags match the
	 * new indices.
	 */
	public void removeNotice(int position) {
		list.remove(position);// 移除
		notifyDataSetChanged();
	}

}
