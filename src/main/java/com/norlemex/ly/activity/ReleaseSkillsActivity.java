/*
 * Shows the skill categories a user can pick when publishing a need, in seven grid views filled
 * from one server response. onCreate injects the layout and views, wires the back and admin
 * buttons, then sends a single POST request. Its callback parses the JSON into ReleaseSiklls and
 * turns each of the seven type lists into a SkillEntry list, bound to its own grid through a new
 * ReleaseSkillsAdapter. The back button and the system back key both go through onBackPressed,
 * which closes the screen with a right-slide animation, while the admin button opens
 * SkillActivity.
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
import com.norlemex.ly.adapter.ReleaseSkillsAdapter;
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

/**
 * 发布需求技能选择
 */

@ContentView(R.layout.activity_release_skills)
public class ReleaseSkillsActivity extends Activity implements View.OnClickListener {

    /**
     * Each grid shows one skill category; the response lists type_1 through type_7 map in order to
     * entertainment, health, consulting, technical, antique play, fashion and handicraft.
     */
    @ViewInject(R.id.gv_entertainment_kills)
    private GridView gv_entertainment_kills;
    @ViewInject(R.id.gv_health_kills)
    private GridView gv_health_kills;
    @ViewInject(R.id.gv_consulting_kills)
    private GridView gv_consulting_kills;
    @ViewInject(R.id.gv_technical_kills)
    private GridView gv_technical_kills;
    @ViewInject(R.id.gv_antiqueplay_kills)
    private GridView gv_antiqueplay_kills;
    @ViewInject(R.id.gv_fashion_kills)
    private GridView gv_fashion_kills;
    @ViewInject(R.id.gv_handicraft_kills)
    private GridView gv_handicraft_kills;

    /**
     * Reassigned for every category present in the response, so afterwards it refers only to the
     * adapter of the last non-null category.
     */
    private ReleaseSkillsAdapter adapter;
    /**
     * Raw per-category entities from the response, where itemN holds type_(N+1); they start as
     * empty lists, so they are not null before data arrives.
     */
    private List<ReleaseSiklls.DatEntity.DataEntity.Type1Entity> item=new ArrayList<>();
    private List<ReleaseSiklls.DatEntity.DataEntity.Type2Entity> item1=new ArrayList<>();
    private List<ReleaseSiklls.DatEntity.DataEntity.Type3Entity> item2=new ArrayList<>();
    private List<ReleaseSiklls.DatEntity.DataEntity.Type4Entity> item3=new ArrayList<>();
    private List<ReleaseSiklls.DatEntity.DataEntity.Type5Entity> item4=new ArrayList<>();
    private List<ReleaseSiklls.DatEntity.DataEntity.Type6Entity> item5=new ArrayList<>();
    private List<ReleaseSiklls.DatEntity.DataEntity.Type7Entity> item6=new ArrayList<>();
    /**
     * Display lists handed to the adapters, one per grid in the same order as the item lists. Each
     * is cleared before refilling, so a repeated response replaces its entries instead of
     * appending to them.
     */
    private List<SkillEntry> skilllist=new ArrayList<>();
    private List<SkillEntry> skilllist1=new ArrayList<>();
    private List<SkillEntry> skilllist2=new ArrayList<>();
    private List<SkillEntry> skilllist3=new ArrayList<>();
    private List<SkillEntry> skilllist4=new ArrayList<>();
    private List<SkillEntry> skilllist5=new ArrayList<>();
    private List<SkillEntry> skilllist6=new ArrayList<>();
    private ArrayList<Integer> ID=new ArrayList<>();

    @ViewInject(R.id.ll_releaseskills_back)
    private LinearLayout ll_releaseskills_back;
    @ViewInject(R.id.ll_releaseskills_admin)
    private LinearLayout ll_releaseskills_admin;

    /**
     * Activity context passed to every adapter. It is set in onCreate before the request is sent.
     */
    private Context ct;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: it sets the content view from @ContentView and fills the @ViewInject
        // fields, which initClick and the response callback dereference.
        ViewUtils.inject(this);
        ct = ReleaseSkillsActivity.this;
        initClick();
        initGirdviewdate();



    }

    /**
     * Requests the skill lists with an empty parameter map. When the network check fails, only a
     * toast is shown and no request is made.
     */
    private void initGirdviewdate() {
        //判断网络是否开启
        if (NetWorkUtil.isNetWork(ReleaseSkillsActivity.this)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
                @Override
                public void OnGetData(String result) {
                    System.out.println("(ReleaseSkillsadresult====>" + result);
                    // A null parse result is reported as a server error. A parsed bean whose code
                    // is not 200 leaves every grid unchanged and shows no message.
                    final ReleaseSiklls bean = GsonUtils.jsonToBean(result, ReleaseSiklls.class);
                    if (bean != null) {
                        if (200 == bean.getCode()) {
                            // Each category is handled on its own, and a null list skips only that
                            // grid. For example, a response carrying only type_1 and type_3 fills
                            // the entertainment and consulting grids and leaves the other five
                            // empty.
                            if (null != bean.getData().getData().getType_1()) {
                                item=bean.getData().getData().getType_1();
                                skilllist.clear();
                                for(int i=0;i<item.size();i++){
                                    // Only the name and number of each entry are carried into
                                    // SkillEntry, keeping the response order.
                                    skilllist.add(new SkillEntry(item.get(i).getName(),item.get(i).getNumber()));
                                }

                                adapter=new ReleaseSkillsAdapter(ct,skilllist);
                                gv_entertainment_kills.setAdapter(adapter);
                            }
                            if (null != bean.getData().getData().getType_2()) {
                                item1=bean.getData().getData().getType_2();
                                skilllist1.clear();
                                for(int i=0;i<item1.size();i++){
                                    skilllist1.add(new SkillEntry(item1.get(i).getName(),item1.get(i).getNumber()));
                                }

                                adapter=new ReleaseSkillsAdapter(ct,skilllist1);
                                gv_health_kills.setAdapter(adapter);
                            }
                            if (null != bean.getData().getData().getType_3()) {
                                item2=bean.getData().getData().getType_3();
                                skilllist2.clear();
                                for(int i=0;i<item2.size();i++){
                                    skilllist2.add(new SkillEntry(item2.get(i).getName(),item2.get(i).getNumber()));
                                }

                                adapter=new ReleaseSkillsAdapter(ct,skilllist2);
                                gv_consulting_kills.setAdapter(adapter);
                            }
                            if (null != bean.getData().getData().getType_4()) {
                                item3=bean.getData().getData().getType_4();
                                skilllist3.clear();
                                for(int i=0;i<item3.size();i++){
                                    skilllist3.add(new SkillEntry(item3.get(i).getName(),item3.get(i).getNumber()));
                                }

                                adapter=new ReleaseSkillsAdapter(ct,skilllist3);
                                gv_technical_kills.setAdapter(adapter);
                            }
                            if (null != bean.getData().getData().getType_5()) {
                                item4=bean.getData().getData().getType_5();
                                skilllist4.clear();
                                for(int i=0;i<item4.size();i++){
                                    skilllist4.add(new SkillEntry(item4.get(i).getName(),item4.get(i).getNumber()));
                                }

                                adapter=new ReleaseSkillsAdapter(ct,skilllist4);
                                gv_antiqueplay_kills.setAdapter(adapter);
                            }
                            if (null != bean.getData().getData().getType_6()) {
                                item5=bean.getData().getData().getType_6();
                                skilllist5.clear();
                                for(int i=0;i<item5.size();i++){
                                    skilllist5.add(new SkillEntry(item5.get(i).getName(),item5.get(i).getNumber()));
                                }

                                adapter=new ReleaseSkillsAdapter(ct,skilllist5);
                                gv_fashion_kills.setAdapter(adapter);
                            }
                            if (null != bean.getData().getData().getType_7()) {
                                item6=bean.getData().getData().getType_7();
                                skilllist6.clear();
                                for(int i=0;i<item6.size();i++){
                                    skilllist6.add(new SkillEntry(item6.get(i).getName(),item6.get(i).getNumber()));
                                }

                                adapter=new ReleaseSkillsAdapter(ct,skilllist6);
                                gv_handicraft_kills.setAdapter(adapter);
                            }

                        }
                    } else {
                        Mytoast.makeText(ReleaseSkillsActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // Exceptions from postRequest are caught and only printed, so a failed send leaves the
            // screen without any message.
            try {
                String url="http://203.0.113.10:8080/mobile/need/skillTypeList";
                HashMap<String,String> map=new HashMap<>();
                util.postRequest(url,map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Mytoast.makeText(ReleaseSkillsActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    private void initClick() {
        ll_releaseskills_back.setOnClickListener(this);
        ll_releaseskills_admin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two containers registered in initClick use this listener; any other id matches
        // no case and does nothing.
        switch (v.getId()) {
            case R.id.ll_releaseskills_back:
                // Routed through onBackPressed so the button closes the screen with the same
                // animation as the system back key.
                onBackPressed();
                break;
            case R.id.ll_releaseskills_admin:
                // Starts SkillActivity without finishing this one, so going back from it returns
                // here.
                Intent intent=new Intent(ReleaseSkillsActivity.this,SkillActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish so that the right-slide animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
