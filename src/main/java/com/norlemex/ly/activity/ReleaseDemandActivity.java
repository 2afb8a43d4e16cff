/*
 * Fetches the skill type lists from the server once, when the screen is created, and shows each of
 * seven categories in its own grid. The server reply is parsed into seven typed lists. Each list
 * is copied into a list of SkillEntry name/number pairs, which is wrapped in a new
 * ReleaseDemandAdapter and set on the matching GridView. The back button closes the screen with a
 * slide animation, and the admin button opens DemanActivity.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.ReleaseDemandAdapter;
import com.norlemex.ly.bean.SkillEntry;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.ReleaseSiklls;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_release_demand)
public class ReleaseDemandActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.ll_releasedemand_back)
	private LinearLayout ll_releasedemand_back;
	@ViewInject(R.id.ll_releasedemand_admin)
	private LinearLayout ll_releasedemand_admin;

	@ViewInject(R.id.gv_entertainment_demand)
	private GridView gv_entertainment_demand;

	@ViewInject(R.id.gv_health_demand)
	private GridView gv_health_demand;
	@ViewInject(R.id.gv_consulting_demand)
	private GridView gv_consulting_demand;
	@ViewInject(R.id.gv_technical_demand)
	private GridView gv_technical_demand;

	@ViewInject(R.id.gv_antiqueplay_demand)
	private GridView gv_antiqueplay_demand;
	@ViewInject(R.id.gv_fashion_demand)
	private GridView gv_fashion_demand;
	@ViewInject(R.id.gv_handicraft_demand)
	private GridView gv_handicraft_demand;

	/**
	 * Kept because inside the anonymous callback `this` is the callback object and not the
	 * activity, and the adapters need the activity as their context.
	 */
	private Context ct;
	/**
	 * Reassigned for each category, so afterward it refers only to the last adapter built; each
	 * grid keeps its own adapter.
	 */
	private ReleaseDemandAdapter adapter;
	/**
	 * Raw server lists. The index in the field name is one behind the type number: item holds
	 * type_1, and so on up to item6, which holds type_7.
	 */
	private List<ReleaseSiklls.DatEntity.DataEntity.Type1Entity> item = new ArrayList<ReleaseSiklls.DatEntity.DataEntity.Type1Entity>();
	private List<ReleaseSiklls.DatEntity.DataEntity.Type2Entity> item1 = new ArrayList<ReleaseSiklls.DatEntity.DataEntity.Type2Entity>();
	private List<ReleaseSiklls.DatEntity.DataEntity.Type3Entity> item2 = new ArrayList<ReleaseSiklls.DatEntity.DataEntity.Type3Entity>();
	private List<ReleaseSiklls.DatEntity.DataEntity.Type4Entity> item3 = new ArrayList<ReleaseSiklls.DatEntity.DataEntity.Type4Entity>();
	private List<ReleaseSiklls.DatEntity.DataEntity.Type5Entity> item4 = new ArrayList<ReleaseSiklls.DatEntity.DataEntity.Type5Entity>();
	private List<ReleaseSiklls.DatEntity.DataEntity.Type6Entity> item5 = new ArrayList<ReleaseSiklls.DatEntity.DataEntity.Type6Entity>();
	private List<ReleaseSiklls.DatEntity.DataEntity.Type7Entity> item6 = new ArrayList<ReleaseSiklls.DatEntity.DataEntity.Type7Entity>();

	/**
	 * SkillEntry lists matching item through item6 one for one; each is given to exactly one
	 * grid's adapter.
	 */
	private List<SkillEntry> skilllist = new ArrayList<SkillEntry>();
	private List<SkillEntry> skilllist1 = new ArrayList<SkillEntry>();
	private List<SkillEntry> skilllist2 = new ArrayList<SkillEntry>();
	private List<SkillEntry> skilllist3 = new ArrayList<SkillEntry>();
	private List<SkillEntry> skilllist4 = new ArrayList<SkillEntry>();
	private List<SkillEntry> skilllist5 = new ArrayList<SkillEntry>();
	private List<SkillEntry> skilllist6 = new ArrayList<SkillEntry>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		ct = this;
		initClick();
		// Listeners are attached before the request starts, so the back and admin buttons work
		// while data is still loading.
		initGirdviewdate();
	}

	private void initGirdviewdate() {
		// Without a network, only a toast is shown and no request is sent.
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil hcu = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					System.out
							.println("(ReleaseSkillsadresult====>" + result);
					ReleaseSiklls bean = GsonUtils.jsonToBean(result,
							ReleaseSiklls.class);
					// A null bean shows a toast, while a non-200 code changes nothing and leaves
					// the grids as they were.
					if (bean != null) {
						if (200 == bean.getCode()) {

							// Each of the seven blocks stands alone, so a null type leaves only
							// its own grid untouched. type_1 goes to entertainment, type_2 to
							// health, type_3 to consulting, type_4 to technical, type_5 to antique
							// play, type_6 to fashion and type_7 to handicraft.
							if (bean.getData().getData().getType_1() != null) {
								item = bean.getData().getData().getType_1();
								// Clearing before refilling keeps a repeated reply from appending.
								// For example, 5 entries followed by a reply with 3 leaves 3
								// entries, not 8.
								skilllist.clear();
								for (int i = 0; i < item.size(); i++) {

									// Only the name and number of each server entry are kept for
									// display.
									skilllist.add(new SkillEntry(item.get(i)
											.getName(), item.get(i).getNumber()));

								}

								// A fresh adapter is built and set instead of notifying an
								// existing one.
								adapter = new ReleaseDemandAdapter(ct,
										skilllist);
								gv_entertainment_demand.setAdapter(adapter);

							}
							if (bean.getData().getData().getType_2() != null) {
								item1 = bean.getData().getData().getType_2();
								skilllist1.clear();
								for (int i = 0; i < item1.size(); i++) {

									skilllist1.add(new SkillEntry(item1.get(i)
											.getName(), item1.get(i)
											.getNumber()));

								}

								adapter = new ReleaseDemandAdapter(ct,
										skilllist1);
								gv_health_demand.setAdapter(adapter);
							}
							if (bean.getData().getData().getType_3() != null) {
								item2 = bean.getData().getData().getType_3();
								skilllist2.clear();
								for (int i = 0; i < item2.size(); i++) {

									skilllist2.add(new SkillEntry(item2.get(i)
											.getName(), item2.get(i)
											.getNumber()));

								}

								adapter = new ReleaseDemandAdapter(ct,
										skilllist2);
								gv_consulting_demand.setAdapter(adapter);
							}
							if (bean.getData().getData().getType_4() != null) {
								item3 = bean.getData().getData().getType_4();
								skilllist3.clear();
								for (int i = 0; i < item3.size(); i++) {

									skilllist3.add(new SkillEntry(item3.get(i)
											.getName(), item3.get(i)
											.getNumber()));
								}

								adapter = new ReleaseDemandAdapter(ct,
										skilllist3);
								gv_technical_demand.setAdapter(adapter);
							}
							if (bean.getData().getData().getType_5() != null) {
								item4 = bean.getData().getData().getType_5();
								skilllist4.clear();
								for (int i = 0; i < item4.size(); i++) {
									skilllist4.add(new SkillEntry(item4.get(i)
											.getName(), item4.get(i)
											.getNumber()));
								}

								adapter = new ReleaseDemandAdapter(ct,
										skilllist4);
								gv_antiqueplay_demand.setAdapter(adapter);

							}
							if (bean.getData().getData().getType_6() != null) {
								item5 = bean.getData().getData().getType_6();
								skilllist5.clear();
								for (int i = 0; i < item5.size(); i++) {
									skilllist5.add(new SkillEntry(item5.get(i)
											.getName(), item5.get(i)
											.getNumber()));
								}
								adapter = new ReleaseDemandAdapter(ct,
										skilllist5);
								gv_fashion_demand.setAdapter(adapter);

							}

							if (bean.getData().getData().getType_7() != null) {
								item6 = bean.getData().getData().getType_7();
								skilllist6.clear();
								for (int i = 0; i < item6.size(); i++) {
									skilllist6.add(new SkillEntry(item6.get(i)
											.getName(), item6.get(i)
											.getNumber()));
								}
								adapter = new ReleaseDemandAdapter(ct,
										skilllist6);
								gv_handicraft_demand.setAdapter(adapter);
							}

						}
					} else {
						Mytoast.makeText(ReleaseDemandActivity.this, "服务器异常",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
			try {
				// The request is posted with an empty parameter map.
				String url = "http://203.0.113.1:8080/mobile/need/skillTypeList";

				HashMap<String, String> map = new HashMap<String, String>();
				hcu.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(ReleaseDemandActivity.this, "当前网络不可用",
					Toast.LENGTH_SHORT).show();
		}

	}

	private void initClick() {
		ll_releasedemand_back.setOnClickListener(this);
		ll_releasedemand_admin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_releasedemand_back:
			onBackPressed();
			break;

		case R.id.ll_releasedemand_admin:

			// This screen stays on the back stack under DemanActivity.
			Intent intent = new Intent(ReleaseDemandActivity.this,
					DemanActivity.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Leaves with the slide-right animation, the reverse of the slide-left animation used
		// elsewhere when a new screen is opened.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}
}
