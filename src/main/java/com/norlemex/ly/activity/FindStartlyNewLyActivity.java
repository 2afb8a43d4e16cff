/*
 * Publishes a new trip post with a type, a title, content and optional photos. Photos pass through
 * the shared static Bimp lists. Paths are added to Bimp.drr, either by the camera result here or
 * by the picker screen. loading() then decodes the entries past Bimp.max into Bimp.bmp on a
 * background thread and refreshes the grid through handler. On send, a post without images calls
 * publish("") directly. Otherwise uploadFile fetches an upload token and puts every bitmap to
 * Qiniu, and completionHandler calls publish with the joined keys once all of them succeed. The
 * back control and a successful publish both go through onBackPressed, which clears the Bimp
 * state.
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
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.GridPicShowAdapter;
import com.norlemex.ly.bean.Bimp;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.FileUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.PopupWindows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起旅约。lvyuedetail 是旅约类型："1"远方 "2"本地旅行 "3"娱乐搭档 "4"本地活动 "5"其他，
 * 与各列表页请求 dating/list 时的 type 相同。发布成功返回 RESULT_OK，列表页据此刷新。
 */
@ContentView(R.layout.activity_find_startly_new_ly)
public class FindStartlyNewLyActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.ll_find_startly_new_ly_back)
	private LinearLayout ll_find_startly_new_ly_back;// 返回
	@ViewInject(R.id.tv_find_startly_new_ly_send)
	private TextView tv_find_startly_new_ly_send;// 发布
	@ViewInject(R.id.tv_find_startly_new_ly_type)
	private TextView tv_find_startly_new_ly_type;// 旅约类型
	@ViewInject(R.id.et_find_startly_new_ly_title)
	private EditText et_find_startly_new_ly_title;// 标题
	@ViewInject(R.id.et_find_startly_new_ly_content)
	private EditText et_find_startly_new_ly_content;// 内容
	@ViewInject(R.id.sc_find_startly_new_ly)
	private ScrollView sc_find_startly_new_ly;
	@ViewInject(R.id.gv_find_startly_new_ly)
	private GridView gv_find_startly_new_ly;// 图片
	@ViewInject(R.id.fl_find_startly_new_ly_load)
	private FrameLayout fl_find_startly_new_ly_load;// 加载中

	private final String GET_UP_TIKEN = "http://203.0.113.10:8080/mobile/user/getUpToken";
	private final String DATING_ADD = "http://203.0.113.10:8080/mobile/dating/add";
	/**
	 * Request code that onActivityResult matches to recognise the camera result.
	 */
	private static final int TAKE_PICTURE = 0;

	private GridPicShowAdapter gridPicShowAdapter;
	private String type;
	private String title;
	private String content;
	/**
	 * File the camera is told to write to. It is saved in onSaveInstanceState and restored in
	 * onCreate because the activity can be recreated while the camera app is in front, and
	 * onActivityResult still needs the path.
	 */
	private String path = "";
	/**
	 * Count of successful uploads in the current batch; completionHandler compares it with
	 * Bimp.bmp.size().
	 */
	private int upNum = 0;
	/**
	 * Collects "key;" for each finished upload. Null means no batch is running or the batch has
	 * failed, and completionHandler then ignores further callbacks.
	 */
	private StringBuffer upImageStrs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path", "");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		type = getIntent().getStringExtra("lvyuedetail");
		String[] names = { "远方", "本地旅行", "娱乐搭档", "本地活动", "其他" };
		// Expects lvyuedetail to be "1" to "5", which maps to indexes 0 to 4, e.g. "3" shows
		// names[2]. Any other value makes parseInt or the array index throw.
		tv_find_startly_new_ly_type.setText(names[Integer.parseInt(type) - 1]);
		initView();
	}

	private void initView() {
		ll_find_startly_new_ly_back.setOnClickListener(this);
		tv_find_startly_new_ly_send.setOnClickListener(this);
		gv_find_startly_new_ly.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridPicShowAdapter = new GridPicShowAdapter(this);
		gv_find_startly_new_ly.setAdapter(gridPicShowAdapter);
		gv_find_startly_new_ly.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格是“添加”，其余格子打开大图
				if (position == Bimp.bmp.size()) {
					initPopupWindows();
				} else {
					Intent intent = new Intent(FindStartlyNewLyActivity.this, PhotoActivity.class);
					// ID is the index into Bimp.bmp of the tapped image.
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	// 拍照、从相册选择
	private void initPopupWindows() {
		final PopupWindows popupWindows = new PopupWindows(this, sc_find_startly_new_ly);
		View view = popupWindows.getContentView();
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photo();
				popupWindows.dismiss();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No result is read back here. When this screen resumes, loading() decodes
				// whatever paths were added to Bimp.drr in the meantime.
				Intent intent = new Intent(FindStartlyNewLyActivity.this, TestPicActivity.class);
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
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// mkdir creates only this one level, and the file name comes from the current time in
		// milliseconds.
		File dir = new File(Environment.getExternalStorageDirectory() + "/myimage");
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
		path = file.getPath();
		// EXTRA_OUTPUT makes the camera write the full image to this file, so the returned data
		// intent is not used.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			// Only records the path. Decoding happens in loading(), which runs from onResume after
			// this callback.
			Bimp.drr.add(path);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the front, which is how camera and picker photos reach the grid.
		loading();
	}

	/**
	 * 把 Bimp.drr 里还没解码的图片解码进 Bimp.bmp，每解好一张刷新一次格子
	 */
	private void loading() {
		new Thread(new Runnable() {
			public void run() {
				// Bimp.max counts the paths already handled, so only newer entries are decoded.
				// For example, with drr size 3 and max 1, indexes 1 and 2 are processed.
				while (Bimp.max < Bimp.drr.size()) {
					try {
						String path = Bimp.drr.get(Bimp.max);
						Bitmap bm = Bimp.revitionImageSize(path);
						Bimp.bmp.add(bm);
						// Saves under the bare file name without folder or extension, e.g.
						// ".../myimage/123.jpg" is saved as "123".
						FileUtils.saveBitmap(bm, path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Advances even after an IOException so a bad file is not retried forever; bmp
					// then holds fewer entries than drr.
					Bimp.max += 1;
					// handler was created on the main thread with the activity, so the refresh
					// runs on the UI thread rather than on this worker.
					handler.sendEmptyMessage(1);
				}
				// A final refresh is sent even when there was nothing to decode.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1 && gridPicShowAdapter != null) {
				gridPicShowAdapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_find_startly_new_ly_back:
			onBackPressed();
			break;
		case R.id.tv_find_startly_new_ly_send:
			title = et_find_startly_new_ly_title.getText().toString().trim();
			content = et_find_startly_new_ly_content.getText().toString().trim();
			// Both fields are trimmed first, so text made only of spaces counts as empty.
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
				Mytoast.makeText(FindStartlyNewLyActivity.this, "标题和内容不能为空", Toast.LENGTH_SHORT).show();
			} else if (NetWorkUtil.isNetWork(this)) {
				// Shows the loading overlay; every failure path below hides it again.
				fl_find_startly_new_ly_load.setVisibility(View.VISIBLE);
				// Decides on decoded bitmaps in Bimp.bmp, not on the path list.
				if (Bimp.bmp.size() == 0) {
					publish("");
				} else {
					uploadFile();
				}
			} else {
				Mytoast.makeText(FindStartlyNewLyActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 先取上传凭证（data.user），再把每张图片传到七牛；全部传完后发布
	 */
	private void uploadFile() {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				try {
					// The upload token comes from data.user in the response.
					String token = new JSONObject(result).getJSONObject("data").getString("user");
					UploadManager uploadManager = new UploadManager();
					// Resets the batch state so a second send starts from zero.
					upNum = 0;
					upImageStrs = new StringBuffer();
					for (Bitmap bitmap : Bimp.bmp) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Compression is PNG, which is lossless, so Bitmap.compress ignores the
						// quality value of 50.
						bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
						// 不给 key，由存储按内容定名，几张图同一毫秒上传也不会互相覆盖
						uploadManager.put(baos.toByteArray(), null, token, completionHandler, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					fl_find_startly_new_ly_load.setVisibility(View.GONE);
					Mytoast.makeText(FindStartlyNewLyActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		try {
			util.postRequest(GET_UP_TIKEN, null);
		} catch (Exception e) {
			e.printStackTrace();
			fl_find_startly_new_ly_load.setVisibility(View.GONE);
			Mytoast.makeText(FindStartlyNewLyActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
		}
	}

	private UpCompletionHandler completionHandler = new UpCompletionHandler() {
		@Override
		public void complete(String key, ResponseInfo info, JSONObject res) {
			// Locks on the activity so upNum and upImageStrs are updated one callback at a time.
			synchronized (FindStartlyNewLyActivity.this) {
				if (upImageStrs == null) {
					return;// 这一批已有图片上传失败
				}
				if (info.isOK()) {
					try {
						// Keys are appended in completion order, which need not match the grid
						// order.
						upImageStrs.append(res.getString("key") + ";");
						upNum++;
						// With 3 images, the third success makes upNum 3 and publishes "k1;k2;k3"
						// after the trailing semicolon is cut off.
						if (upNum == Bimp.bmp.size()) {
							publish(upImageStrs.substring(0, upImageStrs.length() - 1));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Marks the batch as failed, so uploads that finish later can no longer reach
					// publish.
					upImageStrs = null;
					fl_find_startly_new_ly_load.setVisibility(View.GONE);
					Mytoast.makeText(FindStartlyNewLyActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * photos 是用分号隔开的图片名，没有图片时为空
	 */
	private void publish(String photos) {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				// Hidden before parsing, so the overlay goes away on every response.
				fl_find_startly_new_ly_load.setVisibility(View.GONE);
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getInt("code") == 200) {
						Mytoast.makeText(FindStartlyNewLyActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
						// Set before onBackPressed finishes the activity, so the calling list
						// receives RESULT_OK and refreshes.
						setResult(RESULT_OK);
						onBackPressed();
					} else {
						// Shows the server's msg, or a default when the field is absent.
						Mytoast.makeText(FindStartlyNewLyActivity.this, jo.optString("msg", "发布失败"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Mytoast.makeText(FindStartlyNewLyActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			// Initialises SPManager before its static getString is used; the id is empty when none
			// is stored.
			SPManager.getInstance(this);
			map.put("create_user_id", SPManager.getString("user_id", ""));
			map.put("type", type);
			map.put("title", title);
			map.put("content", content);
			map.put("photos", photos);
			util.postRequest(DATING_ADD, map);
		} catch (Exception e) {
			e.printStackTrace();
			fl_find_startly_new_ly_load.setVisibility(View.GONE);
			Mytoast.makeText(FindStartlyNewLyActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Bimp 是共用的静态列表，离开时清空，免得下一个发布页带着这里的图片
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
