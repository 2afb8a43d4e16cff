/*
 * Shows one picture at full size with its date and description, all taken from the launching
 * intent's string extras, and closes when the picture is tapped.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.umeng.socialize.utils.Log;

@ContentView(R.layout.activity_my_isbo_photo_detail)
public class JhPicDetailIsboActivity extends Activity implements
		View.OnClickListener {

	@ViewInject(R.id.jh_pic_show_bigPic)
	private ImageView jh_pic_show_bigPic;
	@ViewInject(R.id.tv_jh_pic_time)
	private TextView tv_jh_pic_time;
	@ViewInject(R.id.tv_jh_pic_text)
	private TextView tv_jh_pic_text;

	private String pics;
	private String intro;
	private String data;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		pics = getIntent().getStringExtra("pics");
		intro = getIntent().getStringExtra("intro");
		data = getIntent().getStringExtra("data");
		id = getIntent().getStringExtra("id");
		Log.e("intro", intro + "-------" + id + "-----" + data + "");
		// pics is a path appended to a fixed host prefix before loading.
		ImageLoader.getInstance().displayImage("http://img.example/" + pics,
				jh_pic_show_bigPic);
		// An empty date or intro leaves the layout's own text in the views.
		if (!TextUtils.isEmpty(data)) {
			tv_jh_pic_time.setText(data);
		}
		if (!TextUtils.isEmpty(intro)) {
			tv_jh_pic_text.setText(intro);
		}
		// The picture also serves as the close control, since no back view is bound here.
		jh_pic_show_bigPic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jh_pic_show_bigPic:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// finish follows super.onBackPressed, and the slide-right animation plays as the screen
		// closes.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
