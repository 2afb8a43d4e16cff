/*
 * Lets the user gather photos from the camera or a picker screen, shows them in a grid with a text
 * box, then uploads each picture and publishes one post per picture. The selection lives in static
 * Bimp state: drr holds file paths, bmp the loaded bitmaps, and max how many paths have been
 * loaded so far. loading() runs a background thread that turns each unloaded path into a bitmap
 * and signals the handler to refresh the grid; it runs from onCreate and again from every
 * onResume. Sending first POSTs for an upload token, then uploads every bitmap; each upload
 * completion calls publish, and the call whose index equals the picture count closes the screen.
 * Leaving with back clears the shared selection under LOCK.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.GridPicShowAdapter;
import com.norlemex.ly.bean.Bimp;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.FileUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.PopupWindows;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: MyQzPhotoUpActivity
 * @Description: 我得圈子,发表愉悦
 * 
 */
@ContentView(R.layout.activity_my_qz_photo_uploading)
public class MyQzPhotoUpActivity extends Activity implements View.OnClickListener {
	/**
	 * Intent extra key; the picker screen is started with it set to true.
	 */
	public static final String EXTRA_BOOLEAN_QZ = "isQz";
	@ViewInject(R.id.sl_mt_qz_photo)
	private ScrollView sl_mt_qz_photo;
	@ViewInject(R.id.ll_my_qz_up_back)
	private LinearLayout ll_my_qz_up_back;
	@ViewInject(R.id.rl_my_qz_photo_send)
	private RelativeLayout rl_my_qz_photo_send;
	@ViewInject(R.id.fl_my_qz_load_content)
	private FrameLayout fl_my_qz_load_content;
	@ViewInject(R.id.my_photo_noScrollgridview)
	private GridView my_photo_noScrollgridview;
	@ViewInject(R.id.et_my_photo_uploading)
	private EditText et_my_photo_uploading;
	private View view;
	// 照相的request代码
	private static final int TAKE_PICTURE = 0x000000;

	private GridPicShowAdapter gridPicShowAdapter;
	/**
	 * POSTed with no parameters; the token is read from the response's data.user field.
	 */
	private final String GET_UP_TIKEN = "http://203.0.113.1:8080/mobile/user/getUpToken";
	/**
	 * Receives one form POST per uploaded picture, built in publish.
	 */
	private final String NOTICE_PUBLISH = "http://203.0.113.1:8080/mobile/user/addUserImg";
	private int resultCode = 0;
	private SPManager sp;
	private int upNum = 0;
	private String userId = "";
	/**
	 * One-based count of finished uploads, handed to publish; it is the order in which uploads
	 * complete, not the order of the pictures.
	 */
	private int picIndex;
	/**
	 * Number of bitmaps at send time; publish closes the screen only when its index equals this.
	 */
	private int num = 0;
	/**
	 * File path for the pending camera shot; it is saved in onSaveInstanceState and restored in
	 * onCreate, so the result can still be matched if the activity is recreated while the camera
	 * is open.
	 */
	private String path = "";
	/**
	 * Read and written only while holding LOCK; keeps at most one loader thread running.
	 */
	private boolean loadingRunning = false;
	/**
	 * Static, so it is shared by every instance of this screen; it guards the loader flag and the
	 * shared Bimp lists.
	 */
	private static final Object LOCK = new Object();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path", "");
		}
		// The no-title feature must be requested before content is set, so this comes before the
		// injection that applies @ContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// Sent as user_id with every publish request.
		userId = SPManager.getString("user_id", "");
		initView();
	}

	private void initView() {
		ll_my_qz_up_back.setOnClickListener(this);
		rl_my_qz_photo_send.setOnClickListener(this);

		my_photo_noScrollgridview.setSelector(new ColorDrawable(
				Color.TRANSPARENT));
		gridPicShowAdapter = new GridPicShowAdapter(this, true);

		update();
		my_photo_noScrollgridview.setAdapter(gridPicShowAdapter);
		my_photo_noScrollgridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A position equal to the bitmap count lies one past the last picture and
						// opens the source chooser; with 3 pictures, cells 0-2 open PhotoActivity
						// with that ID and cell 3 opens the popup.
						if (position == Bimp.bmp.size()) {
							initPopupWindows();
						} else {
							Intent intent = new Intent(MyQzPhotoUpActivity.this,
									PhotoActivity.class);
							intent.putExtra("ID", position);
							startActivity(intent);
						}
					}
				});
	}

	private void initPopupWindows() {

		final PopupWindows popupWindows = new PopupWindows(this, sl_mt_qz_photo);
		view = popupWindows.getContentView();
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photo();
				popupWindows.dismiss();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MyQzPhotoUpActivity.this,
						TestPicActivity.class);
				intent.putExtra(EXTRA_BOOLEAN_QZ, true);
				startActivity(intent);
				popupWindows.dismiss();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindows.dismiss();
			}
		});

	}

	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File sdcard = new File(Environment.getExternalStorageDirectory()
				+ "/myimage");
		if (!sdcard.exists()) {
			sdcard.mkdir();
		}
		LogUtils.d(sdcard.exists() + ",,,");
		// Names the file after the current time in milliseconds and records its path before the
		// camera starts.
		File file = new File(sdcard, String.valueOf(System
				.currentTimeMillis()) + ".jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		LogUtils.d(path);
		openCameraIntent.putExtra(
				MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			LogUtils.e(path);
			// -1 is RESULT_OK; a cancelled capture adds nothing. Only the path is stored here, and
			// the bitmap is loaded when onResume runs update afterward.
			if (resultCode == -1) {
				Bimp.drr.add(path);
				System.out.println(Bimp.drr.size() + "," + Bimp.max);
				LogUtils.d(path);
			}
			break;
		}
	}

	private void update() {
		loading();
	}

	/**
	 * Created on the main thread, so messages run on the UI thread; message 1 refreshes the grid
	 * after each loaded picture and at the end.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (gridPicShowAdapter != null) {
					gridPicShowAdapter.notifyDataSetChanged();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void loading() {
		// Check-and-set under LOCK, so a call made while a loader is running returns at once.
		synchronized (LOCK) {
			if (loadingRunning) {
				return;
			}
			loadingRunning = true;
		}
		new Thread(new Runnable() {
			public void run() {
				// Loads one path per pass, holding LOCK for each step, so the send loop and back
				// handling never see a half-updated list.
				while (true) {
					synchronized (LOCK) {
						// The loader stops once every path is loaded, and it clears the flag
						// inside the same lock so the next loading() call can start a new thread.
						if (Bimp.max == Bimp.drr.size()) {
							loadingRunning = false;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						}
						try {
							// Example: with 3 paths and max 1, this loads drr[1] and max becomes
							// 2, then loads drr[2], and the loop stops at max 3.
							String path = Bimp.drr.get(Bimp.max);
							Bitmap bm = Bimp.revitionImageSize(path);
							Bimp.bmp.add(bm);
							// Takes the text between the last "/" and the last ".";
							// "/x/myimage/123.jpg" gives "123".
							String newStr = path.substring(
									path.lastIndexOf("/") + 1,
									path.lastIndexOf("."));
							FileUtils.saveBitmap(bm, "" + newStr);
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} catch (IOException e) {
							e.printStackTrace();
							// Drops the failed path without advancing max, so the next pass tries
							// the path that moved into that index.
							Bimp.drr.remove(Bimp.max);
						}
					}
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_my_qz_photo_send:
			// Requires a network connection first, then at least one loaded bitmap.
			if (NetWorkUtil.isNetWork(this)) {
				if (Bimp.bmp.size() == 0) {
					Toast.makeText(MyQzPhotoUpActivity.this, "没有选择上传照片", Toast.LENGTH_SHORT)
							.show();
				} else {
					uploadFile();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.network_unavailable, Toast.LENGTH_SHORT).show();

			}

			break;
		case R.id.ll_my_qz_up_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void uploadFile() {
		// Shows the loading overlay; every failure path below hides it again.
		fl_my_qz_load_content.setVisibility(View.VISIBLE);
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

			public void OnGetData(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						// Expects {"data":{"user":token}}; a missing key throws JSONException,
						// which hides the overlay.
						JSONObject obj = new JSONObject(result);
						// 获取到token
						String token = obj.getJSONObject("data").getString(
								"user");

						// 创建七牛上传实例
						UploadManager uploadManager = new UploadManager();

						upImageStrs = new StringBuffer();

						Log.e("SSSSS", "比例=====");

						// Holds LOCK so the loader cannot change bmp during the loop, and resets
						// num and picIndex before any upload can complete.
						synchronized (LOCK) {
							num = Bimp.bmp.size();
							picIndex = 1;
							for (Bitmap bitmap : Bimp.bmp) {
								Bitmap smlBit = Bimp.comp(bitmap);
								byte[] data = Bimp.Bitmap2Bytes(smlBit);
								/* 把图片存到七牛 */
								uploadManager.put(data, System.currentTimeMillis()
										+ "test.png", token, completionHandler,
										null);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						fl_my_qz_load_content.setVisibility(View.GONE);
					}
				} else {
					fl_my_qz_load_content.setVisibility(View.GONE);
				}

			}
		});
		try {
			util.postRequest(GET_UP_TIKEN, null);
		} catch (Exception e) {
			fl_my_qz_load_content.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(),
					R.string.failed_to_load_data, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	/**
	 * 七牛响应
	 */
	private UpCompletionHandler completionHandler = new UpCompletionHandler() {

		// Publishes the stored key with the current index and then increments it under the
		// activity lock, so two completions never share an index.
		public void complete(String key, ResponseInfo info, JSONObject res) {
			if (info.isOK()) {
				try {
					String picName = (String) res.get("key");

					synchronized (MyQzPhotoUpActivity.this) {
						publish(picName, picIndex);
						picIndex++;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A failed upload hides the overlay and shows a toast; the other uploads already
				// queued still run.
				fl_my_qz_load_content.setVisibility(View.GONE);
				Toast.makeText(MyQzPhotoUpActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				upNum = 0;
			}
		}
	};
	private StringBuffer upImageStrs = null;

	private void publish(final String upImageStrs, final int index) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {
					@Override
					public void OnGetData(String result) {
						Log.e("publish-----", result);
						// Any non-empty response counts as success; it sets the application's
						// PUBLISH_NOTICE_SUCCESS flag and empties the shared selection.
						if (!TextUtils.isEmpty(result)) {
							Log.i("upImageStrs_result", upImageStrs);
							((DemoApplication) getApplication()).PUBLISH_NOTICE_SUCCESS = true;
							Intent intent = new Intent();
							intent.putExtra("isFresh", "1");
							setResult(RESULT_OK, intent);
							Bimp.drr.clear();
							Bimp.bmp.clear();
							Bimp.max = 0;
							// Example with num 3: completions 1 and 2 only clear state, and
							// completion 3 hides the overlay and finishes.
							if (index == num) {
								fl_my_qz_load_content.setVisibility(View.GONE);
								finish();
							}
						} else {
							fl_my_qz_load_content.setVisibility(View.GONE);
							Toast.makeText(MyQzPhotoUpActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
						}
					}

					// Shadows Activity.setResult inside this listener and does nothing
					private void setResult(int resultCode, Intent intent) {
					}
				});
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("user_id", userId);
		datas.put("intro",
				et_my_photo_uploading.getText().toString() == null ? ""
						: et_my_photo_uploading.getText().toString());
		datas.put("img_name", upImageStrs == null ? "" : upImageStrs);
		// isEssence and bounty are always sent as "2" and "0".
		datas.put("isEssence", "2");
		datas.put("bounty", "0");

		try {
			httpClientUtil.postRequest(NOTICE_PUBLISH, datas);
		} catch (Exception e) {
			fl_my_qz_load_content.setVisibility(View.GONE);
			Toast.makeText(this, "发表失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Runs again on return from the camera or the picker, so newly added paths get loaded.
		update();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Clears the selection under LOCK so a running loader does not race the reset, and the
		// next visit starts empty.
		synchronized (LOCK) {
			Bimp.drr.clear();
			Bimp.bmp.clear();
			Bimp.max = 0;
		}
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

}
