/*
 * Lists system messages, binding each message's title, content, create_time and unread marker into
 * a row recycled through a ViewHolder. A long press starts ContextMenu for a result, passing the
 * row's position and TYPE_GM. The host Activity gets the choice back in onActivityResult with
 * request code 3 and must map the position back into the same list. ct must be an Activity,
 * because the listener casts it.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlemex.ly.R;
import com.norlemex.ly.activity.ContextMenu;
import com.norlemex.ly.jasonbean.GMNum;

import java.util.List;

/**
 * 系统消息：标题、内容、时间，未读的标“未读”；长按弹出删除菜单
 */
public class GmAdapter extends BaseAdapter {
	private Context ct;
	private LayoutInflater layoutInflater;
	private List<GMNum.Message> list;

	public GmAdapter(Context ct, List<GMNum.Message> list) {
		this.ct = ct;
		this.list = list;
		layoutInflater = LayoutInflater.from(ct);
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The holder is created only with a new row; recycled rows reuse the lookups stored in
			// the tag.
			convertView = layoutInflater.inflate(R.layout.item_gm, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_gm_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_gm_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_gm_time);
			holder.status = (TextView) convertView.findViewById(R.id.tv_gm_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GMNum.Message m = list.get(position);
		holder.title.setText(m.title);
		holder.content.setText(m.content);
		holder.time.setText(m.create_time);
		// 0 未读
		holder.status.setVisibility("0".equals(m.status) ? View.VISIBLE : View.GONE);
		// 长按删除：结果以请求码3回到 GMActivity
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			// A new listener is attached on every bind, so a recycled row reports its current
			// position and not the one it was inflated for. Returning true consumes the long
			// press, so no ordinary click follows it.
			@Override
			public boolean onLongClick(View v) {
				((Activity) ct).startActivityForResult(new Intent(ct, ContextMenu.class)
						.putExtra("position", position).putExtra("type", ContextMenu.TYPE_GM), 3);
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Holds the four text views found once per inflated row, stored as the row's tag.
	 */
	private class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
		TextView status;
	}
}
