/*
 * Shows a web page whose address arrives in the "Action_url" intent extra, inside an in-app
 * WebView with JavaScript enabled. onCreate injects the views, wires the back bar and loads the
 * page. Followed links stay in the same WebView. The hardware back key walks the WebView history
 * before closing the screen, while the back bar closes it at once with a slide-out animation.
 */
package com.norlemex.ly.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.base.BaseActivity;
import com.norlemex.ly.utils.HttpClientUtil;

/**
 * 首页广告图的链接页
 */
@ContentView(R.layout.activity_raiders)
public class RaidersActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.ll_raiders_back)
	private LinearLayout ll_raiders_back;
	@ViewInject(R.id.webview_raiders)
	private WebView webview_raiders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		ll_raiders_back.setOnClickListener(this);

		WebSettings webSettings = webview_raiders.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		// Loading the URL here and returning true keeps every followed link inside this WebView
		// instead of handing it to another app.
		webview_raiders.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// With a missing or empty extra nothing is loaded, and the WebView stays blank.
		String url = getIntent().getStringExtra("Action_url");
		if (!TextUtils.isEmpty(url)) {
			// 链接在应用自己的后台上时，发往设置的后台
			String host = Uri.parse(url).getHost();
			if (host != null && host.startsWith("203.0.113.")) {
				url = HttpClientUtil.toServer(url);
			}
			webview_raiders.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_raiders_back:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes one page back while WebView history exists; only on the first page does the
		// key fall through and close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview_raiders.canGoBack()) {
			webview_raiders.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
