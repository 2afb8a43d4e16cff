/*
 * Lets the user attach one ID photo from the camera or a picker screen, upload it to Qiniu, and
 * report it to the server as a certification. Selected paths and their decoded bitmaps are kept in
 * the static lists of Bimp, and onResume turns each new path into a bitmap and previews the first
 * one. Submitting runs three steps in order: fetch an upload token, upload the bitmap as PNG, and
 * then, from the upload callback, post the user id with the stored key. Leaving by back, or after
 * a successful post, clears the Bimp state.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.Bimp;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.GetRespnse;
import com.norlemex.ly.jasonbean.QiniuTaken;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.FileUtils;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.PopupWindows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能：上传身份证照，身份信息认证
 */

@ContentView(R.layout.activity_my_certificates_id)
public class MyCertificatesIDActivity extends Activity implements
		OnClickListener {

	@ViewInject(R.id.ll_my_certified_id_back)
	private LinearLayout ll_my_certified_id_back;
	@ViewInject(R.id.btn_my_certificates_id_commit)
	private Button btn_my_certificates_id_commit;
	@ViewInject(R.id.iv_my_certificates_id)
	private ImageView iv_my_certificates_id;
	@ViewInject(R.id.sc_my_certified_id)
	private ScrollView sc_my_certified_id;

	/**
	 * Request code for the camera intent, matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x0000000;
	private View view;
	/**
	 * Bitmap sent on submit; onResume sets it to the first entry of Bimp.bmp.
	 */
	private Bitmap bm;
	/**
	 * Current user's id, read from SPManager in initView and sent as userId by publish.
	 */
	private String ID;
	private final String NOTICE_PUBLISH = "http://203.0.113.1:8080/mobile/user/certify";
	private final String GET_UP_TIKEN = "http://203.0.113.1:8080/mobile/getQiniuToken";
	/** true 表示已添加图片 **/
	private boolean isAdd = false;
	/**
	 * Count of finished uploads, changed only in completionHandler: incremented on success and
	 * reset to 0 on failure.
	 */
	private int upNum = 0;
	/**
	 * Keys of uploaded files, each followed by ';'; a new buffer is made for every token response
	 * in uploadCer.
	 */
	private StringBuffer upImageStrs = null;
	/**
	 * Runs when the Qiniu upload ends. On success it reads the stored key from the response,
	 * appends it with a ';' and passes the list to publish with the last ';' cut off, so the key
	 * "42test.png" becomes "42test.png;" and then "42test.png".
	 */
	private UpCompletionHandler completionHandler = new UpCompletionHandler() {
		@Override
		public void complete(String key, ResponseInfo info, JSONObject res) {
			if (info.isOK()) {
				Toast.makeText(MyCertificatesIDActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				try {
					String picName = (String) res.get("key");
					// Appending and publishing under the activity lock keeps upNum and upImageStrs
					// in step if several completions arrive.
					synchronized (MyCertificatesIDActivity.this) {
						upNum++;
						upImageStrs.append(picName + ";");
						publish(upImageStrs.toString().substring(0,
								upImageStrs.toString().length() - 1));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(MyCertificatesIDActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				upNum = 0;
			}
		}
	};
	/**
	 * Path of the first selected image, set in onResume; before uploading it is only checked for
	 * emptiness.
	 */
	private String bmpt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera app may run while this activity is destroyed, so path is restored here to let
		// onActivityResult add the file that was written.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path", "");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();
	}

	/** 初始化界面 **/
	private void initView() {
		ID = SPManager.getString("user_id", "");
		update();
		ll_my_certified_id_back.setOnClickListener(this);
		iv_my_certificates_id.setOnClickListener(this);
		btn_my_certificates_id_commit.setOnClickListener(this);
	}

	private void update() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_certified_id_back:
			onBackPressed();
			break;

		case R.id.iv_my_certificates_id:
			// With no image yet, offer the camera or the picker; once an image is added, tapping
			// opens PhotoActivity with 0 as the "ID" extra.
			if (isAdd == false) {
				initPopupWindows();
			} else {
				Intent intent = new Intent(MyCertificatesIDActivity.this,
						PhotoActivity.class);
				intent.putExtra("ID", 0);
				startActivity(intent);
			}
			break;
		case R.id.btn_my_certificates_id_commit:
			// Submitting needs a network connection and at least one decoded bitmap in Bimp.bmp,
			// which onResume fills.
			if (NetWorkUtil.isNetWork(this)) {
				if (Bimp.bmp.size() == 0) {
					Mytoast.makeText(this, "您还未添加图片！", Toast.LENGTH_LONG)
							.show();
				} else {
					uploadCer();
				}
			} else {
				Mytoast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

	// 上传认证照片到七牛服务器
	private void uploadCer() {
		// Step one asks the server for an upload token; the upload starts only inside this
		// callback, and only after a 200 code.
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				QiniuTaken res = GsonUtils.jsonToBean(result, QiniuTaken.class);
				if (res != null && res.code == 200) {
					String token = res.data.qiniuToken;
					// 上传到七牛
					UploadManager uploadManager = new UploadManager();
					upImageStrs = new StringBuffer();
					if (TextUtils.isEmpty(bmpt)) {
						Mytoast.makeText(MyCertificatesIDActivity.this, "@@@@",
								Toast.LENGTH_LONG).show();
					}
					// The bitmap is encoded as PNG and uploaded under a key made of the current
					// time in milliseconds plus "test.png"; the result goes to completionHandler.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] data = baos.toByteArray();
					uploadManager.put(data, System.currentTimeMillis()
							+ "test.png", token, completionHandler, null);
				} else {
					Mytoast.makeText(MyCertificatesIDActivity.this, "服务器异常",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		try {
			util.postRequest(GET_UP_TIKEN, null);
		} catch (Exception e) {
			Toast.makeText(MyCertificatesIDActivity.this, "上传失败",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	// 请求服务器 上传照片相关信息
	private void publish(String _upImageStrs) {
		// Final step: a 200 response clears the shared Bimp selection and then moves to
		// MyCertificateFinishActivity. Any other response, or one that can't be parsed, just
		// closes this screen and leaves Bimp as it is.
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						GetRespnse res = GsonUtils.jsonToBean(result,
								GetRespnse.class);
						if (res != null && res.code == 200) {// 成功执行Activity指令
							Intent intent = new Intent(
									MyCertificatesIDActivity.this,
									MyCertificateFinishActivity.class);
							Bimp.drr.clear();
							Bimp.bmp.clear();
							Bimp.max = 0;
							startActivity(intent);
							overridePendingTransition(R.anim.slide_left_in,
									R.anim.slide_left_out);
							finish();
						} else {
							finish();
						}
					}
				});

		Map<String, String> datas = new HashMap<String, String>();
		datas.put("userId", ID);
		// certifyType is fixed at "1" here; a null key list is sent as an empty string.
		datas.put("certifyType", "1");
		datas.put("photos", _upImageStrs == null ? "" : _upImageStrs);

		try {
			httpClientUtil.postRequest(NOTICE_PUBLISH, datas);
		} catch (Exception e) {
			Toast.makeText(MyCertificatesIDActivity.this, "发表失败",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * 显示选择照片方式dialog
	 */
	private void initPopupWindows() {
		// The popup is anchored to the scroll view, and each of its three buttons dismisses it
		// after acting.
		PopupWindows popupWindows = new PopupWindows(this, sc_my_certified_id);
		view = popupWindows.getContentView();
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				photo();
				popupWindows.dismiss();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Starts TestPicActivity without asking for a result, so no choice comes back
				// here; onResume reads only Bimp.drr.
				Intent intent = new Intent(MyCertificatesIDActivity.this,
						TestPicActivity.class);
				startActivity(intent);
				popupWindows.dismiss();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindows.dismiss();
			}
		});
	}

	/** 拍照 **/
	private String path = "";

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Photos go to myimage under external storage, named by the current milliseconds, such as
		// 42.jpg. The path is stored before launch so that the result handler knows which file was
		// written.
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/myimage");

		if (!dir.exists()) {
			dir.mkdir();
		}

		LogUtils.d(dir.exists() + ",,,");

		File file = new File(dir, String.valueOf(System.currentTimeMillis())
				+ ".jpg");

		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);

		LogUtils.d(path);

		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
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
			LogUtils.d(path);
			// -1 is RESULT_OK. Only the first photo is kept: a capture is ignored when Bimp.drr
			// already holds a path.
			if (Bimp.drr.size() < 1 && resultCode == -1) {
				Bimp.drr.add(path);
				LogUtils.d(path);
			}
			break;
		}
		
	}

	@Override
	protected void onResume() {
		System.out.println("onrestart");
		// Every return to this screen refreshes the preview from Bimp.drr.
		if (Bimp.drr.size() == 0) {// 没有图片
			iv_my_certificates_id.setImageResource(R.drawable.image_add);
			isAdd = false;
		} else {
			bmpt = Bimp.drr.get(0);
			try {
				// Bimp.max counts the paths already decoded into Bimp.bmp, so at most one new path
				// is decoded per resume. That path's file name without folder or extension, such
				// as "42" from ".../myimage/42.jpg", is the name passed to FileUtils.saveBitmap.
				if (Bimp.max < Bimp.drr.size()) {
				try {
					String path = Bimp.drr.get(Bimp.max);
					Bitmap bm = Bimp.revitionImageSize(path);
					Bimp.bmp.add(bm);
					String newStr = path.substring(path.lastIndexOf("/") + 1,
							path.lastIndexOf("."));
					FileUtils.saveBitmap(bm, "" + newStr);
					Bimp.max += 1;
				} catch (IOException e) {
					e.printStackTrace();
				}
				}
				// The preview always decodes the first path again, and bm takes the first bitmap,
				// so only index 0 is uploaded.
				iv_my_certificates_id.setImageBitmap(Bimp
						.revitionImageSize(Bimp.drr.get(0)));
				bm = Bimp.bmp.get(0);
				isAdd = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// 清除图片
		Bimp.drr.clear();
		Bimp.bmp.clear();

		Bimp.max = 0;
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

}
