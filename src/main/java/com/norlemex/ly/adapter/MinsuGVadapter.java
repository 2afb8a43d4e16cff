/*
 * Supplies one listing's photo paths to a grid, with one image cell per path. getView inflates a
 * cell only when no recycled one is given and keeps the cell's ImageView in a holder stored as its
 * tag. It then asks the shared image loader to show the cell's path, appended to a fixed image
 * host prefix.
 */
package com.norlemex.ly.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;

import java.util.List;

public class MinsuGVadapter extends BaseAdapter {
    private Context ct;
    private LayoutInflater mLayoutInflater;
    private List<String> photos;

    /**
     * The photos list must not be null, because getCount reads its size; MinsuAdapter passes an
     * empty list for listings that have no photos.
     */
    public MinsuGVadapter(Context ct,List<String> photos) {
        this.ct = ct;
        mLayoutInflater = LayoutInflater.from(ct);
        this.photos=photos;
    }

    @Override
    public int getCount() {

        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGridViewHolder mvh;
        if (convertView == null) {
            mvh = new MyGridViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_minsu_gvitem, null, false);
            mvh.imageView = (ImageView) convertView.findViewById(R.id.minsu_image);
            convertView.setTag(mvh);
        }else {
            mvh = (MyGridViewHolder) convertView.getTag();
        }
        if (!hasCache()) {
            for (int i = 0; i < photos.size(); i++) {
                System.out.println("照片的数据"+photos.get(i));
                // An empty path is skipped, which leaves the cell's image as it was.
                if (!TextUtils.isEmpty(photos.get(position))) {
                    ImageLoader.getInstance().displayImage("http://images.example/" + photos.get(position), mvh.imageView);
                }
            }
        }
        return convertView;
    }

    private boolean hasCache() {
        return false;
    }

    private static class MyGridViewHolder {
        ImageView imageView;
    }
}
