/*
 * Binds lodging listings to rows that show the poster's avatar, name, reference price per day,
 * creation time, description and a grid of photos. Taps on the order button and on the avatar go
 * to a single listener supplied by the caller, which reads the row position from the tapped view's
 * tag. Each listing's photos string is split on semicolons into paths for a new MinsuGVadapter. A
 * tap on a grid cell opens the full-size picture viewer through MyOnItemClickListener.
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
import com.norlemex.ly.jasonbean.MinsuList;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.DataUtils;
import com.norlemex.ly.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class MinsuAdapter extends BaseAdapter {
    private List<MinsuList.MinsuItem> list;
    private LayoutInflater li;
    private Context ct;
    private View.OnClickListener onClickListener;
    private List<String> photos;

    /**
     * The list is kept by reference and must not be null, because getCount reads its size
     * directly.
     */
    public MinsuAdapter(List<MinsuList.MinsuItem> list, Context ct, View.OnClickListener onClickListener) {
        this.list = list;
        this.ct = ct;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Rows are recycled: a new layout is inflated only when the list view supplies no old
        // view.
        if (view == null) {
            view = View.inflate(ct, R.layout.item_find_addminsu, null);
        }
        ViewHolder vh = (ViewHolder) view.getTag();
        if (vh == null) {
            vh = new ViewHolder();
            vh.minsu_iv = (ImageView) view.findViewById(R.id.minsu_icon);
            vh.minsu_name = (TextView) view.findViewById(R.id.minsu_name);
            vh.minsu_price = (TextView) view.findViewById(R.id.minsu_price);
            vh.minsu_filltext = (TextView) view.findViewById(R.id.minsu_filltext);
            vh.minsu_time = (TextView) view.findViewById(R.id.minsu_time);
            vh.minsu_order = (TextView) view.findViewById(R.id.minsu_order);
            vh.gv = (NoScrollGridView) view.findViewById(R.id.minsu_gridView);
        }
        MinsuList.MinsuItem minsuItem = list.get(position);
        /***
         * 如果是自己发布的信息不显示预定按钮
         ***/
        if (SPManager.getString("user_id", "").equals(list.get(position).user.id)) {
            vh.minsu_order.setVisibility(View.GONE);
        } else {
            vh.minsu_order.setVisibility(View.VISIBLE);
            vh.minsu_order.setOnClickListener(onClickListener);
            vh.minsu_order.setTag(position);
        }

        if (!TextUtils.isEmpty(minsuItem.user.icon)) {
            vh.minsu_iv.setOnClickListener(onClickListener);
            vh.minsu_iv.setTag(position);
            ImageLoader.getInstance().displayImage("http://images.example/" + minsuItem.user.icon, vh.minsu_iv);
        } else {
            // For a recycled row whose listing has no icon, any pending load is cancelled so an
            // earlier row's image cannot arrive late, and the click listener and tag are cleared
            // so a tap does not refer to a previous row.
            ImageLoader.getInstance().cancelDisplayTask(vh.minsu_iv);
            vh.minsu_iv.setImageDrawable(null);
            vh.minsu_iv.setOnClickListener(null);
            vh.minsu_iv.setTag(null);
        }
        if (!TextUtils.isEmpty(minsuItem.user.name)) {
            vh.minsu_name.setText(minsuItem.user.name);
        } else {
            vh.minsu_name.setText("");
        }
        // For price "120" the text reads "参考价格  ￥120元/天". Each empty field is set to an empty
        // string so a recycled row never shows an older listing's value.
        if (!TextUtils.isEmpty(minsuItem.price)) {
            vh.minsu_price.setText("参考价格" + "  ￥" + minsuItem.price + "元/天");
        } else {
            vh.minsu_price.setText("");
        }
        if (!TextUtils.isEmpty(minsuItem.create_time)) {
            vh.minsu_time.setText(minsuItem.create_time);
        } else {
            vh.minsu_time.setText("");
        }
        if (!TextUtils.isEmpty(minsuItem.content)) {
            vh.minsu_filltext.setText(minsuItem.content);
        } else {
            vh.minsu_filltext.setText("");
        }
        /**拆分图片路径**/
        if (!TextUtils.isEmpty(minsuItem.photos)) {
            String minsuphotos=minsuItem.photos;
             photos = new ArrayList<>();
            // StringTokenizer skips empty tokens, so "a.jpg;;b.jpg;" yields two paths.
            StringTokenizer photos_path = new StringTokenizer(minsuphotos, ";");//按分号解析字符串
            while (photos_path.hasMoreTokens()) {
                photos.add(photos_path.nextToken());
            }
            System.out.println("几张照片" + photos.size() + "  第几条数据" + String.valueOf(list.get(position)));
            vh.gv.setAdapter(new MinsuGVadapter(ct, photos));//添加照片
        } else {
            // A listing without photos still gets a new, empty grid adapter, which replaces the
            // adapter a recycled row had.
            vh.gv.setAdapter(new MinsuGVadapter(ct, new ArrayList<String>()));
        }
        // Captures the listing's row position; the grid passes the tapped cell's own index to
        // onItemClick separately.
        vh.gv.setOnItemClickListener(new MyOnItemClickListener(position));
        return view;
    }


    /**
     * Opens the picture viewer with the tapped cell index as the start position, along with the
     * picture list that DataUtils.getQiNiuPicPath1 builds from the listing's raw photos string.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        private int position;

        public MyOnItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ct, ShowBigPictrue.class);
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("pics", DataUtils.getQiNiuPicPath1(list.get(this.position).photos));
            ct.startActivity(intent);
        }
    }

    private class ViewHolder {
        ImageView minsu_iv;
        TextView minsu_name, minsu_price, minsu_filltext, minsu_time, minsu_order;
        NoScrollGridView gv;
    }
}
