/*
 * Maps string keys to bitmaps through soft references. Every method is synchronized on the
 * instance.
 */
package com.brinetor.mobile.utils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import android.graphics.Bitmap;

/**
 * 图片内存缓存（软引用，内存紧张时可被回收）
 */
public class MemoryCache {

	private final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	public synchronized Bitmap get(String key) {
		SoftReference<Bitmap> ref = cache.get(key);
		// Returns null both for an unknown key and for a bitmap the garbage collector has cleared.
		// Cleared entries stay in the map until clear is called.
		return ref == null ? null : ref.get();
	}

	public synchronized void put(String key, Bitmap bitmap) {
		cache.put(key, new SoftReference<Bitmap>(bitmap));
	}

	public synchronized void clear() {
		cache.clear();
	}
}
