/*
 * Binds gift entries to cells showing a rounded icon, name and price, and marks one selected
 * position with a hook and a darker background. The selection lives in clickTemp and is set by
 * setSeclection. setSeclection does not refresh the adapter, so the caller has to for the change
 * to show. Icons load through the shared ImageLoader with the options built in the two-argument
 * constructor.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.GiftBean;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
	private List<GiftBean.Data.giftdetail> listGiftBeans;
	private LayoutInflater mLayoutInflater;
	private Context mcontext;
	private GiftBean.Data.giftdetail mGiftbean;
	private DisplayImageOptions options;
	/**
	 * Selected position; -1 matches no row since positions start at 0, so nothing is marked until
	 * setSeclection is called.
	 */
	private int clickTemp = -1;
	
	/**
	 * listGiftBeans stays null with this constructor, and getCount then reports no items.
	 */
	public GiftAdapter(Context ct) {
		mcontext = ct;
		mLayoutInflater = LayoutInflater.from(ct);
	}

	public GiftAdapter(Context context,
			List<GiftBean.Data.giftdetail> giftbeans) {
		listGiftBeans = giftbeans;
		mcontext = context;
		// Missing and failed images fall back to the same placeholder, and decoded bitmaps use
		// RGB_565 and are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.wither)
				.showImageOnFail(R.drawable.wither).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				// 设置图片的缩放方式
				.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(20))// 设置为圆角，弧度为20
				.build();// 构建完成
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so an empty or missing list gives 0.
		return listGiftBeans == null ? 0 : listGiftBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return listGiftBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Stores the position only; call notifyDataSetChanged afterwards so getView redraws the marks.
	 */
	public void setSeclection(int position){
		clickTemp = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// 每次都重新创建列表项
		if(0 == 0){
			// Each call inflates a new cell and fills a new holder, so the mark and background are
			// set from scratch for every cell.
			viewholder = new ViewHolder();
			convertView = View.inflate(mcontext, R.layout.item_gift, null);
			viewholder.iv_send_gift = (ImageView) convertView.findViewById(R.id.iv_send_gift);
			viewholder.tv_send_gift_name = (TextView) convertView.findViewById(R.id.tv_send_gift_name);
			viewholder.tv_send_gift_price = (TextView) convertView.findViewById(R.id.tv_send_gift_price);
			viewholder.iv_item_hook = (ImageView) convertView.findViewById(R.id.iv_item_hook);
			viewholder.rl_item_backbround = (RelativeLayout) convertView.findViewById(R.id.rl_item_backbround);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Only the cell whose position equals clickTemp gets the visible hook and #E4E3E8; all
		// others get an invisible hook and #F0EFF4.
		if(clickTemp == position){  
			viewholder.iv_item_hook.setVisibility(View.VISIBLE);
			viewholder.rl_item_backbround.setBackgroundColor(Color.parseColor("#E4E3E8"));  
        }else{  
        	viewholder.iv_item_hook.setVisibility(View.INVISIBLE);
        	viewholder.rl_item_backbround.setBackgroundColor(Color.parseColor("#F0EFF4"));  
        }
		// mGiftbean is overwritten on each call and only used within it.
		mGiftbean = (GiftBean.Data.giftdetail) listGiftBeans.get(position);
		ImageLoader.getInstance().displayImage("http://images.example/" + mGiftbean.getIcon(), viewholder.iv_send_gift, options);
		viewholder.tv_send_gift_name.setText(mGiftbean.getName());
		// Price is shown through string concatenation, e.g. 30 becomes "30".
		viewholder.tv_send_gift_price.setText("" + mGiftbean.getPrice());
		
		return convertView;
	}

	
	
	private static class ViewHolder {
		ImageView iv_send_gift;//礼品图标
		TextView tv_send_gift_name;//礼品名称
		TextView tv_send_gift_price;//礼品价格
		ImageView iv_item_hook;
		RelativeLayout rl_item_backbround;
	}

}
