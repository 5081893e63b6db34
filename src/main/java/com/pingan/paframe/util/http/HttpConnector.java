/*
 * Runs HTTP requests through HttpURLConnection and hands each Response to the request's listener.
 * With concurrency on, each instance is a one-shot Runnable for one Request; otherwise one shared
 * instance runs on its own thread and takes requests from a static queue guarded by lock. Per
 * attempt, requestRun builds a Response, opens and configures the connection, sends any POST body,
 * reads status and headers, then buffers the body; under APN handling a non-200 result is retried
 * once with the WAP proxy choice flipped.
 */
package com.pingan.paframe.util.http;

import com.pingan.paframe.PAFrameConfig;
import com.pingan.paframe.util.log.PALog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;

/**
 * 网络请求统一入口
 */
public class HttpConnector implements Runnable {

	private static final String TAG = "HttpConnector";
	private static final int READLENGTH = 1024;
	private static HttpConnector instance;

	/**
	 * Set once the proxy-flip retry starts, so the nested requestRun delivers its result instead
	 * of retrying again; reset for each dequeued request.
	 */
	private boolean CHANGE_RETRY = false;
	/**
	 * HTTP status of the latest attempt; -1 means no status was read, which the finally block
	 * turns into errCode 11.
	 */
	private int currentReponseCode = -1;

	/**
	 * Shared by every instance: whether to connect through the WAP proxy, loaded from HttpHelper
	 * when the class loads and saved back only after a flipped retry gets 200.
	 */
	private static boolean WAP_DEFALUT = HttpHelper.getCmwapState();

	private Request currentRequest;
	private Response currentReponse;
	private static Vector<Request> requestVec;
	private static Object lock = new Object();

	protected HttpConnector() {
	}

	protected HttpConnector(Request req) {
		currentRequest = req;
	}

	/**
	 * Concurrent mode runs the constructor's request once and returns. Queued mode loops forever,
	 * waiting on lock while requestVec is empty until insertReqList notifies, then takes the head
	 * and clears the retry state before running it.
	 */
	public void run() {
		if (PAFrameConfig.ENABLE_CONCURRENCY) {
			runHandle();
			currentRequest = null;
		} else {
			while (true) {
				if (currentRequest == null) {
					synchronized (lock) {
						if (requestVec.size() <= 0) {
							try {
								lock.wait();
								continue;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							currentRequest = requestVec.firstElement();
							CHANGE_RETRY = false;
							currentReponseCode = -1;
							requestVec.removeElementAt(0);
						}
					}
				}
				runHandle();
				currentRequest = null;
			}
		}
	}

	/**
	 * Catching here keeps one failing request from ending the queued worker's loop.
	 */
	private void runHandle() {
		try {
			requestRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断APN类型进行不同的配置
	 * 
	 * @throws Exception
	 */
	private void requestRun() throws Exception {
		try {
			creatResponse();
			httpConnect(currentRequest, currentReponse);
			getResponseBytes();

		} catch (Exception e) {
			PALog.e(TAG, e.toString());
			// A body that fails to arrive after status 200 is a failed request too.
			currentReponse.errCode = 11;
		} finally {
			if (currentRequest.conn != null) {
				if (HttpHelper.USE_APN) {

					// Example: a first try with WAP_DEFALUT false gets 404, so the flag flips to
					// true and requestRun runs again through the proxy; that nested call reports
					// to the listener itself, and its 200 saves the new flag, otherwise the flag
					// flips back.
					if (currentReponseCode != 200 && !CHANGE_RETRY) {

						CHANGE_RETRY = true;
						WAP_DEFALUT = !WAP_DEFALUT;
						requestRun();
						if (currentReponseCode == 200) {
							HttpHelper.putCmwapState(WAP_DEFALUT);
							return;
						} else {
							WAP_DEFALUT = !WAP_DEFALUT;
							return;
						}

					} else {
						// 11: network request error
						if (currentReponseCode == -1)
							currentReponse.errCode = 11;
						currentRequest.listener.response(currentReponse);
						PALog.e(TAG, Integer.toString(currentReponse.errCode));
						currentRequest.conn.disconnect();
						currentRequest.conn = null;
						PALog.e(TAG, "currentRequest.conn.disconnect()");
					}
				} else {
					if (currentReponseCode == -1)
						currentReponse.errCode = 11;
					currentRequest.listener.response(currentReponse);
					PALog.e(TAG, Integer.toString(currentReponse.errCode));
					currentRequest.conn.disconnect();
					currentRequest.conn = null;
					PALog.e(TAG, "currentRequest.conn.disconnect()");
				}

			}
		}

	}

	/**
	 * Each attempt gets a fresh Response, so a retry starts without the earlier attempt's data or
	 * error code.
	 */
	private void creatResponse() {
		currentReponse = new Response();
		currentReponse.request = currentRequest;
		currentReponse.mode = currentRequest.mode;
		currentReponse.url = currentRequest.url;
	}

	/**
	 * 转换请求的内容 组装连接
	 * 
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	private void httpConnect(Request request, Response response) throws Exception {
		// The connection must exist before its properties are set, and method and body must be in
		// place before connect() and the status read.
		openConnector(request);
		setRequestProperty(request);
		// 101: POST request
		if (request.request_type == 101 && null != request.data) {
			PALog.d(TAG, "POST TYPE!");
			handlePostConnect(request, response);
		} else {
			PALog.d(TAG, "GET TYPE!");
			request.conn.setRequestMethod("GET");
		}
		PALog.d(TAG, "Before Connect!");
		request.conn.connect();
		PALog.d(TAG, "After Connect!");
		getResultCode(request, response);
		getHeaderField(request, response);
	}

	/**
	 * 开启链接
	 * 
	 * @param request
	 * @throws IOException
	 */
	private void openConnector(Request request) throws IOException {
		PALog.e("openConnector-request.url", request.url);
		// request.url is overwritten with the completed, encoded form, so the cookie lookup in
		// setRequestProperty uses that form.
		request.url = HttpHelper.initURL(request.url);
		PALog.i(TAG, "request.url : " + request.url);
		request.url = HttpHelper.urlEncode(request.url);
		HttpHelper.checkAPN();
		URL url = new URL(request.url);
		// The proxy is used only when APN handling is on and the shared WAP flag is set; otherwise
		// the connection is direct.
		if (HttpHelper.USE_APN && WAP_DEFALUT) {
			dealProxy(request);
		} else {
			if (request.url.startsWith("https")) {

				request.conn = (HttpsURLConnection) url.openConnection();
			} else {
				request.conn = (HttpURLConnection) url.openConnection();
			}
		}
		// Only a POST with data writes a body; output on a GET would turn it into a POST.
		if (request.request_type == 101 && null != request.data)
		{
			request.conn.setDoOutput(true);
		}
		request.conn.setDoInput(true);
		HttpURLConnection.setFollowRedirects(true);

	}

	/**
	 * WAP代理做处理
	 * 
	 * @param request
	 * @throws IOException
	 */
	private void dealProxy(Request request) throws IOException {
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(HttpHelper.ADRESS, HttpHelper.PORT));
		String protocol = HttpHelper.getUrlProtocol(request.url);
		URL url = new URL(request.url);
		if (protocol != null) {
			if (protocol.equals("https")) {
				request.conn = (HttpsURLConnection) url.openConnection(proxy);
			} else {
				request.conn = (HttpURLConnection) url.openConnection(proxy);
			}
		}
	}

	/**
	 * 设置请求头的必屏参数
	 * 
	 * @param request
	 * @throws IOException
	 */
	private void setRequestProperty(Request request) throws IOException {
		request.conn.setConnectTimeout(request.timeout);
		request.conn.setReadTimeout(request.timeout);
		String cookie = null;
		// Stored cookies for this URL are set first; a caller header named Cookie, matched in any
		// letter case, then replaces them and is also saved to the cookie store for this URL.
		Object requestCookies = CookieUtils.getRequestCookies(request.url);
		if (requestCookies != null)
			cookie = requestCookies.toString();
		request.conn.setRequestProperty("Cookie", cookie);
		request.conn.setRequestProperty("connection", "keep-alive");

		if (request.requestHeader != null && !request.requestHeader.isEmpty()) {
			for (Map.Entry<String, String> object : request.requestHeader.entrySet()) {
				request.conn.setRequestProperty(object.getKey(), object.getValue());
				if (object.getKey().toUpperCase().equals("COOKIE")) {
					HashMap<String, String> setCookieMap = new HashMap<String, String>();
					setCookieMap.put(object.getKey(), object.getValue());
					CookieUtils.saveCookies(setCookieMap, request.url);
				}
			}
		}
	}

	/**
	 * POST的头/尾处理
	 * 
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	private void handlePostConnect(Request request, Response response) throws IOException {
		// PrintStream writes data.toString() in the platform default charset; closing it ends the
		// body before connect() runs.
		request.conn.setRequestMethod("POST");
		PrintStream send = new PrintStream(request.conn.getOutputStream());
		send.print(request.data.toString());
		PALog.e("getHttpContent", "sendContent->" + request.data.toString());
		send.close();
	}

	/**
	 * 获取结果状态吗
	 * 
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	private void getResultCode(Request request, Response response) throws IOException {
		// getResponseCode blocks until the status line arrives; any status but 200 sets errCode 11
		// and disconnects at once.
		currentReponseCode = request.conn.getResponseCode();
		if (currentReponseCode != 200) {
			response.errCode = 11;
			request.conn.disconnect();
		} else {
			response.errCode = 0;
		}
		PALog.e(TAG, "rc =" + currentReponseCode);
	}

	/**
	 * 获取头部Cookie信息
	 * 
	 * @param request
	 * @param response
	 */
	private void getHeaderField(Request request, Response response) {
		CookieUtils.getResponseCookies(request.conn);
		HttpHelper.getResponseHeader(request.conn);
	}

	/**
	 * 获取请求返回的byte流
	 * 
	 * @throws Exception
	 */
	private void getResponseBytes() throws Exception {
		InputStream is = null;
		ByteArrayOutputStream bos = null;

		try {
			// A 1024-byte buffer is reused for each read; readCount holds the count of the last
			// read.
			currentReponse.transportData = new byte[READLENGTH];
			is = currentRequest.conn.getInputStream();
			bos = new ByteArrayOutputStream();
			if (is != null) {
				// Example: a 2500-byte body might arrive as reads of 1024, 1024 and 452 bytes; bos
				// collects them, data ends 2500 bytes long, and readCount is left at -1.
				while ((currentReponse.readCount = is.read(currentReponse.transportData)) != -1) {
					bos.write(currentReponse.transportData, 0, currentReponse.readCount);
					bos.flush();
				}
			}
			currentReponse.data = bos.toByteArray();
		} finally {
			if (bos != null)
				bos.close();
			if (is != null)
				is.close();

		}
	}

	/**
	 * Acts only in queued mode; creating the worker, its queue and its thread under lock means
	 * only the first caller starts them.
	 */
	protected static void sendRequest(Request request) {
		if (!PAFrameConfig.ENABLE_CONCURRENCY) {
			synchronized (lock) {
				if (instance == null) {
					instance = new HttpConnector();
					requestVec = new Vector<Request>();
					new Thread(instance).start();
				}

				handleReqList(request);
			}
		}
	}

	/**
	 * Example for mode 1: with queued modes [1, 3, 3] the new request goes to index 1, ahead of
	 * the first mode-3 request; with no mode-3 request queued it is appended.
	 */
	private static void handleReqList(Request request) {
		switch (request.mode) {
		case 1:
			// prior: insert before the first sequential request
			int i = 0;

			if (null != requestVec) {
				for (i = 0; i < requestVec.size(); i++) {
					Request queued = requestVec.elementAt(i);
					if (queued.mode == 3) {
						insertReqList(request, i);
						break;
					}

				}
				if (i >= requestVec.size()) {
					insertReqList(request);
				}
			}
			break;
		case 2:
			// exclusive: drop all queued requests
			removeAllReqList();
			insertReqList(request);
			break;
		case 3:
			insertReqList(request);
			break;
		default:
			insertReqList(request);
			break;
		}
	}

	private static void insertReqList(Request request) {
		insertReqList(request, -1);
	}

	/**
	 * A negative insertId appends; otherwise the request goes in at that index. Locking again when
	 * sendRequest already holds lock is allowed because Java monitors are reentrant.
	 */
	private static void insertReqList(Request request, int insertId) {
		synchronized (lock) {
			if (insertId < 0) {
				requestVec.addElement(request);
				lock.notify();
			} else {
				requestVec.insertElementAt(request, insertId);
				lock.notify();
			}
		}
	}

	protected static void removeAllReqList() {
		synchronized (lock) {
			requestVec.clear();
		}
	}

	/**
	 * Sets isCancel on the queued worker's current request when one is in progress; the result is
	 * always true.
	 */
	protected static boolean cancelCurrentRequest() {

		if (null != instance && null != instance.currentReponse && null != instance.currentRequest) {
			instance.currentRequest.isCancel = true;
		}
		return true;
	}

	/**
	 * 获取返回数据为字节流
	 * 
	 * @param imgurl
	 *            图片路径
	 * @return inputStream 字节流数据
	 * @throws ClientProtocolException
	 * @throws IOException
	 */

	protected InputStream doGet4stream(String imgurl) throws ClientProtocolException, IOException {
		// Runs a GET on the caller's thread and returns the open stream on status 200, else null;
		// the caller closes the stream.
		InputStream inputStream = null;
		String url = HttpHelper.urlEncode(HttpHelper.initURL(imgurl));
		Request request = new Request();
		request.url = url;
		request.urlId = url.hashCode();
		request.request_type = 102;

		openConnector(request);
		if (request.conn != null) {
			request.conn.setConnectTimeout(request.timeout);
			request.conn.setReadTimeout(request.timeout);
			request.conn.setRequestMethod("GET");
			request.conn.connect();
			int code = request.conn.getResponseCode();
			if (code == 200) {
				inputStream = request.conn.getInputStream();
			} else {
				PALog.e("debug", "图片下载异常: " + request.conn.getResponseCode());
				request.conn.disconnect();
			}
		}

		return inputStream;
	}
}
