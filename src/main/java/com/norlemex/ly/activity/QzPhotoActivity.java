/*
 * Full-size viewer for photos passed as four parallel string lists (picture keys, captions, dates,
 * ids) and opened at a given position. Each page is a QzPictrueFragment that reports delete
 * requests back through onDeleteListener. deletePhoto posts the delete to the server. On success
 * it removes the entry at the same index from all four lists, records the deletion on
 * DemoApplication and refreshes the pager. The counter, caption and date follow the current page
 * through showInfo.
 */
package com.norlemex.ly.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.fragment.QzPictrueFragment;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.QzDeletBackInfo;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.Constanty;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.scaleview.HackyViewPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相册/精华照片的大图：extra pics（七牛 key）、intro、data、id 四个并排的列表，从 position 那张开始翻。
 * 长按可保存；自己的相册还可删除，删除成功后记到 DemoApplication，相册界面回来时重新加载。
 */
@ContentView(R.layout.activity_qz_photo)
public class QzPhotoActivity extends FragmentActivity implements View.OnClickListener {
	@ViewInject(R.id.ll_qz_photo_back)
	private LinearLayout ll_qz_photo_back;
	@ViewInject(R.id.tv_qz_photo_num)
	private TextView tv_qz_photo_num;
	@ViewInject(R.id.tv_qz_photo_intro)
	private TextView tv_qz_photo_intro;
	@ViewInject(R.id.tv_qz_photo_data)
	private TextView tv_qz_photo_data;
	@ViewInject(R.id.vp_qz_photo)
	private HackyViewPager vp_qz_photo;

	/**
	 * Entry i of each list describes the same photo. intro, data and ids may be shorter than pics,
	 * so every read checks the index.
	 */
	private ArrayList<String> pics;
	private ArrayList<String> intro;
	private ArrayList<String> data;
	private ArrayList<String> ids;
	private ViewPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		pics = listExtra("pics");
		intro = listExtra("intro");
		data = listExtra("data");
		ids = listExtra("id");
		ll_qz_photo_back.setOnClickListener(this);
		adapter = new ViewPagerAdapter(getSupportFragmentManager());
		vp_qz_photo.setAdapter(adapter);
		vp_qz_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showInfo();
			}
		});
		// showInfo is called directly after this, so the labels are filled even when no page
		// change is reported.
		vp_qz_photo.setCurrentItem(getIntent().getIntExtra("position", 0));
		showInfo();
	}

	/**
	 * A missing extra becomes an empty list, and a present one is copied. Removals on delete
	 * therefore touch only this screen's lists.
	 */
	private ArrayList<String> listExtra(String name) {
		ArrayList<String> list = getIntent().getStringArrayListExtra(name);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	/** 当前这张的序号、说明和日期 */
	private void showInfo() {
		// An empty pics list leaves the counter blank. A missing caption or date shows as empty
		// text.
		int i = vp_qz_photo.getCurrentItem();
		tv_qz_photo_num.setText(pics.isEmpty() ? "" : (i + 1) + "/" + pics.size());
		tv_qz_photo_intro.setText(i < intro.size() ? intro.get(i) : "");
		tv_qz_photo_data.setText(i < data.size() ? data.get(i) : "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_qz_photo_back:
			// Closes without the slide transition that the other screens use.
			finish();
			break;
		default:
			break;
		}
	}

	/** 大图页传来的是完整地址，列表里存的是 key */
	private QzPictrueFragment.OnDeleteListener onDeleteListener = new QzPictrueFragment.OnDeleteListener() {
		@Override
		public void onDeletedListener(String picpath) {
			// Strips the base path prefix to get the key. A path without that prefix is looked up
			// as is, and a key not in the list is ignored.
			String key = picpath.startsWith(Constanty.QINIU_BASE_PATH)
					? picpath.substring(Constanty.QINIU_BASE_PATH.length()) : picpath;
			int index = pics.indexOf(key);
			if (index >= 0) {
				deletePhoto(index);
			}
		}
	};

	/**
	 * Sends user_id, the photo's id (empty when ids is shorter) and the key as img_name. The key
	 * is captured before the request so the success handler can find the entry again.
	 */
	private void deletePhoto(final int index) {
		final String key = pics.get(index);
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					QzDeletBackInfo bean = GsonUtils.jsonToBean(result, QzDeletBackInfo.class);
					if (bean == null) {
						Mytoast.makeText(QzPhotoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					} else if (bean.code == 200) {
						// The flag and the deleted key on the application object are what the
						// album screen checks to reload.
						DemoApplication app = (DemoApplication) getApplication();
						app.setDeletQzPhoto(true);
						app.setDeletQzPhotoUrl(key);
						// The index is found again by key instead of reusing the one passed in,
						// because the lists could have shifted while the request was pending.
						int i = pics.indexOf(key);
						if (i >= 0) {
							pics.remove(i);
							removeAt(intro, i);
							removeAt(data, i);
							removeAt(ids, i);
						}
						Mytoast.makeText(QzPhotoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						// After the last photo is removed the viewer closes. Otherwise the labels
						// update for the page now shown.
						adapter.notifyDataSetChanged();
						if (pics.isEmpty()) {
							finish();
						} else {
							showInfo();
						}
					} else {
						Mytoast.makeText(QzPhotoActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/user/delUserImg";
				HashMap<String, String> map = new HashMap<String, String>();
				SPManager.getInstance(this);
				map.put("user_id", SPManager.getString("user_id", ""));
				map.put("id", index < ids.size() ? ids.get(index) : "");
				map.put("img_name", key);
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Out-of-range indexes are ignored, which covers caption, date and id lists shorter than pics.
	 */
	private static void removeAt(ArrayList<String> list, int i) {
		if (i < list.size()) {
			list.remove(i);
		}
	}

	private class ViewPagerAdapter extends FragmentStatePagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment for each page, given the picture key and the shared delete listener.
			return new QzPictrueFragment(pics.get(position), onDeleteListener);
		}

		@Override
		public int getCount() {
			return pics.size();
		}

		/** 删掉一张后每页按新的下标重建 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
