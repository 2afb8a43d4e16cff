/*
 * Shows a full-width bottom sheet with delete and cancel actions that both report to one
 * caller-supplied click listener, so the handler tells them apart by view id. The constructor
 * builds everything, so the caller only has to show it. The sheet also closes itself when the user
 * releases a touch above the sheet's inner panel.
 */
package com.norlemex.ly.view.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlemex.ly.R;

public class DeletePop extends PopupWindow {
    private View mMenuView;
    private TextView delete,cancle;

    public DeletePop(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.delete_pop_layout, null);
        delete = (TextView)mMenuView.findViewById(R.id.delete);
        cancle = (TextView)mMenuView.findViewById(R.id.cancle);
        //设置按钮监听

        delete.setOnClickListener(itemsOnClick);
        cancle.setOnClickListener(itemsOnClick);
        setContentView(mMenuView);
        //设置宽度
        setWidth(LayoutParams.MATCH_PARENT);
        //设置高度
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // 点击弹出内容上方的区域时关闭
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top edge, in the content view's coordinates, is the boundary. With a
                // top of 200 px, a release at y 150 dismisses the sheet and a release at y 250
                // does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                // Returning true claims every touch that reaches the content view itself,
                // including the down event, so the matching ACTION_UP is delivered here.
                return true;
            }
        });
    }

}
