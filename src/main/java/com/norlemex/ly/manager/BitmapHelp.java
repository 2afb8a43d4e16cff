/*
 * Shows network images through the global ImageLoader with memory and disk caching, via one lazily
 * created instance.
 */
package com.norlemex.ly.manager;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 异步加载网络图片到 ImageView（ImageLoader 由 DemoApplication 初始化）
 */
public class BitmapHelp {
	private static BitmapHelp bitmapHelp;
	/**
	 * The options are built once and shared by every display call.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();

	public static synchronized BitmapHelp getBitmapHelp() {
		if (bitmapHelp == null) {
			bitmapHelp = new BitmapHelp();
		}
		return bitmapHelp;
	}

	/**
	 * The context argument is not used; loading is asynchronous and needs ImageLoader to be
	 * initialized already.
	 */
	public void displayProductBitmap(Context context, ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
