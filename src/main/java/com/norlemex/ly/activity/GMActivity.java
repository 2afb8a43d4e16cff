/*
 * Shows the current user's system messages in a list and lets one be deleted after a result screen
 * returns. Each time the activity resumes it fetches the full list for the stored user_id, puts a
 * new GmAdapter over it, and posts an update-all request whose reply is ignored. When a started
 * activity returns request code 3 with result code 2 and a position, the message at that index in
 * list is deleted on the server and the list is fetched again. onCreate also resets two
 * order-related integer settings to 0.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.GmAdapter;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.Captcha;
import com.norlemex.ly.jasonbean.GMNum;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.activity_gm)
public class GMActivity extends Activity implements View.OnClickListener
{

    /**
     * Reused buffer for delete: onActivityResult clears it and adds one position, so each result
     * deletes at most one message.
     */
    private List<Integer> intList = new ArrayList<Integer>();

    @ViewInject(R.id.ll_gm_back)
    private LinearLayout ll_gm_back;
    @ViewInject(R.id.lv_gm)
    private ListView lv_gm;

    /**
     * Mirrors the last fetched messages; positions passed to delete index into this list, so it
     * must match what the adapter shows.
     */
    private List<GMNum.Message> list;
    private GmAdapter gmAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injection comes first because later code uses the fields it fills.
        ViewUtils.inject(this);
        // 关于下单的各种标识符重置为默认值
        SPManager.getInstance(getApplicationContext());
        SPManager.setInt("inorder", 0);
        SPManager.getInstance(getApplicationContext());
        SPManager.setInt("getorderlength", 0);
        SPManager.getInstance(this);
        SPManager.EditCommit();
    }

    /**
     * Posts the stored user_id to the update-all endpoint only when a network is available. The
     * callback is empty, so the reply is neither parsed nor shown; with no stored id an empty
     * string is sent.
     */
    private void updateAll()
    {
        if (NetWorkUtil.isNetWork(GMActivity.this))
        {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result)
                {
                }
            });
            try
            {
                String url = "http://203.0.113.10:8080/mobile/messageSystem/updateAll";
                HashMap<String, String> map = new HashMap<String, String>();
                SPManager.getInstance(GMActivity.this);
                map.put("user_id", SPManager.getString("user_id", ""));
                util.postRequest(url, map);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Mytoast.makeText(GMActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    // 获取所有的系统消息
    private void getAllGmMessage()
    {
        // list is replaced by an empty list before the request, so until the reply arrives it no
        // longer matches the adapter's items.
        list = new ArrayList<GMNum.Message>();
        if (NetWorkUtil.isNetWork(GMActivity.this))
        {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result)
                {
                    GMNum bean = GsonUtils.jsonToBean(result, GMNum.class);
                    if (bean != null)
                    {
                        if (200 == bean.code)
                        {
                            // On code 200 the list is rebuilt from bean.data.list, and a new
                            // adapter replaces the old one instead of being updated in place.
                            list = new ArrayList<GMNum.Message>();
                            for (int i = 0; i < bean.data.list.size(); i++)
                            {
                                list.add(bean.data.list.get(i));
                            }
                            gmAdapter = new GmAdapter(GMActivity.this, list);
                            lv_gm.setAdapter(gmAdapter);
                        }
                        else
                        {
                            Mytoast.makeText(GMActivity.this, bean.msg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    else
                    {
                        Mytoast.makeText(GMActivity.this, "服务器异常", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
            try
            {
                String url = "http://203.0.113.10:8080/mobile/messageSystem/list";
                HashMap<String, String> map = new HashMap<String, String>();
                SPManager.getInstance(GMActivity.this);
                map.put("user_id", SPManager.getString("user_id", ""));
                // status is sent as the string -1.
                map.put("status", -1 + "");
                util.postRequest(url, map);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Mytoast.makeText(GMActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from onResume, so the same listener is set again on each resume; setting it again
     * just replaces the previous one.
     */
    private void initClick()
    {
        ll_gm_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ll_gm_back:
            onBackPressed();
            break;
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3 answered with result code 2 triggers a delete. The position extra
        // defaults to -1 when absent, and -1 skips the delete.
        if (requestCode == 3 && resultCode == 2)
        {
            int position = data.getIntExtra("position", -1);
            intList.clear();
            intList.add(position);
            if (position != -1)
            {
                delete(intList);
            }
        }
    }

    /**
     * positions must be valid indexes into list as it stands. An out-of-range index throws inside
     * the try, the exception is printed, and no request is sent.
     */
    private void delete(List<Integer> positions)
    {
        if (NetWorkUtil.isNetWork(GMActivity.this))
        {
            HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

                @Override
                public void OnGetData(String result)
                {
                    // The delete reply is parsed with the Captcha bean, and only its code and msg
                    // are read; success triggers a fresh fetch so the list and adapter reflect the
                    // deletion.
                    Captcha bean = GsonUtils.jsonToBean(result, Captcha.class);
                    if (bean != null)
                    {
                        if (200 == bean.code)
                        {
                            // 刷新界面显示（重新去后台拿数据）
                            getAllGmMessage();
                        }
                        else
                        {
                            Mytoast.makeText(GMActivity.this, bean.msg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    else
                    {
                        Mytoast.makeText(GMActivity.this, "服务器异常", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
            try
            {
                String url = "http://203.0.113.10:8080/mobile/messageSystem/deletes";
                HashMap<String, String> map = new HashMap<String, String>();
                // Builds ids from each message's id, with the separator after every entry but the
                // last. For positions [0, 2] whose messages have ids 5 and 9 the value is 5，9; a
                // single position gives just its id.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < positions.size(); i++)
                {
                    if (i == positions.size() - 1)
                    {
                        sb.append(list.get(positions.get(i)).id + "");
                    }
                    else
                    {
                        sb.append(list.get(positions.get(i)).id + "，");
                    }
                }
                map.put("ids", sb.toString());
                util.postRequest(url, map);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Mytoast.makeText(GMActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the list each time the screen returns to
        // the front, including after the activity that delivers a result.
        getAllGmMessage();
        initClick();
        updateAll();
    }
}
