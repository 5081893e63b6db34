/*
 * Two-level bitmap cache keyed by URL: a memory map of soft references plus a bounded queue of
 * URLs in least-recently-used order, optionally backed by disk files named by the MD5 of the URL.
 * On a miss, loadImageWithUrl downloads through ImageHelper and stores the result. When the queue
 * is full, releaseOne evicts the oldest URL that is not currently the tag of a registered view.
 * CacheSet holds those views weakly. The map and the queue are shared state, and recycleAll nulls
 * both, so the instance must not be used after that call.
 */
package com.pingan.common.imagecache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.pingan.common.encrypt.MD5Encryptor;
import com.pingan.common.tools.LogsPrinter;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * cache manager class
 * <p>
 */
public class CacheManager {

	private final String TAG = getClass().getSimpleName();
	private Map<String, SoftReference<Bitmap>> mImgCache = null;
	private Queue<String> mImgQueue = null;
	private int mCapacity = 0;
	private final Object lock = new Object();
	private final CacheSet cacheSet = new CacheSet();

	public CacheManager(int capacity) {
		mCapacity = capacity;
		mImgCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(capacity);
		// ArrayBlockingQueue has a fixed capacity and rejects zero, so a capacity of 0 throws
		// here; offer on a full queue returns false rather than growing.
		mImgQueue = new ArrayBlockingQueue<String>(mCapacity);
	}

	/**
	 * Only downloads when both the memory cache and the disk cache (if enabled) miss. A failed
	 * download returns null and nothing is stored.
	 */
	public Bitmap loadImageWithUrl(String imgUrl, View view, boolean isSaveImage, String path) {
		Bitmap bmp = getSoftReferenceImage(imgUrl, view, isSaveImage, path);
		if (bmp == null) {
			if (view instanceof ImageHelper.RemoteImageDownloadListener) {
				bmp = ImageHelper.downloadImageWithUrl(imgUrl, (ImageHelper.RemoteImageDownloadListener) view);
			} else {
				bmp = ImageHelper.downloadImageWithUrl(imgUrl);
			}
			saveImageWithUrl(bmp, imgUrl, view, isSaveImage, path);
		}
		return bmp;
	}

	/**
	 * 不去做缓存
	 */
	public Bitmap loadImageWithUrlForWelcomeAd(String imgUrl, View view, boolean isSaveImage, String path) {
		Bitmap bmp;
		if (view instanceof ImageHelper.RemoteImageDownloadListener) {
			bmp = ImageHelper.downloadImageWithUrl(imgUrl, (ImageHelper.RemoteImageDownloadListener) view);
		} else {
			bmp = ImageHelper.downloadImageWithUrlForWelcomeAd(imgUrl);
		}
		return bmp;
	}

	/**
	 * If the view still shows this URL, the image is always cached, evicting another if needed.
	 * Otherwise it is cached only while the queue has room, so an image whose view has moved on
	 * never pushes out another.
	 */
	private void saveImageWithUrl(Bitmap bmp, String imgUrl, View view, boolean isSaveImage, String path) {
		if (bmp != null) {
			if (isSaveImage) {
				ImageHelper.saveImageToSdCard(MD5Encryptor.encrypt(imgUrl), bmp, path);
			}
			if (view != null && imgUrl.equals(view.getTag())) {
				updateImageQueue(imgUrl, bmp);
			} else {
				synchronized (lock) {
					if (mImgQueue.size() < mCapacity) {
						updateImageQueue(imgUrl, bmp);
					}
				}
			}
		}
	}

	/**
	 * 缓存图片
	 */
	public Bitmap getSoftReferenceImage(String imgUrl, View view, boolean isSaveImage, String savePath) {
		// Registering the view lets releaseOne later check whether this view's tag still points at
		// a cached URL.
		cacheSet.add(view);
		// Examine the memory cache first
		SoftReference<Bitmap> softBmp = mImgCache.get(imgUrl);
		Bitmap bmp = null;
		if (null != softBmp) {
			bmp = softBmp.get();
			// A cleared soft reference or a recycled bitmap leaves a stale entry, which is dropped
			// from both the map and the queue before the disk fallback.
			if (bmp != null && !bmp.isRecycled()) {
				updateImageQueue(imgUrl, bmp);
				return bmp;
			} else {
				mImgCache.remove(imgUrl);
				mImgQueue.remove(imgUrl);
			}
		}

		//如果配置项为true，则从sd卡去读取图片，否则说明不需要缓存
		if (isSaveImage) {
			bmp = ImageHelper.loadImageFromSdCard(MD5Encryptor.encrypt(imgUrl), savePath);
			if (null != bmp) {
				updateImageQueue(imgUrl, bmp);
				return bmp;
			}
		}

		return null;
	}

	/**
	 * A new URL is appended to the tail after making room. An existing URL is moved to the tail,
	 * so the head is always the least recently used.
	 */
	private synchronized void updateImageQueue(String imgUrl, Bitmap bmp) {
		if (imgUrl != null) {
			if (!mImgCache.containsKey(imgUrl)) {
				// Update memory cacheImg
				if (mImgQueue.size() >= mCapacity) {
					releaseOne();
				}
				mImgQueue.offer(imgUrl);
				mImgCache.put(imgUrl, new SoftReference<Bitmap>(bmp));
			} else {
				for (String queuedUrl : mImgQueue) {
					if (queuedUrl.equals(imgUrl)) {
						mImgQueue.remove(queuedUrl);
						mImgQueue.offer(imgUrl);
					}
				}
			}
		}

	}

	/**
	 * Release the least recently used image
	 */
	private synchronized void releaseOne() {
		boolean released = false;
		// Polls at most size times, sending URLs that are still displayed back to the tail.
		// Example: with queue [a,b,c] where a and b are view tags, a and b are requeued, c is
		// evicted and recycled, and the queue becomes [a,b].
		for (int i = mImgQueue.size(); i > 0; i--) {
			String queuedUrl = mImgQueue.poll();
			if (cacheSet.hasUrlInView(queuedUrl)) {
				mImgQueue.offer(queuedUrl);
			} else {
				LogsPrinter.debugError(TAG, "recycle a bitmap who's url is " + queuedUrl);
				SoftReference<Bitmap> softBmp = mImgCache.remove(queuedUrl);
				if (softBmp != null) {
					Bitmap bmp = softBmp.get();
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}
				}
				released = true;
				break;
			}
		}

		// Every cached image is shown in a view, so force out the head of the queue; its bitmap is
		// still drawn there, so it is dropped from the cache but not recycled
		if (!released) {
			String queuedUrl = mImgQueue.poll();
			LogsPrinter.debugError(TAG, "some thing was wrong, drop a bitmap who's url is " + queuedUrl);
			mImgCache.remove(queuedUrl);
		}
	}

	/**
	 * Recycle all images from cache system
	 */
	public synchronized void recycleAll() {
		Set<String> keys = mImgCache.keySet();
		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String imgUrl = iterator.next();
			SoftReference<Bitmap> softBmp = mImgCache.get(imgUrl);
			if (softBmp != null) {
				Bitmap bmp = softBmp.get();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
		}
		mImgCache.clear();
		mImgQueue.clear();
		// After this, every other method throws NullPointerException; ImageFactory discards the
		// instance for that reason.
		mImgCache = null;
		mImgQueue = null;
		cacheSet.clear();
		// Requests a collection and pauses briefly so the recycled bitmaps' memory can be
		// reclaimed before new loads.
		System.gc();
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Not synchronized itself; it relies on the callers in CacheManager.
	 */
	class CacheSet {

		Set<WeakReference<View>> set = new HashSet<WeakReference<View>>();

		public void add(View view) {

			boolean isContain = false;

			// WeakReference does not override equals, so the HashSet cannot detect a repeated
			// view. This scan compares referents by identity instead. Cleared references stay in
			// the set until clear.
			for (WeakReference<View> ref : set) {
				View v = ref.get();
				if (v != null) {
					if (v == view) {
						isContain = true;
						break;
					}
				}
			}

			if (!isContain) {
				set.add(new WeakReference<View>(view));
			}
		}

		public boolean hasUrlInView(String url) {
			boolean isExist = false;

			for (WeakReference<View> ref : set) {
				View v = ref.get();
				if (v == null) {
					continue;
				}

				// Assumes every registered view's tag is a String or null; any other tag type
				// throws ClassCastException.
				String tag = (String) v.getTag();
				if (TextUtils.equals(tag, url)) {
					isExist = true;
					LogsPrinter.debugError(TAG, url + " reference to a view who's tag is " + tag);
					break;
				}
			}

			return isExist;
		}

		public void clear(){
			set.clear();
		}
	}
}
