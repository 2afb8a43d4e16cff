/*
 * Previews a recorded certification video, whose path comes in the "vvideopath" extra, and either
 * discards it or submits it. Upload runs as a chain: uploadVideo posts for an upload token; its
 * callback reads the whole file and hands it to the Qiniu UploadManager; completionHandler takes
 * the stored key from the upload reply; and certify posts it with the user's id. One
 * ProgressDialog in pd spans the chain and is dismissed at whichever step ends it. On success,
 * MyCertificateFinishActivity opens and this screen closes.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.GetRespnse;
import com.norlemex.ly.jasonbean.QiniuTaken;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频认证录完后的预览：重拍（删掉这段视频回到录制界面）或上传（七牛存视频，再提交认证）。
 */
@ContentView(R.layout.activity_vedio_finish)
public class VedioFinishActivity extends Activity implements View.OnClickListener {
	/**
	 * Endpoints for the first and last posts of the upload chain.
	 */
	private final String GET_UP_TIKEN = "http://203.0.113.10:8080/mobile/getQiniuToken";
	private final String NOTICE_PUBLISH = "http://203.0.113.10:8080/mobile/user/certify";

	@ViewInject(R.id.ll_vedio_finish_back)
	private LinearLayout ll_vedio_finish_back;
	@ViewInject(R.id.iv_vedio_finish)
	private ImageView iv_vedio_finish;// 视频第一帧
	@ViewInject(R.id.iv_vedio_finish_start)
	private ImageView iv_vedio_finish_start;// 播放
	@ViewInject(R.id.btn_vedio_finish_again)
	private Button btn_vedio_finish_again;// 重拍
	@ViewInject(R.id.btn_vedio_finish_upload)
	private Button btn_vedio_finish_upload;// 上传

	/**
	 * Set once in onCreate and read by the preview, playback, re-record and upload paths; it is
	 * null if the extra is missing.
	 */
	private String videoPath;
	/**
	 * Created in uploadVideo before any request is sent, so every later step dismisses this same
	 * dialog.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		videoPath = getIntent().getStringExtra("vvideopath");
		// A frame that cannot be read leaves the ImageView with a null bitmap, without stopping
		// the screen.
		iv_vedio_finish.setImageBitmap(getVideoThumbnail(videoPath));
		ll_vedio_finish_back.setOnClickListener(this);
		iv_vedio_finish_start.setOnClickListener(this);
		btn_vedio_finish_again.setOnClickListener(this);
		btn_vedio_finish_upload.setOnClickListener(this);
	}

	/** 视频第一帧，读不出来时为 null */
	private Bitmap getVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		// release runs in finally, so the retriever is freed even when setDataSource throws on a
		// bad or missing path.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			bitmap = retriever.getFrameAtTime();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_vedio_finish_back:
			onBackPressed();
			break;
		case R.id.iv_vedio_finish_start:
			Intent intent = new Intent(this, PlayVedioActivity.class);
			intent.putExtra("vediopath_", videoPath);
			startActivity(intent);
			break;
		case R.id.btn_vedio_finish_again:
			// Re-record deletes the file before leaving; the result of delete is not checked.
			if (videoPath != null) {
				new File(videoPath).delete();
			}
			onBackPressed();
			break;
		case R.id.btn_vedio_finish_upload:
			if (NetWorkUtil.isNetWork(this)) {
				uploadVideo();
			} else {
				Mytoast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/** 先取七牛 token，再把整个视频文件传上去 */
	private void uploadVideo() {
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在上传视频...");
		pd.show();
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				QiniuTaken res = GsonUtils.jsonToBean(result, QiniuTaken.class);
				// A missing reply or a non-200 code ends the chain here and no upload starts.
				if (res == null || res.code != 200) {
					pd.dismiss();
					Mytoast.makeText(VedioFinishActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
					return;
				}
				try {
					File f = new File(videoPath);
					// The buffer is sized from the file length and filled in a loop, because read
					// may return fewer bytes than asked; reaching end of stream (-1) stops the
					// loop.
					byte[] data = new byte[(int) f.length()];
					InputStream in = new FileInputStream(f);
					int n = 0;
					while (n < data.length) {
						int r = in.read(data, n, data.length - n);
						if (r < 0) {
							break;
						}
						n += r;
					}
					in.close();
					// The key is the millisecond clock value followed by test.mp4, so uploads made
					// at different moments get different keys. The upload result arrives in
					// completionHandler.
					new UploadManager().put(data, System.currentTimeMillis() + "test.mp4",
							res.data.qiniuToken, completionHandler, null);
				} catch (IOException e) {
					e.printStackTrace();
					pd.dismiss();
					Mytoast.makeText(VedioFinishActivity.this, "视频出错，请重新录制", Toast.LENGTH_LONG).show();
				}
			}
		});
		try {
			util.postRequest(GET_UP_TIKEN, null);
		} catch (Exception e) {
			pd.dismiss();
			e.printStackTrace();
		}
	}

	private UpCompletionHandler completionHandler = new UpCompletionHandler() {
		@Override
		public void complete(String key, ResponseInfo info, JSONObject res) {
			// The key sent to certify is read from the upload's JSON reply, not taken from the
			// local name.
			if (info.isOK()) {
				try {
					certify((String) res.get("key"));
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
			} else {
				pd.dismiss();
				Mytoast.makeText(VedioFinishActivity.this, "上传失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/** 提交视频认证，成功后到提交完成界面 */
	private void certify(String videoKey) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				// The dialog is dismissed first because every branch below ends the chain.
				pd.dismiss();
				GetRespnse res = GsonUtils.jsonToBean(result, GetRespnse.class);
				if (res == null) {
					Mytoast.makeText(VedioFinishActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
				} else if (res.code == 200) {
					Intent intent = new Intent(VedioFinishActivity.this, MyCertificateFinishActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					finish();
				} else {
					Mytoast.makeText(VedioFinishActivity.this, res.msg, Toast.LENGTH_LONG).show();
				}
			}
		});
		// The request carries the stored user id, a fixed certifyType of 4 and the uploaded key
		// under photos.
		Map<String, String> datas = new HashMap<String, String>();
		SPManager.getInstance(this);
		datas.put("userId", SPManager.getString("user_id", ""));
		datas.put("certifyType", "4");
		datas.put("photos", videoKey);
		try {
			httpClientUtil.postRequest(NOTICE_PUBLISH, datas);
		} catch (Exception e) {
			pd.dismiss();
			Mytoast.makeText(this, "上传失败", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
