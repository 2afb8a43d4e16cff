/*
 * Activity for submitting one car-certificate photo. The photo comes from the camera or from
 * TestPicActivity, and its path is kept in the shared static lists of Bimp. onResume turns the
 * pending path into a bitmap and shows it. The commit button posts for a Qiniu upload token,
 * uploads the bitmap as PNG bytes, then posts the returned key to the certify endpoint. Bimp.drr
 * (paths), Bimp.bmp (bitmaps) and Bimp.max are cleared on success or on back, so the next screen
 * starts empty.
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

@ContentView(R.layout.activity_my_certificates_car)
public class MyCertificatesCarActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.ll_my_certified_car_back)
	private LinearLayout ll_my_certified_car_back;
	@ViewInject(R.id.sc_my_certified_car)
	private ScrollView sc_my_certified_car;
	@ViewInject(R.id.btn_my_certificates_car_commit)
	private Button btn_my_certificates_car_commit;
	@ViewInject(R.id.iv_my_certificates_car)
	private ImageView iv_my_certificates_car;

	private View view;
	
	/**
	 * First entry of Bimp.bmp, set in onResume; uploadCer compresses this bitmap.
	 */
	private Bitmap bm;
	private final String NOTICE_PUBLISH = "http://203.0.113.10:8080/mobile/user/certify";
	private final String GET_UP_TIKEN = "http://203.0.113.10:8080/mobile/getQiniuToken";
	/**
	 * User id read from SPManager, with an empty-string default, and sent as userId.
	 */
	private String ID;
	
	/**
	 * Chooses what a tap on the image does: open the picker popup when false, or open
	 * PhotoActivity when true.
	 */
	private boolean isAdd = false;// 是否添加了照片

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The camera app can outlive this activity, so the output path is restored here; otherwise
		// onActivityResult would add an empty path.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path", "");
		}
		// Must come before ViewUtils.inject, which sets the content view from @ContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initView();

	}

	private void initView() {
		ID = SPManager.getString("user_id", "");
		
		ll_my_certified_car_back.setOnClickListener(this);
		iv_my_certificates_car.setOnClickListener(this);
		btn_my_certificates_car_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_my_certified_car_back:
			MyCertificatesCarActivity.this.onBackPressed();
			break;
		case R.id.iv_my_certificates_car:

			// Once a photo is shown, a tap opens PhotoActivity with extra "ID" set to 0 instead of
			// adding another photo.
			if (!isAdd) {
				initPopupWindows();
			} else {
				Intent intent = new Intent(MyCertificatesCarActivity.this,
						PhotoActivity.class);
				intent.putExtra("ID", 0);
				startActivity(intent);
			}
			break;
		case R.id.btn_my_certificates_car_commit:
			// Upload starts only when the network is reachable and onResume has produced at least
			// one bitmap.
			if(NetWorkUtil.isNetWork(MyCertificatesCarActivity.this)){
				if (Bimp.bmp.size()==0) {
					Mytoast.makeText(MyCertificatesCarActivity.this, "您还未添加图片！",Toast.LENGTH_LONG).show();
				}else{
					uploadCer();
				}
			}else {
				Mytoast.makeText(MyCertificatesCarActivity.this, "网络异常",Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * First step of the upload: the token request is posted with no parameters, and everything
	 * else happens in the callback. A response with code 200 gives a token. The upload key is the
	 * current millisecond count followed by "test.png", and completionHandler then calls publish.
	 */
	private void uploadCer() {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

			@Override
			public void OnGetData(String result) {
				QiniuTaken res = GsonUtils.jsonToBean(result, QiniuTaken.class);
				if(res != null && res.code ==200){
					String token = res.data.qiniuToken;
					UploadManager uploadManager = new UploadManager();
					// Reset so keys from an earlier attempt are not sent again.
					upImageStrs = new StringBuffer();
				    if(TextUtils.isEmpty(bmpt)){
				    	Mytoast.makeText(MyCertificatesCarActivity.this, "@@@@", Toast.LENGTH_LONG).show();
				    }
				    // For PNG, Bitmap.compress ignores the quality value of 100 because the format
				    // is lossless.
				    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
					bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
					byte[] data = baos.toByteArray();
					uploadManager.put(data,System.currentTimeMillis()+"test.png",token,completionHandler,null);
					
				}else{
					//服务器异常
					Mytoast.makeText(MyCertificatesCarActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
				}
			}
		});
		// Only exceptions thrown while posting are caught here; failures inside the callback are
		// not.
		try {
			util.postRequest(GET_UP_TIKEN, null);
		} catch (Exception e) {
				Toast.makeText(MyCertificatesCarActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
		}
		
	}
	private int upNum = 0;
	private StringBuffer upImageStrs = null;
	/**
	 * On success, reads "key" from the response and appends "key;" to upImageStrs. It then
	 * publishes the buffer minus its last character. For example, "k;" becomes "k", and two keys a
	 * and b give "a;b". On failure, upNum goes back to 0.
	 */
	private UpCompletionHandler completionHandler=new UpCompletionHandler(){
		public void complete(String key, ResponseInfo info, JSONObject res) {  
			if(info.isOK()) {
				Toast.makeText(MyCertificatesCarActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				   try {  
					   final String picName = (String) res.get("key");  
					   // Locks on the activity so appending and publishing happen one completion
					   // at a time.
					   synchronized (MyCertificatesCarActivity.this) {
						   upNum++;
						   upImageStrs.append(picName+";");
						   publish(upImageStrs.toString().substring(0, upImageStrs.toString().length()-1));
					}
				   } catch (JSONException e) {  
				       e.printStackTrace();  
				   }  
			} else {   
			    Toast.makeText(MyCertificatesCarActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
			    upNum=0;
			}
		}
	};
	/**
	 * Sends userId, certifyType "3" and the joined keys. A code-200 reply clears the shared Bimp
	 * state and opens MyCertificateFinishActivity with a slide-left transition. Any other reply
	 * only finishes this screen.
	 */
	private void publish(String upImageStrs){
		HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
			
			@Override
			public void OnGetData(String result) {
				GetRespnse res = GsonUtils.jsonToBean(result, GetRespnse.class);
				if(res != null && res.code==200){
					Intent intent = new Intent(MyCertificatesCarActivity.this,MyCertificateFinishActivity.class);
					Bimp.drr.clear();
					Bimp.bmp.clear();
					Bimp.max = 0;
					startActivity(intent);
					//大转场
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					finish();
				}else{
					//发表失败
					finish();
				}
			}
		});
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("userId", ID);
		datas.put("certifyType", "3");
		// A null argument is sent as an empty photos value.
		datas.put("photos", (upImageStrs==null?"":upImageStrs).toString());
		try {
			httpClientUtil.postRequest(NOTICE_PUBLISH, datas);
		} catch (Exception e) {
			Toast.makeText(MyCertificatesCarActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Popup anchored to the scroll view. Camera calls photo(), album starts TestPicActivity, and
	 * cancel only dismisses. onResume picks up whatever Bimp.drr holds on return.
	 */
	private void initPopupWindows() {

		final PopupWindows popupWindows = new PopupWindows(
				MyCertificatesCarActivity.this, sc_my_certified_car);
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

				Intent intent = new Intent(MyCertificatesCarActivity.this,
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
	 * Camera output file path, kept across recreation through onSaveInstanceState.
	 */
	private String path = "";

	/**
	 * The camera writes the image into a timestamped .jpg under the "myimage" folder of external
	 * storage, passed as EXTRA_OUTPUT. mkdir creates only that one folder level.
	 */
	public void photo() {

		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/myimage");
		if (!dir.exists())
			dir.mkdir();
		LogUtils.d(dir.exists() + ",,,");
		File file = new File(dir, String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		LogUtils.d(path);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * Request code 0, matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * First path in Bimp.drr, refreshed in each onResume.
	 */
	private String bmpt;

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
			// -1 is Activity.RESULT_OK. The path is added only when the list is empty, so a
			// cancelled capture or a second capture leaves it unchanged.
			if (Bimp.drr.size() < 1 && resultCode == -1) {
				Bimp.drr.add(path);
				LogUtils.d(path);
			}
			break;
		}
	}

	/**
	 * Runs on every return to the screen. It converts at most one new path per call and then shows
	 * the first photo.
	 */
	protected void onResume() {
		System.out.println("onrestart");
		if (Bimp.drr.size() == 0) {
			iv_my_certificates_car.setImageResource(R.drawable.image_add);
			isAdd = false;
		} else {
			bmpt = Bimp.drr.get(0);
			try {
				// Bimp.max counts the paths already decoded, so resuming again does not add a
				// duplicate bitmap.
				if (Bimp.max < Bimp.drr.size()) {
				try {
					String path = Bimp.drr.get(Bimp.max);
					Bitmap bm = Bimp.revitionImageSize(path);
					Bimp.bmp.add(bm);
					// File name without folder or extension. For example, ".../myimage/123.jpg"
					// gives "123", which FileUtils.saveBitmap uses as the name.
					String newStr = path.substring(path.lastIndexOf("/") + 1,
							path.lastIndexOf("."));
					FileUtils.saveBitmap(bm, "" + newStr);
					Bimp.max += 1;
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(MyCertificatesCarActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
					// super.onResume must still be called before returning early, or Android
					// throws SuperNotCalledException.
					super.onResume();
					return;
				}
				}
				iv_my_certificates_car.setImageBitmap(Bimp.revitionImageSize(Bimp.drr.get(0)));
				bm = Bimp.bmp.get(0);
				isAdd = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onResume();
	}

	/**
	 * Clears the shared Bimp selection so it does not carry into the next visit, then slides out
	 * to the right.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
