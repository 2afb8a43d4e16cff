/*
 * Lets the user write a short post, attach pictures from the camera or the gallery, and publish
 * it. Picture paths collect in the shared static Bimp.drr. A background loader decodes each path
 * at index Bimp.max and beyond into a bitmap in Bimp.bmp, then asks the main-thread handler to
 * refresh the grid. Sending publishes at once when there are no bitmaps. Otherwise it fetches an
 * upload token, uploads every bitmap, and publishes only after the last completion, with the
 * returned keys joined by ";". Going back clears the shared Bimp state, so the next post starts
 * empty.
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
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.GridPicShowAdapter;
import com.norlemex.ly.bean.Bimp;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.FileUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.ContainsEmojiEditText;
import com.norlemex.ly.view.PopupWindows;
import com.umeng.socialize.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快讯
 * 
 */
@ContentView(R.layout.activity_find_startly_newly)
public class NoticePublicActivity  extends Activity  implements  View.OnClickListener{
	@ViewInject(R.id.ll_find_startly_newly_back)
	private LinearLayout ll_find_startly_newly_back;//返回
	@ViewInject(R.id.send_tv)
	private TextView send_tv;//点击发布
	@ViewInject(R.id.fl_load_content)
    private FrameLayout load_content;//加载
	@ViewInject(R.id.noticeDetail_tv)
    private ContainsEmojiEditText noticeDetail_tv;//编辑快讯
	
	
	@ViewInject(R.id.sc_find_startly_newly)
	private ScrollView sc_find_startly_newly;//本页面父布局
	@ViewInject(R.id.noScrollgridview)
	private GridView noScrollgridview;
	private GridPicShowAdapter gridPicShowAdapter;
	private View view;
	/**
	 * Returns JSON whose data.user field holds the upload token used by uploadFile.
	 */
	private final String GET_UP_TIKEN="http://203.0.113.10:8080/mobile/user/getUpToken";
	private final String NOTICE_PUBLISH = "http://203.0.113.10:8080/mobile/notice/publish";
	/**
	 * Counts successful upload completions in the current send. It is reset to 0 when every bitmap
	 * has finished or when any upload fails.
	 */
	private int upNum=0;
	
    private String userId="";
    /**
     * The value "1" marks a post into a hot topic, with topic_id copied into hotId.
     */
    private String mapkey="0";//快讯标签
	private String  topic_id="0"; 
	private String  hotId="0"; 
	private String title;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera app can cause this activity to be recreated, so the target file path is
		// restored here for onActivityResult to read.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path", "");
		}
		 //去掉Activity的标题栏
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    ViewUtils.inject(this);
	    userId = SPManager.getString("user_id", "");
	    mapkey = getIntent().getStringExtra("mapkey");
	    topic_id = getIntent().getStringExtra("topic_id");
	    title = getIntent().getStringExtra("title");
	    initView();
	    // The extras may be absent. isEmpty guards mapkey, and any other value leaves hotId at "0"
	    // and keeps the default hint.
	    if(!TextUtils.isEmpty(mapkey) && mapkey.equals("1")){
	    	hotId = topic_id;
	    	noticeDetail_tv.setHint(title);
	    	noticeDetail_tv.setHintTextColor(getResources().getColor(R.color.blue));
	    }
	   
	}
	//初始化
	private void initView() {
		ll_find_startly_newly_back.setOnClickListener(this);
		send_tv.setOnClickListener(this);
		
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridPicShowAdapter = new GridPicShowAdapter(this);
		// Starts the loader before the adapter is attached. The handler checks for a null adapter,
		// so an early message does no harm.
		update();//刷新数据
		noScrollgridview.setAdapter(gridPicShowAdapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A tap on the cell at position Bimp.bmp.size(), one past the last loaded picture,
				// opens the picture source menu. Any other cell opens PhotoActivity at that picture.
				if (arg2 == Bimp.bmp.size()) {
					initPopupWindows();
				} else {
					Intent intent = new Intent(NoticePublicActivity.this,
							PhotoActivity.class);
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}
			}
		});
	}
	
	// 选取图片，拍照等
		private void initPopupWindows() {
			// Anchored on the page's scroll view. Each button closes the menu after it acts.
			PopupWindows popupWindows=new PopupWindows(this, sc_find_startly_newly);
			view=popupWindows.getContentView();
			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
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
					// Gallery selection happens in TestPicActivity. Chosen paths are picked up by
					// update() when this activity resumes.
					Intent intent = new Intent(NoticePublicActivity.this,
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
		 * The file the camera is told to write to. It is replaced on each photo() call.
		 */
		private String path="";
		public void photo() {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			  // 拍照图片保存在外部存储的 myimage 文件夹，不存在则先创建
			  File newFile=new File(Environment.getExternalStorageDirectory()+"/myimage");
			  if(!newFile.exists()){
				  newFile.mkdir();
			  }
			  LogUtils.d(newFile.exists()+",,,");
			  // 以当前时间戳命名图片文件
			  File file = new File(newFile, String.valueOf(System.currentTimeMillis()) + ".jpg");
			  path=file.getPath();
			  Uri imageUri = Uri.fromFile(file);
			LogUtils.d(path);
			// With EXTRA_OUTPUT the camera writes the full image to this file instead of returning
			// a thumbnail, so only the path needs to be kept.
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		}

		private static final int TAKE_PICTURE = 0;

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
				// -1 is Activity.RESULT_OK, so a cancelled capture adds nothing. onActivityResult
				// runs before onResume, and the update() call there decodes the newly added path.
				if (resultCode == -1) {
					Bimp.drr.add(path);
					System.out.println(Bimp.drr.size() + "," + Bimp.max);
					LogUtils.d(path);
				}
				break;
			}
		}

		@Override
		protected void onResume() {
			update();
			super.onResume();
		}

		// 重新设置gridview,刷新gridview 
        private void update(){
        	loading();
        }
        /**
         * Bimp.max counts the entries of Bimp.drr already decoded into Bimp.bmp. Locking on the
         * class lets only one loader run at a time. For example, with three paths and max 1, it
         * decodes indexes 1 and 2, sending a refresh after each, then stops when max reaches 3.
         */
        private void loading() {
    		new Thread(new Runnable() {
    			public void run() {
    				synchronized (NoticePublicActivity.class) {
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
    							// Takes the file name without folder or extension; for example
    							// "/sdcard/myimage/abc.jpg" gives "abc". That name is passed to
    							// FileUtils.saveBitmap.
    							String newStr = path.substring(
    									path.lastIndexOf("/") + 1,
    									path.lastIndexOf("."));
    							FileUtils.saveBitmap(bm, ""
    									+ newStr);
    							Bimp.max += 1;
    							Message message = new Message();
    							message.what = 1;
    							handler.sendMessage(message);
    						} catch (IOException e) {
    							e.printStackTrace();
    							// Dropping the path that failed leaves max pointing at the next
    							// path, so the loop goes on without counting the failure.
    							Bimp.drr.remove(Bimp.max);
    						}
    					}
    				}
    				}
    			}
    		}).start();
    	}
        /**
         * Built on the main thread, so handleMessage runs there and can touch the adapter that the
         * loader thread cannot.
         */
        Handler handler = new Handler() {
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
    	
    	
    	
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			 // Runs after super.onBackPressed. Clearing the static lists and the counter keeps
			 // pictures from this post out of the next one.
			 Bimp.drr.clear();
			 Bimp.bmp.clear();
			 Bimp.max=0;
			finish();
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);	
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_find_startly_newly_back:
			onBackPressed();
			break;
		case R.id.send_tv:
			if(NetWorkUtil.isNetWork(this)){
				// With no decoded pictures there is nothing to upload, so the post goes out with
				// an empty photos value.
				if(Bimp.bmp.size() == 0){
					publish("");
				}else{
					uploadFile();
				}
			}else{
				Toast.makeText(getApplicationContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
		
	}
	
	//上传文件开始
	private StringBuffer upImageStrs=null;
	private void uploadFile() {
		load_content.setVisibility(View.VISIBLE);
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jo = new JSONObject(result);
						// The token sits at data.user in the response. A missing field lands in
						// the JSONException branch, which hides the loading view.
						jo = jo.getJSONObject("data");
						String token = jo.getString("user");
						UploadManager uploadManager = new UploadManager();
						upImageStrs = new StringBuffer();
						for(Bitmap bitmap : Bimp.bmp){
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							// PNG is lossless, so the quality value 50 has no effect on the
							// output.
							bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
							byte[] data = baos.toByteArray();
							// Uploads run asynchronously and all report to completionHandler. Each
							// key is the current time in milliseconds followed by "test.png".
							uploadManager.put(data, System.currentTimeMillis()+"test.png", token, completionHandler, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						load_content.setVisibility(View.GONE);
					}
				} else {
					load_content.setVisibility(View.GONE);
				}
			}

			
		});
		try {
			util.postRequest(GET_UP_TIKEN, null);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Completions may arrive from several uploads, so counting and appending happen under a lock
	 * on the activity. When the count equals Bimp.bmp.size(), the trailing ";" is cut off and
	 * publish runs; for example keys a and b give "a;b;", which becomes "a;b".
	 */
	private UpCompletionHandler completionHandler = new UpCompletionHandler() {
		@Override
		public void complete(String key, ResponseInfo info, JSONObject res) {
			if (info.isOK()) {
				try {
					String picName = (String) res.get("key");
					synchronized (NoticePublicActivity.this) {
						upNum++;
						upImageStrs.append(picName + ";");
						
						if (upNum == Bimp.bmp.size()) {
							upNum = 0;
							publish(upImageStrs.toString().substring(0, upImageStrs.toString().length() - 1));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
			    // A failed upload hides the loading view and resets the counter, but keys already
			    // appended stay in upImageStrs until the next send recreates it.
			    load_content.setVisibility(View.GONE);
				Toast.makeText(NoticePublicActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				upNum = 0;
			}
		}
	};

	/**
	 * upImageStrs is the ";"-joined list of uploaded keys, or "" for a post without pictures.
	 */
	private void publish(String upImageStrs) {
		HttpClientUtil httpClientUtil=new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				Log.e("publishpublish", result+"");
				if(!TextUtils.isEmpty(result)){
					 Toast.makeText(NoticePublicActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
					 ((DemoApplication)(getApplication())).PUBLISH_NOTICE_SUCCESS=true;
					 onBackPressed();
					
				}else{
					Toast.makeText(NoticePublicActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
				}
				load_content.setVisibility(View.GONE);
				
			}
			
		});
		Map<String, String> datas=new HashMap<String, String>();
		datas.put("publisher", userId);
		// noticeType, nType and videoUrl are sent as fixed values. Only the text, photos,
		// publisher and hotId vary.
		datas.put("noticeType", "0");
		datas.put("noticeDetail", (noticeDetail_tv.getText().toString()==null?"":noticeDetail_tv.getText().toString()));
		datas.put("photos", (upImageStrs==null?"":upImageStrs));
		datas.put("hotId", hotId);
		datas.put("nType", "1");
		datas.put("videoUrl", "");
		try {
			httpClientUtil.postRequest(NOTICE_PUBLISH, datas);
		} catch (Exception e) {
			load_content.setVisibility(View.GONE);
			Toast.makeText(this, "发表失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			
		}
		
	}
	
}
