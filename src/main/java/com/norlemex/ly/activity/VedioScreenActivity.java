/*
 * Records video while the shoot button is held down, using MovieRecorderView, and returns the
 * saved file's path to the calling activity. Recording ends either through the recorder's finish
 * listener or when the button is released with the time count at 10. Both paths post to the
 * handler, which stops recording and sets the result. A shorter hold discards the file and
 * re-initialises the camera. isFinish is cleared when state is saved and set again on resume, so a
 * finish message that arrives in between is ignored.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.view.MovieRecorderView;

import java.io.IOException;

@ContentView(R.layout.activity_vedioscreen)
public class VedioScreenActivity extends Activity {

	@ViewInject(R.id.movieRecorderView)
	private MovieRecorderView mRecorderView;
	@ViewInject(R.id.shoot_button)
	private Button mShootBtn;
	/**
	 * Gates finishActivity: false between onSaveInstanceState and the next onResume, so a late
	 * finish message neither stops nor closes the activity then.
	 */
	private boolean isFinish = true;
	/**
	 * Extra key under which the recorded file's path is returned in the result intent.
	 */
	public static String VEDIOPATH = "vediopath";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		mShootBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mRecorderView
							.record(new MovieRecorderView.OnRecordFinishListener() {
								@Override
								public void onRecordFinish() {
									// Posting to the handler runs finishActivity on the thread
									// that created the activity, whichever thread invokes this
									// callback.
									handler.sendEmptyMessage(1);
								}
							});
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only a count of exactly 10 counts as complete; releasing at, say, 7 shows
					// the toast, deletes the partial file and stops the recorder.
					if (mRecorderView.getTimeCount() == 10) {
						handler.sendEmptyMessage(1);
					} else {
						Toast.makeText(VedioScreenActivity.this, "视频录制时间小于10秒，请重新录制",
								Toast.LENGTH_SHORT).show();
						if (mRecorderView.getmVecordFile() != null) {
							mRecorderView.getmVecordFile().delete(); // 删除录制时间较短的视频
						}
						mRecorderView.stop();
						try {
							// Re-opening the camera after stop lets the next press start a fresh
							// recording on the same view.
							mRecorderView.initCamera();
						} catch (IOException e) {
							Toast.makeText(VedioScreenActivity.this, "初始化摄像头失败",
									Toast.LENGTH_LONG).show();
						}

					}
				}
				// Returning true consumes ACTION_DOWN, so this listener also receives the matching
				// ACTION_UP.
				return true;
			}
		});

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			finishActivity();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		isFinish = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		isFinish = false;
		mRecorderView.stop();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Stops the recorder first so the file is complete, then returns its path under VEDIOPATH with
	 * RESULT_OK and closes.
	 */
	private void finishActivity() {
		if (isFinish) {
			mRecorderView.stop();
			Intent mintent = new Intent();
			if (mRecorderView.getmVecordFile().toString() == null) {
				Toast.makeText(this, "path为空", Toast.LENGTH_LONG).show();
			}
			mintent.putExtra(VEDIOPATH, mRecorderView.getmVecordFile()
					.toString());
			setResult(RESULT_OK, mintent);
			finish();
		}
	}

	public interface OnShootCompletionListener {
		public void OnShootSuccess(String path, int second);

		public void OnShootFailure();
	}
}
