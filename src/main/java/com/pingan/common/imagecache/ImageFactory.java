/*
 * Lazily creates one CacheManager, sized by AbsInitApplication.taskCount, on the first image
 * request using double-checked locking. Each request is forwarded with the disk-cache flag and
 * path from AbsInitApplication. recycleBitmaps tears the manager down, and the next request builds
 * a fresh one.
 */
package com.pingan.common.imagecache;

import android.graphics.Bitmap;
import android.view.View;

import com.pingan.common.tools.AbsInitApplication;

public class ImageFactory {

	/**
	 * Volatile so the double-checked locking publishes a fully constructed manager to other
	 * threads.
	 */
	private volatile CacheManager mCacheManager = null;

	/**
	 *
	 * @param imgUrl
	 *            the url of the target image
	 * @return bitmap: if the image is stored in cache system, return it
	 *         directly.
	 */
	public Bitmap getCachedImage(String imgUrl, View view) {
		if (mCacheManager == null) {
			synchronized (this) {
				if (mCacheManager == null) {
					mCacheManager = new CacheManager(AbsInitApplication.taskCount);
				}
			}
		}
		// Lookup only: it returns null on a cache miss and never downloads.
		return mCacheManager.getSoftReferenceImage(imgUrl, view, AbsInitApplication.CACHE_SUPPORT_DISK,AbsInitApplication.CACHE_PATH);
	}

	/**
	 * if the image is stored in cache system and to be displayed in the layout,
	 * return it directly.If not, download it from the server.
	 *
	 * @param imgUrl
	 *            the url of the target image
	 * @return bitmap
	 */
	public Bitmap getAsynchronousImage(String imgUrl, View view) {
		if (mCacheManager == null) {
			synchronized (this) {
				if (mCacheManager == null) {
					mCacheManager = new CacheManager(AbsInitApplication.taskCount);
				}
			}
		}
		return mCacheManager.loadImageWithUrl(imgUrl, view, AbsInitApplication.CACHE_SUPPORT_DISK,AbsInitApplication.CACHE_PATH);
	}

	public Bitmap getAsynchronousImageForWelcomeAd(String imgUrl, View view) {
		if (mCacheManager == null) {
			synchronized (this) {
				if (mCacheManager == null) {
					mCacheManager = new CacheManager(AbsInitApplication.taskCount);
				}
			}
		}
		// This path always downloads and bypasses the cache. The disk settings are passed but not
		// used by loadImageWithUrlForWelcomeAd.
		return mCacheManager.loadImageWithUrlForWelcomeAd(imgUrl, view, AbsInitApplication.CACHE_SUPPORT_DISK,AbsInitApplication.CACHE_PATH);
	}

	public void recycleBitmaps() {
		if (mCacheManager != null) {
			mCacheManager.recycleAll();
			// Required, because a recycled manager has null storage; clearing the field forces the
			// next request to create a new one.
			mCacheManager = null;
		}
	}
}
