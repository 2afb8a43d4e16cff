/*
 * Shows a list of user records as rows of the item_guanzhufans layout: avatar, name, signature and
 * a toggle whose state comes from each record's isgz string. getView builds each row and attaches
 * a guanzhuItemOnClick bound to that row's position and toggle views. A tap flips the toggle's
 * icon, label and colour and writes the new isgz back into the shared list, so a later rebind
 * shows the same state. guanzhu then posts the stored user_id and the row's id to the focusOther
 * endpoint and shows the reply in a toast.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.BaseJson;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.GuanZhuFansBean;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFansAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Public and kept by reference: a non-null list passed in is the caller's own list, and clicks
     * write isgz into its elements, so both sides see the change; the adapter does not notice
     * outside edits by itself.
     */
    public List<GuanZhuFansBean.Data.usersinfo> list;
    /**
     * Holds only the holder of the row built last; each getView overwrites it, so it says nothing
     * about any other row.
     */
    private ViewHolder viewHolder;
    /**
     * Used for resources and toasts; the toasts cast it to Activity, so it must be an Activity.
     */
    private Context context;
    /**
     * A null data argument becomes an empty list, so getCount returns 0 instead of throwing.
     */
    public MyFansAdapter(Context context, List<GuanZhuFansBean.Data.usersinfo> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (data == null) {
            list = new ArrayList<GuanZhuFansBean.Data.usersinfo>();
        } else {
            list = data;
        }
    }

    @Override
    public int getCount() {
        // The null check only matters if the public field is set to null later, since the
        // constructor never leaves it null.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check: a position outside 0..getCount()-1 throws IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are never recycled; a fresh view is inflated every time.
        if (true) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_guanzhufans, null);
            viewHolder.iv_itemgzfans_touxiang = (ImageView) convertView.findViewById(R.id.iv_itemgzfans_touxiang);
            viewHolder.tv_itemgzfans_name = (TextView) convertView.findViewById(R.id.tv_itemgzfans_name);
            viewHolder.tv_itemgzfans_signature = (TextView) convertView.findViewById(R.id.tv_itemgzfans_signature);
            viewHolder.tv_itemgzfans_guanzhu = (TextView) convertView.findViewById(R.id.tv_itemgzfans_guanzhu);
            viewHolder.iv_itemgzfans_guanzhu = (ImageView) convertView.findViewById(R.id.iv_itemgzfans_guanzhu);
            viewHolder.rl_itemgzfans_guanzhu = (RelativeLayout) convertView.findViewById(R.id.rl_itemgzfans_guanzhu);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(list.get(position).icon)){
            ImageLoader.getInstance().displayImage("http://images.example/" + list.get(position).icon, viewHolder.iv_itemgzfans_touxiang);
        }else{
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_itemgzfans_touxiang);
            viewHolder.iv_itemgzfans_touxiang.setImageDrawable(null);
        }
        // With an empty name or signature the text stays as inflated, because there is no else
        // branch.
        if (!TextUtils.isEmpty(list.get(position).name)){
            viewHolder.tv_itemgzfans_name.setText(list.get(position).name);
        }
        if (!TextUtils.isEmpty(list.get(position).signature)){
            viewHolder.tv_itemgzfans_signature.setText(list.get(position).signature);
        }
        // Only the exact string "2" gives the 加关注 state in green; any other value, such as "1",
        // gives 已关注 in gray. A null isgz throws NullPointerException here.
        if (list.get(position).isgz.equals("2")){//2 不是
            viewHolder.iv_itemgzfans_guanzhu.setImageResource(R.drawable.icon_payattention);
            viewHolder.tv_itemgzfans_guanzhu.setText("加关注");
            ColorStateList csl = context.getResources().getColorStateList(R.color.green);
            viewHolder.tv_itemgzfans_guanzhu.setTextColor(csl);
        }else {
            viewHolder.iv_itemgzfans_guanzhu.setImageResource(R.drawable.icon_haveattracted);
            viewHolder.tv_itemgzfans_guanzhu.setText("已关注");
            ColorStateList csl = context.getResources().getColorStateList(R.color.textColor_gray);
            viewHolder.tv_itemgzfans_guanzhu.setTextColor(csl);
        }

        // A new listener is built on every bind, capturing this row's position and its label and
        // icon views, so a tap changes only this row.
        viewHolder.rl_itemgzfans_guanzhu.setOnClickListener(new guanzhuItemOnClick(position, viewHolder.tv_itemgzfans_guanzhu,viewHolder.iv_itemgzfans_guanzhu));
        return convertView;
    }

    /**
     * The current label text, not the list, decides which way a tap flips the state.
     */
    class guanzhuItemOnClick implements View.OnClickListener {
        private TextView tv_guanzhu;
        private ImageView iv_guanzhu;
        private int position;
        public guanzhuItemOnClick(int groupPosition, TextView tv_guanzhu, ImageView iv_guanzhu) {
            this.position = groupPosition;
            this.tv_guanzhu = tv_guanzhu;
            this.iv_guanzhu = iv_guanzhu;
        }

        @Override
        public void onClick(View v) {
            // The listener is only set on rl_itemgzfans_guanzhu, so the default branch is not
            // reached from getView.
            switch (v.getId()) {
                case R.id.rl_itemgzfans_guanzhu:
                    // While 已关注 is shown, a tap switches to 加关注, green and isgz "2"; otherwise it
                    // switches to 已关注, gray and isgz "1". This is the same mapping getView uses.
                    if (tv_guanzhu.getText().toString().equals("已关注")){
                        iv_guanzhu.setImageResource(R.drawable.icon_payattention);
                        tv_guanzhu.setText("加关注");
                        ColorStateList csl = context.getResources().getColorStateList(R.color.green);
                        tv_guanzhu.setTextColor(csl);
                        list.get(position).isgz = "2";
                        // The row and the list change before the request is sent and stay changed
                        // even if it fails or no network is found.
                        guanzhu(list.get(position).id);
                    }else {
                        iv_guanzhu.setImageResource(R.drawable.icon_haveattracted);
                        tv_guanzhu.setText("已关注");
                        ColorStateList csl = context.getResources().getColorStateList(R.color.textColor_gray);
                        tv_guanzhu.setTextColor(csl);
                        list.get(position).isgz = "1";
                        // Both branches post the same request; they differ only in the local
                        // changes.
                        guanzhu(list.get(position).id);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    private class ViewHolder {
        private ImageView iv_itemgzfans_touxiang;
        private TextView tv_itemgzfans_name,tv_itemgzfans_signature,tv_itemgzfans_guanzhu;
        private ImageView iv_itemgzfans_guanzhu;
        private RelativeLayout rl_itemgzfans_guanzhu;
    }


    /**
     * With no network it only shows the 网络异常 toast. Otherwise the callback is set up first, then
     * the request is sent.
     */
    private void guanzhu(String other_id) {
        if (NetWorkUtil.isNetWork(context)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    // A reply that does not parse gives null and the 网速不给力 toast; a parsed reply
                    // shows its msg whatever its code.
                    BaseJson persondetail = GsonUtils.jsonToBean(result, BaseJson.class);
                    if (persondetail == null) {
                        Mytoast.makeText((Activity) context, "网速不给力", Toast.LENGTH_SHORT).show();
                    } else {
                        if (persondetail.code == 200) {
                            Mytoast.makeText((Activity) context, persondetail.msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Mytoast.makeText((Activity) context, persondetail.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            try {
                String url = "http://203.0.113.10:8080/mobile/userFriend/focusOther";
                HashMap<String, String> map = new HashMap<>();
                // getInstance(context) runs first and its result is unused; the static getString
                // sends user_id, or the empty string if none is stored.
                SPManager.getInstance(context);
                map.put("user_id", SPManager.getString("user_id", ""));
                map.put("other_user_id", other_id);
                // Any exception while building or sending the request is caught and only printed,
                // with no toast.
                util.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Mytoast.makeText((Activity) context, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }
}
