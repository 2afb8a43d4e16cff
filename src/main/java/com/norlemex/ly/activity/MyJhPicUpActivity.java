/*
 * Lets the user choose or shoot one photo, add a caption and a bounty amount, and publish it.
 * Selected image paths collect in the static Bimp.drr. loading() decodes every path from index
 * Bimp.max onward into Bimp.bmp on a worker thread and posts message 1 so the handler refreshes
 * the grid. Sending asks for a bounty, fetches an upload token, uploads each bitmap through
 * UploadManager and, for each successful upload, calls publish to post the image name with the
 * caption and bounty. Bimp.drr, Bimp.bmp and Bimp.max are shared static state; they are cleared
 * after a publish response and on back.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.GridPicShowAdapter;
import com.norlemex.ly.bean.Bimp;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.FileUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.PopupWindows;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 灵异个人中心-晒图
 */

@ContentView(R.layout.activity_my_qz_photo_uploading)
public class MyJhPicUpActivity extends Activity implements View.OnClickListener{
    /**
     * Endpoint that returns the upload token under data.user.
     */
    private final String GET_UP_TIKEN = "http://203.0.113.1:8080/mobile/user/getUpToken";
    /**
     * Endpoint that records a published image with its caption and bounty.
     */
    private final String NOTICE_PUBLISH = "http://203.0.113.1:8080/mobile/user/addUserImg";
    @ViewInject(R.id.ll_my_qz_up_back)
    private LinearLayout ll_my_qz_up_back;
    @ViewInject(R.id.rl_my_qz_photo_send)
    private RelativeLayout rl_my_qz_photo_send;
    @ViewInject(R.id.fl_my_qz_load_content)
    private FrameLayout fl_my_qz_load_content;
    @ViewInject(R.id.et_my_photo_uploading)
    private EditText et_my_photo_uploading;
    @ViewInject(R.id.sl_mt_qz_photo)
    private ScrollView sl_mt_qz_photo;
    @ViewInject(R.id.my_photo_noScrollgridview)
    private GridView my_photo_noScrollgridview;

    private EditText et_bounty;
    private GridPicShowAdapter gridPicShowAdapter;
    private SPManager sp;
    private View view;
    private int resultCode = 0;
    /**
     * Extra key sent as true to TestPicActivity when the user picks from the gallery.
     */
    public static final String EXTRA_BOOLEAN_QZ = "isQz";
    public DemoApplication demoapplicaition;
    private int upNum = 0;
    /**
     * Sequence number of the next upload result: reset to 1 before the uploads start, passed to
     * publish and then incremented.
     */
    private  int i ;
    private String userId = "";
    /**图片数量*/
    private int num = 0;
    private String input = "";
    /**
     * Guarded by LOCK so that at most one loading thread runs at a time.
     */
    private boolean loadingRunning = false;
    /**
     * Static lock shared by the loader thread, the upload loop and onBackPressed around the static
     * Bimp state.
     */
    private static final Object LOCK = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera file path is restored so that onActivityResult can still add it if the
        // activity was recreated while the camera app was open.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path", "");
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);
        userId = SPManager.getString("user_id", "");
        initView();
    }

    private void initView(){
        ll_my_qz_up_back.setOnClickListener(this);
        rl_my_qz_photo_send.setOnClickListener(this);
        my_photo_noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridPicShowAdapter = new GridPicShowAdapter(this, true);
        update();
        my_photo_noScrollgridview.setAdapter(gridPicShowAdapter);
        my_photo_noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Only the first grid cell reacts, which keeps the screen to one photo. With no
                // image, position 0 equals bmp.size() 0 and opens the picker popup. With one
                // image, position 0 previews it and position 1 gets the "at most one" toast.
                if (arg2 < 1) {
                    if (arg2 == Bimp.bmp.size()) {
                        initPopupWindows();
                    } else {
                        Intent intent = new Intent(MyJhPicUpActivity.this,
                                PhotoActivity.class);
                        intent.putExtra("ID", arg2);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "最多上传一张",Toast.LENGTH_SHORT).show();
                }
                /**为了控制只能上传一张*/
            }
        });
    }

    private void initPopupWindows() {
        final PopupWindows popupWindows = new PopupWindows(this, sl_mt_qz_photo);
        view = popupWindows.getContentView();
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);

        // Camera button: starts the capture first, then closes the popup.
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                photo();
                popupWindows.dismiss();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Gallery button: TestPicActivity is opened with the isQz flag set to true.
                Intent intent = new Intent(MyJhPicUpActivity.this, TestPicActivity.class);
                intent.putExtra(EXTRA_BOOLEAN_QZ, true);
                startActivity(intent);
                popupWindows.dismiss();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindows.dismiss();
            }
        });
    }

    private static final int TAKE_PICTURE = 0;
    private String path = "";

    public void photo() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Creates the myimage folder on external storage if it is missing; the photo is named
        // after the current millisecond time.
        File dir = new File(Environment.getExternalStorageDirectory() + "/myimage");
        if(!dir.exists()){
            dir.mkdir();
        }
        LogUtils.d(dir.exists() + ",,,");
        File file = new File(dir, String.valueOf(System.currentTimeMillis())
                + ".jpg");
        // Kept in a field because the camera writes to this file and returns no path, so
        // onActivityResult needs it.
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        LogUtils.d(path);

        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                LogUtils.e(path);
                // Only a confirmed capture adds the path; decoding happens later, when onResume
                // calls update.
                if (resultCode == Activity.RESULT_OK) {
                    Bimp.drr.add(path);
                    System.out.println(Bimp.drr.size()+","+Bimp.max);
                    LogUtils.d(path);
                }
                break;
        }
    }

    private void update(){
        loading();
    }
    /**把选择的图片加载到Bimp，并刷新列表*/
    private void loading() {
        // If a loader is already running this call returns at once; the running thread still picks
        // up paths added since, because it re-reads drr on every pass.
        synchronized (LOCK) {
            if (loadingRunning) {
                return;
            }
            loadingRunning = true;
        }
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    synchronized (LOCK) {
                    // Reached when every path has been decoded. It clears the running flag inside
                    // the lock, so a later update() can start a new loader.
                    if (Bimp.max == Bimp.drr.size()) {
                        loadingRunning = false;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        break;
                    } else {
                        try {
                            String path = Bimp.drr.get(Bimp.max);
                            Bitmap bm = Bimp.revitionImageSize(path);
                            Bimp.bmp.add(bm);
                            // Takes the file name without folder or extension:
                            // "/sdcard/myimage/123.jpg" gives "123", which becomes the name of the
                            // saved bitmap.
                            String newStr = path.substring(
                                    path.lastIndexOf("/") + 1,
                                    path.lastIndexOf("."));
                            FileUtils.saveBitmap(bm, "" + newStr);
                            // Advances the index only after a successful decode, so each path is
                            // handled once.
                            Bimp.max += 1;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A path that fails to decode is removed. The next path moves into
                            // index max, so the loop neither retries it nor stops.
                            Bimp.drr.remove(Bimp.max);
                        }
                    }
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread, so grid refreshes requested by the worker thread touch views
     * safely.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (gridPicShowAdapter != null) {
                        gridPicShowAdapter.notifyDataSetChanged();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_my_qz_up_back:
                onBackPressed();
                break;
            case R.id.rl_my_qz_photo_send:
                if (NetWorkUtil.isNetWork(this)){
                    // Sending is refused until at least one bitmap has been decoded into Bimp.bmp.
                    if (Bimp.bmp.size() == 0){
                        Toast.makeText(this, "没有选择上传照片", Toast.LENGTH_SHORT).show();
                    }else {
                        final Builder builder = new Builder(MyJhPicUpActivity.this);
                        LayoutInflater inflater =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        LinearLayout layout= (LinearLayout)inflater.inflate(R.layout.edittext_view, null);
                        builder.setView(layout);
                        et_bounty = (EditText) layout.findViewById(R.id.ed_bounty);
                        builder.setTitle("输入需要打赏的金额")
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        input = et_bounty.getText().toString();
                                        // An empty amount only shows a toast; no upload starts.
                                        if(input.equals("")) {
                                            Toast.makeText(getApplicationContext(), "输入金额不能为空！" + input, Toast.LENGTH_LONG).show();
                                        } else {
                                            uploadFile();
                                        }
                                    }
                                }).setPositiveButton("取消", null).show();
                    }
                }else {
                    Toast.makeText(getApplicationContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private StringBuffer upImageStrs = null;
    private void uploadFile(){
        // The loading overlay stays visible until a publish finishes or a failure path hides it.
        fl_my_qz_load_content.setVisibility(View.VISIBLE);
        HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                if (!TextUtils.isEmpty(result)){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject object = jsonObject.getJSONObject("data");
                        // The token is read from data.user; if any key is missing, the
                        // JSONException branch hides the overlay.
                        String token = object.getString("user");
                        UploadManager uploadManager = new UploadManager();
                        upImageStrs = new StringBuffer();
                        Log.e("SSSSS", "比例=====");
                        synchronized (LOCK) {
                        // num and i are set under LOCK before the uploads start, so completions
                        // count from 1 up to num.
                        num = Bimp.bmp.size();
                        i = 1;
                        for (Bitmap bitmap : Bimp.bmp) {
                            Bitmap smlBit = Bimp.comp(bitmap);
                            byte[] data = Bimp.Bitmap2Bytes(smlBit);
                            // Each bitmap is compressed and uploaded under a key made of the
                            // current millisecond time plus "test.png"; every completion goes to
                            // completionHandler.
                            uploadManager.put(data, System.currentTimeMillis() + "test.png", token, completionHandler, null);
                        }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fl_my_qz_load_content.setVisibility(View.GONE);
                    }
                }else {
                    fl_my_qz_load_content.setVisibility(View.GONE);
                }
            }
        });
        try {
            // The token request carries no parameters.
            util.postRequest(GET_UP_TIKEN, null);
        } catch (Exception e) {
            fl_my_qz_load_content.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), R.string.failed_to_load_data, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private UpCompletionHandler completionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            if (info.isOK()){
                try {
                    // The stored name comes back under the key "key" and is what publish sends as
                    // img_name.
                    String picName =(String) res.get("key");
                    synchronized (MyJhPicUpActivity.this) {
                        // Each successful upload is published with the current sequence number,
                        // which then goes up by one. With num 1, the first result passes i = 1 and
                        // publish finishes the screen.
                        publish(picName, i);
                        i = i + 1;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                // A failed upload hides the overlay and toasts, and no publish is sent for that
                // image.
                fl_my_qz_load_content.setVisibility(View.GONE);
                Toast.makeText(MyJhPicUpActivity.this,"上传失败", Toast.LENGTH_SHORT).show();
                upNum = 0;
            }
        }
    };

    private void publish(final String result, final int i){
        final String s = result;
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            private void setResult(int resultCode2, Intent intent) {
            }
            @Override
            public void OnGetData(String result) {
                Log.e("publish-----", result);
                if (!TextUtils.isEmpty(result)){
                    Log.i("upImageStrs_result", s);
                    ((DemoApplication) getApplication()).PUBLISH_NOTICE_SUCCESS = true;
                    Intent intent = new Intent();
                    intent.putExtra("isFresh", "1");
                    // This call resolves to the empty setResult declared in this anonymous class,
                    // not to the activity's method.
                    setResult(-1, intent);

                    // The shared selection is reset after every non-empty publish response, so the
                    // next visit starts with no images.
                    Bimp.drr.clear();
                    Bimp.bmp.clear();
                    Bimp.max = 0;
                    // The screen closes only when the response belongs to the last upload in the
                    // batch.
                    if (i == num) {
                        fl_my_qz_load_content.setVisibility(View.GONE);
                        finish();
                    }
                }else {
                    fl_my_qz_load_content.setVisibility(View.GONE);
                    Toast.makeText(MyJhPicUpActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Map<String, String> datas = new HashMap<>();
        datas.put("user_id", userId);
        datas.put("intro", et_my_photo_uploading.getText().toString() == null? "":et_my_photo_uploading.getText().toString());
        datas.put("img_name", result == null? "":result);
        // Every image from this screen is posted with isEssence "1"; the bounty is the amount
        // typed into the dialog.
        datas.put("isEssence", "1");
        datas.put("bounty", input);
        try {
            httpClientUtil.postRequest(NOTICE_PUBLISH, datas);
        } catch (Exception e) {
            fl_my_qz_load_content.setVisibility(View.GONE);
            Toast.makeText(this, "发表失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 返回页面时重新加载选择的图片
     */
    @Override
    protected void onResume() {
        // Runs the loader on every return, including from the picker and the camera, so newly
        // added paths are decoded and shown.
        update();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Clears the static selection under LOCK so it does not race a running loader, and the
        // next visit starts empty.
        synchronized (LOCK) {
            Bimp.drr.clear();
            Bimp.bmp.clear();
            Bimp.max = 0;
        }
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
