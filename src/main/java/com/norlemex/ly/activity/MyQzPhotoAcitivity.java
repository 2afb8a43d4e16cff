/*
 * Shows a photo album grid, for the stored user or, when a non-empty friend_id extra is given, for
 * that friend, and opens a per-image viewer. getPicURL posts user_id. On code 200 it refills list
 * with one record per upload and splits each record's ";"-separated img_name into four parallel
 * lists of URL, createtime, intro and id, kept in the same order and length. The grid shows
 * records, so a click converts the record position into a flat image index before passing the four
 * lists to QzPhotoActivity. The isSelf flag controls the upload button, and onResume acts on
 * DemoApplication's delete flag.
 */
package com.norlemex.ly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.QzPhotoGridAdapter;
import com.norlemex.ly.base.BaseActivity;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.QzPhoto;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 类说明：栈友相册
 * 
 */
@ContentView(R.layout.activity_my_qz_photo)
public class MyQzPhotoAcitivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.ll_my_qz_back)
	private LinearLayout ll_my_qz_back;
	@ViewInject(R.id.rl_my_qz_photo_send)
	private RelativeLayout rl_my_qz_photo_send;
	@ViewInject(R.id.gv_my_qz_photo)
	private GridView gv_my_qz_photo;
	private QzPhotoGridAdapter qzphotoGridAapter;
	/**
	 * One entry per server record; the grid adapter is given these records.
	 */
	public List<QzPhoto.QzPhotoInfo> list;
	
	/**
	 * These four lists run in parallel, one entry per image. An index into one points at the same
	 * image in the others, so every add or remove must touch all four.
	 */
	private ArrayList<String> QzStr = new ArrayList<>();
	private ArrayList<String> QzStrData = new ArrayList<>();
	private ArrayList<String> QzStrInfo = new ArrayList<>();
	private ArrayList<String> QzId = new ArrayList<>();
	
	public static String IMAGE_CACHE_PATH = "imageloader/Cache"; // 图片缓存路径
	private SPManager sp;
	private String uesr_id;
	private Boolean QzSelf;
	/**
	 * Empty list handed to the adapter when it is built; later data arrives through upDateRes
	 * instead.
	 */
	private List<QzPhoto.QzPhotoInfo> qz;

	public DemoApplication demoapplicaition; // 所有数据
	private String  friend_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		sp = SPManager.getInstance(getApplicationContext());
		uesr_id = SPManager.getString("user_id", "");
		// A missing extra counts as false, which hides the upload button.
		QzSelf = getIntent().getBooleanExtra("isSelf", false);
		friend_id = getIntent().getStringExtra("friend_id");
		System.out.println("*********"+friend_id);
		
		list = new ArrayList<>();
		qz = new ArrayList<>();
		demoapplicaition = (DemoApplication) getApplication();

		// Stores the flag in the shared application object so it can be read there.
		demoapplicaition.setQzSelf(QzSelf);

		initGridView();
		initOnClick();
		initImageLoader();
		getPicURL(); //获取栈友相册的url并显示
	}

	private void initImageLoader() {
	}

	private void initOnClick() {
		ll_my_qz_back.setOnClickListener(this);
		rl_my_qz_photo_send.setOnClickListener(this);
		if(QzSelf){
			rl_my_qz_photo_send.setVisibility(View.VISIBLE);
		}else{
			rl_my_qz_photo_send.setVisibility(View.GONE);
		}

	}

	private void initGridView() {
		qzphotoGridAapter = new QzPhotoGridAdapter(MyQzPhotoAcitivity.this, qz);
		gv_my_qz_photo.setAdapter(qzphotoGridAapter);
		gv_my_qz_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyQzPhotoAcitivity.this,QzPhotoActivity.class);
				// position comes from the grid, which upDateRes fills with one entry per record,
				// while the lists passed below hold one entry per image.
				// Convert the record position into the index of that record's first image.
				int index = 0;
				// Example: records "a;b;c", "d" and "e;f" with position 2 give 3 + 1 = 4, the
				// index of "e". The size check stops the loop if the grid is ahead of list.
				for (int i = 0; i < position && i < list.size(); i++) {
					index += imageCount(list.get(i));
				}
				intent.putExtra("position", index);
				intent.putStringArrayListExtra("pics", QzStr);
				intent.putStringArrayListExtra("intro", QzStrInfo);
				intent.putStringArrayListExtra("data", QzStrData);
				intent.putStringArrayListExtra("id", QzId);
				startActivity(intent);
			}
		});
	}

	private int imageCount(QzPhoto.QzPhotoInfo info) {
		// Uses the same split rule as getPicURL, so counts match the flattened lists. String.split
		// drops trailing empty parts, so "a;b;" counts 2.
		return info.img_name.contains(";") ? info.img_name.split(";").length : 1;
	}

	//从上传页面返回后重新获取相册
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on the result code, and 0 is the value of RESULT_CANCELED. Any return with
		// that code clears the four lists and reloads.
		switch (resultCode) {
		case 0:
			QzStr.clear();
			QzStrData.clear();
			QzStrInfo.clear();
			QzId.clear();
			getPicURL();
			break;

		default:
			break;
		}
	}
	
	private void getPicURL(){
		// When offline only a toast is shown and nothing is cleared.
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					Log.e("adresult====>", result);
					QzPhoto bean = GsonUtils.jsonToBean(result, QzPhoto.class);
					if (bean != null) {
						if (200 == bean.code) {
							// Everything is cleared before refilling so that a reload does not
							// duplicate entries.
							list.clear();
							QzStr.clear();
							QzStrData.clear();
							QzStrInfo.clear();
							QzId.clear();
							list.addAll(bean.data.list);
							for (int i = 0; i < list.size(); i++) {
								// Example: a record with img_name "a;b" and id 7 adds a and b to
								// QzStr and 7 twice to QzId.
								if (list.get(i).img_name.contains(";")) {
									String[] StrArray = list.get(i).img_name.split(";");
									for (int k = 0; k < StrArray.length; k++) {
										QzStr.add(StrArray[k]);
										QzStrData.add(list.get(i).createtime);
										QzStrInfo.add(list.get(i).intro);
										QzId.add(list.get(i).id);
									}
								} else {
									QzStr.add(list.get(i).img_name);
									QzStrData.add(list.get(i).createtime);
									QzStrInfo.add(list.get(i).intro);
									QzId.add(list.get(i).id);
								}
							}

							qzphotoGridAapter.upDateRes(list);
						} else {
							Mytoast.makeText(MyQzPhotoAcitivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						}
					} else {
						Mytoast.makeText(MyQzPhotoAcitivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}

			});
			
			try {
				String url = "http://203.0.113.10:8080/mobile/user/imgList";
				HashMap<String, String> map = new HashMap<String, String>();
				// Loads the friend's album when friend_id is non-empty, and the stored user's
				// otherwise.
				if(friend_id !=null && !friend_id.equals("")){
					map.put("user_id", friend_id);
				}else{
					map.put("user_id", uesr_id+"");
				}
				
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(MyQzPhotoAcitivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_qz_back:
			onBackPressed();
			break;
		case R.id.rl_my_qz_photo_send:
			Intent intent = new Intent(this, MyQzPhotoUpActivity.class);
			// This request code is not checked; onActivityResult looks only at the result code.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		demoapplicaition = (DemoApplication) getApplication();
		// Set elsewhere when an image was deleted, and reset here so the removal runs once.
		if (demoapplicaition.getDeletQzPhoto()) {
			Iterator<String> sListIterator = QzStr.iterator();
			int idx = 0;
			// idx advances only when nothing is removed, so it stays aligned with the iterator.
			// For QzStr [a, b, a] with a deleted, index 0 is removed, b moves idx to 1, and the
			// second a removes index 1.
			while (sListIterator.hasNext()) {
				String picUrl = sListIterator.next();
				if (picUrl.equals(demoapplicaition.getDeletQzPhotoUrl())) {
					sListIterator.remove();
					QzStrData.remove(idx);
					QzStrInfo.remove(idx);
					QzId.remove(idx);
				} else {
					idx++;
				}
			}
			demoapplicaition.setDeletQzPhoto(false);
			// The reload then rebuilds all four lists from the server.
			getPicURL();

		} 

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
