/*
 * Full-width popup with a single save-to-local action and a progress bar. Both are exposed through
 * static fields so code outside the window can reach them, for example to change the progress
 * bar's visibility.
 */
package com.norlemex.ly.view.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlemex.ly.R;

public class SavePicPopupWindow extends PopupWindow {
    private View mMenuView;
    /**
     * Every constructor call reassigns these static fields, so they point at the latest window's
     * views.
     */
    public static TextView tv_savepic_tobendi;
    public static ProgressBar pb_savepicing;
    public SavePicPopupWindow(Activity context,View.OnClickListener onClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.savepic_tobendi, null);
        tv_savepic_tobendi = (TextView) mMenuView.findViewById(R.id.tv_savepic_tobendi);
        pb_savepicing = (ProgressBar) mMenuView.findViewById(R.id.pb_savepicing);
        //设置按钮监听
        tv_savepic_tobendi.setOnClickListener(onClickListener);
        setContentView(mMenuView);
        //设置宽度
        setWidth(LayoutParams.MATCH_PARENT);
        //设置高度
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

}
