/*
 * Shows a help page in a WebView, loaded from the address passed through HttpClientUtil.toServer,
 * with JavaScript and file access enabled. Links open inside the same WebView. Both the hardware
 * back key and the on-screen back row step back through the page history before the activity
 * closes with a slide animation.
 */
package com.norlemex.ly.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.norlemex.ly.R;
import com.norlemex.ly.base.BaseActivity;
import com.norlemex.ly.utils.HttpClientUtil;

@ContentView(R.layout.activity_help)
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_help_back;
	private WebView webview_help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// No field here carries @ViewInject, so the views are found by hand below.
		ViewUtils.inject(this);
		
		ll_help_back = (LinearLayout) findViewById(R.id.ll_help_back);
		webview_help = (WebView) findViewById(R.id.webview_help);
		
		ll_help_back.setOnClickListener(this);

		WebSettings webSettings = webview_help.getSettings();
		 
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);  
		webSettings.setBuiltInZoomControls(false);  //不可缩放
		webview_help.loadUrl(HttpClientUtil.toServer("http://203.0.113.10:8080/assets/index"));
		// Without this client, tapped links would be handed to an outside browser instead of this
		// WebView.
		webview_help.setWebViewClient(new webViewClient());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_help_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	//复写按下后退键的方法,使返回上一画面,而不会退出程序
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key so the activity stays open; with no history, the key
		// falls through to default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview_help.canGoBack()) {
			webview_help.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
     * 实现back按钮
     */
    @Override
     public void onBackPressed() {
          // Same rule for the back row: step back through the history if possible, otherwise
          // close.
          if (webview_help.canGoBack()) {
        	  webview_help.goBack();
          } else {
        	  finish();
      		  overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
          }
     }
	
	
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,
				String url) {
			//使用自带webview加载
			view.loadUrl(url);
			return true;
		}
	}
}
