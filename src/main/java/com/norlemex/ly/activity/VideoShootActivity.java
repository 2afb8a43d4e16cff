/*
 * Tap-to-start, tap-to-stop video capture with MediaRecorder on camera 0, saved as a temp mp4
 * under external storage. startRecord opens the camera, configures a 480P profile and starts a
 * counting thread. That thread sends one message per second to MyHandler, which shows elapsed
 * mm:ss and auto-stops after 300 seconds. A second tap stops recording 500 ms later through
 * handler message 22. stopRecord then shows the clip's thumbnail with save and cancel. Save hands
 * the path to VideoUpdateActivity; cancel discards the session. The flags isShooting, isStop and
 * isCancel are shared between these handlers and the thread.
 */
package com.norlemex.ly.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@ContentView(R.layout.activity_shoot_video)
public class VideoShootActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.surfaceview)
	private SurfaceView surfaceview;
	@ViewInject(R.id.video_ok)
	// 确定
	private ImageView video_ok;
	@ViewInject(R.id.video_cancle)
	// 取消
	private TextView video_cancle;
	@ViewInject(R.id.shoot)
	// 开始录制
	private ImageView shoot;

	@ViewInject(R.id.image)
	// 显示照片
	private ImageView image;
	@ViewInject(R.id.time)
	// 录制时长
	private TextView time;

	/**
	 * Non-null while a recording session is set up; a shoot tap starts a new session only when
	 * this is null.
	 */
	MediaRecorder mRecord;
	Camera camera;
	Thread recordThread;
	private File mVecordFile = null;

	private boolean previewRunning;
	private SurfaceHolder surfaceHolder;
	private boolean isShooting = false;// 是否正在拍摄
	/**
	 * Read by the counting thread on each tick: true while recording, cleared by stopRecord and
	 * onDestroy to end the loop.
	 */
	private boolean isStop = false;// 是否停止
	/**
	 * True once a clip has been stopped and not yet cancelled; while set, shoot taps only show a
	 * toast.
	 */
	private boolean isCancel = false;// 是否拍摄后取消

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted 500 ms after the second shoot tap.
			case 22:

				stopRecord();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow();
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);
		shoot.setOnClickListener(this);
		video_ok.setOnClickListener(this);
		video_cancle.setOnClickListener(this);
		surfaceview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceview.getHolder().setFixedSize(surfaceview.getWidth(), surfaceview.getHeight());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shoot:
			if (isCancel) {
				Toast.makeText(this, "保存来再来拍摄吧", Toast.LENGTH_SHORT).show();
			} else {
				if (isShooting) {
					// isCancel is set at once, so taps during the 500 ms delay cannot queue
					// another stop.
					handler.sendEmptyMessageDelayed(22, 500);
					Log.e("12314124","-------0");
					isCancel = true;
				} else {
					Log.e("11111111","-------1");
					isCancel = false;
					if (null == mRecord) {
						boolean result = startRecord();
						Log.e("222222","-------2");
						isCancel = false;
						
						// On failure startRecord has already released recorder and camera, so
						// stopRecord only resets flags and swaps views; the save button is then
						// hidden again because there is no clip.
						if (!result) {
							Log.e("3333333","-------3");
							stopRecord();
							video_ok.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
		case R.id.video_ok:// 保存拍摄的视频
			// The camera is freed before leaving so the next activity can use it; the path goes
			// out under the key "vvideopath".
			camera.stopPreview();
			camera.release();
			camera = null ;
			Toast.makeText(VideoShootActivity.this, mVecordFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
			Intent vintent = new Intent(VideoShootActivity.this, VideoUpdateActivity.class);
			vintent.putExtra("vvideopath", mVecordFile.getAbsolutePath());
			startActivity(vintent);
			finish();
			break;
		case R.id.video_cancle:// 取消

			// Returns the screen to its pre-recording state and releases whatever camera or
			// recorder is still held, so the next tap starts fresh.
			shoot.setImageResource(R.drawable.shoot_start);
			isShooting = false;
			isCancel = false;
			video_ok.setVisibility(View.GONE);
			video_cancle.setVisibility(View.GONE);
			surfaceview.setVisibility(View.VISIBLE);
			image.setVisibility(View.GONE);
			Log.e("000000","-------0");
			if (camera != null) {
				camera.stopPreview();
				camera.release();

				camera = null;
			}
			if (mRecord != null) {
				mRecord.stop();
				mRecord.release();
				mRecord = null;
			}
			shoot.setFocusable(true);
			break;
		default:
			break;

		}
	}

	@SuppressLint("NewApi")
	private boolean startRecord() {
		

		boolean result = true;
		// A fresh Thread wraps the shared runnable each session, because a Thread object can be
		// started only once.
		recordThread = new Thread(myThread);
		if (!isShooting)
			shoot.setImageResource(R.drawable.shoot_stop);
		isShooting = true;
		// Lets the counting loop run; stopRecord and onDestroy clear it.
		isStop = true;
		mRecord = new MediaRecorder();
		camera = Camera.open(0);
		if (camera != null) {
			camera.setDisplayOrientation(90);
			// The camera must be unlocked before setCamera so MediaRecorder can take control of
			// it.
			camera.unlock();
			mRecord.setCamera(camera); // 设置摄像头
		}
		mRecord.setAudioSource(MediaRecorder.AudioSource.MIC);// 音频源
		mRecord.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		// The profile sets format, codecs, frame size and bitrates together; it must follow the
		// source setters and precede setOutputFile.
		CamcorderProfile cProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
		mRecord.setProfile(cProfile);
		createFile();
		// createFile leaves the field null on failure; releasing here avoids keeping the camera
		// open with no output.
		if (mVecordFile == null) {
			releaseRecorder();
			return false;
		}

		// Matches the 90° display orientation so playback comes out upright.
		mRecord.setOrientationHint(90);

		// 指定输出文件
		mRecord.setOutputFile(mVecordFile.getAbsolutePath());

		mRecord.setPreviewDisplay(surfaceview.getHolder().getSurface());
		try {
			mRecord.prepare();

		} catch (IllegalStateException e) {
			e.printStackTrace();
			releaseRecorder();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			releaseRecorder();
			return false;
		}
		System.out.println("mRecord.start()");
		mRecord.start();

		video_ok.setVisibility(View.GONE);
		video_cancle.setVisibility(View.GONE);
		image.setVisibility(View.GONE);
		surfaceview.setVisibility(View.VISIBLE);
		time.setVisibility(View.VISIBLE);
		// The counter starts only after start() succeeded, so early failures never produce ticks.
		recordThread.start();
		
		return result;
	}

	private void createFile() {
		
		File sampleDir = new File(Environment.getExternalStorageDirectory()+File.separator+"ly/video/");
		if(!sampleDir.exists()){
			sampleDir.mkdirs();
		}
		File vecordDir = sampleDir;
		try {
			// createTempFile inserts a unique part between "recording" and ".mp4", so recordings
			// never overwrite each other.
			mVecordFile = File.createTempFile("recording", ".mp4", vecordDir);
			LogUtils.i(mVecordFile.getAbsolutePath());
		} catch (IOException e) {
			mVecordFile = null;
			e.printStackTrace();
		}
	}

	/**
	 * Releases without calling stop; it is used where the recorder was never started or on
	 * teardown.
	 */
	private void releaseRecorder() {
		if (mRecord != null) {
			mRecord.release();
			mRecord = null;
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared before release so the counting thread leaves its loop and skips the auto-stop
		// message.
		isStop = false;
		releaseRecorder();
		super.onDestroy();
	}

	/**
	 * With isStop false the thread exits at its next check and skips the 0 message, so a manual
	 * stop is not followed by an automatic one.
	 */
	public void stopRecord() {
		isShooting = false;
		isStop = false;
		if (mRecord != null) {
			mRecord.stop();
			mRecord.release();
			mRecord = null;
		}
		surfaceview.setVisibility(View.GONE);
		if (mVecordFile != null) {
			image.setImageBitmap(getVideoThumbnail(mVecordFile.getAbsolutePath())); // 设置image缩略图
		}
		image.setVisibility(View.VISIBLE);
		video_ok.setVisibility(View.VISIBLE);
		video_cancle.setVisibility(View.VISIBLE);
		time.setVisibility(View.GONE);

	}

	/**
	 * what > 0 is elapsed seconds: 75 gives 75/60=1 and 75%60=15, shown as "01:15"; 5 shows
	 * "00:05". what 0 means the limit was reached.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int ti = msg.what;
			if (ti > 0) {
				int secs = ti % 60;
				if (secs < 10) {
					time.setText("0" + (ti / 60) + ":0" + (ti % 60));
				} else {
					time.setText("0" + (ti / 60) + ":" + (ti % 60));
				}
			} else {
				isCancel = true;
				stopRecord();
			}

		}
	}

	class MyThread extends Thread {

		@Override
		public void run() {

			// One tick per second for 300 seconds (5 minutes), checking isStop before each tick.
			for (int i = 1; i <= 300; i++) {
				if (!isStop) {
					break;
				}
				Message msg = new Message();
				msg.what = i;
				mHandler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached with isStop still true only after all 300 ticks, so 0 triggers the automatic
			// stop.
			if (isStop) {
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Instance fields, so both exist before onCreate and any startRecord call.
	 */
	MyHandler mHandler = new MyHandler();
	MyThread myThread = new MyThread();

	// 获取视频第一帧
	public Bitmap getVideoThumbnail(String filePath) {
		// Asks for a frame without a time; any exception leaves the result null, and the retriever
		// is released in every case.
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only while a camera is held and on the first press of a key; the event still
		// reaches super, so Back also keeps its default handling.
		if (camera != null && event.getRepeatCount() == 0) {
			switch (keyCode) {
			// 对焦
			case KeyEvent.KEYCODE_BACK:
				camera.autoFocus(null);
				break;
			// 快门
			case KeyEvent.KEYCODE_DPAD_CENTER:
				camera.takePicture(null, null, new TakePictureCallback());
				break;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	// 实现拍照接口
	private final class TakePictureCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			// Decodes the JPEG bytes, re-encodes at quality 100 to a timestamp-named file in the
			// storage root, then restarts the preview that taking a picture stopped.
			try {
				// 把数据转换成bitmap
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				// 新建一个文件来保存他
				File file = new File(Environment.getExternalStorageDirectory(),
						System.currentTimeMillis() + ".jpg");
				FileOutputStream outputStream = new FileOutputStream(file);
				// 将他转换成一个jpeg的文件
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				// 关闭文件后重新开始预览
				outputStream.close();
				camera.stopPreview();
				camera.startPreview();
			} catch (Exception e) {
			}

		}
	}

}
