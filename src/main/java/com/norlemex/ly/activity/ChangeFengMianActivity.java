/*
 * Lets the user choose a cover image from the camera or from the album screen, passes its path to
 * MySelfIconActivity, and closes. The camera target path is saved across recreation so the photo
 * can still be found afterwards. The album flow works through the shared Bimp.drr list: it records
 * the list's size before leaving, and on return takes the first path added after that point and
 * removes every added path. Both flows end in toClip.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.Bimp;

import java.io.File;

/**
 * 更换封面：拍一张或从相册选一张，交给 MySelfIconActivity 裁剪并上传。
 */
@ContentView(R.layout.activity_change_fengmian)
public class ChangeFengMianActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.btn_change_fengmian_camera)
	private Button btn_change_fengmian_camera;// 拍照
	@ViewInject(R.id.btn_change_fengmian_photo)
	private Button btn_change_fengmian_photo;// 从相册中选择
	@ViewInject(R.id.btn_change_fengmian_cancel)
	private Button btn_change_fengmian_cancel;// 取消

	private static final int TAKE_PICTURE = 0;
	/**
	 * The file the camera writes to. onSaveInstanceState saves it and onCreate restores it, so the
	 * value survives if the activity is recreated while the camera is open.
	 */
	private String path = "";
	/** 去相册选图前 Bimp.drr 的长度，-1 表示没在选图；相册把选中的路径加在它后面 */
	private int drrSize = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getString("path") != null) {
			path = savedInstanceState.getString("path");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		btn_change_fengmian_camera.setOnClickListener(this);
		btn_change_fengmian_photo.setOnClickListener(this);
		btn_change_fengmian_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change_fengmian_camera:
			photo();
			break;
		case R.id.btn_change_fengmian_photo:
			drrSize = Bimp.drr.size();
			startActivity(new Intent(this, TestPicActivity.class));
			break;
		case R.id.btn_change_fengmian_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Creates the myimage folder on external storage if it is missing; mkdir creates only this
		// last level.
		File dir = new File(Environment.getExternalStorageDirectory() + "/myimage");
		if (!dir.exists()) {
			dir.mkdir();
		}
		// The name is the current time in milliseconds, so each shot gets a new file.
		File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
		// Stored before the camera starts, because the result intent is not read to find the file.
		path = file.getPath();
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful camera result is handled; cancelling leaves this chooser open.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			toClip(path);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从相册回来：取选中的第一张，把加进 Bimp.drr 的路径再拿掉，不留给别的界面
		if (drrSize >= 0 && Bimp.drr.size() > drrSize) {
			String picked = Bimp.drr.get(drrSize);
			while (Bimp.drr.size() > drrSize) {
				Bimp.drr.remove(Bimp.drr.size() - 1);
			}
			drrSize = -1;
			toClip(picked);
		}
	}

	private void toClip(String img) {
		Intent intent = new Intent(this, MySelfIconActivity.class);
		intent.putExtra("img", img);
		startActivity(intent);
		// Finishing here means that leaving MySelfIconActivity does not return to this chooser.
		finish();
	}
}
