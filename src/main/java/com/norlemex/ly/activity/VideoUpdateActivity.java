/*
 * Lets the user pick a category, enter a description and upload a local video whose path arrives
 * in the launching intent, then publish it as a notice. onCreate shows the video's first frame and
 * fetches the category list; only when that reply has code 200 is the popup list built and the
 * type label and upload button made clickable. Upload runs as a chain of callbacks: uploadCer
 * shows a progress dialog and asks for an upload token, getqiniutoken reads the whole file into
 * memory and hands it to the Qiniu UploadManager, completionHandler passes the returned storage
 * key to publish, and publish posts the notice form and closes the screen on code 200. The fields
 * describe and type carry user input from the click handlers to publish.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.norlemex.ly.jasonbean.VideoType;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频上传界面
 */
@ContentView(R.layout.activity_video_update)
public class VideoUpdateActivity extends Activity implements View.OnClickListener {
	private final String GET_UP_TIKEN = "http://203.0.113.10:8080/mobile/getQiniuToken";// 获取七牛云上传凭证
	private final String NOTICE_PUBLISH = "http://203.0.113.10:8080/mobile/notice/publish";
	@ViewInject(R.id.ll_back_upvideo)
	private LinearLayout ll_back;
	@ViewInject(R.id.up_start)
	private ImageView start;// 开始
	@ViewInject(R.id.video)
	private ImageView video;// 正在上传的视频
	@ViewInject(R.id.up_content)
	private EditText content;// 描述内容
	@ViewInject(R.id.btn_update)
	private Button btn_update;// 上传
	private StringBuffer upImageStrs = null;
	private String videoPath;// 正在上传本地地址
	private ProgressDialog pd;
	/**
	 * True from the moment the upload dialog is shown until the user cancels it; every dismiss
	 * below is guarded by it so a cancelled dialog is not dismissed again.
	 */
	private boolean progressShow;
	/**
	 * Captured from the trimmed text box on each upload tap and sent as noticeDetail by publish.
	 */
	private String describe;// 描述
	@ViewInject(R.id.tv_type)
	private TextView tv_type;// 类型
	private LayoutInflater inflater;
	/**
	 * Filled by videoType's callback and read by MyAdapter for both the row count and each row's
	 * text and id.
	 */
	private List<VideoType.Type> list;// 所有类型
	private PopupWindow popupWindow;
	/**
	 * Category id sent as videoType by publish; it stays "0" unless a popup row is tapped, which
	 * replaces it with that row's id.
	 */
	private String type = "0";// 默认为0

	@ViewInject(R.id.parent)
	private LinearLayout parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ViewUtils.inject sets the layout from @ContentView and fills the @ViewInject fields, so
		// it must come before every use of those views below.
		ViewUtils.inject(this);
		// The list is created before videoType starts so its callback has a list to add to.
		list = new ArrayList<VideoType.Type>();
		videoType();
		ll_back.setOnClickListener(this);
		// The path read under the key "vvideopath" is reused for the thumbnail, the playback
		// screen and the upload.
		videoPath = getIntent().getStringExtra("vvideopath");
		video.setImageBitmap(getVideoThumbnail(videoPath));
		start.setOnClickListener(this);
		inflater = LayoutInflater.from(getApplicationContext());
	}

	/**
	 * 获取视频第一帧
	 *
	 * @param filePath
	 * @return
	 */
	public Bitmap getVideoThumbnail(String filePath) {
		// Stays null when the source can't be opened or no frame comes back; both exceptions are
		// only printed, so the caller gets null instead of a crash.
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			// getFrameAtTime with no argument lets the retriever choose the frame, which is not
			// promised to be the very first one.
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			// release runs in finally so the retriever is freed whether or not a frame was taken;
			// its own errors are only printed.
			try {
				retriever.release();
			} catch (Exception ex1) {
				ex1.printStackTrace();
			}
		}

		return bitmap;

	}

	/**
	 * 获取视频类型
	 */
	private void videoType() {
		HttpClientUtil hc = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String jsonData) {
				// A null bean from an unparseable reply is skipped with no toast, so the label and
				// button keep no listeners.
				VideoType bean = GsonUtils.jsonToBean(jsonData, VideoType.class);
				if (bean != null) {
					if (200 == bean.code) {
						// The popup, its list and adapter are created only in this branch, so
						// popupWindow stays null until a code 200 reply arrives.
						list.addAll(bean.data.data);
						View v = inflater.inflate(R.layout.item_popwindow_video_type, null);
						ListView lv = (ListView) v.findViewById(R.id.lv_pop);
						MyAdapter adapter = new MyAdapter();
						lv.setAdapter(adapter);
						popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						// The upload button and the type label get their listeners only after the
						// type list loads with code 200. Until then, tapping them does nothing.
						btn_update.setOnClickListener(VideoUpdateActivity.this);
						tv_type.setOnClickListener(VideoUpdateActivity.this);
					} else {
						Toast.makeText(VideoUpdateActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		try {
			String url = "http://203.0.113.10:8080/mobile/video/videoType";
			// The category request sends an empty parameter map.
			Map<String, String> m = new HashMap<String, String>();
			hc.postRequest(url, m);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 拿到上传凭证后读取本地视频并上传到七牛
	 */
	private OnGetResponseData getqiniutoken = new OnGetResponseData() {

		public void OnGetData(String jsonData) {
			// A null parse or any code other than 200 ends in uploadFailed, which closes the
			// dialog and shows the failure toast.
			QiniuTaken res = GsonUtils.jsonToBean(jsonData, QiniuTaken.class);
			if (res != null && res.code == 200) {
				String token = res.data.qiniuToken;
				UploadManager uploadManager = new UploadManager();
				try {
					File f = new File(videoPath);
					// The file length is cast to int to size one buffer that holds the whole video
					// in memory before it is handed to the upload manager.
					byte[] data = new byte[(int) f.length()];
					InputStream bis = new FileInputStream(f);
					bis.read(data);
					bis.close();
					// The storage key is the current time in milliseconds followed by a fixed
					// suffix, so a time of 123456 gives "123456test/…"; the result is delivered to
					// completionHandler.
					uploadManager.put(data, System.currentTimeMillis() + "test/朋友圈视频视频.mp4", token, completionHandler, null);

				} catch (FileNotFoundException ex) {
					ex.printStackTrace();
					uploadFailed();
				} catch (IOException exx) {
					exx.printStackTrace();
					uploadFailed();
				}
			} else {
				uploadFailed();
			}
		}

	};

	/**
	 * On success, the storage key from the response is published as the video URL. On failure,
	 * the dialog is dismissed and a toast is shown.
	 */
	private UpCompletionHandler completionHandler = new UpCompletionHandler() {
		@Override
		public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
			if (responseInfo.isOK()) {
				try {
					// Only the key field of the upload reply is used; it becomes the videoUrl sent
					// by publish, and a JSONException here is only printed.
					String picName = (String) jsonObject.get("key");
					synchronized (VideoUpdateActivity.this) {
						publish(picName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				uploadFailed();

			}
		}
	};

	/**
	 * 上传信息到服务器
	 */
	private void publish(String picName) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String jsonData) {
				Log.e("publishvideo", jsonData + "");
				GetRespnse res = GsonUtils.jsonToBean(jsonData, GetRespnse.class);
				// On code 200 the flag PUBLISH_NOTICE_SUCCESS is set on the application object,
				// which outlives this activity, before the screen closes with the slide-right
				// animation.
				if (res != null && res.code == 200) {
					if (progressShow) {
						pd.dismiss();
					}
					((DemoApplication) getApplication()).PUBLISH_NOTICE_SUCCESS = true;
					finish();
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					// When the reply can't be parsed, the fixed failure text is shown instead of
					// res.msg.
					Toast.makeText(VideoUpdateActivity.this, res != null ? res.msg : "上传失败", Toast.LENGTH_SHORT).show();
					if (progressShow) {
						pd.dismiss();
					}
				}
			}
		});
		Map<String, String> datas = new HashMap<String, String>();
		// getInstance(this) is called first and its result dropped; the user id is then read
		// through the static getString, with "1" when none is stored.
		SPManager.getInstance(this);
		datas.put("publisher", SPManager.getString("user_id", "1"));
		Log.e("picname", picName);
		datas.put("noticeDetail", describe);
		// noticeType, hotId, nType and photos are fixed for a video notice, while videoType and
		// videoUrl come from the chosen category and the upload key.
		datas.put("noticeType", "0");
		datas.put("videoType", type);
		datas.put("hotId", "0");
		datas.put("nType", "2");// 默认为2
		datas.put("photos", "");
		datas.put("videoUrl", picName);

		try {
			httpClientUtil.postRequest(NOTICE_PUBLISH, datas);
		} catch (Exception e2) {
			Toast.makeText(VideoUpdateActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
			e2.printStackTrace();
		}
	}

	private void uploadCer() {
		// The flag is set before the dialog shows so the guarded dismisses here and in the
		// callbacks act on it.
		progressShow = true;
		pd = new ProgressDialog(this);
		// Outside touches can't close the dialog, but the back key can still cancel it, which only
		// clears progressShow and leaves the upload chain running.
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage("正在上传视频...");
		pd.show();
		HttpClientUtil httpClientUtil = new HttpClientUtil(getqiniutoken);
		try {
			// The token request is posted with a null parameter map; its reply goes to
			// getqiniutoken.
			httpClientUtil.postRequest(GET_UP_TIKEN, null);
		} catch (Exception e2) {
			e2.printStackTrace();
			// If the request can't be started, the dialog is closed but no toast is shown.
			if (progressShow) {
				pd.dismiss();
			}
		}
	}

	private void uploadFailed() {
		if (progressShow) {
			pd.dismiss();
		}
		Toast.makeText(VideoUpdateActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_upvideo:
			onBackPressed();
			break;
		case R.id.up_start:// 跳转到视频播放界面
			Intent intent = new Intent(this, PlayVedioActivity.class);
			intent.putExtra("vediopath_", videoPath);
			startActivity(intent);
			break;
		case R.id.tv_type:
			// This case can only fire after videoType's success branch has created popupWindow,
			// since that branch sets this listener.
			popupWindow.showAsDropDown(tv_type);
			break;
		case R.id.btn_update:
			// The description is read here, before the network check, so publish later sends the
			// text as it was at the tap.
			describe = content.getText().toString().trim();
			// With no network the upload never starts and no dialog appears.
			if (NetWorkUtil.isNetWork(this)) {
				uploadCer();
			} else {
				Mytoast.makeText(this, "网络不可用", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;

		}
	}

	@Override
	public void onBackPressed() {
		// finish and the slide-right animation follow the default back handling so the exit uses
		// this transition instead of the default one.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

	}

	/**
	 * Backs the category popup with the shared list, one row per category showing its value.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and reused through the ViewHolder tag; only the text and the
			// click listener are rebound for each position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_pop, null);
				holder.type = (TextView) convertView.findViewById(R.id.type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.type.setText(list.get(position).getValue());
			// A new listener is set on every bind so its captured position matches the row now
			// shown; a tap copies the row's value to the label, stores its id in type for publish
			// and closes the popup.
			holder.type.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_type.setText(list.get(position).getValue());// 设置类型
					type = list.get(position).getId();
					popupWindow.dismiss();
				}
			});
			return convertView;
		}

		private class ViewHolder {

			private TextView type;
		}

	}
}
