/*
 * Offers photo actions in a full-width popup. Save-to-local and cancel are always present, and
 * delete appears only when isSelf is true. Every visible action reports to the single listener
 * passed in.
 */
package com.norlemex.ly.view.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlemex.ly.R;

public class QzPhotoPopupWindow extends PopupWindow {
    private View mMenuView;
    /**
     * These fields are static, so each new instance overwrites them, and code elsewhere that
     * reaches these views sees those of the most recently constructed window.
     */
    public static TextView tv_saveqzpic_tobendi, tv_pic_cancel, tv_pic_todel;
    public Boolean isShow;

    public QzPhotoPopupWindow(Activity context, View.OnClickListener onClickListener, Boolean isSelf) {
        super(context);
        this.isShow = isSelf;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pd_qz_photo, null);
        tv_saveqzpic_tobendi = (TextView) mMenuView.findViewById(R.id.tv_saveqzpic_tobendi);
        tv_pic_cancel = (TextView) mMenuView.findViewById(R.id.tv_pic_cancal);
        tv_saveqzpic_tobendi.setOnClickListener(onClickListener);
        tv_pic_cancel.setOnClickListener(onClickListener);
        tv_pic_todel = (TextView) mMenuView.findViewById(R.id.tv_pic_todel);
        // When delete is hidden it gets no listener, so the callback can only fire from a visible
        // delete row.
        if (!isShow) {
            tv_pic_todel = (TextView) mMenuView.findViewById(R.id.tv_pic_todel);
            tv_pic_todel.setVisibility(View.GONE);
        } else {
            tv_pic_todel.setVisibility(View.VISIBLE);
            tv_pic_todel.setOnClickListener(onClickListener);
        }
        setContentView(mMenuView);
        //设置宽度
        setWidth(LayoutParams.MATCH_PARENT);
        //设置高度
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
    }
}
