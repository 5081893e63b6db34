package com.pingan.paframe.util.http;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 一次网络请求的参数
 */
public class Request {

	public String url;
	/** POST的内容，以toString()发送 */
	public Object data;
	/** 101: POST, 102: GET */
	public int request_type;
	/** 1: XML, 3: 其他类型 */
	public int requestDataType;
	/** 单队列模式：1优先，2独占，3顺序 */
	public int mode = 3;
	public int urlId;
	public int connectionId;
	public boolean isCache;
	public boolean isCancel;
	public boolean responseAfterActivityFinish;
	/** 连接/读取超时（毫秒） */
	public int timeout = 30000;
	public HashMap<String, String> requestHeader;
	public HttpListener listener;
	public HttpURLConnection conn;
}
