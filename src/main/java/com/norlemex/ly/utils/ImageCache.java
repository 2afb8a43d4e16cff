/*
 * Keeps one process-wide LRU cache of bitmaps, created lazily under a lock and bounded by an
 * eighth of the heap limit. Each entry is weighed by its byte count, so the limit is in bytes,
 * e.g. a 256 MB heap allows 32 MB.
 */
package com.norlemex.ly.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存里的图片缓存
 */
public class ImageCache {
	private static ImageCache instance;
	private LruCache<String, Bitmap> cache;

	private ImageCache() {
		int size = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * Returns the bitmap previously stored under the key, or null.
	 */
	public Bitmap put(String key, Bitmap bitmap) {
		return cache.put(key, bitmap);
	}
}
