/*
 * Shows a dialog-styled chooser with two images: one opens ReleaseSkillsActivity and the other
 * opens ReleaseDemandActivity. Either choice finishes this screen so back does not return to it,
 * and any touch the two images do not handle closes it.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

@ContentView(R.layout.dialog_skill)
public class SendyuedanActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.imageView1_skill)
    private ImageView imageView1_skill;
    @ViewInject(R.id.imagView_xuqiu)
    private ImageView imagView_xuqiu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉Activity的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inject applies the @ContentView layout, so the no-title feature has to be requested
        // before this call.
        ViewUtils.inject(this);
        initView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Finishing on any touch the activity receives makes a tap outside the two images dismiss
        // the chooser. The event is still passed on to the default handler.
        finish();
        return super.onTouchEvent(event);
    }

    private void initView() {

        imageView1_skill.setOnClickListener(this);
        imagView_xuqiu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imageView1_skill:
            Intent intent = new Intent(SendyuedanActivity.this, ReleaseSkillsActivity.class);
            startActivity(intent);
            // Finishing after the start removes the chooser from the back stack, so back from the
            // release screen skips it.
            this.finish();

            break;
        case R.id.imagView_xuqiu:
            Intent intent2 = new Intent(SendyuedanActivity.this, ReleaseDemandActivity.class);
            startActivity(intent2);
            this.finish();
            break;
        }

    }

}
