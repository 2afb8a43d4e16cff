/*
 * Runs the education-certification screen: the user picks one of four education levels, adds one
 * certificate photo from the camera or a picker screen, and submits. Selected photo paths and
 * decoded bitmaps live in the shared static lists Bimp.drr and Bimp.bmp, which onActivityResult
 * and onResume fill. Submitting first posts to the token endpoint, then uploads the first bitmap
 * to Qiniu with that token. The upload callback then posts the user id, education level and
 * uploaded file key to the certify endpoint. Success or back navigation clears the Bimp state so
 * the next visit starts empty.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.Bimp;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.GetRespnse;
import com.norlemex.ly.jasonbean.QiniuTaken;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.FileUtils;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.norlemex.ly.view.PopupWindows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学历认证界面
 */
@ContentView(R.layout.activity_my_certificates_eduction)
public class MyCertificatesEducitonActivity extends Activity implements View.OnClickListener {

    /**
     * Request code for the camera intent started in photo(); onActivityResult matches it to know
     * the result is a camera capture.
     */
    private static final int TAKE_PICTURE = 0x000000;
    @ViewInject(R.id.ll_my_certified_eduction_back)
    private LinearLayout ll_my_certified_eduction_back;
    @ViewInject(R.id.iv_my_certificates_eduction)
    private ImageView iv_my_certificates_eduction;
    @ViewInject(R.id.ll_my_c_e_zxs)
    private LinearLayout ll_my_c_e_zxs;
    @ViewInject(R.id.ll_my_c_e_bks)
    private LinearLayout ll_my_c_e_bks;
    @ViewInject(R.id.ll_my_c_e_yjs)
    private LinearLayout ll_my_c_e_yjs;
    @ViewInject(R.id.ll_my_c_e_zks)
    private LinearLayout ll_my_c_e_zks;
    @ViewInject(R.id.btn_my_certificates_eduction_commit)
    private Button btn_my_certificates_eduction_commit;
    @ViewInject(R.id.sc_my_certified_eduction)
    private ScrollView sc_my_certified_eduction;
    private View view;
    @ViewInject(R.id.iv_my_c_e_zxs)
    private ImageView iv_my_c_e_zxs;
    @ViewInject(R.id.iv_my_c_e_bks)
    private ImageView iv_my_c_e_bks;
    @ViewInject(R.id.iv_my_c_e_yjs)
    private ImageView iv_my_c_e_yjs;
    @ViewInject(R.id.iv_my_c_e_zks)
    private ImageView iv_my_c_e_zks;
    /**
     * Logged-in user id read from SPManager in initView; sent as "userId" when publishing.
     */
    private String ID;
    private final String NOTICE_PUBLISH ="http://203.0.113.1:8080/mobile/user/certify";
    private final String GET_UP_TIKEN = "http://203.0.113.1:8080/mobile/getQiniuToken";
    /**
     * Path of the first selected image, set in onResume; uploadCer only checks it for emptiness.
     */
    private String bmpt;
    /**
     * First decoded bitmap from Bimp.bmp, set in onResume; uploadCer compresses and uploads this
     * bitmap.
     */
    private Bitmap bm;
    /**
     * True once onResume has a selected image; the image click then opens the full-size view
     * instead of the picker popup.
     */
    private boolean isAdd = false;


    /**
     * 上传图片的个数
     */
    private int upNum = 0;

    /**
     * 教育的种类
     */

    private String educer = "在校生";

    /**
     * 上传图片名字组成的字符串
     */

    private StringBuffer upImageStrs = null;
    /**
     * Called by the Qiniu UploadManager per finished upload. On success the returned "key" is
     * appended with a trailing ";", and publish gets the buffer minus its last character, e.g. key
     * "a.png" gives "a.png;" and publishes "a.png".
     */
    private UpCompletionHandler completionHandler = new UpCompletionHandler() {

        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {
            //res包含hash、key等信息，具体字段取决于上传策略的设置
            if (info.isOK()) {
                Toast.makeText(MyCertificatesEducitonActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                try {
                    String picName = (String) res.get("key");
                    // Locks on the activity so the counter, buffer append and publish call happen
                    // as one step per completion.
                    synchronized (MyCertificatesEducitonActivity.this) {
                        upNum++;
                        upImageStrs.append(picName + ";");
                        publish(upImageStrs.toString().substring(0, upImageStrs.toString().length() - 1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(MyCertificatesEducitonActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                // Only the counter is reset on failure; the buffer is replaced at the next
                // uploadCer token response.
                upNum = 0;
            }
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path saved in onSaveInstanceState, so onActivityResult can
        // still record the photo if the activity was recreated while the camera ran.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path", "");
        }
        // Window features must be requested before content is set, and ViewUtils.inject sets the
        // @ContentView layout, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        ID = SPManager.getString("user_id", "");
        ll_my_certified_eduction_back.setOnClickListener(this);
        iv_my_certificates_eduction.setOnClickListener(this);
        ll_my_c_e_zxs.setOnClickListener(this);
        ll_my_c_e_bks.setOnClickListener(this);
        ll_my_c_e_zks.setOnClickListener(this);
        ll_my_c_e_yjs.setOnClickListener(this);
        btn_my_certificates_eduction_commit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_certified_eduction_back:
                onBackPressed();
                break;
            case R.id.iv_my_certificates_eduction:
                // With no image yet the click offers camera or picker; otherwise it shows the
                // photo full size, passing index 0.
                if (!isAdd) {
                    initPopupWindows();
                } else {//查看大图
                    Intent it = new Intent(this, PhotoActivity.class);
                    it.putExtra("ID", 0);
                    startActivity(it);
                }
                break;

            // Each level row first resets all four markers, then marks its own, so exactly one
            // shows selected; educer becomes the "edu" value sent by publish.
            case R.id.ll_my_c_e_zxs:
                initEducitonSelect();
                iv_my_c_e_zxs.setBackgroundResource(R.drawable.selected);
                educer = "在校生";
                break;
            case R.id.ll_my_c_e_bks:
                initEducitonSelect();
                iv_my_c_e_bks.setBackgroundResource(R.drawable.selected);
                educer = "本科生";
                break;
            case R.id.ll_my_c_e_yjs:
                initEducitonSelect();
                iv_my_c_e_yjs.setBackgroundResource(R.drawable.selected);
                educer = "研究生";
                break;
            case R.id.ll_my_c_e_zks:
                initEducitonSelect();
                iv_my_c_e_zks.setBackgroundResource(R.drawable.selected);
                educer = "专科生";
                break;
            case R.id.btn_my_certificates_eduction_commit:
                // Upload needs both a network connection and at least one decoded bitmap in
                // Bimp.bmp, which onResume fills.
                if (NetWorkUtil.isNetWork(MyCertificatesEducitonActivity.this)) {
                    if (Bimp.bmp.size() == 0) {
                        Mytoast.makeText(this, "您还未添加图片！", Toast.LENGTH_LONG).show();
                    } else {
                        uploadCer();
                    }
                } else {
                    Mytoast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * Two-step upload: this posts for a Qiniu token, and the response callback starts the file
     * upload whose completion is handled by completionHandler.
     */
    private void uploadCer() {
        /**
         * 将证明图片上传到七牛云
         */
        HttpClientUtil workHttpClient = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                //解析获取的七牛TaKen
                QiniuTaken res = GsonUtils.jsonToBean(result, QiniuTaken.class);

                // A null parse result or any code other than 200 stops the flow with a server
                // error toast.
                if (res != null && res.code == 200) {
                    //获取七牛TaKen并使用
                    String token = res.data.qiniuToken;
                    UploadManager uploadManager = new UploadManager();
                    // A fresh buffer per token response drops keys from any earlier attempt before
                    // this upload's key is added.
                    upImageStrs = new StringBuffer();
                    if(TextUtils.isEmpty(bmpt)){
                        Mytoast.makeText(MyCertificatesEducitonActivity.this, "@@@@", Toast.LENGTH_LONG).show();
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] data = baos.toByteArray();
                    // The storage key is the current millisecond timestamp followed by "test.png";
                    // the key Qiniu reports back is what completionHandler publishes.
                    uploadManager.put(data, System.currentTimeMillis() + "test.png", token, completionHandler, null);
                } else {
                    Mytoast.makeText(MyCertificatesEducitonActivity.this, "服务器异常", Toast.LENGTH_LONG).show();

                }


            }
        });
        try {

            // The token request carries no form parameters.
            workHttpClient.postRequest(GET_UP_TIKEN,null);

        } catch (Exception e) {
            Mytoast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Posts the certification form; certifyType is fixed at "2" for education, and photos carries
     * the ";"-joined upload keys.
     */
    private void publish(String upImageStrs) {
        HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
            @Override
            public void OnGetData(String result) {
                GetRespnse res = GsonUtils.jsonToBean(result, GetRespnse.class);
                // On success the shared Bimp state is cleared before opening the finish screen;
                // either way this activity finishes.
                if (res != null && res.code == 200) {
                    Intent intent = new Intent(MyCertificatesEducitonActivity.this, MyCertificateFinishActivity.class);
                    Bimp.drr.clear();
                    Bimp.bmp.clear();
                    Bimp.max = 0;
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    finish();
                    //成功
                } else {
                    finish();

                }
            }

        });
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("userId", ID);
        datas.put("certifyType", "2");
        datas.put("edu", educer);
        // A null key string is sent as an empty string.
        datas.put("photos", upImageStrs == null ? "" : upImageStrs);

        try {
            httpClientUtil.postRequest(NOTICE_PUBLISH, datas);
        } catch (Exception e) {
            Toast.makeText(this,"发表失败",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Puts all four education markers back to the unselected drawable.
     */
    private void initEducitonSelect() {
        iv_my_c_e_bks.setBackgroundResource(R.drawable.selected_2);
        iv_my_c_e_yjs.setBackgroundResource(R.drawable.selected_2);
        iv_my_c_e_zks.setBackgroundResource(R.drawable.selected_2);
        iv_my_c_e_zxs.setBackgroundResource(R.drawable.selected_2);
    }

    /**
     * Shows a popup over the scroll view with camera, picker and cancel buttons; each button
     * dismisses the popup.
     */
    private void initPopupWindows() {
        final PopupWindows popupWindows = new PopupWindows(MyCertificatesEducitonActivity.this, sc_my_certified_eduction);
        view = popupWindows.getContentView();

        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onResume is called directly after the camera launch so the preview refreshes
                // from Bimp.drr.
                photo();
                popupWindows.dismiss();
                //去掉视图中的窗体
                MyCertificatesEducitonActivity.this.onResume();
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without requesting a result; onResume rereads Bimp.drr when this screen
                // returns.
                Intent intent = new Intent(MyCertificatesEducitonActivity.this, TestPicActivity.class);
                startActivity(intent);
                popupWindows.dismiss();
                //去掉视图中的窗体
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindows.dismiss();
                //去掉视图中的窗体
            }
        });
    }

    /**
     * File the camera writes to; kept across recreation through onSaveInstanceState.
     */
    private String path = "";

    /**
     * Creates a "myimage" folder on external storage and names the file after the current
     * milliseconds, e.g. "1234.jpg"; EXTRA_OUTPUT makes the camera write the full image to that
     * file instead of returning a thumbnail.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = new File(Environment.getExternalStorageDirectory() + "/myimage");
        if (!dir.exists()) {
            // mkdir makes one folder level only; the result is just logged.
            dir.mkdir();
        }
        LogUtils.d(dir.exists() + ",,,");
        File mCurrentPhotoFile = new File(dir, String.valueOf(System
                .currentTimeMillis())
                + ".jpg");
        path = mCurrentPhotoFile.getPath();
        Uri uri = Uri.fromFile(mCurrentPhotoFile);
        LogUtils.d(path);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the pending camera file path so it survives the activity being destroyed while
        // the camera is open.
        outState.putString("path", path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                LogUtils.d(path);
                // -1 is Activity.RESULT_OK; the path is added only if the list is empty, so the
                // screen holds at most one photo.
                if (Bimp.drr.size() < 1 && resultCode == -1) {
                    Bimp.drr.add(path);
                    LogUtils.d(path);

                }
                break;
        }
    }


    @Override
    protected void onResume() {
        // With no path the placeholder is shown. Otherwise the next unprocessed path, at index
        // Bimp.max, is decoded, added to Bimp.bmp and saved under its base file name. For
        // "/sd/myimage/1234.jpg" the name is "1234".
        if (Bimp.drr.size() == 0) {
            iv_my_certificates_eduction.setImageResource(R.drawable.image_add);
            isAdd = false;
        } else {
            bmpt = Bimp.drr.get(0);
            try {
                // Bimp.max counts paths already decoded, so repeated resumes do not add the same
                // bitmap twice.
                if (Bimp.max < Bimp.drr.size()) {
                try {
                    String path = Bimp.drr.get(Bimp.max);
                    Bitmap bm = Bimp.revitionImageSize(path);
                    Bimp.bmp.add(bm);
                    String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                    FileUtils.saveBitmap(bm, "" + newStr);
                    Bimp.max += 1;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                }
                // The preview decodes the first path again, while bm takes the stored bitmap that
                // uploadCer will send.
                iv_my_certificates_eduction.setImageBitmap(Bimp.revitionImageSize(Bimp.drr.get(0)));
                bm = Bimp.bmp.get(0);
                isAdd = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Bimp lists are static and shared with other screens, so leaving clears them and resets
        // the processed count.
        Bimp.drr.clear();
        Bimp.bmp.clear();
        Bimp.max = 0;
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
