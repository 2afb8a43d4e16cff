/*
 * Shows one chat group's details and lets the user leave or dissolve it, edit its description,
 * clear its local chat history and toggle message blocking. onCreate and onResume both refresh the
 * chat SDK's local copy of the group on a background thread and request the member list from the
 * app server. Only a member response with code 200 triggers the group-info request, and that step
 * is also what wires the click listeners through initClick. The owner check made on the member
 * list is kept in flag. It decides which action the bottom button runs, whether group management
 * is shown, and whether the description screen allows saving.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.QunMemberAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.Captcha;
import com.norlemex.ly.jasonbean.FriendList;
import com.norlemex.ly.jasonbean.GroupInfo;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.NoScrollGridView;
import com.norlemex.ly.view.switchView.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群详情界面
 */

@ContentView(R.layout.activity_qundetail)
public class QunDetailActivity extends Activity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener{
    @ViewInject(R.id.ll_qundetail_back)
    private LinearLayout ll_qundetail_back; // 返回↖
    @ViewInject(R.id.qun_touxiang)
    private NoScrollGridView qun_touxiang; // 群头像list显示
    private List<FriendList.FriendInfo> list; // 群成员信息
    @ViewInject(R.id.tv_qunmiaoshu)
    private TextView tv_qunmiaoshu; // 群描述
    @ViewInject(R.id.ll_qunDetail_guanli)
    private LinearLayout ll_qunDetail_guanli; // 群管理点击位置
    @ViewInject(R.id.btn_qundetail)
    private Button btn_qundetail; // 退出群
    @ViewInject(R.id.clearhistory)
    private TextView clearhistory; // 清空群聊天记录
    @ViewInject(R.id.ll_qunmiaoshu)
    private LinearLayout ll_qunmiaoshu; // 群签名位置
    @ViewInject(R.id.tv_qundetail_name)
    private TextView tv_qundetail_name; //群名称
    @ViewInject(R.id.tv_qunMember)
    private TextView tv_qunMember; // 群成员
    @ViewInject(R.id.sb_qundetail)
    private SwitchButton sb_qundetail; // 消息屏蔽开关

    private SPManager sp;
    private String desc; // 群描述
    private String group_id; // 群id
    private ProgressDialog progressDialog;
    private QunMemberAdapter qunMemberAdapter; // 成员适配器
    private String emob_id; // 群环信id
    /**
     * Group object read from the chat SDK's local store in onCreate using emob_id; it is null when
     * the group is not stored locally, a case that initClick and clearGroupHistory check for.
     */
    private EMGroup group;
    private static final String TAG = "QunDetailActivity";// 打印标签
    /**
     * True when the current user's id matches the first member of the latest member response; it
     * selects dissolve over exit, shows group management and is passed on to the description
     * screen to allow editing.
     */
    private boolean flag = false;
    String clearingMessage = "正在清空群消息...";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);

        sp = SPManager.getInstance(this);
        // 获取群组信息
        // 获取群id
        group_id = getIntent().getStringExtra("groupid");
        // Two ids arrive with the intent: group_id names the group to the app server, while
        // emob_id names it to the chat SDK.
        emob_id = getIntent().getStringExtra("emob_id");
        group = EMGroupManager.getInstance().getGroup(emob_id);

        // Created once and reused by the clear-history action; a touch outside the dialog does not
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);

        // onResume, which always follows onCreate, repeats both calls, so the first display issues
        // each request twice.
        updateGroup();
        // 获取群成员信息
        getMembers();
    }

    // 准备刷新群消息设置
    protected void updateGroup() {

        // The SDK call goes to the server, so it runs off the main thread; any failure is
        // swallowed and the screen keeps what it already shows. The group field is not reassigned
        // here.
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(
                            emob_id);
                    System.out.println("zhixingle2 ");
                    // 保存到本地
                    EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
                    System.out.println("zhixingle ");
                } catch (Exception e) {

                }

            }
        }).start();

    }


    // 获取群成员信息
    private void getMembers() {
        // The list is created only on first use; a successful response replaces it wholesale
        // rather than appending to it.
        if (list == null) {
            list = new ArrayList<FriendList.FriendInfo>();
        }
        if (NetWorkUtil.isNetWork(QunDetailActivity.this)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

                public void OnGetData(String result) {

                    com.norlemex.ly.jasonbean.getMembers bean = GsonUtils.jsonToBean(result,
                            com.norlemex.ly.jasonbean.getMembers.class);
                    if (bean != null) {
                        // Only code 200 continues the chain; any other code is dropped without a
                        // message, so getQunInfo and initClick are never reached and no control
                        // responds.
                        if (200 == bean.code) {
                            list = bean.data.list;
                            // 判断群主
                            if (SPManager
                                    .getString("user_id", "")
                                    .equals(bean.data.list.get(0).id)) {
                                // The first member of the returned list is treated as the owner;
                                // e.g. a stored user_id of "57" with a first member id of "57"
                                // makes flag true, and any other id makes it false.
                                flag = true;
                            } else {

                                flag = false;
                            }
                            // A new adapter is built on each refresh so the grid receives the new
                            // member list and the owner flag together.
                            qunMemberAdapter = new QunMemberAdapter(list,
                                    QunDetailActivity.this, flag, true, group_id);
                            qun_touxiang.setAdapter(qunMemberAdapter);
                            // 调用群组信息
                            getQunInfo();

                        }
                    } else {
                        Mytoast.makeText(QunDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            try {
                String url = "http://203.0.113.1:8080/mobile/group/getMembers";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("group_id", group_id);
                util.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Mytoast.makeText(QunDetailActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    // 获取群组信息
    private void getQunInfo() {

        if (NetWorkUtil.isNetWork(QunDetailActivity.this)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

                public void OnGetData(String result) {

                    GroupInfo bean = GsonUtils.jsonToBean(result, GroupInfo.class);
                    if (bean != null) {
                        if (200 == bean.code) {
                            // 获取群描述
                            desc = bean.data.group.desc;
                            // desc is kept in a field so the description screen can open with the
                            // current text; the member line below reads like "12 / 200" for 12
                            // members out of a 200 limit.
                            tv_qunmiaoshu.setText(desc);
                            // 获取群名称
                            tv_qundetail_name.setText(bean.data.group.name);
                            // 获取最大群成员数
                            tv_qunMember.setText(bean.data.group.member_count+" / "+bean.data.group.max_users);
                            // The owner gets the management row and the dissolve label, everyone
                            // else the exit label; both branches register this activity, and
                            // onClick checks flag again to choose JSQun or QuitQun.
                            if (flag) {
                                // 群管理的点击事件
                                ll_qunDetail_guanli.setVisibility(View.VISIBLE);
                                btn_qundetail.setText("解散该群");
                                btn_qundetail.setOnClickListener(QunDetailActivity.this);
                            } else {
                                // 群管理的点击事件
                                ll_qunDetail_guanli.setVisibility(View.GONE);
                                btn_qundetail.setText("退出该群");
                                btn_qundetail.setOnClickListener(QunDetailActivity.this);
                            }
                        } else {
                            Mytoast.makeText(QunDetailActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Mytoast.makeText(QunDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            try {
                String url = "http://203.0.113.1:8080/mobile/group/getInfo";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("group_id", group_id);
                util.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Mytoast.makeText(QunDetailActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
        // Runs right after the info request is posted, without waiting for its answer and also
        // when offline, so the controls become clickable while the info fields may still be empty.
        initClick();
    }

    private void initClick() {

        ll_qundetail_back.setOnClickListener(this);
        btn_qundetail.setOnClickListener(this);
        ll_qunDetail_guanli.setOnClickListener(this);
        // The switch mirrors the SDK's local blocked state and is off when group is null; on the
        // first call the listener is attached only after this, so the initial value does not
        // trigger a block or unblock.
        sb_qundetail.setChecked(group != null && group.isMsgBlocked());
        sb_qundetail.setOnCheckedChangeListener(this);
        ll_qunmiaoshu.setOnClickListener(this);
        clearhistory.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_qundetail_back:
                // 返回
                onBackPressed();

                break;
            case R.id.ll_qunmiaoshu:
                Intent intent_desc = new Intent(QunDetailActivity.this, QunDetailSignatrueActivity.class);
                // The description screen receives the owner flag to decide whether editing and
                // saving are allowed, along with the server group id and the current description.
                intent_desc.putExtra("flag",flag);
                intent_desc.putExtra("id",group_id);
                Log.d(TAG,group_id);
                intent_desc.putExtra("desc",desc);
                startActivity(intent_desc);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                break;

            case R.id.ll_qunDetail_guanli:
                // 群管理
                Intent intent = new Intent(QunDetailActivity.this, QunDeleteActivity.class);
                intent.putExtra("group_id", group_id);
                ScreenManager.getScreenManager().pushActivity(QunDetailActivity.this);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                break;
            case R.id.clearhistory:
                // 清空群聊记录
                progressDialog.setMessage(clearingMessage);
                progressDialog.show();
                clearGroupHistory();
                break;
            case R.id.btn_qundetail:
                // 退出群
                if (flag) {
                    JSQun();
                }else {
                    QuitQun();
                }
                break;

            default:
                break;
        }
    }

    // 退出群
    private void QuitQun() {

        // Sends group_id and the stored user_id to the exit endpoint, with an empty user_id if
        // none is stored; on code 200 the screen closes, otherwise the server's msg is shown.
        if (NetWorkUtil.isNetWork(QunDetailActivity.this)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

                public void OnGetData(String result) {

                    Captcha bean = GsonUtils.jsonToBean(result, Captcha.class);
                    if (bean != null) {
                        if (200 == bean.code) {
                            Toast.makeText(QunDetailActivity.this, "您已退出该群", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Mytoast.makeText(QunDetailActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Mytoast.makeText(QunDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            try {
                String url = "http://203.0.113.1:8080/mobile/group/exit";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("group_id", group_id);
                map.put("user_id", SPManager.getInstance(QunDetailActivity.this).getString("user_id", ""));
                util.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Mytoast.makeText(QunDetailActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    // 解散群聊
    private void JSQun() {

        // Dissolving sends only the group id, under the key "id" rather than "group_id"; on code
        // 200 a toast is shown and the screen closes.
        if (NetWorkUtil.isNetWork(QunDetailActivity.this)) {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

                public void OnGetData(String result) {

                    Captcha bean = GsonUtils.jsonToBean(result, Captcha.class);
                    if (bean != null) {
                        if (200 == bean.code) {
                            Toast.makeText(QunDetailActivity.this, "群已解散", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Mytoast.makeText(QunDetailActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Mytoast.makeText(QunDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            try {
                String url = "http://203.0.113.1:8080/mobile/group/delete";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", group_id);
                util.postRequest(url, map);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Mytoast.makeText(QunDetailActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    // 返回
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The right-slide transition reverses the left slide used when the child screens open.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    protected void onResume() {
    	super.onResume();
        // Repeats the refresh whenever the screen returns to the foreground, e.g. after the
        // description editor saves, so a new description and member changes appear.
        updateGroup();
        getMembers();
    }

    @Override
    public void  onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Reads the first member's id, so this handler relies on the member list holding at least
        // one entry.
        System.out.println(isChecked+"isChecked"+list.get(0).getId());
        // Unchecking unblocks through the SDK on a background thread; the success toast is posted
        // to the UI thread once the call returns without an exception.
        if (!isChecked) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMGroupManager.getInstance().unblockGroupMessage(group.getGroupId()); // 需异步处理
                        runOnUiThread(new Runnable() {
                            public void run() {
                                DemoApplication.showToast(
                                        QunDetailActivity.this.getApplicationContext(), "成功取消屏蔽", 1).show();
                            }
                        });
                        if (!group.isMsgBlocked()) { // isMsgBlocked 返回false为已接受群组消息
                            DemoApplication.showToast(
                                    QunDetailActivity.this.getApplicationContext(), "成功取消屏蔽", 1).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }).start();
        } else {
            // Checking rejects the owner first: the first member's id is compared with the stored
            // user_id, which defaults to "1" here, and only other users go on to block the group.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String id = (list.get(0).getId());
                    if (id.equals(SPManager.getInstance(QunDetailActivity.this).getString("user_id", "1"))) {
                        QunDetailActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(
                                        QunDetailActivity.this.getApplicationContext(),
                                        "您不能屏蔽自己的群！", Toast.LENGTH_LONG).show();
                                // The listener is detached while the switch is reset; otherwise
                                // setChecked(false) would call onCheckedChanged again and run the
                                // unblock branch.
                                sb_qundetail.setOnCheckedChangeListener(null);
                                sb_qundetail.setChecked(false);
                                sb_qundetail.setOnCheckedChangeListener(QunDetailActivity.this);
                            }
                        });
                    } else {
                        try {
                            // Blocking and unblocking use the SDK's group id from the group
                            // object, not the server group_id.
                            EMGroupManager.getInstance().blockGroupMessage(group.getGroupId()); // 需异步处理
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    DemoApplication.showToast(
                                            QunDetailActivity.this.getApplicationContext(),
                                            "成功屏蔽", 1).show();
                                }
                            });
                            if (group.isMsgBlocked()) { // isMsgBlocked 返回True为成功屏蔽消息
                                DemoApplication.showToast(
                                        QunDetailActivity.this.getApplicationContext(),
                                        "成功屏蔽", 1).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }).start();
        }

    }


    // 删除群聊天记录－－环信
    public void clearGroupHistory() {
        // Loads the group from the local SDK store if onCreate found none, then clears its
        // conversation by SDK group id; if the group is still null nothing is cleared, but the
        // dialog is dismissed anyway.
        if (group == null) {
            group = EMGroupManager.getInstance().getGroup(emob_id);
        }
        if (group != null) {
            EMChatManager.getInstance().clearConversation(group.getGroupId());
        }
        progressDialog.dismiss();
    }
}
