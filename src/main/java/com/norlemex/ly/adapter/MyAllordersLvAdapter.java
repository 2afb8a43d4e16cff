/*
 * Shows the user's orders as rows with the order number, creation time, seller name and a status
 * label. The list is held by reference and can be read or swapped through getList and setList.
 * getView maps the numeric status string to a label and a colour.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.OrderList;

import java.util.List;

public class MyAllordersLvAdapter extends BaseAdapter{

	private List<OrderList.MyOrderList> list;
	private Context ct;

	public MyAllordersLvAdapter(List<OrderList.MyOrderList> allOrders, Context ct) {
		this.list = allOrders;
		this.ct = ct;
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
		ViewHolder viewHolder = new ViewHolder();
		OrderList.MyOrderList mOrderList = list.get(position);
		// A new row is inflated and its views looked up only when no recycled view is given;
		// otherwise the holder stored in the view's tag is reused.
		if(convertView==null){
			convertView = View.inflate(ct, R.layout.item_my_allorders_lv, null);
			viewHolder.no = (TextView) convertView.findViewById(R.id.order_no);
			viewHolder.create_time = (TextView) convertView.findViewById(R.id.create_time);
			viewHolder.name = (TextView) convertView.findViewById(R.id.seller_name);
			viewHolder.status = (TextView) convertView.findViewById(R.id.order_status);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.no.setText(mOrderList.order_no);
		viewHolder.create_time.setText(mOrderList.create_time);
		viewHolder.name.setText(mOrderList.seller_name);

		// The status must be a numeric string, because parseInt throws NumberFormatException on
		// null or any other text. Codes 0, 1, 5 and 7 use the topic colour, 2 and 4 use grey, and
		// 3 and 6 use a brown rgb(201,144,101). For example, "3" shows "申请退款中" in brown.
		int status = Integer.parseInt(mOrderList.status);
		if(status==0){
			viewHolder.status.setText("未付款");
			viewHolder.status.setTextColor(ct.getResources().getColor(R.color.topicColor));
		}else if(status==7){
			viewHolder.status.setText("进行中..");
			viewHolder.status.setTextColor(ct.getResources().getColor(R.color.topicColor));
		}else if(status==2){
			viewHolder.status.setText("已完成");
			viewHolder.status.setTextColor(ct.getResources().getColor(R.color.textColor_gray));
		}else if(status==3){
			viewHolder.status.setText("申请退款中");
			viewHolder.status.setTextColor(Color.rgb(201,144,101));
		}else if(status==4){
			viewHolder.status.setText("已退款");
			viewHolder.status.setTextColor(ct.getResources().getColor(R.color.textColor_gray));
		}else if(status==5){
			viewHolder.status.setText("支付失败");
			viewHolder.status.setTextColor(ct.getResources().getColor(R.color.topicColor));
		}else if(status==1){
			viewHolder.status.setText("等待接单..");
			viewHolder.status.setTextColor(ct.getResources().getColor(R.color.topicColor));
		}else if(status==6){
			viewHolder.status.setText("拒绝订单退款中");
			viewHolder.status.setTextColor(Color.rgb(201,144,101));
		}
		return convertView;
	}
	public List<OrderList.MyOrderList> getList() {
		return list;
	}
	/**
	 * Only replaces the reference; the caller must then call notifyDataSetChanged for the list
	 * view to redraw.
	 */
	public void setList(List<OrderList.MyOrderList> list) {
		this.list = list;
	}
	
	private class ViewHolder{
		private TextView no,create_time,name,status;
	}
}
