/*
 * Loads a user's picture list from the server, shows it in a grid, and opens a viewer or detail
 * screen for the tapped cell. getPicURL posts the request, and its callback copies the returned
 * records into list. The callback also flattens each record's semicolon-separated img_name into
 * four parallel lists (QzStr, QzStrData, QzStrInfo, QzId), where the same index describes one
 * image. The grid adapter receives whole records, while clicks map a grid position to a flat image
 * index through toImageIndex. The list is fetched again after a return from the upload screen,
 * after a RESULT_OK return from the detail screen, or when application flags are set at onResume.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.JhpicGridAdapter;
import com.norlemex.ly.base.BaseActivity;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.JhPicBean;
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

@ContentView(R.layout.activity_my_qz_photo)
public class JhPicAcitivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.ll_my_qz_back)
	private LinearLayout ll_my_qz_back;
	@ViewInject(R.id.rl_my_qz_photo_send)
	private RelativeLayout rl_my_qz_photo_send;
	@ViewInject(R.id.gv_my_qz_photo)
	private GridView gv_my_qz_photo;
	private JhpicGridAdapter qzphotoGridAapter;

	/**
	 * Parallel image lists: entry k of QzStr, QzStrData, QzStrInfo and QzId all belong to the same
	 * image. The loop in getPicURL adds to all four together, and click handlers index them
	 * through toImageIndex.
	 */
	private ArrayList<String> QzStr = new ArrayList<String>();
	private ArrayList<String> QzStrData = new ArrayList<String>();
	private ArrayList<String> QzStrInfo = new ArrayList<String>();
	private ArrayList<String> QzId = new ArrayList<String>();
	private List<JhPicBean.Data.JhpicInfo> qz;
	public List<JhPicBean.Data.JhpicInfo> list;// 接收返回来的列表信息
	private SPManager sp;
	private String uesr_id;
	private Boolean QzSelf;
	public DemoApplication demoapplicaition;
	private String friend_id;// 朋友的ID
	private String user_name;
	private String user_icon;
	public static String IMAGE_CACHE_PATH = "imageloader/Cache";
	@ViewInject(R.id.textView1)
	private TextView textView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		textView1.setText("精华照片");
		sp = SPManager.getInstance(getApplicationContext());
		uesr_id = SPManager.getString("user_id", "");

		// When the caller marks this as the user's own album, the upload button is shown; the same
		// flag is also stored on the application object below.
		QzSelf = getIntent().getBooleanExtra("isSelf", false);
		friend_id = getIntent().getStringExtra("friend_id");
		user_name = getIntent().getStringExtra("user_name");
		user_icon = getIntent().getStringExtra("user_icon");
		if (QzSelf) {
			rl_my_qz_photo_send.setVisibility(View.VISIBLE);
		} else {
			rl_my_qz_photo_send.setVisibility(View.GONE);
		}
		System.out.println("*********" + friend_id);
		list = new ArrayList<JhPicBean.Data.JhpicInfo>();
		qz = new ArrayList<JhPicBean.Data.JhpicInfo>();
		demoapplicaition = (DemoApplication) getApplication(); // 获取application对象

		demoapplicaition.setQzSelf(QzSelf);
		initGridView();
		// 初始化控件点击事件
		initOnClick();
		// 获取精华照片请求
		getPicURL();

	}

	/**
	 * 初始化控件点击事件
	 */
	private void initOnClick() {
		ll_my_qz_back.setOnClickListener(this);
		rl_my_qz_photo_send.setOnClickListener(this);
	}

	/**
	 * 初始化GridView组件
	 */
	private void initGridView() {
		qzphotoGridAapter = new JhpicGridAdapter(this, qz, friend_id);
		gv_my_qz_photo.setAdapter(qzphotoGridAapter);
		// 给GirdView添加点击事件
		gv_my_qz_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {

				// 判断是否查看本人相册
				if (uesr_id.equals(friend_id) || friend_id == null
						|| friend_id.equals("")) {
					Intent intent4 = new Intent(JhPicAcitivity.this,
							QzPhotoActivity.class);
					intent4.putExtra("position", toImageIndex(position));// 点击相片的位置
					intent4.putStringArrayListExtra("pics", QzStr);
					intent4.putStringArrayListExtra("intro", QzStrInfo);
					intent4.putStringArrayListExtra("data", QzStrData);
					intent4.putStringArrayListExtra("id", QzId);
					startActivity(intent4);// 跳转
				} else {

					// For another user's album the record's isBo picks the screen: 1 opens the
					// plain detail view, 2 opens the reward detail view, and any other value does
					// nothing.
					if (qzphotoGridAapter.paths.get(position).isBo == 1) {
						Intent intent5 = new Intent(JhPicAcitivity.this,
								JhPicDetailIsboActivity.class);
						int index = toImageIndex(position);
						intent5.putExtra("pics", QzStr.get(index));
						intent5.putExtra("intro", QzStrInfo.get(index));
						intent5.putExtra("data", QzStrData.get(index));
						intent5.putExtra("id", QzId.get(index));
						startActivity(intent5);
					} else if (qzphotoGridAapter.paths.get(position).isBo == 2) {
						Intent intent5 = new Intent(JhPicAcitivity.this,
								JhPicDetailActivity.class);
						int index = toImageIndex(position);
						intent5.putExtra("pics", QzStr.get(index));
						intent5.putExtra("intro", QzStrInfo.get(index));
						intent5.putExtra("data", QzStrData.get(index));
						intent5.putExtra("id", QzId.get(index));
						intent5.putExtra("user_name", user_name);
						intent5.putExtra("user_icon", user_icon);
						intent5.putExtra("isReview",
								qzphotoGridAapter.paths.get(position).isReview
										+ "");
						intent5.putExtra("bount", qzphotoGridAapter.paths
								.get(position).bounty + "");
						// Request code 11 makes onActivityResult fetch the list again when the
						// detail screen reports RESULT_OK.
						JhPicAcitivity.this.startActivityForResult(intent5, 11);

					}
				}
			}

		});
	}

	/**
	 * Converts a grid position (one record) into the flat-list index of that record's first image
	 * by summing the image counts of the records before it. Example: with records "a;b", "c",
	 * "d;e;f", position 2 gives 2 + 1 = 3, the index of "d". Counting uses split just as the
	 * flattening loop does, so both agree on trailing separators.
	 */
	private int toImageIndex(int position) {
		int index = 0;
		for (int i = 0; i < position; i++) {
			index += list.get(i).img_name.split(";").length;
		}
		return index;
	}

	/**
	 * 获取图片URL请求
	 */
	private void getPicURL() {
		if (NetWorkUtil.isNetWork(this)) {

			HttpClientUtil mHttpClientUtil1 = new HttpClientUtil(
					new OnGetResponseData() {
						@Override
						public void OnGetData(String json) {
							Log.e("getPicURL====>", json + "");
							JhPicBean JhPicBean = GsonUtils.jsonToBean(json,
									JhPicBean.class);
							// A null bean means the response could not be parsed; a non-200 code
							// shows the server's msg instead of updating the grid.
							if (JhPicBean != null) {
								if (200 == JhPicBean.code) {
									// All five lists are emptied before refilling, so repeated
									// fetches replace entries rather than append them.
									list.clear();
									QzStr.clear();
									QzStrData.clear();
									QzStrInfo.clear();
									QzId.clear();
									list.addAll(JhPicBean.data.list);
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).img_name.contains(";")) {
											String[] StrArray = list.get(i).img_name
													.split(";");
											for (int k = 0; k < StrArray.length; k++) {
												QzStr.add(StrArray[k]);
												QzStrData.add(list.get(i).createtime);
												QzStrInfo.add(list.get(i).intro);
												QzId.add(list.get(i).id + "");
											}
										} else {
											QzStr.add(list.get(i).img_name);
											QzStrData.add(list.get(i).createtime);
											QzStrInfo.add(list.get(i).intro);
											QzId.add(list.get(i).id + "");
										}
									}
									if (list != null) {
										// The adapter gets the record list, one cell per record,
										// not the flattened images.
										qzphotoGridAapter.upDateRes(list);
									}
								} else {
									Mytoast.makeText(JhPicAcitivity.this,
											JhPicBean.msg,
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Mytoast.makeText(JhPicAcitivity.this, "服务器异常",
										Toast.LENGTH_SHORT).show();
							}
						}

					});

			String url1 = "http://203.0.113.10:8080/mobile/user/getEssenceImgList";
			try {
				HashMap<String, String> parames = new HashMap<String, String>();
				parames.put("user_id", uesr_id);
				// Without a friend id the request asks for the user's own pictures by sending
				// uesr_id as other_id.
				if (friend_id != null && !friend_id.equals("")) {
					parames.put("other_id", friend_id);
				} else {
					parames.put("other_id", uesr_id + "");
				}
				mHttpClientUtil1.postRequest(url1, parames);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_qz_back:// 点击返回按钮
			onBackPressed();
			break;
		case R.id.rl_my_qz_photo_send:// 点击发送图片
			Intent intent1 = new Intent(JhPicAcitivity.this,
					MyJhPicUpActivity.class);

			startActivityForResult(intent1, 0);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
		// A return from upload triggers a fetch whatever the resultCode; the callback clears the
		// lists again before refilling.
		case 0: // 从上传页面返回，进行刷新
			Log.e("casecasecasecase", "我进来的哦");
			QzStr.clear();
			QzStrData.clear();
			QzStrInfo.clear();
			QzId.clear();
			getPicURL();
			break;
		// The detail screen returns RESULT_OK only after its reward request got a 200 reply.
		case 11:
			if (resultCode == RESULT_OK) {

				QzStr.clear();
				QzStrData.clear();
				QzStrInfo.clear();
				QzId.clear();
				getPicURL();
			}
			break;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		demoapplicaition = (DemoApplication) getApplication(); // 获取application对象

		// isfresh lives on the application object; it is cleared after the fetch starts, so each
		// setting causes one reload.
		if (demoapplicaition.isfresh) {
			QzStr.clear();
			QzStrData.clear();
			QzStrInfo.clear();
			QzId.clear();

			getPicURL();
			demoapplicaition.isfresh = false;
		}

		// The deleted picture's URL is dropped from QzStr at once, then the fetch rebuilds all
		// four lists from the server. The flag is cleared so this runs once per deletion.
		if (demoapplicaition.getDeletQzPhoto()) {
			Iterator<String> sListIterator = QzStr.iterator();
			while (sListIterator.hasNext()) {
				String e = sListIterator.next();
				if (e.equals(demoapplicaition.getDeletQzPhotoUrl())) {
					sListIterator.remove();
				}
			}
			demoapplicaition.setDeletQzPhoto(false);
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
