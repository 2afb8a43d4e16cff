/*
 * Settings screen that shows the installed version name, asks the server for the latest version,
 * and routes taps on its rows to the help, feedback, contact, cache, update, logout and terms
 * screens. Each onResume registers the click handlers again and repeats the version request. The
 * server callback stores needUpdata, msg and url in fields. startReflashActivity reads those
 * fields later, so the update screen opens only once a reply with code 200 has reported a version
 * string different from the displayed one.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.ReflashInfo;
import com.norlemex.ly.manager.DataCleanManager;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_my_set)
public class MySetActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.tv_my_set_version_text)
	private TextView tv_my_set_version_text;
	@ViewInject(R.id.tv_haveNewVersion)
	private TextView tv_haveNewVersion;
	@ViewInject(R.id.rl_set_help)
	private RelativeLayout rl_set_help;
	@ViewInject(R.id.rl_set_sugget)
	private RelativeLayout rl_set_sugget;
	@ViewInject(R.id.rl_set_nowversion)
	private RelativeLayout rl_set_nowversion;
	@ViewInject(R.id.rl_my_set_callus)
	private RelativeLayout rl_my_set_callus;
	@ViewInject(R.id.rl_set_cleancash)
	private RelativeLayout rl_set_cleancash;
	@ViewInject(R.id.btn_logout)
	private Button btn_logout;
	@ViewInject(R.id.ll_my_set_back)
	private LinearLayout ll_my_set_back;
	@ViewInject(R.id.see_tiaokuan)
	private TextView see_tiaokuan; //使用条款

	/**
	 * Description and download path from the last reply with code 200; both stay null until such a
	 * reply arrives.
	 */
	private String msg;
	private String url;

	/**
	 * Set to true only by the server callback when the versions differ; no code here sets it back
	 * to false.
	 */
	private boolean needUpdata = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so this comes before
		// ViewUtils.inject, which sets the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		// The version text must be set before the request goes out, because the callback compares
		// the server version against this TextView's text.
		tv_my_set_version_text.setText(getVersionName());
		getHttpVersionName();
	}

	/**
	 * 点击事件
	 */
	private void initOnClick() {
		ll_my_set_back.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		rl_set_help.setOnClickListener(this);
		rl_set_sugget.setOnClickListener(this);
		rl_set_nowversion.setOnClickListener(this);
		rl_my_set_callus.setOnClickListener(this);
		rl_set_cleancash.setOnClickListener(this);
		see_tiaokuan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_set_back:
			onBackPressed();
			break;
		case R.id.rl_set_help://帮助中心
			Intent intent = new Intent(MySetActivity.this,HelpActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.rl_set_sugget://意见反馈
			Intent suggetIntent = new Intent(MySetActivity.this,SetSuggestActitvity.class);
			startActivity(suggetIntent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.rl_my_set_callus://联系我们
			// The fixed number is handed to startNewActivity, which passes it to the contact
			// dialog as the "phone" extra.
			startNewActivity("0000-00000000");
			break;
		case R.id.rl_set_cleancash://清理缓存
			DataCleanManager.cleanInternalCache(this);
			// The success toast is shown without checking any result from the clean call.
			Toast.makeText(this, "清除缓存成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_set_nowversion://检查更新
			startReflashActivity();
			break;
		case R.id.btn_logout://退出登录
			// Registers this activity with ScreenManager before the quit dialog opens.
			ScreenManager.getScreenManager().pushActivity(MySetActivity.this);
			Intent intent1 = new Intent(MySetActivity.this,DialogActivity_quit.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.see_tiaokuan:
			Intent intent2 = new Intent(MySetActivity.this, TiaokuanActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		default:
			break;
		}
	}

    // 获取应用程序版本名称信息
    private String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
        String nowVersionName = "";
		try {
			// Flags 0 request only basic package info for this app's own package; if the package
			// is not found, the fixed fallback text is shown and later compared against the server
			// version.
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			nowVersionName = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			nowVersionName = "最新版本";
		}       
        return nowVersionName;
    }
	
	@Override
	public void onBackPressed() {
		// After the default back handling, finish() and the right-slide pair reverse the
		// left-slide animation used when screens open.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	/**
	 * 联系我们
	 */
	private void startNewActivity(String str) {
		Intent intent = new Intent(getApplicationContext(), DialogActivity_callus.class);
		intent.putExtra("phone", str);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
	
	/**
	 * 检查更新
	 */
	private void startReflashActivity() {
		// Without a server reply that marked an update, only the "already latest" toast appears;
		// when an update is marked, the two extras are attached only if both msg and url are
		// non-null.
		if (needUpdata) {
			Intent intent = new Intent(getApplicationContext(), SetReflashActivity.class);
			if (msg != null && url != null) {
				intent.putExtra("description", msg);
				intent.putExtra("urlpath", url);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		} else {
			Toast.makeText(MySetActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
	
    /**
     * 获取服务器的版本信息
     */
	@SuppressWarnings("deprecation")
	private void getHttpVersionName() {
		// With no network, only a toast is shown and no request is sent, so needUpdata keeps its
		// previous value.
		if (NetWorkUtil.isNetWork(MySetActivity.this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					if (!TextUtils.isEmpty(result)) {
						// Only non-empty results go to Log; the println below also runs for null
						// or empty ones.
						Log.e("SetReflashresult", result);
					}
					System.out.println("SetReflashresult====>" + result);
					ReflashInfo bean = GsonUtils.jsonToBean(result, ReflashInfo.class);
					// A null bean or null data shows the server-error toast even when a code is
					// present; only a bean with data and a code other than 200 shows the server's
					// own msg.
					if (bean == null || bean.data == null) {
						
						Mytoast.makeText(MySetActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					} else if (200 == bean.code) {
						// Plain string equality: installed "1.0.3" against server "1.0.4" shows
						// the badge and sets needUpdata, and so does "1.0" against "1.0.0"; equal
						// strings leave both unchanged.
						if (!bean.data.version.equals(tv_my_set_version_text
								.getText().toString())) {
							tv_haveNewVersion.setVisibility(View.VISIBLE);
							needUpdata = true;
						}
						// msg and url are stored on every code-200 reply, even when the versions
						// match.
						msg = bean.data.android;
						url = bean.data.android_url;
					} else {
						Mytoast.makeText(MySetActivity.this, bean.msg, Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
			// Any exception from building or posting the request is printed and swallowed, with no
			// toast.
			try {
				String url = "http://203.0.113.10:8080/assets/getVersion";
				// The version request sends an empty parameter map.
				Map<String, String> maps = new HashMap<String, String>();
				util.postRequest(url, maps);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(MySetActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both calls run on every resume, so returning from another screen re-registers the
		// handlers and re-checks the version.
		initOnClick();
		initData();
	}
}
