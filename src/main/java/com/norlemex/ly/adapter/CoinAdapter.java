/*
 * Builds the rows of a recharge package list from a List<CoinBean>, one row per item, showing its
 * red bean amount and its price. The constructor keeps the caller's list reference, so later
 * changes to that list appear after notifyDataSetChanged.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlemex.ly.R;
import com.norlemex.ly.bean.CoinBean;

import java.util.List;

/**
 * 充值套餐列表：每行一个套餐，CoinBean.icon 是红豆数，money 是价格（元）。点击由界面处理。
 */
public class CoinAdapter extends BaseAdapter {
	private Context ct;
	private List<CoinBean> list;

	public CoinAdapter(Context ct, List<CoinBean> list) {
		this.ct = ct;
		this.list = list;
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
		// Each row is inflated once and its two TextViews are cached in a ViewHolder tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.item_coin, null);
			holder = new ViewHolder();
			holder.tv_item_coin_num = (TextView) convertView.findViewById(R.id.tv_item_coin_num);
			holder.tv_item_coin_money = (TextView) convertView.findViewById(R.id.tv_item_coin_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CoinBean bean = list.get(position);
		// An icon of 60 and a money of 6 render as "60红豆" and "￥6".
		holder.tv_item_coin_num.setText(bean.icon + "红豆");
		holder.tv_item_coin_money.setText("￥" + bean.money);
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_item_coin_num;// 红豆数
		private TextView tv_item_coin_money;// 价格
	}
}
