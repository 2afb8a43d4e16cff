/*
 * Shows the current app version and an update description, then downloads the APK named by the
 * urlpath intent extra to external storage with xUtils HttpUtils, showing a percentage and a
 * progress bar. A finished download is installed only when its package name and signing
 * certificates match the installed app; otherwise the file is deleted. A download failure, a
 * missing URL, a failed check and unmounted storage each lead back to SplashActivity. Once the
 * download callback starts, flag blocks a second start, and handler lets the back and cancel
 * actions stop the transfer.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.utils.SDcardUtils;
import com.norlemex.ly.view.Mytoast;

import java.io.File;
import java.util.Arrays;

// 版本更新Activity
@ContentView(R.layout.activity_set_reflash)
public class SetReflashActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.ll_set_reflash_back)
    // 放回键
    private LinearLayout ll_set_reflash_back;
    @ViewInject(R.id.btn_my_set_reflash)
    // 下载按钮
    private Button btn_my_set_reflash;
    @ViewInject(R.id.tv_my_set_reglash_contentinfo)
    // 描述信息
    private TextView tv_my_set_reglash_contentinfo;
    @ViewInject(R.id.tv_my_set_reglash_versioninfo)
    // 下载的版本号
    private TextView tv_my_set_reglash_versioninfo;
    @ViewInject(R.id.tv_my_set_reglash_context)
    // 当前版本
    private TextView tv_my_set_reglash_context;
    @ViewInject(R.id.pb_download)
    private ProgressBar pb; // 下载进度条
    @ViewInject(R.id.tv_download)
    private TextView tv_download; // 百分比进度
    @ViewInject(R.id.rl_download)
    // 下载条目
    private RelativeLayout rl_download;
    @ViewInject(R.id.ll_set_reflash_cancel)
    // 取消下载
    private LinearLayout ll_set_reflash_cancel;
    @ViewInject(R.id.ll_my_set_reglash_info)
    // 版本描述
    private LinearLayout ll_my_set_reglash_info;
    /**
     * Null when the extra is missing; download then shows a failure and returns to SplashActivity.
     */
    private String urlpath; // apk下载地址
    private String versioninfo; // 版本信息
    private String androidinfo;
    /**
     * Set only once download has been called with a URL; while it is null, back and cancel have
     * nothing to stop.
     */
    private HttpHandler handler; // 下载处理
    /**
     * True until the download callback starts; after that the download button only shows a toast
     * that the task is already downloading.
     */
    private Boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉Activity的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);
        initOnClick();
        initData();
    }

    private void initData() {
        try {
            // A missing package returns the fixed unknown-version label instead of throwing.
            String lv = getVersionName();
            tv_my_set_reglash_context.setText("当前版本:" + lv);
            if (lv.equals(versioninfo)) {
                Mytoast.makeText(SetReflashActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
            } else {
                Mytoast.makeText(SetReflashActivity.this, "有可用版本更新", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_my_set_reglash_contentinfo.setText(getIntent().getStringExtra("description"));
        // Read here and used only when the download button is pressed.
        urlpath = getIntent().getStringExtra("urlpath");
    }

    // 监听事件
    public void initOnClick() {
        ll_set_reflash_back.setOnClickListener(this);
        btn_my_set_reflash.setOnClickListener(this);
        ll_set_reflash_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.ll_set_reflash_back: // 返回键
            onBackPressed();
            break;
        case R.id.ll_set_reflash_cancel: // 取消下载
            // The transfer is cancelled only if one was started, but the screen finishes in either
            // case.
            if (handler != null) {
                handler.cancel(); // 取消下载
                ll_set_reflash_cancel.setVisibility(View.INVISIBLE);
            }
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            break;
        case R.id.btn_my_set_reflash: // 下载任务
            if (flag) {
                // Only a mounted external storage state starts the download. The cancel control
                // appears straight away so the user can stop it.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 如果有sd卡
                    download();
                    ll_set_reflash_cancel.setVisibility(View.VISIBLE);
                } else { // 如果没有sd卡
                    Mytoast.makeText(SetReflashActivity.this, "sd卡不可用", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(SetReflashActivity.this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                Mytoast.makeText(SetReflashActivity.this, "任务正在下载", Toast.LENGTH_LONG).show();
            }
            break;
        default:
            break;
        }
    }

    // 获取当前版本号
    private String getVersionName() throws Exception {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "版本号未知";
        }
        return versionName;
    }

    // 下载任务
    public void download() {
        if (urlpath != null) {
            HttpUtils http = new HttpUtils();

            // The returned handler is kept so the back and cancel actions can stop this transfer.
            handler = http.download(urlpath, // 下载路径
                    getFileName(urlpath), // 保存路径
                    false, // 不续传未完成的下载
                    true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                    new RequestCallBack<File>() {

                        // 开始下载
                        @Override
                        public void onStart() {
                            flag = false;
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            // The percentage is computed in long arithmetic before dividing: for
                            // example, current 2500000 of total 10000000 gives 250000000 /
                            // 10000000 = 25%. The bar's max and progress are cast to int.
                            tv_download.setText(new StringBuilder().append(100 * current / total).append("%").toString());
                            rl_download.setVisibility(View.VISIBLE);
                            pb.setMax((int) total);
                            pb.setProgress((int) current);
                            flag = false;

                        }

                        // 下载成功
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            File file = responseInfo.result;
                            // The check runs before install, so an APK with a different package
                            // name or certificate is deleted and never handed to the installer.
                            if (!isSignedUpdate(file)) {
                                file.delete();
                                Mytoast.makeText(SetReflashActivity.this, "下载失败", Toast.LENGTH_LONG).show();
                                Intent intent1 = new Intent(SetReflashActivity.this, SplashActivity.class);
                                startActivity(intent1);
                                finish();
                                return;
                            }
                            Mytoast.makeText(SetReflashActivity.this, "下载成功", Toast.LENGTH_LONG).show();
                            install(file);

                        }

                        // 下载失败
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Mytoast.makeText(SetReflashActivity.this, "下载失败", Toast.LENGTH_LONG).show();
                            Intent intent1 = new Intent(SetReflashActivity.this, SplashActivity.class);
                            startActivity(intent1);
                            finish();

                        }

                    });

        } else {
            Mytoast.makeText(SetReflashActivity.this, "下载失败", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(SetReflashActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    // 校验下载的APK与当前应用包名及签名一致
    private boolean isSignedUpdate(File file) {
        try {
            PackageManager packageManager = getPackageManager();
            // Reads the package name and signatures directly from the downloaded archive. A null
            // result, null signatures or a different package name fails the check.
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order, so the
            // update must carry the same certificates as the installed app.
            return installedInfo.signatures != null && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the installed package cannot be found, the check fails and the update is treated
            // as a failed download.
            return false;
        }
    }

    //参数 下载APK存储的路径
    private void install(File file) {
        // Hands the file to the system package installer as a file Uri with the APK MIME type.
        // This activity finishes before the installer starts.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW); 
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive"); 
        finish();
        startActivity(intent);
    }
    //参数 下载APK的网址
    private String getFileName(String path) {
        // Keeps the text after the last slash as the file name. For example, a path ending in
        // /files/app-2.apk is saved as the SDcardUtils directory plus /app-2.apk. A path with no
        // slash gives start 0 and keeps the whole string.
        int start = path.lastIndexOf("/") + 1;
        return new StringBuilder().append(SDcardUtils.createFileDir(this)).append("/").append(path.substring(start)).toString();// 保存文件的地址。
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the screen also stops a running download, so no transfer continues after the
        // activity closes.
        if (handler != null) {
            handler.cancel(); // 取消下载
            ll_set_reflash_cancel.setVisibility(View.INVISIBLE);
        }
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
