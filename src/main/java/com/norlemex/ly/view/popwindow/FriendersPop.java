/*
 * Builds a menu popup with three rows (publish action, info, publish video) that all share one
 * caller-supplied click listener, so the handler must tell them apart by view id. An unread badge
 * row is shown or hidden according to the infoNum argument.
 */
package com.norlemex.ly.view.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norlemex.ly.R;
import com.norlemex.ly.manager.SPManager;

public class FriendersPop extends PopupWindow {
    private View mMenuView;
    private SPManager sp;
    public FriendersPop(Activity context, View.OnClickListener onClickListener, int infoNum) {
        super(context);
        sp = SPManager.getInstance(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.friendres_pop, null);
        RelativeLayout publish_action_rl = (RelativeLayout) mMenuView.findViewById(R.id.publish_action_rl);
        RelativeLayout info_rl = (RelativeLayout) mMenuView.findViewById(R.id.info_rl);
        RelativeLayout mr_rl = (RelativeLayout) mMenuView.findViewById(R.id.publish_video_rl);
        RelativeLayout info_num_rl = (RelativeLayout) mMenuView.findViewById(R.id.info_num_rl);
        // Only an exact zero hides the badge; any other value, including a negative one, shows it.
        if (infoNum == 0) {
            info_num_rl.setVisibility(View.GONE);
        } else {
            info_num_rl.setVisibility(View.VISIBLE);
        }

        mr_rl.setOnClickListener(onClickListener);
        publish_action_rl.setOnClickListener(onClickListener);
        info_rl.setOnClickListener(onClickListener);
        setContentView(mMenuView);
        //设置宽度
        setWidth(LayoutParams.WRAP_CONTENT);
        //设置高度
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
    }
}
