/*
 * Lists gifts and invitations the user has received, reusing recycled rows through a ViewHolder
 * kept in each view's tag. upDateRes replaces the contents and addRes appends to them, with both
 * changing the backing list in place before refreshing. Rows whose status is "1" show a gift with
 * its coin amount. Every other status hides the amount and shows a video-verification invitation
 * instead.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.MyreceiveBean;

import java.util.List;

public class MyreceiveAdapter extends BaseAdapter {
	/**
	 * This single field is overwritten on every getView call and is meaningful only during that
	 * call.
	 */
	private ViewHolder viewHolder;
	public Context context;
	private LayoutInflater inflater;// xml转化为view对象
	public List<MyreceiveBean.Data.giftinfo> data;

	public MyreceiveAdapter(Context context, List<MyreceiveBean.Data.giftinfo> data) {
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends to the existing list, so data must be non-null and modifiable.
	 */
	public void addRes(List<MyreceiveBean.Data.giftinfo> res) {
		data.addAll(res);
		this.notifyDataSetChanged();
	}

	public void upDateRes(List<MyreceiveBean.Data.giftinfo> res) {
		// If res is the same list object as data, clear() empties both and the list ends up empty.
		data.clear();
		data.addAll(res);
		this.notifyDataSetChanged();
		// Logs the size of the new batch to standard output and to logcat.
		System.out.println("999" + res.size());
		Log.e("99999", res.size() + "");
	}

	public int getCount() {
		// A null list counts as zero rows rather than throwing.
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		// Returns the index itself (boxed), not the bean at that index.
		return position;
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public void setData(List<MyreceiveBean.Data.giftinfo> data) {
		// Swaps the reference without notifyDataSetChanged, so the caller must refresh the view.
		this.data = data;
		
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		viewHolder = null;
		// 判断缓存是否存在
		if (converView == null) {
			converView = inflater.inflate(R.layout.item_myreceive_listview,
					null);
			viewHolder = new ViewHolder();
			viewHolder.iv_myreceive_img = (ImageView) converView
					.findViewById(R.id.iv_myreceive_img);
			viewHolder.tv_myreceive_name = (TextView) converView
					.findViewById(R.id.tv_myreceive_name);
			viewHolder.tv_myreceive_time = (TextView) converView
					.findViewById(R.id.tv_myreceive_time);
			viewHolder.tv_myreceive_context1 = (TextView) converView
					.findViewById(R.id.tv_myreceive_context1);
			viewHolder.tv_myreceive_context2 = (TextView) converView
					.findViewById(R.id.tv_myreceive_context2);
			viewHolder.tv_myreceive_context3 = (TextView) converView
					.findViewById(R.id.tv_myreceive_context3);
			viewHolder.tv_myreceive_context4 = (TextView) converView
					.findViewById(R.id.tv_myreceive_context4);
			viewHolder.tv_myreceive_context5 = (TextView) converView
					.findViewById(R.id.tv_myreceive_context5);
			viewHolder.tv_myreceive_context6 = (TextView) converView
					.findViewById(R.id.tv_myreceive_context6);
			// The holder is stored in the tag so that a recycled view skips the findViewById
			// lookups.
			converView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) converView.getTag();
		}
		if (!TextUtils.isEmpty(data.get(position).icon)) {
			ImageLoader.getInstance().displayImage(
					"http://images.example/"
							+ data.get(position).icon,
					viewHolder.iv_myreceive_img);
		} else {
			// On a recycled row, cancelling the load and clearing the picture stops the previous
			// row's image from showing or arriving late.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_myreceive_img);
			viewHolder.iv_myreceive_img.setImageDrawable(null);
		}
		// An empty name or time leaves the view's existing text unchanged.
		if (!TextUtils.isEmpty(data.get(position).userName)) {
			viewHolder.tv_myreceive_name.setText(data.get(position).userName);
		}
		if (!TextUtils.isEmpty(data.get(position).create_time)) {
			viewHolder.tv_myreceive_time.setText(data.get(position).create_time);
		}
		viewHolder.tv_myreceive_context1.setText("送给你");
		// The second text view is hidden on every row, whatever the status.
		viewHolder.tv_myreceive_context2.setVisibility(View.GONE);
		// Text is set only when both parts are non-empty; for example, word "束" with gift_name
		// "鲜花" shows "一束鲜花".
		if (!TextUtils.isEmpty(data.get(position).word)) {
			if (!TextUtils.isEmpty(data.get(position).gift_name)) {
				viewHolder.tv_myreceive_context3.setText("一"
						+ data.get(position).word
						+ data.get(position).gift_name);
			}
		}
		// Only the exact string "1" takes the coin branch, and any other status shows the
		// invitation text.
		if (data.get(position).status.equals("1")) {
			viewHolder.tv_myreceive_context6.setText("增加");
			// 复用的条目可能已被隐藏
			viewHolder.tv_myreceive_context4.setVisibility(View.VISIBLE);
			viewHolder.tv_myreceive_context5.setVisibility(View.VISIBLE);
			// An empty price keeps whatever text the view already has.
			if (!TextUtils.isEmpty(data.get(position).price)) {
				viewHolder.tv_myreceive_context4.setText(data.get(position).price);
			}
			viewHolder.tv_myreceive_context5.setText("金币");
		} else {
			// The amount and unit views are hidden here, which is why the other branch has to show
			// them again.
			viewHolder.tv_myreceive_context5.setVisibility(View.GONE);
			viewHolder.tv_myreceive_context4.setVisibility(View.GONE);
			viewHolder.tv_myreceive_context6.setText("邀请你去视频认证");

		}
		return converView;
	}

	private class ViewHolder {
		private ImageView iv_myreceive_img;
		private TextView tv_myreceive_name;
		private TextView tv_myreceive_time;
		private TextView tv_myreceive_context1;
		private TextView tv_myreceive_context2;
		private TextView tv_myreceive_context3;
		private TextView tv_myreceive_context4;
		private TextView tv_myreceive_context5;
		private TextView tv_myreceive_context6;
	}

	

}
