/*
 * Process-wide LRU memory cache of bitmaps keyed by path, created lazily under a lock by
 * getInstance. The get and put methods ignore null keys, and put also ignores null bitmaps.
 */
package com.calvera.common;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 聊天图片缩略图的内存缓存，按路径存取，总大小为可用内存的八分之一
 */
public class ImageCache {
	private static ImageCache instance;

	private LruCache<String, Bitmap> cache;

	private ImageCache() {
		// The limit is in bytes, matching sizeOf. With a 256 MB heap the cache holds up to 32 MB
		// before it evicts the least recently used entries.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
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
	 * A null path is never cached.
	 */
	public Bitmap get(String path) {
		return path == null ? null : cache.get(path);
	}

	public Bitmap put(String path, Bitmap bitmap) {
		return (path == null || bitmap == null) ? null : cache.put(path, bitmap);
	}
}
