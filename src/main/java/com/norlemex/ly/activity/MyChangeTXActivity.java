/*
 * Lets the signed-in user pick a new avatar, crop it square, upload it and save it to their
 * profile. Images come from the camera or the gallery through chained activity results. Their
 * paths collect in the shared static Bimp.drr list, and onResume turns the next unloaded path into
 * a scaled bitmap in Bimp.bmp. Saving first posts for an upload token, then sends the PNG bytes of
 * bm with UploadManager. The completion handler stores the returned key and posts it with the user
 * id to the profile update endpoint. Leaving through onBackPressed resets the shared Bimp state.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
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
import com.norlemex.ly.utils.HeadImageUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.utils.SDcardUtils;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.PopupWindows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_my_changetx)
public class MyChangeTXActivity extends Activity implements OnClickListener {
	private final String NOTICE_UPDATE = "http://203.0.113.10:8080/mobile/user/update";
	private final String GET_UP_TIKEN = "http://203.0.113.10:8080/mobile/getQiniuToken";

	/**
	 * Set true once a picked image is shown and false when the default logo is shown.
	 */
	private boolean isAdd = false;
	/**
	 * Bitmap that the save button uploads; set by the crop results and by onResume from the first
	 * entry of Bimp.bmp.
	 */
	private Bitmap bm;
	/**
	 * First path in Bimp.drr, captured in onResume; uploadIcon only uses it to warn when it is
	 * empty.
	 */
	private String bmpt;

	@ViewInject(R.id.iv_my_changetx)
	private ImageView iv_my_changetx;
	@ViewInject(R.id.sc_my_changetx)
	private ScrollView sc_my_changetx;
	@ViewInject(R.id.btn_my_changetx)
	private Button btn_my_changetx;
	@ViewInject(R.id.ll_my_changetx_back)
	private LinearLayout ll_my_changetx_back;
	@ViewInject(R.id.btn_my_changetx_save)
	private Button btn_my_changetx_save;// 保存

	/**
	 * CUT_PICTURE marks the gallery pick, whose result starts the crop screen under SHOW_PICTURE.
	 */
	public static final int SHOW_PICTURE = 2;
	public static final int CUT_PICTURE = 3;
	public static final int SELECT_AGE = 4;
	private View view;
	/**
	 * File URI that both the gallery pick and the crop are told to write to, so the SHOW_PICTURE
	 * result reads the cropped image back from it.
	 */
	private Uri imageUri;

	/**
	 * Incremented by each successful upload in the completion handler and reset to 0 by a failed
	 * one.
	 */
	private int upNum = 0;// 成功上传个数
	/**
	 * Keys of uploaded images, each followed by ';'; recreated empty in uploadIcon before every
	 * upload.
	 */
	private StringBuffer upImageStrs = null;// 缓存数据
	private UpCompletionHandler completionHandler;
	private BitmapUtils bitmapUtils;
	/**
	 * Current avatar key passed by the caller as the myheadicon extra; shown from the CDN while no
	 * new image is picked.
	 */
	private String priicon;
	private String ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();

		// Built once here and reused by each upload that uploadIcon starts.
		completionHandler = new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				if (info.isOK()) {
					Toast.makeText(MyChangeTXActivity.this, "上传成功",
							Toast.LENGTH_SHORT).show();
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					// The response's key is the stored name of the uploaded image; it is saved as
					// the icon preference before the profile update is sent.
					try {
						String picName = (String) res.get("key");
						SPManager.getInstance(MyChangeTXActivity.this);
						SPManager.setString("icon", picName);
						SPManager.EditCommit();
						// The activity's lock keeps the counter, the buffer and the publish call
						// together. The trailing ';' is trimmed before publishing, so one key k
						// gives the buffer "k;" and publishes "k".
						synchronized (MyChangeTXActivity.this) {
							upNum++;
							upImageStrs.append(picName + ";");
							publish(upImageStrs.toString().substring(
									0,
									upImageStrs.toString().length()
											- 1));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(MyChangeTXActivity.this, "上传失败",
							Toast.LENGTH_SHORT).show();
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					// The key buffer is left as it is and is replaced on the next save.
					upNum = 0;
				}
			}

			// Posts the user id and the joined image keys as the new icon to the profile update
			// endpoint; a null argument is sent as an empty string.
			private void publish(String upImageStrs) {
				Log.e("publish", upImageStrs);
				HttpClientUtil httpClientUtil = new HttpClientUtil(
						new OnGetResponseData() {

							@Override
							public void OnGetData(String result) {
								GetRespnse res = GsonUtils.jsonToBean(result,
										GetRespnse.class);
								// Whatever the server answers, the screen is left through
								// onBackPressed, which also clears the shared Bimp state; a 200
								// response also sets the slide-left transition.
								if (res != null && res.code == 200) {
									onBackPressed();
									overridePendingTransition(
											R.anim.slide_left_in,
											R.anim.slide_left_out);
									onBackPressed();
								} else {
									onBackPressed();
								}
							}
						});
				Map<String, String> datas = new HashMap<String, String>();
				datas.put("id", MyChangeTXActivity.this.ID);
				datas.put("icon", upImageStrs == null ? "" : upImageStrs + "");

				// A failure to send the request only shows a toast; the key already stored in
				// SPManager is kept.
				try {
					httpClientUtil.postRequest(NOTICE_UPDATE, datas);
				} catch (Exception e) {
					Toast.makeText(MyChangeTXActivity.this, "发表失败",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Reads the user id from SPManager, using an empty string when none is stored, and the current
	 * avatar key from the launching intent. It then routes all three buttons to onClick.
	 */
	private void initView() {
		SPManager.getInstance(getApplicationContext());
		ID = SPManager.getString("user_id", "");
		priicon = getIntent().getStringExtra("myheadicon");
		ll_my_changetx_back.setOnClickListener(this);
		btn_my_changetx.setOnClickListener(this);
		btn_my_changetx_save.setOnClickListener(this);
	}

	/**
	 * Progress dialog for a save in progress; null until the first save, and dismissed by
	 * whichever callback ends the upload.
	 */
	private ProgressDialog pd;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_changetx_back:
			onBackPressed();
			break;
		// With no picked path yet, offer camera or gallery; otherwise open PhotoActivity, passing
		// ID 0.
		case R.id.btn_my_changetx:
			if (Bimp.drr.size() == 0) {
				initPopupWindows();
			} else {
				Intent intent = new Intent(this, PhotoActivity.class);
				intent.putExtra("ID", 0);
				startActivity(intent);
			}
			break;
		// Uploads only when a network is available and onResume has loaded at least one bitmap
		// into Bimp.bmp.
		case R.id.btn_my_changetx_save:
			if (NetWorkUtil.isNetWork(this)) {
				if (Bimp.bmp.size() == 0) {
					Mytoast.makeText(this, "您还未添加图片！", Toast.LENGTH_LONG).show();
				} else {
					pd = new ProgressDialog(this);
					pd.setMessage("头像正在上传...");
					pd.show();
					uploadIcon();
				}
			} else {
				Mytoast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The upload happens inside the token request's callback, so nothing is sent to storage if the
	 * token call throws or returns a code other than 200.
	 */
	private void uploadIcon() {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				QiniuTaken res = GsonUtils.jsonToBean(result, QiniuTaken.class);

				if (res != null && res.code == 200) {
					String token = res.data.qiniuToken;

					UploadManager uploadManager = new UploadManager();
					// Reset before the upload so completionHandler appends only this save's key.
					upImageStrs = new StringBuffer();

					// Only a warning: the upload still goes ahead from bm even when no path was
					// recorded.
					if (TextUtils.isEmpty(bmpt)) {
						Mytoast.makeText(MyChangeTXActivity.this,
								"@@@@图片空@@@@", Toast.LENGTH_LONG).show();
					}

					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					// bm is encoded as PNG, for which the quality value is ignored. It is stored
					// under the current millisecond count followed by test.png, for example
					// 1234567890123test.png.
					if (bm != null) {
						bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
						byte[] data = baos.toByteArray();
						uploadManager.put(
								data,
								System.currentTimeMillis() + "test.png",
								token, completionHandler, null);
					}

				} else {
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					Mytoast.makeText(MyChangeTXActivity.this, "服务器异常",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		try {
			// The token endpoint takes no parameters, so null is passed as the form map.
			util.postRequest(GET_UP_TIKEN, null);
		} catch (Exception e) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			Mytoast.makeText(MyChangeTXActivity.this, "服务器异常",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Builds the camera, gallery and cancel chooser, anchored on the scroll view; each button
	 * dismisses it.
	 */
	private void initPopupWindows() {
		final PopupWindows popupWindow = new PopupWindows(this, sc_my_changetx);
		view = popupWindow.getContentView();
		final Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		final Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		final Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HeadImageUtils.openCameraImage(MyChangeTXActivity.this);
				popupWindow.dismiss();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();

				// output_image.jpg on external storage is deleted and recreated empty. A creation
				// failure is only logged, and the URI is still used for the pick and the crop.
				File outputImage = new File(
						Environment.getExternalStorageDirectory(),
						"output_image.jpg");
				try {
					if (outputImage.exists()) {
						outputImage.delete();
					}
					outputImage.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				imageUri = Uri.fromFile(outputImage);
				// 激活系统图库，选择一张图片
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// 开启一个带有返回值的Activity，请求码为CUT_PICTURE
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(intent, CUT_PICTURE);
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	/**
	 * Request code 0 for photo(), whose result is matched by TAKE_PICTURE in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * Captures into myimage/<current millis>.jpg under external storage, creating the folder if
	 * missing. The file path is kept in the path field for the TAKE_PICTURE result. The local
	 * imageUri shadows the field, so the crop URI is unaffected.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File avaterDir = new File(Environment.getExternalStorageDirectory() + "/myimage");
		if (!avaterDir.exists())
			avaterDir.mkdir();
		LogUtils.d(avaterDir.exists() + ",,,");
		File avaterFile = new File(avaterDir, String.valueOf(System
				.currentTimeMillis())
				+ ".jpg");
		path = avaterFile.getPath();
		Uri imageUri = Uri.fromFile(avaterFile);
		LogUtils.d(avaterFile.getPath());
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	
	
	private String path = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			LogUtils.d(path);
			// -1 is RESULT_OK; the path is kept only when no image has been picked yet, so at most
			// one capture is queued.
			if (Bimp.drr.size() < 1 && resultCode == -1) {
				Bimp.drr.add(path);
				LogUtils.d(path);
			}
			break;
		case CUT_PICTURE:
			// 如果返回码是可以用的
			if (resultCode == RESULT_OK) {
				// The picked image goes to the system crop activity with a 1:1 aspect ratio,
				// writing into imageUri.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.setDataAndType(data.getData(), "image/*");

				intent.putExtra("scale", true);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				// 开启一个带有返回值的Activity，请求码为SHOW_PICTURE
				startActivityForResult(intent, SHOW_PICTURE);
			}
			break;
		case SHOW_PICTURE:
			// 获得图片
			try {
				// -1 is RESULT_OK. The stream is closed in finally even if decoding fails. The
				// file's real path is added to Bimp.drr so onResume loads it like any other pick.
				if (resultCode == -1) {
					InputStream in = getContentResolver()
							.openInputStream(imageUri);
					try {
						bm = BitmapFactory.decodeStream(in);
					} finally {
						FileUtils.closeQuietly(in);
					}
					String path = HeadImageUtils.getRealFilePath(this,
							imageUri);
					Bimp.drr.add(path);
					iv_my_changetx.setImageBitmap(bm);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			break;
		// 相机拍照返回
		case 5001:
			if (null != HeadImageUtils.imageUriFromCamera) {
				HeadImageUtils.cropImage(this,
						HeadImageUtils.imageUriFromCamera);
			}
			break;
		// 裁剪返回
		case 5003:
			if (null != HeadImageUtils.cropImageUri) {
				// 把裁剪后的图片显示到控件上
				if (NetWorkUtil.isNetWork(this)) {
					String filePath = SDcardUtils.getRealFilePath(this,
							HeadImageUtils.cropImageUri);
					Log.e("filePath", filePath);
					bm = BitmapFactory.decodeFile(filePath);
					Bimp.drr.add(filePath);
					iv_my_changetx.setImageBitmap(bm);
				} else {
					Toast.makeText(this, "网络连接失败，请检查网络设置",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	/**
	 * Android calls onResume after onActivityResult, so a path added there is loaded here on the
	 * same return.
	 */
	@Override
	protected void onResume() {
		System.out.println(Bimp.drr.size() + "987654321");

		// Nothing picked: show the caller's current avatar from the CDN by its key, or the bundled
		// logo when there is none.
		if (Bimp.drr.size() == 0) {
			if (!TextUtils.isEmpty(priicon)) {
				System.out.println(priicon);
				bitmapUtils = new BitmapUtils(this);
				bitmapUtils.display(iv_my_changetx,
						"http://cdn.example/" + priicon);
			} else {
				iv_my_changetx.setImageResource(R.drawable.logo);
				isAdd = false;
			}
		} else {
			// Bimp.max is the index of the next path to load. When every path is already loaded,
			// max equals the list size and get throws IndexOutOfBoundsException. The outer catch
			// then skips the display update.
			bmpt = Bimp.drr.get(0);
			try {
				try {
					String path = Bimp.drr.get(Bimp.max);
					Bitmap bm = Bimp.revitionImageSize(path);
					Bimp.bmp.add(bm);
					// The saved copy is named after the file without folder or extension, for
					// example /sdcard/myimage/abc.jpg gives abc.
					String newStr = path.substring(path.lastIndexOf("/") + 1,
							path.lastIndexOf("."));
					FileUtils.saveBitmap(bm, "" + newStr);
					Bimp.max += 1;
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The shown and uploaded bitmap is the first one loaded, not the newest.
				iv_my_changetx.setImageBitmap(Bimp.bmp.get(0));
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
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}
}
