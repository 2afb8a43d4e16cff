/*
 * Records a short identity video and hands the file to VedioFinishActivity. Tapping the start
 * button first shows a confirmation dialog. Confirming creates a new mp4 file, launches the system
 * video recorder writing to it, and keeps the file in mVecordFile. The file path is saved in the
 * instance state because the recorder may run while this activity is recreated, and
 * onActivityResult reads it back to pass it on.
 */
package com.norlemex.ly.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.view.Mytoast;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 
 * 功能：视频身份信息认证
 */

@ContentView(R.layout.activity_my_certificates_vedio)
public class MyCertificatesVedioActivity extends Activity implements
		OnClickListener {

	@ViewInject(R.id.ll_my_certified_vedio_back)
	private LinearLayout ll_my_certified_vedio_back;

	@ViewInject(R.id.start_certificates_vedio)
	private ImageView start_certificates_vedio;

	/**
	 * Output file of the current recording; it is null until the dialog is confirmed.
	 */
	private File mVecordFile = null;
	/**
	 * curDate1 is set to the time the recorder was launched.
	 */
	private Date curDate1,curDate2 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// Restored here so that onActivityResult still has the file after recreation.
		if (savedInstanceState != null) {
			String path = savedInstanceState.getString("vecordFile");
			if (path != null) {
				mVecordFile = new File(path);
			}
		}
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mVecordFile != null) {
			outState.putString("vecordFile", mVecordFile.getAbsolutePath());
		}
	}

	/** 初始化界面 **/
	private void initView() {
		start_certificates_vedio.setOnClickListener(this);
		ll_my_certified_vedio_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_certified_vedio_back:
			onBackPressed();
			break;
		case R.id.start_certificates_vedio:
			showRecordDialog();
			break;
		}

	}

	/** 弹出的录制视频提示 **/
	private void showRecordDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请确定男女性别是否填写正确，视频认证后不允许修改性别");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 开始录制视频
				Intent startvideointent = new Intent();
				startvideointent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
				startvideointent.addCategory(Intent.CATEGORY_DEFAULT);
				// Recordings go under ly/video on external storage. createTempFile adds a
				// generated part between "recording" and ".mp4", so each attempt gets a new file.
				// If creation fails, a toast is shown and the recorder is not started.
				File sampleDir = new File(Environment
						.getExternalStorageDirectory()
						+ File.separator + "ly/video/");
				if (!sampleDir.exists()) {
					sampleDir.mkdirs();
				}
				File vecordDir = sampleDir;
				try {
					mVecordFile = File.createTempFile("recording", ".mp4",
							vecordDir);
					LogUtils.i(mVecordFile.getAbsolutePath());
				} catch (IOException e) {
					Mytoast.makeText(MyCertificatesVedioActivity.this, "视频文件创建失败",
							Toast.LENGTH_LONG).show();
					return;
				}
				Uri uri = Uri.fromFile(mVecordFile);
				startvideointent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// Limits the recording to 15 seconds. Request code 28 is not checked when the
				// result comes back, so any result reaches the same handler.
				startvideointent.putExtra(
						MediaStore.EXTRA_DURATION_LIMIT, 15);
				startActivityForResult(startvideointent,
						28);
				curDate1 = new Date(System.currentTimeMillis());
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消操作
			}
		});
		builder.show();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 视频成功保存的返回码 -1
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is RESULT_OK, and the recorded file's absolute path is passed on as "vvideopath". Any
		// other code, including cancel, shows an error toast and leaves the user here to record
		// again.
		if (resultCode == -1) {// 视频 成功返回
				Intent vintent = new Intent(MyCertificatesVedioActivity.this,
						VedioFinishActivity.class);
				vintent.putExtra("vvideopath", mVecordFile.getAbsolutePath());
				startActivity(vintent);
		}else{
			Mytoast.makeText(MyCertificatesVedioActivity.this, "视频出错，请重新录制",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
