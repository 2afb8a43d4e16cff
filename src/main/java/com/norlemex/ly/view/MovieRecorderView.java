/*
 * Lays out a camera preview above a progress bar and records up to ten seconds of 640×480 H.264
 * video with AAC audio into an MP4 temp file. The camera opens when the preview surface is created
 * and is released when the surface is destroyed or recording stops; record() reopens it when a
 * previous stop has released it. A one-second tick advances the bar, and the tenth tick stops
 * recording and calls the listener. Camera and recorder failures are logged rather than thrown.
 */
package com.norlemex.ly.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;

/**
 * 录小视频：上面是相机预览，下面是时长进度条。record()开始录，录满10秒自动停下并回调onRecordFinish()。
 * 相机或录像机打不开时（没有权限、没有相机）不录，也不抛出。
 */
public class MovieRecorderView extends LinearLayout implements SurfaceHolder.Callback {
	private static final String TAG = "MovieRecorderView";
	/** 最长录制秒数 */
	private static final int RECORD_MAX_TIME = 10;

	private final SurfaceHolder mSurfaceHolder;
	private final ProgressBar mProgressBar;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	private OnRecordFinishListener mOnRecordFinishListener;
	private int mTimeCount;
	private File mVecordFile;

	public interface OnRecordFinishListener {
		void onRecordFinish();
	}

	/** 每秒计一次时，到最长时间停止 */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// Posted one second after recording starts and reposting itself, so mTimeCount counts
			// whole seconds and the bar, whose max is 10, moves one step per tick; the tenth tick
			// stops everything before notifying the listener.
			mTimeCount++;
			mProgressBar.setProgress(mTimeCount);
			if (mTimeCount >= RECORD_MAX_TIME) {
				stop();
				if (mOnRecordFinishListener != null) {
					mOnRecordFinishListener.onRecordFinish();
				}
			} else {
				postDelayed(this, 1000);
			}
		}
	};

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		SurfaceView surfaceView = new SurfaceView(context);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(RECORD_MAX_TIME);
		addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mSurfaceHolder = surfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			initCamera();
		} catch (IOException e) {
			Log.e(TAG, "initCamera", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
	}

	/** 打开相机并开始预览 */
	public void initCamera() throws IOException {
		// Any camera still held is released first, since opening it again while it is held fails.
		freeCameraResource();
		try {
			// Camera.open throws RuntimeException when the camera is missing, busy or not
			// permitted; mCamera stays null and no preview starts.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "Camera.open", e);
			mCamera = null;
		}
		if (mCamera == null) {
			return;
		}
		// Turns the preview by 90 degrees, matching the 90-degree orientation hint given to the
		// recorder.
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewDisplay(mSurfaceHolder);
		mCamera.startPreview();
	}

	/** 开始录制 */
	public void record(OnRecordFinishListener onRecordFinishListener) {
		mOnRecordFinishListener = onRecordFinishListener;
		// Cancels any tick left from an earlier recording so two ticks never run at once.
		removeCallbacks(mTick);
		mTimeCount = 0;
		mProgressBar.setProgress(0);
		try {
			File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
			if (dir == null) {
				dir = getContext().getFilesDir();
			}
			dir.mkdirs();
			// Each recording gets a new uniquely named file in the app's Movies folder, or in
			// internal files when external storage is unavailable.
			mVecordFile = File.createTempFile("recording", ".mp4", dir);
			if (mCamera == null) {
				initCamera();
			}
			initRecord();
			postDelayed(mTick, 1000);
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "record", e);
			// On failure the recorder is released and no tick is posted, so the listener is not
			// called.
			releaseRecord();
		}
	}

	private void initRecord() throws IOException {
		releaseRecord();
		mMediaRecorder = new MediaRecorder();
		if (mCamera != null) {
			// The camera must be unlocked before MediaRecorder can use it; freeCameraResource
			// locks it again before release.
			mCamera.unlock();
			mMediaRecorder.setCamera(mCamera);
		}
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		// MediaRecorder needs this order: sources, then output format, then size, bit rate
		// (1,048,576 bits per second) and encoders, then the output file, then prepare before
		// start; out-of-order calls throw IllegalStateException.
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setVideoSize(640, 480);
		mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
		mMediaRecorder.setOrientationHint(90);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
		mMediaRecorder.prepare();
		mMediaRecorder.start();
	}

	/** 停止录制，释放录像机和相机 */
	public void stop() {
		removeCallbacks(mTick);
		releaseRecord();
		freeCameraResource();
	}

	private void releaseRecord() {
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// 还没录到数据时stop会抛出，文件作废
				Log.e(TAG, "MediaRecorder.stop", e);
			}
			// Release runs whether or not stop threw, and the field is cleared so later calls skip
			// this block.
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	private void freeCameraResource() {
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
				mCamera.lock();
			} catch (RuntimeException e) {
				Log.e(TAG, "Camera", e);
			}
			mCamera.release();
			mCamera = null;
		}
	}

	/** 已录制的秒数 */
	public int getTimeCount() {
		return mTimeCount;
	}

	/** 录制的视频文件 */
	public File getmVecordFile() {
		return mVecordFile;
	}
}
