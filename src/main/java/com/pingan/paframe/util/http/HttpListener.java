package com.pingan.paframe.util.http;

/**
 * HttpConnector完成请求后通知的监听者
 */
public abstract class HttpListener {

	protected abstract void response(Response response);

	protected abstract void onSetSize(int size);

	protected abstract void onError(int errorCode, String errInfo);
}
