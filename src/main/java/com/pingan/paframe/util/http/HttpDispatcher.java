/*
 * Routes each request by PAFrameConfig.ENABLE_CONCURRENCY: either a new HttpConnector runs it on a
 * lazily created pool of five threads, or it joins HttpConnector's single queued worker;
 * cancelling applies only to that worker.
 */
package com.pingan.paframe.util.http;

import com.pingan.paframe.PAFrameConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDispatcher {

	private static ExecutorService executorService = null;

	private static void initIfNeeded() {
		if (null == executorService) {
			executorService = Executors.newFixedThreadPool(5);
		}
	}

	public static void sendRequest(Request request) {
		if (PAFrameConfig.ENABLE_CONCURRENCY) {
			initIfNeeded();
			HttpConnector httpConnector = new HttpConnector(request);
			executorService.execute(httpConnector);
		} else {
			HttpConnector.sendRequest(request);
		}
	}

	public static void cancelCurrentRequest() {
		if (!PAFrameConfig.ENABLE_CONCURRENCY) {
			HttpConnector.cancelCurrentRequest();
		}
	}
}
