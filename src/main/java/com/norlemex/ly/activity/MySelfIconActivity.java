/*
 * Lets the user crop an image file and upload it as their circle cover. The path comes from the
 * "img" extra and is decoded into the crop view; the button clips the image, shows a progress
 * dialog and calls uploadIcon. uploadIcon fetches a token, encodes the clip as PNG and uploads it;
 * the completion handler then posts the stored key to the cover-update endpoint. A response with
 * code 200 sets the application's publish flag and leaves the screen.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.GetRespnse;
import com.norlemex.ly.jasonbean.QiniuTaken;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.view.clipimage.ClipZoomImageView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换封面
 * 
 */
@ContentView(R.layout.activity_myselficon)
public class MySelfIconActivity extends Activity {

	@ViewInject(R.id.clipImageView)
	private ClipZoomImageView clipImageView;

	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;

	@ViewInject(R.id.bt)
	private TextView bt;

	/**
	 * Image file path taken from the "img" intent extra.
	 */
	private String path;
	private ProgressDialog pd;
	/**
	 * Incremented for each successful upload and reset to 0 when an upload fails.
	 */
	private int upNum = 0;

	private final String GET_UP_TIKEN = "http://203.0.113.1:8080/mobile/getQiniuToken";
	private final String NOTICE_UPDATE = "http://203.0.113.1:8080/mobile/user/updateNotice";

	Bitmap bm = null;
	private Bitmap lbitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		path = this.getIntent().getStringExtra("img");
		// decodeFile returns null for an unreadable file; the button then only shows a toast.
		bm = BitmapFactory.decodeFile(path);
		if (null != bm) {
			BitmapDrawable bd = new BitmapDrawable(bm);
			clipImageView.setImageDrawable(bd);
		}
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != bm) {
					// The clipped bitmap is what gets uploaded, not the original decoded file.
					lbitmap = clipImageView.clip();
					pd = new ProgressDialog(MySelfIconActivity.this);
					pd.setMessage("封面正在上传...");
					pd.show();
					uploadIcon(lbitmap);
				} else {
					Toast.makeText(MySelfIconActivity.this, "图片为空", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		System.gc();
		finish();
	}

	/**
	 * 获取token
	 */
	private void uploadIcon(final Bitmap bitmap) {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				QiniuTaken res = GsonUtils.jsonToBean(result, QiniuTaken.class);
				// A response that does not parse to code 200 only dismisses the dialog, with no
				// toast.
				if (res != null && res.code == 200) {
					// 获取到token
					String token = res.data.qiniuToken;

					// 创建七牛上传实例
					UploadManager uploadManager = new UploadManager();

					upImageStrs = new StringBuffer();

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value of 100 has no effect; the object key
					// is the current milliseconds plus "test.png".
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] data = baos.toByteArray();
					/* 把头像存到七牛 */
					uploadManager.put(data, System.currentTimeMillis()
							+ "test.png", token, completionHandler, null);
				} else if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

			}

		});
		try {
			util.postRequest(GET_UP_TIKEN, null);
		} catch (Exception e) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			Toast.makeText(MySelfIconActivity.this, "上传失败", Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}

	}

	/**
	 * 七牛响应
	 */
	private UpCompletionHandler completionHandler = new UpCompletionHandler() {

		public void complete(String key, ResponseInfo info, JSONObject res) {
			if (info.isOK()) {
				// The progress dialog is dismissed on both a successful and a failed upload.
				if (pd != null) {
					if (pd.isShowing()) {
						pd.dismiss();
					}
				}
				try {
					String picName = (String) res.get("key");

					synchronized (MySelfIconActivity.this) {
						upNum++;
						// upImageStrs is recreated for each token request, so it holds one key;
						// "abc;" has its last character cut and "abc" is published.
						upImageStrs.append(picName + ";");
						publish(upImageStrs.toString().substring(0,
								upImageStrs.toString().length() - 1));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				upNum = 0;
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				Toast.makeText(MySelfIconActivity.this, "上传失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

		private void publish(final String upImageStrs) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(
					new OnGetResponseData() {
						@Override
						public void OnGetData(String result) {
							GetRespnse res = GsonUtils.jsonToBean(result,
									GetRespnse.class);

							// Only code 200 leaves the screen, with a slide-left animation; any
							// other reply leaves the user on the screen with the dialog already
							// closed.
							if (res != null && res.code == 200) {
								((DemoApplication) getApplication()).PUBLISH_NOTICE_SUCCESS = true;

								onBackPressed();
								overridePendingTransition(
										R.anim.slide_left_in,
										R.anim.slide_left_out);

							}
						}
					});
			Map<String, String> datas = new HashMap<String, String>();
			SPManager.getInstance(MySelfIconActivity.this);
			datas.put("user_id",
					SPManager.getString("user_id", ""));
			datas.put("circle_cover", upImageStrs == null ? "" : upImageStrs
					+ "");
			try {
				httpClientUtil.postRequest(NOTICE_UPDATE, datas);
			} catch (Exception e) {
				Toast.makeText(MySelfIconActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	};
	/**
	 * Semicolon-separated upload keys, created in the token callback before the upload starts.
	 */
	private StringBuffer upImageStrs = null;

}
