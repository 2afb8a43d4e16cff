/*
 * Shows the signed-in user's collection items in a list fetched from the server. Tapping a row
 * opens its detail screen. A long press opens a delete dialog for a result, and a RESULT_OK reply
 * carrying the row's position removes that row through the adapter. The list is requested only
 * when a network is available.
 */
package com.norlemex.ly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.CollectLvAdapter;
import com.norlemex.ly.base.BaseActivity;
import com.norlemex.ly.bean.MyCollectItem;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.Collect;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_my_collect)
public class MyCollectActivity extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.ll_my_collect_back)
	private LinearLayout ll_my_collect_back;
	@ViewInject(R.id.lv_collect)
	private ListView lv_collect;
	private String user_id;

	private CollectLvAdapter collectadpter;
	private MyCollectItem item;
	/**
	 * Rows from the last successful response; the item listeners read id and user_id from it by
	 * list position.
	 */
	private List<Collect.collcetitem> list;
	/**
	 * Request code for the delete dialog; onActivityResult does not check it and acts on any
	 * RESULT_OK result.
	 */
	private final int REQUESTCODE=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		initlist();
		initOnClick();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is RESULT_OK; if the dialog returns no position, 0 is passed to removeListPosition.
		if (resultCode==-1) {
			int request=data.getIntExtra("position", 0);
			collectadpter.removeListPosition(request);
		}
	}

	/**
	 * Reads the user id from SPManager, using an empty string when none is stored, and posts it to
	 * the collect list endpoint. The adapter and both listeners are installed only after a 200
	 * response, so with no network or a failed request the list stays empty.
	 */
	private void initlist() {

		SPManager.getInstance(this);
		user_id = SPManager.getString("user_id", "");

		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					Collect bean = GsonUtils.jsonToBean(result, Collect.class);
					System.out.println("mycollectlist==>" + result);
					if (bean != null) {
						// Non-200 replies show the server's msg; an unparsable reply shows a
						// generic server error toast.
						if (bean.code == 200) {
							// A fresh list holding the response items backs both the adapter and
							// the listeners' lookups by position.
							list = new ArrayList<Collect.collcetitem>();
							list.addAll(bean.data.list);
							collectadpter = new CollectLvAdapter(list, MyCollectActivity.this);
							lv_collect.setAdapter(collectadpter);
							lv_collect.setOnItemClickListener(new OnItemClickListener() {
								
								Intent intent;
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position,
										long id) {
									intent=new Intent(MyCollectActivity.this, MyCollectDetailActivity.class);
									intent.putExtra("id", list.get(position).id);
									startActivity(intent);
									overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
								}
							});
							
							lv_collect.setOnItemLongClickListener(new OnItemLongClickListener() {
								private Intent intent;
								
								@Override
								public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
										long id) {
									intent=new Intent(MyCollectActivity.this, DialogDeleteCollectAcitivty.class);
									intent.putExtra("id", list.get(position).id);
									intent.putExtra("user_id", list.get(position).user_id);
									// The position goes to the dialog and comes back so
									// onActivityResult knows which row to drop. Returning true
									// consumes the long press, so a normal click does not also
									// fire.
									intent.putExtra("position", position);
									startActivityForResult(intent, REQUESTCODE);
									overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
									return true;
								}
							});
							
						} else {
							Mytoast.makeText(MyCollectActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
						}
					} else {
						Mytoast.makeText(MyCollectActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				}
			});

			try {
				String url = "http://203.0.113.10:8080/mobile/collect/list";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("user_id", user_id);
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}

	private void initOnClick() {
		ll_my_collect_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_collect_back:

			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}
}
