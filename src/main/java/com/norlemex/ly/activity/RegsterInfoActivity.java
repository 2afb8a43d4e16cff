/*
 * Collects the profile details (nickname, sex, age, avatar, city) for a new account, then submits
 * them. Submitting validates the form, fetches an upload token, uploads the avatar as PNG bytes,
 * and stores the returned key in priicon. loadRegister then posts the registration. In third-party
 * mode (isThree), registerUm posts instead, then logs into the chat SDK, then calls the loginUmeng
 * endpoint through LoginQQ, and finally opens the main screen. Avatar paths and bitmaps are shared
 * through the static Bimp lists, which onActivityResult fills, onResume consumes and onBackPressed
 * clears. The progress dialog pd is shown on submit and dismissed on each failure path.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.map.GetLocation;
import com.map.GetLocationListener;
import com.map.ModifyLocationListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.Bimp;
import com.norlemex.ly.bean.User;
import com.norlemex.ly.db.UserDao;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.interfaces.OnWheelChoseClickListener;
import com.norlemex.ly.jasonbean.QiniuTaken;
import com.norlemex.ly.jasonbean.Register;
import com.norlemex.ly.jasonbean.UMLoginQQ;
import com.norlemex.ly.jasonbean.UMQQ;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.utils.DeviceUtils;
import com.norlemex.ly.utils.FileUtils;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HeadImageUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.ImageUtils;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.utils.SDcardUtils;
import com.norlemex.ly.view.MenuAddressPopupWindow;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.PopupWindows;
import com.umeng.message.UmengRegistrar;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册信息界面
 */
@ContentView(R.layout.acivity_newregister_info)
public class RegsterInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * These views are bound by ViewUtils.inject in onCreate; they stay null until that call has
	 * run.
	 */
	@ViewInject(R.id.ll_register_info_back)
	private LinearLayout ll_register_info_back;
	@ViewInject(R.id.iv_register_icon)
	private ImageView iv_register_icon;
	@ViewInject(R.id.et_register_info)
	private EditText et_register_info;
	@ViewInject(R.id.btn_register_info)
	private Button btn_register_info;
	@ViewInject(R.id.regist_info_sex)
	private TextView regist_info_sex;
	@ViewInject(R.id.regist_info_city)
	private TextView regist_info_city;
	private BitmapUtils bitmapUtils;
	/**
	 * Created on the first city pick and reused afterwards, so the wheel keeps its last position.
	 */
	private MenuAddressPopupWindow menuAddressPopupWindow;
	/**
	 * Holds the content view of the most recently built avatar popup.
	 */
	private View view;
	private String phone;
	private String smsCode;
	private String pwd;
	/**
	 * 2 means no sex chosen yet, and both submit checks refuse to continue while it is 2; the sex
	 * dialog or the third-party value sets it to 0 or 1.
	 */
	private int sex = 2;
	private String nickName;
	private String headimgurl;
	private String uid;
	/**
	 * Taken from the launching intent; when true, the fields are prefilled from the third-party
	 * login, the sex row ignores clicks, and registration goes through registerUm.
	 */
	private boolean isThree = false;
	/**
	 * Raw sex label, either from the intent or from the chosen R.array.sex entry; only the exact
	 * value "男" maps to 0.
	 */
	private String sex_1;
	/**
	 * The current avatar bitmap; submit is refused while it is null. The gallery/crop results, the
	 * downloaded third-party avatar and onResume all replace it.
	 */
	private Bitmap bm = null;
	private int upNum = 0;
	/**
	 * Set by onResume: true once a picture path exists in Bimp.drr.
	 */
	private boolean isAdd = false;
	/**
	 * getAD stores true here for a valid age; onClick then overwrites it with the negation, so
	 * after a submit it is true when the age was rejected.
	 */
	private boolean isAge = false;
	/**
	 * Key of the uploaded avatar as returned by the upload. It stays empty until the upload
	 * succeeds, and loadRegister stops while it is empty.
	 */
	private String priicon = "";
	private final String NOTICE_UPDATE = "http://203.0.113.10:8080/mobile/user/update"; // 通知更新接口
	private final String GET_UP_TIKEN = "http://203.0.113.10:8080/mobile/getQiniuToken";
	/**
	 * Latitude and longitude stay null until the location callback delivers a fix, and are put
	 * into the request maps as they are.
	 */
	private String latitude;
	private String longitude;
	private GetLocation gl;
	/**
	 * Province, city and district from the address wheel. Only the province and city are sent.
	 */
	private String recProv;
	private String recCity;
	private String recArea;
	/**
	 * First path in Bimp.drr, set by onResume.
	 */
	private String bmpt;
	/**
	 * "MANUFACTURER-MODEL" once getModel has run, otherwise empty; sent as device_model.
	 */
	private String model = "";
	private ProgressDialog pd;
	private Boolean isfresh = false;
	/**
	 * File path of the camera shot. It is written to the saved state and read back in onCreate, so
	 * the path survives if the activity is recreated while the camera app is in front.
	 */
	private String path = "";
	/**
	 * Target file for the gallery pick and the crop; the SHOW_PICTURE branch reads the cropped
	 * image back from this same Uri.
	 */
	private Uri imageUri;
	/**
	 * Request codes for onActivityResult; together with TAKE_PICTURE (0) and the literal codes
	 * 5001 and 5003, they choose the result branch.
	 */
	public static final int SHOW_PICTURE = 2;
	public static final int CUT_PICTURE = 3;
	public static final int SELECT_AGE = 4;
	@ViewInject(R.id.regist_info_age)
	private EditText regist_info_age;
	private int age1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before the layout is set, and the ContentView annotation sets the layout inside
		// ViewUtils.inject below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Restores the camera output path saved in onSaveInstanceState; the default is empty.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path", "");
		}
		ViewUtils.inject(this);
		bm = null;
		// The third-party fields are read only in this mode, while phone, SMS code and password
		// are read in both. initView depends on these values, so it must come after them.
		isThree = getIntent().getBooleanExtra("isThree", false);
		if (isThree) {
			sex_1 = getIntent().getStringExtra("sex");
			headimgurl = getIntent().getStringExtra("headimgurl");
			nickName = getIntent().getStringExtra("nickName");
			uid = getIntent().getStringExtra("uid");
		}
		phone = getIntent().getStringExtra("phone");
		smsCode = getIntent().getStringExtra("smsCode");
		pwd = getIntent().getStringExtra("pwd");
		initView();
		getModel();
	}

	/**
	 * 获取手机型号
	 */
	private void getModel() {
		String model1 = Build.MODEL;
		if (model1 != null) {
			model = Build.MANUFACTURER + "-" + Build.MODEL;
		}
	}

	/**
	 * The picked index selects an entry of R.array.sex; the entry "男" gives sex 0 and label 男, and
	 * any other entry gives sex 1 and label 女.
	 */
	public void showSexDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle("请选择性别");
		builder.setItems(R.array.sex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sex_1 = getResources().getStringArray(R.array.sex)[which];
				if (sex_1.equals("男")) {
					sex = 0;
					regist_info_sex.setText("男");
				} else {
					sex = 1;
					regist_info_sex.setText("女");
				}
			}
		});
		builder.create().show();
	}


	/*
	 * 保存bitmap到本地
	 */
	public String saveBitmapFile(Bitmap bitmap) {
		File file = new File("/mnt/sdcard/pic/01.jpg");
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getPath();
	}


	/**
	 * 获取图片流
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public static byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection httpURLconnection = (HttpURLConnection) url.openConnection(); // 利用统一资源定位器进行链接
		httpURLconnection.setRequestMethod("GET"); // 设置请求方式
		httpURLconnection.setReadTimeout(6 * 1000); // 设置超时的时间
		if (httpURLconnection.getResponseCode() == 200) { // 获取响应码 200为链接成功
			InputStream in = httpURLconnection.getInputStream(); // 获取到服务器端写回的输入流
			byte[] data = readStream(in); // 将读取字节的工具方法读到内存中
			in.close();
			return data;
		}
		return null;
	}

	/**
	 * 读取流中的数据.
	 * 
	 * @param in
	 *            the input stream
	 * @return the byte[]
	 * @throws Exception
	 *             the exception
	 */
	public static byte[] readStream(InputStream in) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = in.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		in.close();
		return outputStream.toByteArray();
	}

	/**
	 * Wires the click handlers and starts location tracking. In third-party mode it first fills
	 * the nickname and sex from the intent; a missing or non-"男" sex becomes 1.
	 */
	private void initView() {
		if (isThree) {
			et_register_info.setText(nickName);
			if ("男".equals(sex_1)) {
				sex = 0;
				regist_info_sex.setText("男");
			}else{
				sex = 1;
				regist_info_sex.setText("女");
			}

			// The avatar URL is fetched on a worker thread because it is network I/O, and the
			// result is posted back to the UI thread, which alone may touch the ImageView.
			Thread thread = new Thread() {

				@Override
				public void run() {
					Log.e("headimgurl", headimgurl + "");
					bm = ImageUtils.getbitmap(headimgurl);
					Log.e("bmbmbmbm", bm + "");
					Log.e("bmbmbmbm11111", bm + "");
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							iv_register_icon.setImageBitmap(bm);
						}
					});
				}

			};
			thread.start();

		}
		ll_register_info_back.setOnClickListener(this);
		btn_register_info.setOnClickListener(this);
		regist_info_sex.setOnClickListener(this);
		iv_register_icon.setOnClickListener(this);
		regist_info_city.setOnClickListener(this);
		// The callback copies the coordinates on each update and stops tracking once getLocation
		// returns non-null, so the first real fix is kept.
		gl = new GetLocation(new GetLocationListener(this, new ModifyLocationListener() {
			@Override
			public void modifyUI() throws Exception {
				Log.e("getlocation", String.valueOf(gl.getLocation()));
				longitude = gl.getlongitude();
				latitude = gl.getLatityde();
				if (gl.getLocation() != null) {
					gl.stopLocation();
				}
			}
		}), this);
	}

	/**
	 * 显示选择图片方式的PopupWindow
	 */
	private void initPopupWindows(View v) {
		final PopupWindows popupWindows = new PopupWindows(RegsterInfoActivity.this, v);
		view = popupWindows.getContentView();
		Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindows.dismiss();
				HeadImageUtils.openCameraImage(RegsterInfoActivity.this);
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindows.dismiss();
				// 选择图片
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
				Intent intent = new Intent("android.intent.action.PICK", null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				intent.putExtra("output", imageUri);
				startActivityForResult(intent, CUT_PICTURE);
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindows.dismiss();
			}
		});
	}

	/**
	 * Creates the myimage folder if needed, names the shot after the current millisecond (e.g.
	 * 12345.jpg), and keeps its path in the path field so the TAKE_PICTURE result can use it.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/myimage");
		// 创建目录
		if (!dir.exists())
			dir.mkdir();

		LogUtils.d(dir.exists() + ",,,");
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		path = file.getPath();
		imageUri = Uri.fromFile(file);
		LogUtils.d(path);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * Equals 0.
	 */
	private static final int TAKE_PICTURE = 0x000000;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}

	/**
	 * 处理拍照、选图与裁剪的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// The picked image is passed to the system crop action with a 1:1 aspect ratio, and
			// its output goes to imageUri.
			case CUT_PICTURE:
				if (resultCode == RESULT_OK) {
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.setDataAndType(data.getData(), "image/*");
					intent.putExtra("scale", true);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, SHOW_PICTURE);
				}
				break;
			case SHOW_PICTURE:
				// The cropped result is decoded from imageUri, and its real file path is queued in
				// Bimp.drr; the stream is closed even if decoding fails.
				if (resultCode == RESULT_OK) {
					try {
						InputStream in = getContentResolver().openInputStream(imageUri);
						try {
							bm = BitmapFactory.decodeStream(in);
						} finally {
							FileUtils.closeQuietly(in);
						}
						String path = HeadImageUtils.getRealFilePath(this, imageUri);
						Bimp.drr.add(path);
						iv_register_icon.setImageBitmap(bm);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				break;
			case TAKE_PICTURE:
				LogUtils.d(path);
				// -1 equals RESULT_OK. The shot is queued only while no picture is queued yet, so
				// a second shot does not add another entry.
				if (Bimp.drr.size() < 1 && resultCode == -1) {
					Bimp.drr.add(path);
					LogUtils.d(path);
				}
				break;
			// 裁剪返回
			case 5003:
				// The cropped image is decoded and queued only when the network is reachable;
				// otherwise only the toast is shown.
				if (HeadImageUtils.cropImageUri != null) {
					if (!NetWorkUtil.isNetWork(RegsterInfoActivity.this)) {
						Toast.makeText(RegsterInfoActivity.this, "网络连接失败，请检查网络设置" , Toast.LENGTH_SHORT).show();
					}else {
						String filePath = SDcardUtils.getRealFilePath(this, HeadImageUtils.cropImageUri);
						Log.e("filePath", filePath);
						bm = BitmapFactory.decodeFile(filePath);
						Bimp.drr.add(filePath);
						iv_register_icon.setImageBitmap(bm);
					}
				}
				break;
			// 拍照返回
			case 5001:
				// The camera result is passed on to the crop step, whose result comes back under
				// 5003.
				if (HeadImageUtils.imageUriFromCamera != null) {
					HeadImageUtils.cropImage(RegsterInfoActivity.this, HeadImageUtils.imageUriFromCamera);
				}
				break;
			default:
				break;
		}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_register_info_back:
			onBackPressed();
			break;
		case R.id.iv_register_icon:
			if (Bimp.drr.size() == 0) {
				initPopupWindows(v);
			}else {
				Intent intent = new Intent(RegsterInfoActivity.this, PhotoActivity.class);
				intent.putExtra("ID", 0);
				startActivity(intent);
			}
			break;
		case R.id.regist_info_sex:
			if (!isThree) {
				showSexDialog();
			}
			break;
		case R.id.regist_info_city:
			SelectCity();
			break;
		case R.id.btn_register_info: // 注册信息按钮
			// The dialog is shown before validation, so every failed check below has to dismiss it
			// before returning.
			pd=ProgressDialog.show(this, null, "正在注册中..");
			if (TextUtils.isEmpty(et_register_info.getText().toString().trim())) {
				pd.dismiss();
				Mytoast.makeText(RegsterInfoActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (2 == sex) {
				pd.dismiss();
				Mytoast.makeText(RegsterInfoActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
				return;
			}
			if (bm == null) {
				pd.dismiss();
				Mytoast.makeText(RegsterInfoActivity.this, "请选择头像", Toast.LENGTH_SHORT).show();
				return;
			}

			// Example: age "25" gives getAD true, so isAge becomes false and submit continues;
			// "100" or "abc" gives getAD false, so isAge becomes true and the range toast is
			// shown.
			isAge = getAD()==false?true:false;
			if (isAge) {
				pd.dismiss();
				Mytoast.makeText(RegsterInfoActivity.this, "请输入大于0小于100的年龄", Toast.LENGTH_SHORT).show();
				return;
			}

			// The city text still equals its placeholder until SelectCity replaces it.
			if (regist_info_city.getText().toString().trim().equals("请选择您所在的城市")) {
				pd.dismiss();
				Mytoast.makeText(RegsterInfoActivity.this, "请填写你所在的城市", Toast.LENGTH_SHORT).show();
				return;
			}
			// getAD has already accepted this text as an integer from 1 to 99, so the parse here
			// succeeds.
			Log.e("regist_info_age的内容",Integer.parseInt(regist_info_age.getText().toString().trim())+"====>");
			// Starts the asynchronous chain: token request, upload, completionHandler, then
			// loadRegister.
			uploadIcon();
			break;

		default:
			break;
		}
	}
	/**
	 * Returns true only for an integer strictly between 0 and 99 inclusive of neither end, i.e. 1
	 * to 99. The placeholder text returns false; non-numeric text, including an empty field,
	 * returns false and shows a format toast.
	 */
	private Boolean getAD(){
		String str_data = regist_info_age.getText().toString().trim();
		if (str_data.equals("请输入您的年龄")) {
			isAge = false;
		}else{
			try {
				int a = Integer.parseInt(str_data);
				if (a>0&&a<100) {
					isAge = true;
				}else{
					isAge = false;
				}
			}catch (NumberFormatException e){
				isAge = false;
				Mytoast.makeText(RegsterInfoActivity.this,"输入的年龄格式非法",Toast.LENGTH_SHORT).show();
			}
		}
		return isAge ;
	}

	/**
	 * Asks for an upload token. On code 200, the current bitmap is compressed to PNG (lossless, so
	 * the 100 quality has no effect) and uploaded under a key like "12345test.png". The result
	 * arrives in completionHandler.
	 */
	private void uploadIcon() {
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {

				QiniuTaken res = GsonUtils.jsonToBean(result, QiniuTaken.class);
				if (res != null && res.code == 200) {
					String token = res.data.qiniuToken;
					UploadManager uploadManager = new UploadManager();
					TextUtils.isEmpty(bmpt);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					if (bm != null) {
						bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
						byte[] data = baos.toByteArray();
						uploadManager.put(data,System.currentTimeMillis()+"test.png", token, completionHandler, null);
					}


				} else {
					pd.dismiss();
					Mytoast.makeText(RegsterInfoActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
				}
			}
		});
		try {
			util.postRequest(GET_UP_TIKEN, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * On a successful upload, it dismisses the dialog, stores the returned key under "icon" and in
	 * priicon, and continues to loadRegister if that key is non-empty. A failed upload or a
	 * missing key only dismisses the dialog and reports.
	 */
	private UpCompletionHandler completionHandler = new UpCompletionHandler() {

		@Override
		public void complete(String key, ResponseInfo info, JSONObject res) {
			// res包含hash、key等信息，具体字段取决于上传策略的设置。
			if (info.isOK()) {
				if (pd!=null&&pd.isShowing()) {
					pd.dismiss();
				}
				try {

					String picName = (String) res.get("key");
					SPManager.getInstance(RegsterInfoActivity.this);
					SPManager.setString("icon",picName);
					Log.e("priicon",priicon+"23131");
					Log.e("picName", picName);
					priicon = picName;
					if (!priicon.equals("")) {
						loadRegister();
					}else{
						pd.dismiss();
					}
				} catch (JSONException e) {
					pd.dismiss();
					e.printStackTrace();
				}
			} else {

				pd.dismiss();
				Toast.makeText(RegsterInfoActivity.this, "上传头像失败" , Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Re-checks the nickname, sex and uploaded icon, then either hands off to registerUm in
	 * third-party mode or posts the phone registration.
	 */
	private void loadRegister() {
		String name = et_register_info.getText().toString().trim(); // 昵称

		String inviteCode = "ahYxh4";
		if (TextUtils.isEmpty(name)) {
			pd.dismiss();
			Mytoast.makeText(RegsterInfoActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (2 == sex) {
			pd.dismiss();
			Mytoast.makeText(RegsterInfoActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(priicon)) {
			pd.dismiss();
			Mytoast.makeText(RegsterInfoActivity.this, "请选择头像", Toast.LENGTH_SHORT).show();
			return;
		}
		if (isThree) {
			registerUm(phone,pwd,smsCode,name,sex,inviteCode,priicon);
		}else{
			Intent intent = getIntent();
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					Log.e("loadRegister", result);
					if (!TextUtils.isEmpty(result)) {
						Register register = GsonUtils.jsonToBean(result, Register.class);
						if (register == null) {
							Mytoast.makeText(RegsterInfoActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
						} else if (register.code == 200) {
							Mytoast.makeText(RegsterInfoActivity.this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
							SPManager.getInstance(RegsterInfoActivity.this);
							SPManager.setString("mobile",phone);
							SPManager.EditCommit();
							ScreenManager.getScreenManager().popAllActivityExceptOne(LoginActivity.class);
							finish();
							overridePendingTransition(R.anim.slide_right_in,
									R.anim.slide_right_out);
						} else {
							Mytoast.makeText(RegsterInfoActivity.this, register.msg, Toast.LENGTH_SHORT).show();
							finish();
						}
					}else{
						Mytoast.makeText(RegsterInfoActivity.this, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}
			});
			try {
				String url = "https://203.0.113.10:8080/mobile/register";
				Log.e("priicon111",priicon);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobile", phone);// 手机号
				map.put("password", pwd);// 登录密码
				map.put("captcha", smsCode); // 验证码
				map.put("name", name);
				map.put("longitude", longitude);
				map.put("latitude", latitude);
				map.put("icon", priicon);
				map.put("age", regist_info_age.getText().toString().trim());
				map.put("sex", sex + "");
				map.put("device_type", "0"); // 设备类型 0 为android 系统
				map.put("device_model", model);
				map.put("province",recProv);
				map.put("city",recCity);
				// The invite code is a non-null literal, so it is always included.
				if (inviteCode!=null) {
					map.put("inviteCode",inviteCode);
				}
				util.postRequest(url, map);

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}


	}

	/**
	 * Same register endpoint as the phone flow, plus the third-party uid and the push registration
	 * id. On code 200, it stores the user fields, logs into the chat SDK with the user id, and on
	 * success runs LoginQQ. finish() runs as soon as a response is parsed, whatever the code, so
	 * the login callbacks run after this screen is closing.
	 */
	private void registerUm(String phone,String pwd,String smsCode,String name,int sex,String inviteCode,String pricon) {

		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					if (result != null) {
						System.out.println(result+"registerUm");
					}
					final UMQQ bean = GsonUtils.jsonToBean(result, UMQQ.class);
					if (bean != null) {
						System.out.println(bean.code);
						if (200 == bean.code) {
							Mytoast.makeText(RegsterInfoActivity.this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
							SPManager.getInstance(RegsterInfoActivity.this);
							ScreenManager.getScreenManager().popAllActivityExceptOne(LoginActivity.class);
							SPManager.setString("user_id",bean.data.user.id);
							SPManager.setString("name",bean.data.user.name);
							SPManager.setString("type","false");
							SPManager.setString("icon",bean.data.user.icon);
							SPManager.setString("vip", "false");
							SPManager.setString("check_switch",bean.data.check_switch);
							SPManager.setString("send_switch",bean.data.send_switch);
							// 环信登录
							EMChatManager.getInstance().login(bean.data.user.id, "111111", new EMCallBack() {
								@Override
								public void onSuccess() {
									// 成功登录之后加载群列表和所有会话列表和好友列表在后面会调用.
									DemoApplication.getInstance().setUserName(bean.data.user.id);
									DemoApplication.getInstance().setPassword("111111");
									// If loading the groups, conversations or contacts fails, the
									// app logs out of chat and stops here, so LoginQQ is never
									// reached.
									try {
										// ** 第一次登录或者之前logout后，再登录，加载所有本地群和回话 *
										EMGroupManager.getInstance().loadAllGroups();
										EMChatManager.getInstance().loadAllConversations();
										initializeContacts();
									} catch (Exception e) {
										e.printStackTrace();
										// 取好友或者群聊失败，不让进入主页面
										runOnUiThread(new Runnable() {
											public void run() {
												DemoApplication.getInstance().logout(null);
												Toast.makeText(getApplicationContext(), R.string.login_failure_failed,
														Toast.LENGTH_LONG).show();
											}
										});
										return;
									}
									// 更新当前用户的nickname 此方法的作用是在ios离线推送时能够显示用户nick
									boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
											DemoApplication.currentUserNick.trim());
									if (!updatenick) {
										Log.e("LoginActivity", "update current user nick fail");
									}
									LoginQQ();
								}

								@Override
								public void onProgress(int progress, String status) {

								}
								@Override
								public void onError(int code, final String message) {
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
													Toast.LENGTH_SHORT).show();
										}
									});
								}
							});
						}else{
							pd.dismiss();
							Mytoast.makeText(RegsterInfoActivity.this, bean.msg ,Toast.LENGTH_SHORT).show();
						}
						finish();
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_right_out);
					}else{
						pd.dismiss();
						Mytoast.makeText(RegsterInfoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			});
			try {
				String url = "https://203.0.113.10:8080/mobile/register";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobile", phone);
				map.put("password", pwd);
				map.put("captcha", smsCode);
				map.put("umeng_id", uid);
				map.put("device_type", "0");
				map.put("name", name);
				map.put("icon", pricon);
				map.put("longitude", longitude);
				map.put("age", regist_info_age.getText().toString().trim());
				map.put("latitude", latitude);
				map.put("sex", sex + "");
				map.put("device_model", model);
				map.put("province",recProv);
				map.put("city",recCity);
				if (inviteCode!=null) {
					map.put("inviteCode",inviteCode);
				}
				map.put("device_token",UmengRegistrar.getRegistrationId(this));
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Mytoast.makeText(RegsterInfoActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}




	/**
	 * 初始化用户
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		DemoApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}
	/**
	 * Posts the third-party id, coordinates and push id to loginUmeng, and opens the main screen
	 * on any non-null response without checking its content.
	 */
	private void LoginUmen() {
		System.out.println("longitude:"+longitude+" latitude:"+latitude);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {

							if (result != null) {
								System.out.println("registerUm"+result);
								startMain();
							}
						}
					});
			try {
				String url = "http://203.0.113.10:8080/mobile/loginUmeng";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("umeng_id", uid);
				map.put("device_type", "0");
				map.put("longitude", longitude);
				map.put("latitude", latitude);
				map.put("device_token",UmengRegistrar.getRegistrationId(this));
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
				pd.dismiss();
			}
		}else{
			pd.dismiss();
			Mytoast.makeText(RegsterInfoActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}


	}

	/**
	 * Logs in through loginUmeng. On code 200, it stores and commits the user's settings, logs
	 * into chat, and opens the main screen. If the message is "账号不存在", it restarts this activity
	 * in third-party mode; only the nickname and uid are passed, so the new screen has no avatar
	 * URL and its sex defaults to 1.
	 */
	private void LoginQQ() {
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(
					new OnGetResponseData() {

						@Override
						public void OnGetData(String result) {

							if (result != null) {
								System.out.println(result);
							}
							final UMLoginQQ bean = GsonUtils.jsonToBean(result, UMLoginQQ.class);
							if (bean != null) {

								if (200 == bean.code) {
									SPManager.getInstance(RegsterInfoActivity.this);
									SPManager.setString("user_id",bean.data.user.id);
									SPManager.setString("name",bean.data.user.name);
									SPManager.setString("type",bean.data.user.type);
									SPManager.setString("icon",bean.data.user.icon);
									SPManager.setString("check_switch",bean.data.check_switch);
									SPManager.setString("send_switch", bean.data.send_switch);
									SPManager.setString("provide_stay", bean.data.userDetail.provide_stay);
									SPManager.setString("playVideo_switch", bean.data.playVideo_switch);
									SPManager.setString("publishVideo_switch", bean.data.publishVideo_switch);
									SPManager.setString("vip",bean.data.user.vip);
									SPManager.setString("visitor", "");
									// Unlike registerUm, this path commits the SPManager values,
									// including those set during registration.
									SPManager.EditCommit();

									// 环信登录
									EMChatManager.getInstance().login(bean.data.user.id, "111111", new EMCallBack() {
										@Override
										public void onSuccess() {
											// 成功登录之后加载群列表和所有会话列表和好友列表在后面会调用.
											DemoApplication.getInstance().setUserName(bean.data.user.id);
											DemoApplication.getInstance().setPassword("111111");
											try {
												// ** 第一次登录或者之前logout后，再登录，加载所有本地群和回话 *
												EMGroupManager.getInstance().loadAllGroups();
												EMChatManager.getInstance().loadAllConversations();
												initializeContacts();
											} catch (Exception e) {
												e.printStackTrace();
												// 取好友或者群聊失败，不让进入主页面
												runOnUiThread(new Runnable() {
													public void run() {
														DemoApplication.getInstance().logout(null);
														Toast.makeText(getApplicationContext(), R.string.login_failure_failed,
																Toast.LENGTH_LONG).show();
													}
												});
												return;
											}
											// 更新当前用户的nickname 此方法的作用是在ios离线推送时能够显示用户nick
											boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
													DemoApplication.currentUserNick.trim());
											if (!updatenick) {
												Log.e("LoginActivity", "update current user nick fail");
											}
											startMain();
										}

										@Override
										public void onProgress(int progress, String status) {

										}
										@Override
										public void onError(int code, final String message) {
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
															Toast.LENGTH_SHORT).show();
												}
											});
										}
									});
								}else if ("账号不存在".equals(bean.msg)) {
									Intent intent = new Intent(RegsterInfoActivity.this, RegsterInfoActivity.class);
									intent.putExtra("isThree", true);
									intent.putExtra("nickName", nickName);
									intent.putExtra("uid", uid);
									startActivity(intent);
								}else {
									Mytoast.makeText(RegsterInfoActivity.this, bean.msg ,Toast.LENGTH_SHORT).show();
								}
							}
							else {
								Mytoast.makeText(RegsterInfoActivity.this, "服务器异常",Toast.LENGTH_SHORT).show();
							}
						}
					});
			try {
				String url = "http://203.0.113.10:8080/mobile/loginUmeng";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("umeng_id", uid);
				map.put("device_type", "0");
				map.put("longitude", longitude);
				map.put("latitude", latitude);
				map.put("device_token",UmengRegistrar.getRegistrationId(this));
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			Mytoast.makeText(RegsterInfoActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Opens the main screen and closes this one.
	 */
	private void startMain() {

		Intent it = new Intent(this, LYActivity.class);
		startActivity(it);
		finish();
	}
	/**
	 * Hides the keyboard before showing the wheel. The callback joins the three parts with spaces,
	 * e.g. "A B C", which replaces the placeholder that submit checks for.
	 */
	private void SelectCity() {
		DeviceUtils.hideInputFrom(this);
		if (menuAddressPopupWindow == null) {
			menuAddressPopupWindow = new MenuAddressPopupWindow(this, new OnWheelChoseClickListener() {
				@Override
				public void onAddressClick(String sheng, String shi, String qu) {
					recProv = sheng;
					recCity = shi;
					recArea = qu;
					regist_info_city.setText(sheng + " " + shi + " " + qu);
				}
			});
		}
		menuAddressPopupWindow.showAtLocation((View) findViewById(R.id.ll_newregister), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onResume() {
		System.out.println(Bimp.drr.size()+"987654321");
	    if (Bimp.drr.size() == 0) {
			isAdd = false;
		}
		else {
			bmpt = Bimp.drr.get(0);
			try {
				try {
					String path = Bimp.drr.get(Bimp.max);
					bm = Bimp.revitionImageSize(path);
					Bimp.bmp.add(bm);
					// 存入本地
					String newStr = path.substring(path.lastIndexOf("/") + 1,
							path.lastIndexOf("."));
					FileUtils.saveBitmap(bm, "" + newStr);
					Bimp.max += 1;
				} catch (IOException e) {
					e.printStackTrace();
				}
				iv_register_icon.setImageBitmap(Bimp.bmp.get(0));
				bm = Bimp.bmp.get(0);
				isAdd = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		gl.stopLocation();
		super.onDestroy();
	}
}
