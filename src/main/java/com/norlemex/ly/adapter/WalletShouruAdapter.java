/*
 * Lists wallet income entries in item_walletshouru rows. Each row shows an icon chosen by
 * smallType 1 to 4, the day of the month cut from createTime, and the amount with a "+" sign.
 * addRes appends entries, upDateRes replaces them, and setData swaps in a new list object. getView
 * reads entries straight from that same list.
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norlemex.ly.R;
import com.norlemex.ly.jasonbean.WalletDetailBean;

import java.util.List;

/**
 * 钱包收入适配器
 *
 */
public class WalletShouruAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context context;

    /**
     * Public and shared by reference; addRes and upDateRes change it in place, so it must be
     * non-null and modifiable.
     */
    public List<WalletDetailBean.Data.WalletDetailinfo> data;

    private ViewHolder viewHolder;

    public WalletShouruAdapter(Context context, List<WalletDetailBean.Data.WalletDetailinfo> data) {
        super();
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    public void addRes(List<WalletDetailBean.Data.WalletDetailinfo> data){
        this.data.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * Clears first and then copies. If the argument is this adapter's own list, the clear empties
     * it before the copy and the list ends up empty.
     */
    public void upDateRes(List<WalletDetailBean.Data.WalletDetailinfo> data){
        this.data.clear();
        this.data.addAll(data);
        this.notifyDataSetChanged();
        System.out.println("999"+data.size());
        Log.e("99999", data.size() + "");
    }


    @Override
    public int getCount() {
        // A null list shows zero rows instead of throwing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself, not the entry; getItemId gives 0 for every row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list view after swapping.
     */
    public void setData(List<WalletDetailBean.Data.WalletDetailinfo> data) {
        this.data = data;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 实例化
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).build();
        ImageLoader.getInstance().init(configuration);
        viewHolder = null;

        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_walletshouru, null);
            viewHolder.item_walletdetail_date = (TextView) convertView.findViewById(R.id.item_walletdetail_date);
            viewHolder.item_walletdetail_img = (ImageView) convertView.findViewById(R.id.item_walletdetail_img);
            viewHolder.item_walletdetail_content = (TextView) convertView.findViewById(R.id.item_walletdetail_content);
            viewHolder.item_walletdetail_num = (TextView) convertView.findViewById(R.id.item_walletdetail_num);
            // 将视图持有者保存到View当中
            convertView.setTag(viewHolder);

        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // A smallType outside 1 to 4 sets neither icon nor text, so a recycled row keeps what it
        // showed before.
        if (data.get(position).smallType == 1){
            viewHolder.item_walletdetail_content.setText("");
            viewHolder.item_walletdetail_img.setImageResource(R.drawable.gift1);
        }else if (data.get(position).smallType == 2){
            viewHolder.item_walletdetail_content.setText("");
            viewHolder.item_walletdetail_img.setImageResource(R.drawable.gold);

        }else if (data.get(position).smallType == 3){
            viewHolder.item_walletdetail_content.setText("");
            viewHolder.item_walletdetail_img.setImageResource(R.drawable.award);
        }else if (data.get(position).smallType == 4){
            viewHolder.item_walletdetail_content.setText("");
            viewHolder.item_walletdetail_img.setImageResource(R.drawable.tixian);
        }

        if (!TextUtils.isEmpty(data.get(position).createTime)){
            String date = data.get(position).createTime.toString();
            // Takes characters 8 and 9, so a value shaped "YYYY-MM-DD hh:mm" gives "DD". A string
            // shorter than 10 characters throws StringIndexOutOfBoundsException.
            String newdate = date.substring(8,10);
            viewHolder.item_walletdetail_date.setText(newdate+"");
        }

        // For example, a price of 12 shows "+12". A zero or negative price leaves the text unset,
        // so a recycled row may still show the previous entry's amount.
        if (data.get(position).price > 0){
            viewHolder.item_walletdetail_num.setText("+"+data.get(position).price);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView item_walletdetail_img;
        private TextView  item_walletdetail_content;
        private TextView item_walletdetail_date;
        private TextView  item_walletdetail_num;
    }
}
