package com.pingan.paframe.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存中的应答缓存，按urlId与connId保存解析结果及其状态。
 */
public class DataCache {

	private static final Map<String, Object[]> cache = new HashMap<String, Object[]>();

	private static String key(int urlId, int connId) {
		return urlId + "_" + connId;
	}

	/**
	 * @return 缓存的数据，没有时为null
	 */
	public static synchronized Object getCache(int urlId, int connId) {
		Object[] entry = cache.get(key(urlId, connId));
		return entry == null ? null : entry[0];
	}

	public static synchronized void saveToCache(int urlId, int connId, Object map,
			Object requestData, int state) {
		cache.put(key(urlId, connId), new Object[] { map, Integer.valueOf(state) });
	}

	/**
	 * @return 缓存的状态，没有时为-1
	 */
	public static synchronized int getCacheState(int urlId, int connId) {
		Object[] entry = cache.get(key(urlId, connId));
		return entry == null ? -1 : ((Integer) entry[1]).intValue();
	}

	public static synchronized void clearCacheById(int urlId, int connId) {
		cache.remove(key(urlId, connId));
	}
}
