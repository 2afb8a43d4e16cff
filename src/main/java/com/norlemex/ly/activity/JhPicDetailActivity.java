/*
 * Shows one picture blurred, together with the owner's name, avatar and reward price, and lets the
 * viewer pay that reward. The grid screen passes the picture path, record id, name, icon, price
 * and review state as string extras. Confirming the dialog calls dashang, which posts the reward
 * request. On a 200 reply the activity sets RESULT_OK with an isFresh extra and finishes, which
 * makes the grid screen fetch its list again.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.BaseJson;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.BlurBitmap;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.RoundAngleImageView;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;

@ContentView(R.layout.activity_my_qz_photo_detail)
public class JhPicDetailActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.iv_pic)
	private RoundAngleImageView iv_pic;
	private String pics;
	private String intro;
	private String data;
	private String id;
	@ViewInject(R.id.ll_jhpic_detail_back)
	private LinearLayout ll_jhpic_detail_back;
	public DemoApplication demoapplicaition;
	private String my_user_id;
	@ViewInject(R.id.iv_head_pic)
	private RoundAngleImageView iv_head_pic;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	private String user_name;
	private String user_icon;
	private String bount;
	@ViewInject(R.id.btn_see_award)
	private TextView btn_see_award;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.ll_text)
	private LinearLayout ll_text;
	@ViewInject(R.id.ll_text11)
	private LinearLayout ll_text11;
	private String isReview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		SPManager.getInstance(this);
		my_user_id = SPManager.getString("user_id", "");
		pics = getIntent().getStringExtra("pics");
		intro = getIntent().getStringExtra("intro");
		data = getIntent().getStringExtra("data");
		id = getIntent().getStringExtra("id");
		user_name = getIntent().getStringExtra("user_name");
		user_icon = getIntent().getStringExtra("user_icon");
		bount = getIntent().getStringExtra("bount");
		isReview = getIntent().getStringExtra("isReview");
		// isReview is read with equals, so it must be present; the grid screen builds it with +
		// "", so it is never null from there. "0" hides the reward button and text and shows
		// ll_text11; any other value shows the reward controls.
		if (isReview.equals("0")) {
			btn_see_award.setVisibility(View.GONE);
			ll_text.setVisibility(View.GONE);
			ll_text11.setVisibility(View.VISIBLE);
		} else {
			btn_see_award.setVisibility(View.VISIBLE);
			ll_text.setVisibility(View.VISIBLE);
			ll_text11.setVisibility(View.GONE);
		}
		// An empty name or price leaves the layout's own text in place.
		if (!TextUtils.isEmpty(user_name)) {
			tv_user_name.setText(user_name);
		}

		if (!TextUtils.isEmpty(bount)) {
			tv_price.setText(bount);
		}
		// 加载完成后对图片做模糊处理
		ImageLoader.getInstance().displayImage("http://img.example/" + pics, iv_pic,new SimpleImageLoadingListener() {
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if(loadedImage!=null){
                Bitmap bitmap11 = BlurBitmap.blur(JhPicDetailActivity.this,loadedImage);
				((ImageView) view).setImageBitmap(bitmap11);
				}
				
			}
		});
		
		ImageLoader.getInstance().displayImage(user_icon, iv_head_pic);
		btn_see_award.setOnClickListener(this);

		ll_jhpic_detail_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_jhpic_detail_back:
			onBackPressed();
			break;
		case R.id.btn_see_award:
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

			builder.setTitle("");

			// The price text is shown as it was passed in, without parsing.
			builder.setMessage("确认要打赏" + bount + "金币查看照片吗？");

			builder.setCancelable(false);

			// The positive slot carries the cancel label and only dismisses the dialog; the
			// confirm action sits in the negative slot below.
			builder.setPositiveButton("取消",

			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}

			});

			builder.setNegativeButton("确认",

			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// dashang is called before the dialog is cancelled; the activity closes only
					// if the server later answers 200.
					dashang();
					dialog.cancel();
				}

			});

			builder.create().show();

			break;

		default:
			break;
		}

	}

	private void dashang() {
		if (NetWorkUtil.isNetWork(this)) {

			HttpClientUtil mHttpClientUtil1 = new HttpClientUtil(
					new OnGetResponseData() {
						@Override
						public void OnGetData(String json) {
							Log.e("dashang", json + "");
							BaseJson JhPicBean = GsonUtils.jsonToBean(json,
									BaseJson.class);
							// An unparsable reply is ignored without a message; a non-200 code
							// shows the server's msg and keeps the screen open.
							if (JhPicBean != null) {
								if (200 == JhPicBean.code) {
									Intent data = new Intent();
									// setResult comes before finish so that JhPicAcitivity
									// receives RESULT_OK for request 11.
									data.putExtra("isFresh", "1");
									setResult(RESULT_OK, data);
									finish();
								} else {
									Mytoast.makeText(JhPicDetailActivity.this,
											JhPicBean.msg,
											Toast.LENGTH_SHORT).show();
								}
							}
						}

					});

			String url1 = "http://203.0.113.10:8080/mobile/user/gotoEssenceImg";
			try {
				HashMap<String, String> parames = new HashMap<String, String>();
				parames.put("user_id", my_user_id);
				// img_id is the record id passed from the grid screen; user_id is the viewer, read
				// from SPManager.
				parames.put("img_id", id);

				mHttpClientUtil1.postRequest(url1, parames);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

}
