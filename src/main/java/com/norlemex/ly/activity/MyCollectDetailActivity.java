/*
 * Shows one saved item in full by fetching the current user's whole saved list from the server and
 * picking the entry whose id matches the "id" intent extra. onCreate reads the extra before
 * getDetail runs, so the id is set when the response callback compares against it. A reply ends in
 * one of three ways: it cannot be parsed, it carries a non-200 code, or it is searched for the
 * item, which either fills the views through show or reports the item as gone.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.Collect;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;

/**
 * 一条收藏的详情。id 是收藏的 id，从用户的收藏列表（collect/list）里找出这一条来显示。
 */
@ContentView(R.layout.activity_my_collect_detail)
public class MyCollectDetailActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.ll_my_collect_detail_back)
	private LinearLayout ll_my_collect_detail_back;
	@ViewInject(R.id.tv_my_collect_detail_content)
	private TextView tv_my_collect_detail_content;// 内容
	@ViewInject(R.id.iv_my_collect_detail_photo)
	private ImageView iv_my_collect_detail_photo;// 图片
	@ViewInject(R.id.tv_my_collect_detail_time)
	private TextView tv_my_collect_detail_time;// 收藏时间
	@ViewInject(R.id.tv_my_collect_detail_url)
	private TextView tv_my_collect_detail_url;// 网址

	/**
	 * Saved item id from the intent extra. It is compared with each list entry's id and is null if
	 * the extra is missing.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		// Must be read before getDetail, whose callback matches list entries against it.
		id = getIntent().getStringExtra("id");
		ll_my_collect_detail_back.setOnClickListener(this);
		getDetail();
	}

	/**
	 * Without a network nothing is requested, and the views keep their layout defaults.
	 */
	private void getDetail() {
		if (!NetWorkUtil.isNetWork(this)) {
			Mytoast.makeText(MyCollectDetailActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				Collect bean = GsonUtils.jsonToBean(result, Collect.class);
				if (bean == null) {
					Mytoast.makeText(MyCollectDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				} else if (bean.code != 200) {
					Mytoast.makeText(MyCollectDetailActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
				} else {
					// Linear scan of the whole list. The first entry with an equal id wins, and
					// TextUtils.equals treats two nulls as equal.
					for (Collect.collcetitem item : bean.data.list) {
						if (TextUtils.equals(item.id, id)) {
							show(item);
							return;
						}
					}
					Mytoast.makeText(MyCollectDetailActivity.this, "该收藏已不存在", Toast.LENGTH_SHORT).show();
				}
			}
		});
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			// getInstance is called for its side effect before the static getString reads user_id.
			// An absent user_id is sent as an empty string.
			SPManager.getInstance(this);
			map.put("user_id", SPManager.getString("user_id", ""));
			util.postRequest("http://203.0.113.10:8080/mobile/collect/list", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each text view falls back to a fixed placeholder when its field is null or empty. The photo
	 * view is made visible only here, and only when a photo name exists. The name is appended to a
	 * fixed image host prefix and loaded by the image loader.
	 */
	private void show(Collect.collcetitem item) {
		tv_my_collect_detail_content.setText(TextUtils.isEmpty(item.content) ? "没有标题" : item.content);
		tv_my_collect_detail_time.setText(TextUtils.isEmpty(item.create_time) ? "没有日期" : item.create_time);
		tv_my_collect_detail_url.setText(TextUtils.isEmpty(item.url) ? "没有网址" : item.url);
		if (!TextUtils.isEmpty(item.photo)) {
			iv_my_collect_detail_photo.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://cdn.example/" + item.photo, iv_my_collect_detail_photo);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_my_collect_detail_back) {
			onBackPressed();
		}
	}

	/**
	 * Leaves with the slide-right transition. The back link in onClick routes here too, so both
	 * exits animate the same way.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
