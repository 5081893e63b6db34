/*
 * Serves as the base for request actions: it marks each request with its data type and itself as
 * listener, then serves it from DataCache or hands it to HttpDispatcher. Cached data is reported
 * at once on the calling thread through onFinish. Network responses come back through response().
 * Error code 0 is parsed on a new thread and may be cached, 11 is reported with no data, and any
 * other code produces no callback. Every result reaches the subclass through actionResponse with a
 * state, the data, and the url and connection ids.
 */
package com.pingan.paframe.util.http;

import android.app.Activity;

import com.pingan.paframe.PAFrameConfig;
import com.pingan.paframe.datahandle.PADataHandler;
import com.pingan.paframe.exception.ReadFromCacheException;
import com.pingan.paframe.util.DataCache;
import com.pingan.paframe.util.PAHashMap;
import com.pingan.paframe.util.log.PALog;

/**
 * 基本的处理类
 */
public abstract class PABaseAction extends HttpListener {

	private static final String TAG = PABaseAction.class.getSimpleName();
	private HttpDataHandler httpDataHandler;
	private Activity activity;
	private int state;

	public PABaseAction(HttpDataHandler httpDataHandler) {
		try {
			// If the handler is not an Activity, the cast throws, activity stays null and the
			// shared context is left unchanged. The finishing check in parseRun is then skipped.
			activity = (Activity) httpDataHandler;
			PAFrameConfig.context = activity;
		} catch (Exception e) {
			PALog.e(TAG,e.toString());
		}
	}

	/**
	 * 设置Xml数据处理
	 *
	 * @param request Request
	 */
	protected void sendXMLRequest(Request request) {
		request.listener = this;
		request.requestDataType = 1;

		sendRequest(request);
	}
	/*
	 * 发送其他类型数据的请求
	 * @param request Request
	 */
	protected void sendOtherRequest(Request request){
		request.listener = this;
		request.requestDataType = 3;
		sendRequest(request);
	}
	//进行请求
	private void sendRequest(Request request){
		Object map = null;
		// The cache key is the URL's hashCode plus the connection id, the same key clearCache
		// derives from its action string.
		request.urlId = request.url.hashCode();
		int urlId = request.urlId;
		int connId = request.connectionId;
		try {
		// A cache hit is routed through ReadFromCacheException into the catch below, where
		// onFinish reports the data synchronously. A miss goes to the dispatcher.
		map = DataCache.getCache(urlId, connId);
		if (map != null) { // 缓存存在该数据
			throw new ReadFromCacheException();
		}
		else {
			HttpDispatcher.sendRequest(request);
		}
		}catch (ReadFromCacheException ex) {
			PALog.e(TAG, ex.getMessage());
			onFinish(map, urlId, connId);
		}
	}
	/**
	 * 取消当前请求
	 */
	public void cancelRequest() {
		HttpDispatcher.cancelCurrentRequest();
	}

	/**
	 * 清空缓存中的数据.
	 *
	 * @param action
	 * @param connId
	 */

	public void clearCache(String action, int connId) {

		int urlId = action.hashCode();
		DataCache.clearCacheById(urlId, connId);

	}
	/**
	 * 返回到action的标识 做出相应的处理
	 */
	@Override
	protected void response(Response response) {
		state = 0;
		switch(response.errCode) {
			case 0:
				parseRun(response);
				return;
			case 11:
				// Error code 11 is reported with null data, bypassing the parse thread.
				final int urlId = response.request.urlId;
				final int connectionId = response.request.connectionId;
				state = 11;
				actionResponse(state, null, urlId, connectionId);
				return;
			default:
				return;
		}

	}

	/**
	 * 资源占用比较大的操作放入线程中。
	 *
	 * @param tmpResponse
	 */
	private void parseRun(final Response tmpResponse) {
			// Parsing, caching and the actionResponse call all happen on this new thread, so
			// subclasses that update the UI must move back to the main thread themselves.
			new Thread(new Runnable() {
			@Override
			public void run() {
				int urlId = tmpResponse.request.urlId;
				int connectionId = tmpResponse.request.connectionId;
				Object obj =null;
				PAHashMap<String,Object> map = new PAHashMap<String,Object>();
				// Each parse keeps its own state, as parses of one action run at the same time.
				int state = 0;
				try {
					// Only XML requests, type 1, are parsed into a map.
					if (tmpResponse.request.requestDataType == 1) {
						
						PADataHandler dataHandler = new PADataHandler();
							dataHandler.parseData(tmpResponse.data);
						map = dataHandler.getObjectMap();
						obj = map;
					}
					// Non-XML types pass the raw data on, and what is passed on is what gets cached.
					if (obj == null) {
						obj = tmpResponse.data;
					}
					
					// For non-XML requests this logs the empty map created above.
					PALog.e(TAG, "map=" + map.toString());
					// 需要缓存数据
					if (tmpResponse.request.isCache) {
						// Saving happens before the cancel and finishing checks, so cancelled or
						// abandoned responses still fill the cache, always with state 0.
						DataCache.saveToCache(urlId,connectionId, obj, tmpResponse.request.data, state);
					}

					// 请求被取消
					if (tmpResponse.request.isCancel) {
						// A cancelled request ends here without any callback.
						return;
					}

					// Activity已结束且不要求结束后回调时，不再通知调用者
					if (!tmpResponse.request.responseAfterActivityFinish) {
						if (activity != null&& activity.isFinishing()) {
							return;
						}
					}
		 		} catch (Exception e) {
					PALog.e(TAG, e.toString());
					// State 1 is reported along with whatever obj held when the failure happened,
					// which may be null.
					state = 1;
				} catch (Error e) {// 捕获内存溢出等错误
					PALog.e(TAG, e.toString());
					state = 1;
				}
				// 通知调用者
				actionResponse(state, obj, urlId, connectionId);
			}
}).start();
	}

	/***
	 * 通知业务的网络请求完成
	 * @param data
	 * @param urlId
	 * @param connId
	 */
	protected void onFinish(Object data, int urlId, int connId) {
		// Called only with a non-null cache hit. The state reported is the one stored with the
		// data.
		PALog.e(TAG, "map = " + data.toString());
		state = DataCache.getCacheState(urlId, connId);
		actionResponse(state, data, urlId, connId);
	}

	/**
	 * 实现页面数据map的刷新
	 *
	 * @param state
	 *            执行状态，完成标识
	 * @param data
	 *            返回的数据
	 * @param urlId
	 *            action编号
	 * @param connectionId
	 *            连接编号
	 */
	protected abstract void actionResponse(int state, Object data, int urlId,
			int connectionId);

	@Override
	protected void onSetSize(int size) {
	}

	/**
	 * Because this is final and empty, subclasses cannot override it to react to errors.
	 */
	@Override
	protected final void onError(int errorCode, String errInfo) {
	}

}
