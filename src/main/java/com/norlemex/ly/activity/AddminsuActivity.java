/*
 * Lets a user post a lodging listing with a price, text, a city and optional photos. Photo paths
 * collect in the static Bimp.drr list. A background thread decodes each pending path into Bimp.bmp
 * and saves a copy, and the handler refreshes the grid. On send, the inputs and the stored
 * provide_stay flag are checked. With photos, an upload token is fetched, every bitmap is
 * uploaded, and the returned keys are joined and passed to publish; with none, publish runs with
 * an empty photo string. Bimp's lists and max counter are shared static state, cleared in
 * onBackPressed.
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
import com.lidroid.xutils.util.LogUtils;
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
import com.norlemex.ly.view.PopupWindows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_find_addminsu)
public class AddminsuActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.ll_find_addminsu_back)
	private LinearLayout ll_find_addminsu_back;
	@ViewInject(R.id.find_addminsu_choosecity)
	private LinearLayout find_addminsu_choosecity;// 选择城市
	/**
	 * UP_TOKEN的URL
	 */
	private final String GET_UP_TIKEN = "http://203.0.113.10:8080/mobile/user/getUpToken";
	/**
	 * 发表民宿url
	 */
	private final String UPDATA_MINSU = "http://203.0.113.10:8080/mobile/hostel/add";
	/**
	 * 拍照请求码
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * Absolute path of the file the camera writes to; set in photo() before launching the camera
	 * and saved in onSaveInstanceState, so onActivityResult can still queue it if the activity was
	 * recreated meanwhile.
	 */
	private String path = "";// 图片路径
	@ViewInject(R.id.find_addminsu_getcity)
	private TextView find_addminsu_getcity;// 获取城市
	@ViewInject(R.id.find_addminsu_noScrollgridview)
	// 声明GRIDVIEW可以滑动显示所有显示图片
	private GridView noScrollgridview;
	// 选择照片
	private GridPicShowAdapter gridPicShowAdapter;
	private View view;
	// 状态判断
	Handler handler = new Handler() {
		// What 1 is sent by the loading thread after each decoded photo and once more when all are
		// done; because the handler was built on the main thread, the adapter refresh runs there
		// rather than on the worker thread.
		public void handleMessage(android.os.Message msg) {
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
	@ViewInject(R.id.find_addminsu_send_tv)
	private TextView find_addminsu_send_tv;// 发送
	@ViewInject(R.id.find_addminsu_msg_tv)
	private EditText find_addminsu_msg_tv;// 信息
	@ViewInject(R.id.moneyminsu)
	private EditText moneyminsu;// 价格
	private SPManager sp;// 缓存管理Manager
	private String chooseCity;// 选择城市
	/**
	 * Set only in onResume from the stored cityId and sent as the city field of the post; it is
	 * null until the first onResume.
	 */
	private String cityId;// 选择城市ID
	/**
	 * Copy of the stored provide_stay value: only the exact text "false" blocks sending, and
	 * publish only reports success and leaves when it is "true".
	 */
	private String isSuccessfulApplication;// 是否提交申请
	@ViewInject(R.id.sc_find_addminsu_newly)
	private ScrollView sc_find_addminsu_newly;// 视图
	@ViewInject(R.id.fl_addminsu_load_content)
	private FrameLayout fl_addminsu_load_content;// 加载
	private String userId = "";
	private String content = null;// 内容
	private String price = null;// 价格

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path after recreation, which can happen while the camera app
		// is in front.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path", "");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Sets the layout and fills the injected view fields; initView uses those fields, so it
		// must run after this.
		ViewUtils.inject(this);
		userId = SPManager.getString("user_id", "");
		isSuccessfulApplication = SPManager.getString("provide_stay", "");
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		ll_find_addminsu_back.setOnClickListener(this); // 返回
		find_addminsu_choosecity.setOnClickListener(this);// 选择城市
		find_addminsu_send_tv.setOnClickListener(this);// 发送
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridPicShowAdapter = new GridPicShowAdapter(this);
		// Starts the decode pass before the adapter is attached; its results reach the grid only
		// through handler message 1.
		update();// 更新数据
		noScrollgridview.setAdapter(gridPicShowAdapter);
		noScrollgridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// A click at the index equal to the number of loaded bitmaps, one past the
						// last, opens the photo source popup; any lower index opens PhotoActivity
						// with that index as "ID".
						if (position == Bimp.bmp.size()) {
							initPopupWindows();
						} else {
							Intent intent = new Intent(AddminsuActivity.this,
									PhotoActivity.class);
							intent.putExtra("ID", position);
							startActivity(intent);
						}
					}
				});
		sp = SPManager.getInstance(getBaseContext());
		chooseCity = SPManager.getString("city", "");
		find_addminsu_getcity.setText(chooseCity);
	}

	/**
	 * 弹出对话框
	 */
	private void initPopupWindows() {

		final PopupWindows popupWindows = new PopupWindows(this,
				sc_find_addminsu_newly);
		view = popupWindows.getContentView();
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
				Intent intent = new Intent(AddminsuActivity.this,
						TestPicActivity.class);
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

	/**
	 * Creates myimage on external storage if absent, names the target file by the current
	 * milliseconds, e.g. 1234.jpg, stores that path in the field, and asks the camera app to write
	 * the full image to it.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/myimage");
		if (!dir.exists()) {
			dir.mkdir();
		}
		LogUtils.d(dir.exists() + ",,,");
		File file = new File(dir,
				String.valueOf(System.currentTimeMillis()) + ".jpg");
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

	/**
	 * Only the camera request is handled; -1 is Activity.RESULT_OK, so a cancelled capture queues
	 * nothing. The queued path is decoded by the pass that onResume starts right after this
	 * callback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			LogUtils.d(path);
			if (resultCode == -1) { // -1代表成功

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
	 * Holds the Bimp class lock for the whole pass, so the threads started by initView and by each
	 * onResume run one after another. Bimp.max counts decoded paths: each step decodes drr[max],
	 * appends it to bmp, saves a copy named after the file, e.g. /x/myimage/123.jpg saved as 123,
	 * and posts message 1. The loop stops when max equals the size of drr.
	 */
	private void loading() {
		new Thread(new Runnable() {
			public void run() {
				synchronized (Bimp.class) {
				while (true) {
					if (Bimp.max == Bimp.drr.size()) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						break;
					} else {
						try {
							String path = Bimp.drr.get(Bimp.max);
							Bitmap bm = Bimp.revitionImageSize(path);
							Bimp.bmp.add(bm);
							String newStr = path.substring(
									path.lastIndexOf("/") + 1,
									path.lastIndexOf("."));
							FileUtils.saveBitmap(bm, "" + newStr);
							// Advanced here after the decode and save succeed.
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} catch (IOException e) {
							e.printStackTrace();
							Bimp.drr.remove(Bimp.max);
						}
					}
				}
				}
			}
		}).start();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_find_addminsu_back:// 返回
			onBackPressed();
			break;
		case R.id.find_addminsu_send_tv:// 发送
		{
			price = moneyminsu.getText().toString();
			content = find_addminsu_msg_tv.getText().toString();
			System.out.println("price" + price);
			// Empty price or text stops here, before any network request.
			if (price == null || content == null || price.equals("")
					|| content.equals("")) {
				Toast.makeText(getApplicationContext(), "价格和内容不能为空", Toast.LENGTH_LONG)
						.show();
				break;
			}
			// Only "false" blocks here; an empty or missing flag passes and is caught later in
			// publish's success branch.
			if (isSuccessfulApplication.equals("false")) {
				Toast.makeText(getApplicationContext(), "先去申请民宿", Toast.LENGTH_SHORT).show();
				break;
			}
			if (price != null && content != null) {
				if (NetWorkUtil.isNetWork(this)) {
					// With no decoded photos the post is published at once with an empty photo
					// string; otherwise publish runs from completionHandler after every upload
					// finishes.
					if (Bimp.bmp.size() == 0) {
						publish("");
					} else {
						uploadFile();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.network_unavailable, Toast.LENGTH_SHORT).show();
				}
			}

		}
			break;
		case R.id.find_addminsu_choosecity:// 选择城市
		{
			// The picker is told the request comes from this screen; onResume rereads city and
			// cityId from preferences, so whatever is stored on return is shown and sent.
			Intent intent = new Intent(this, NationCountryActivity.class);
			intent.putExtra("fromMinsu", "fromMinsu");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
		}

			break;

		default:
			break;
		}
	}

	/**
	 * Successful uploads in the current batch; compared with the size of Bimp.bmp to detect the
	 * last key, and reset to 0 after publishing or on any failed upload.
	 */
	private int upNum = 0;

	/**
	 * 上传图片
	 */
	private void uploadFile() {
		fl_addminsu_load_content.setVisibility(View.VISIBLE);
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						// The upload token is read from data.user of the response.
						String token = new JSONObject(result)
								.getJSONObject("data").getString("user");

						UploadManager uploadManager = new UploadManager();
						// A fresh buffer per batch keeps keys from an earlier send out of this
						// post.
						upImageStrs = new StringBuffer();
						for (Bitmap bitmap : Bimp.bmp) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// PNG is lossless, so the quality argument 50 does not change the
							// bytes.
							bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
							byte[] data = baos.toByteArray();
							// 不给 key，由存储按内容定名，几张图同一毫秒上传也不会互相覆盖
							uploadManager.put(data, null, token, completionHandler, null);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						fl_addminsu_load_content.setVisibility(View.GONE);
					}
				} else {
					fl_addminsu_load_content.setVisibility(View.GONE);
				}
			}
		});
		try {
			util.postRequest(GET_UP_TIKEN, null);
		} catch (Exception e) {
			fl_addminsu_load_content.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(),
					R.string.failed_to_load_data, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Semicolon-separated keys returned for the current batch, appended by completionHandler.
	 */
	private StringBuffer upImageStrs = null;

	// 回调
	private UpCompletionHandler completionHandler = new UpCompletionHandler() {

		@Override
		public void complete(String key, ResponseInfo info, JSONObject res) {
			// Callbacks are counted under the activity lock so concurrent completions cannot miss
			// the final count. When the count reaches the bitmap count, the trailing separator is
			// cut and publish runs, e.g. keys a and b build "a;b;", sent as "a;b".
			if (info.isOK()) {
				try {
					String picName = (String) res.get("key");
					synchronized (AddminsuActivity.this) {
						upNum++;
						upImageStrs.append(picName + ";");
						if (upNum == Bimp.bmp.size()) {
							upNum = 0;
							publish(upImageStrs
									.toString()
									.substring(
											0,
											upImageStrs.toString().length() - 1));

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A failed upload hides the overlay, shows a failure message and resets the count.
				fl_addminsu_load_content.setVisibility(View.GONE);
				Toast.makeText(AddminsuActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
				upNum = 0;
			}
		}
	};

	/**
	 * Posts the creator id, content, price, cityId and the photo key string. On code 200 the user
	 * is told of success and leaves only if provide_stay is "true"; any other code shows the
	 * empty-data message. The overlay is hidden once any response arrives.
	 */
	private void publish(final String upImageStrs) {
		HttpClientUtil httpClientUtil = new HttpClientUtil(
				new OnGetResponseData() {

					@Override
					public void OnGetData(String result) {
						System.out.println("ashdjkahd" + result);
						if (!TextUtils.isEmpty(result)) {
							try {
								JSONObject jo = new JSONObject(result);
								if (jo.getInt("code") == 200) {
									if (isSuccessfulApplication.equals("true")) {
										try {
											Toast.makeText(
													getApplicationContext(),
													"发布成功", Toast.LENGTH_SHORT).show();
											onBackPressed();
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										Toast.makeText(getApplicationContext(),
												"先去申请民宿", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getApplicationContext(),
											"数据不能为空", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						fl_addminsu_load_content.setVisibility(View.GONE);
					}
				});
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("create_userID", userId);// 发表id
		datas.put("content", content);// 输入的内容
		datas.put("price", price);// 价格
		datas.put("city", cityId);// 城市
		// A null key string is replaced by "" so the photos field is still sent.
		datas.put("photos", (upImageStrs == null ? "" : upImageStrs));// 图片
		try {
			System.out.println("price@@" + price);
			System.out.println("content@@" + content);
			System.out.println("city名字" + chooseCity);
			System.out.println("cityId" + cityId);
			System.out.println("upImagStrs" + upImageStrs);
			httpClientUtil.postRequest(UPDATA_MINSU, datas);// 发表民宿
		} catch (Exception e) {
			fl_addminsu_load_content.setVisibility(View.GONE);
			Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * Runs a decode pass first so photos queued while away, such as from the camera, are loaded,
	 * then rereads the stored city name and id.
	 */
	@Override
	// 重写OnResume()
	protected void onResume() {
		update();
		super.onResume();
		chooseCity = SPManager.getString("city", "");
		cityId = SPManager.getString("cityId", "");
		find_addminsu_getcity.setText(chooseCity);
		System.out.println("city名字" + chooseCity);
		System.out.println("cityId" + cityId);

	}

	/**
	 * Reached from the back button, the back view and a successful publish; clearing Bimp's lists
	 * and counter makes the next visit start with no photos.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// 资源回收
		Bimp.drr.clear();// 本次调用的图片集合
		Bimp.bmp.clear();// 全部的图片集合
		Bimp.max = 0;// 最大张数
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

}
