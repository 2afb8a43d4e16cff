/*
 * Shows one skill's details, fetched by the "skill_id" extra, and lets its owner delete it.
 * getSkillInfo posts the id, maps the category name to an icon and copies each present text field
 * into its view. It then hides the delete row unless the skill's user_id equals the stored
 * signed-in user_id. The delete row opens diogDel, whose confirm button calls delectSkill. A 200
 * reply closes the screen and shows a toast; any other reply only shows a toast.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.BaseJson;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.SkillInfoJson;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;

@ContentView(R.layout.activity_skill_info)
public class SkillInfoActivity extends Activity implements View.OnClickListener{

    @ViewInject(R.id.ll_skill_info_back)
    private LinearLayout ll_skill_info_back;
    @ViewInject(R.id.skill_img)
    private ImageView skill_img;
    @ViewInject(R.id.skill_img_name)
    private TextView skill_img_name;
    @ViewInject(R.id.up_money)
    private TextView up_money;
    @ViewInject(R.id.down_moeny)
    private TextView down_money;
    @ViewInject(R.id.address_skill)
    private TextView address_skill;
    @ViewInject(R.id.skill_info_time)
    private TextView skill_info_time;
    @ViewInject(R.id.skill_info)
    private TextView skill_info;
    @ViewInject(R.id.good_skill_info)
    private TextView good_skill_info;
    @ViewInject(R.id.edu_skill)
    private TextView edu_skill;
    @ViewInject(R.id.ll_skill_del)
    private LinearLayout ll_skill_del;
    /**
     * Defaults to 0 when the extra is missing. It is sent as text in both the detail and the
     * delete request; for example, 15 becomes "15".
     */
    private int skill_id;
    /**
     * Owner of the shown skill, taken from the detail reply and compared with the stored id to
     * decide whether the delete row is visible.
     */
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which sets listeners on the injected views.
        ViewUtils.inject(this);
        skill_id = getIntent().getIntExtra("skill_id",0);
        System.out.println("********"+skill_id);
        initView();
        initData();
    }

    private void initView() {
        ll_skill_info_back.setOnClickListener(this);
        ll_skill_del.setOnClickListener(this);
    }

    private void initData() {
        getSkillInfo();
    }

    private void getSkillInfo() {
        if(NetWorkUtil.isNetWork(this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result) {
                    System.out.println(result+"result");
                    SkillInfoJson skillInfo = GsonUtils.jsonToBean(result, SkillInfoJson.class);
                    // Anything other than a parsed reply with code 200 leaves the views at their
                    // layout defaults.
                    if(skillInfo!=null && skillInfo.code==200){
                        // Only a present skill fills the screen. Its category name picks one of
                        // seven drawables by exact string match; a name that matches none leaves
                        // the image background unchanged.
                        if(skillInfo.data.data.skill!=null){
                            /**
                             * 技能分类图片
                             */
                            if (skillInfo.data.data.bigName.equals("休闲娱乐")) {
                                skill_img.setBackgroundResource(R.drawable.entertainment);
                            } else if (skillInfo.data.data.bigName.equals("运动健康")) {
                                skill_img.setBackgroundResource(R.drawable.daoy);
                            } else if (skillInfo.data.data.bigName.equals("咨询服务")) {
                                skill_img.setBackgroundResource(R.drawable.counselor);

                            } else if (skillInfo.data.data.bigName.equals("技术服务")) {
                                skill_img.setBackgroundResource(R.drawable.skill);

                            } else if (skillInfo.data.data.bigName.equals("文房器玩")) {
                                skill_img.setBackgroundResource(R.drawable.plaything);

                            } else if (skillInfo.data.data.bigName.equals("丽人时尚")) {
                                skill_img.setBackgroundResource(R.drawable.mode);

                            } else if (skillInfo.data.data.bigName.equals("手工艺品")) {
                                skill_img.setBackgroundResource(R.drawable.handwork);

                            }
                            //技能名称
                            if(skillInfo.data.data.skill.name!=null){
                                // Each text field is set only when non-null, so an absent value
                                // keeps whatever the layout shows.
                                skill_img_name.setText(skillInfo.data.data.skill.name);
                            }
                            //线上价格
                            if(skillInfo.data.data.skill.onlinePrice!=null){
                                // Appends a per-minute unit to the online price. The null check
                                // matters here because string concatenation would otherwise
                                // display the word null.
                                up_money.setText(skillInfo.data.data.skill.onlinePrice+"/分");
                            }
                            //线下价格
                            if(skillInfo.data.data.skill.price!=null){
                                // The offline price gets a per-hour unit instead.
                                down_money.setText(skillInfo.data.data.skill.price+"/小时");
                            }
                            //可授课地区
                            if(skillInfo.data.data.skill.address!=null){
                                address_skill.setText(skillInfo.data.data.skill.address);
                            }
                            //可授课时间
                            if(skillInfo.data.data.skill.time!=null){
                                skill_info_time.setText(skillInfo.data.data.skill.time);
                            }
                            //服务详情
                            if(skillInfo.data.data.skill.detail!=null){
                                skill_info.setText(skillInfo.data.data.skill.detail);
                            }
                            //技能优势
                            if(skillInfo.data.data.skill.advantage!=null){
                                good_skill_info.setText(skillInfo.data.data.skill.advantage);
                            }
                            //学历证书
                            if(skillInfo.data.data.skill.edu!=null){
                                edu_skill.setText(skillInfo.data.data.skill.edu);
                            }
                            // The delete row stays visible only when this matches the stored
                            // signed-in id. For example, viewing another user's skill hides it.
                            user_id = skillInfo.data.data.skill.user_id;
                            // The instance is obtained with this activity before the static
                            // getString lookup runs.
                            SPManager.getInstance(SkillInfoActivity.this);
                            if (!user_id.equals(SPManager.getString("user_id",""))) {
                                ll_skill_del.setVisibility(View.GONE);
                            }
                        }
                        else{
                            Mytoast.makeText(SkillInfoActivity.this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            try {
                String url="http://203.0.113.10:8080/mobile/need/skillDetail";
                HashMap<String, String> map = new HashMap<String, String>();
                // Concatenation turns the int into the form value the endpoint receives.
                map.put("skill_id", skill_id+"");
                httpClientUtil.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{

            Mytoast.makeText(this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ll_skill_info_back:
                onBackPressed();
                break;
            case R.id.ll_skill_del:
                // A click never sends the deletion directly; it goes through the confirmation
                // dialog first.
                diogDel();
                break;
        }
    }

    public void diogDel() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("删除技能");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                delectSkill();
            }
        });
        // The cancel handler is empty, so the dialog's own dismissal is all that happens.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Uses the plain Toast rather than Mytoast, and only for delete results.
     */
    public void showErrerMsg(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the same skill_id to the delete endpoint. The response handler decides between closing
     * the screen and showing a failure toast.
     */
    public void delectSkill() {
        if(NetWorkUtil.isNetWork(this)) {
            HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result) {

                    System.out.println("---"+result);
                    BaseJson basejson = GsonUtils.jsonToBean(result, BaseJson.class);
                    // A null parse result and a non-200 code are treated alike as failure, and the
                    // screen stays open.
                    if (basejson != null && basejson.code == 200) {
                        // Returns to the previous screen. When that screen is SkillActivity, its
                        // onResume re-fetches the list.
                        onBackPressed();
                        showErrerMsg("删除成功");
                    } else {
                        showErrerMsg("删除失败");
                    }
                }
            });
            try {
                String url="http://203.0.113.10:8080/mobile/need/delSkill";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("skill_id", skill_id+"");
                httpClientUtil.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{

            // When offline, the dialog has already closed but nothing is sent, and only the
            // network toast appears.
            Mytoast.makeText(this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
        }
    }

}
