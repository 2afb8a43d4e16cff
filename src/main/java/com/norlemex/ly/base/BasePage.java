/*
 * Abstract base for a page whose root view is built once during construction: the constructor
 * stores the context, gets a LayoutInflater from it and calls the subclass's initView, and
 * getRootView returns that result. loadData lets subclasses send an xUtils HTTP request with a
 * string callback, or show a toast when no network is found.
 */
package com.norlemex.ly.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norlemex.ly.manager.ToastManager;
import com.norlemex.ly.utils.MyLog;
import com.norlemex.ly.utils.NetWorkUtil;

public abstract class BasePage{
	public Context ct;
	private View view;
	public abstract View initView(LayoutInflater inflater); 
	public abstract void initData();
	
 
	public BasePage(Context ct){
			this.ct = ct; 

			LayoutInflater inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// initView runs inside the superclass constructor, so subclass fields are not yet
			// assigned; only ct is set.
			view = initView(inflater);
	}
	public View getRootView(){
		return view;
	} 
	public boolean onContextItemSelected(MenuItem item){
		return false;
	}
	
	protected void loadData(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		if(params!=null){
			if(params.getQueryStringParams()!=null){
				MyLog.d("loadData", url + params.getQueryStringParams().toString());
			}
		}else{
	
			params = new RequestParams();
		}	
		// When the check returns 0, only the toast appears and callBack is never called.
		if(NetWorkUtil.isNetworkAvailable(ct) != 0){
			http.send(method, url, params, callBack);
		}else{ 
			ToastManager.getInstance(ct).showToast("当前网络不可用，请查看网络");
		}
	}
	 
}
