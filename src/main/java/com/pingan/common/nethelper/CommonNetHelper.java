/*
 * Sends HTTP requests through the inherited PABaseAction and delivers every result to the caller's
 * HttpDataHandler on the main thread. The requestNetData overloads work in one of two ways. When
 * pseudo data is on, they read a JSON file from assets and pass it straight to actionResponse.
 * Otherwise they build a Request and call sendOtherRequest. Each entry point stores the Context,
 * and the network paths also store beginMillis; actionResponse reads these shared fields to choose
 * between forwarding the data, asking an AbsBaseActivity to refresh login, reporting a timeout, or
 * dismissing its loading dialog. Static helpers pack and unpack a connection id made of an 8-bit
 * type and a 24-bit index.
 */
package com.pingan.common.nethelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pingan.common.base.AbsBaseActivity;
import com.pingan.common.common.AbsUserInfoCommon;
import com.pingan.common.encrypt.MD5Encryptor;
import com.pingan.common.tools.CommonHelper;
import com.pingan.common.tools.LogsPrinter;
import com.pingan.common.tools.ReflectionUtils;
import com.pingan.paframe.util.http.HttpDataHandler;
import com.pingan.paframe.util.http.HttpHelper;
import com.pingan.paframe.util.http.PABaseAction;
import com.pingan.paframe.util.http.Request;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonNetHelper extends PABaseAction {

	/**
	 * connectionId 低24位为序号，高8位为类型
	 */
	private static final int BITS_OF_INDEX = 24;
	/**
	 * TYPE_MARK selects the top 8 bits and INDEX_MARK the low 24, so together they cover all 32
	 * bits without overlap.
	 */
	private static final int TYPE_MARK = 0xFF000000;
	private static final int INDEX_MARK = 0x00FFFFFF;

	/**
	 * Overwritten by every entry point, so actionResponse always uses the context of the most
	 * recent request made through this instance.
	 */
	private Context context;
	/* 与网络数据交互回调对象 */
	private final HttpDataHandler httpDataHandler;

	// 网络时间基础配置
	private long timeout = 60000; // 超时时间
	/**
	 * Stays -1 until a network request is sent; actionResponse measures elapsed time from it
	 * against timeout, which only a positive Request.timeout in requestNetData(RequestBuilder)
	 * replaces.
	 */
	private long beginMillis = -1L; // 发送请求时的时间

	// 回调handler
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * .
	 * 
	 * @param httpDataHandler
	 *            数据交互接口
	 */
	public CommonNetHelper(HttpDataHandler httpDataHandler) {
		super(httpDataHandler);
		this.httpDataHandler = httpDataHandler;
	}

	/**
	 * 请求网络数据.
	 * 
	 * @param maps
	 * @param serviceName
	 * @param type
	 * @param jsonName
	 * @param context
	 */
	public void requestNetData(Map<String, String> maps, String serviceName,
			int type, String jsonName, Context context) {
		requestNetData(maps, serviceName, type, jsonName, context, false);
	}

	/**
	 * 请求网络数据<伪数据>.
	 * 
	 * @param maps
	 * @param serviceName
	 * @param type
	 * @param jsonName
	 * @param context
	 * @param get
	 *            true|false
	 */
	public void requestNetDataPreudo(Map<String, String> maps,
			String serviceName, int type, String jsonName, Context context, boolean get) {
		// The asset is read whole and handed to actionResponse as state 0 on the calling thread;
		// on IOException the trace is printed and the handler gets no callback at all.
		this.context = context;
		try {
			InputStream is = context.getAssets().open(jsonName);
			byte[] bs = CommonHelper.InputStreamToString(is).getBytes();
			actionResponse(0, bs, 0, type);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求网络数据.
	 * 
	 * @param maps
	 *            请求参数
	 * @param serviceName
	 *            url
	 * @param type
	 *            连接id
	 * @param jsonName
	 *            伪数据内容:当前使用assets下的json文件名
	 * @param context
	 *            上下文
	 * @param get
	 *            true|false
	 */
	public void requestNetData(Map<String, String> maps, String serviceName,
			int type, String jsonName, Context context, boolean get) {
		// responseAfterActivityFinish is passed as false on this path.
		requestNetData(maps, serviceName, type, jsonName, context, get, false);
	}
	
	/**
	 * Uses the caller's isPseudoData flag instead of the reflected constant;
	 * responseAfterActivityFinish is not set, so the builder's default of false applies.
	 */
	public void requestNetData(Map<String, String> maps, String serviceName,
			int type, boolean isPseudoData, String jsonName, Context context, boolean get) {
		this.context = context;
		if(isPseudoData){
			requestNetDataPreudo(maps, serviceName, type, jsonName, context, get);
		}else{
			RequestBuilder requestBuilder = new RequestBuilder(context, maps, serviceName).connectionId(type);
			if (get) {
				requestBuilder.requestType(102);
			}else {
				requestBuilder.requestType(101);
			}
			requestNetData(requestBuilder);
		}
	}

	/**
	 * 请求网络数据.
	 * 
	 * @param maps
	 *            请求参数
	 * @param serviceName
	 *            url
	 * @param type
	 *            连接id
	 * @param jsonName
	 *            伪数据内容:当前使用assets下的json文件名
	 * @param context
	 *            上下文
	 * @param get
	 *            true|false
	 */
	public void requestNetData(Map<String, String> maps, String serviceName,
			int type, String jsonName, Context context, boolean get, boolean responseFinish) {
		this.context = context;
		// Read by reflection from the app package's common.Constants; only the string "true" (any
		// case) switches to assets.
		String isPseudoData = ReflectionUtils.getConstantsValueFromName(
				context.getPackageName(), "common.Constants.isPseudoData");
		if ("true".equalsIgnoreCase(isPseudoData)) {
			requestNetDataPreudo(maps, serviceName, type, jsonName, context, get);
		} else {
			// No connectionTimeOut is set, so create uses its 30000 ms default, which
			// requestNetData(RequestBuilder) then copies into timeout.
			RequestBuilder requestBuilder = new RequestBuilder(context, maps, serviceName).connectionId(type).responseAfterActivityFinish(responseFinish);
			if (get) {
				requestBuilder.requestType(102);
			}else {
				requestBuilder.requestType(101);
			}
			this.requestNetData(requestBuilder);
		}
	}

	/**
	 * 请求网络数据.
	 * 
	 * @param data
	 *            请求信息
	 * @param serviceName
	 *            url
	 * @param type
	 *            连接id
	 * @param jsonName
	 *            伪数据内容:当前使用assets下的json文件名
	 * @param context
	 *            上下文
	 */
	public void requestNetData(String data, String serviceName, int type,
			String jsonName, Context context) {
		this.context = context;
		String isPseudoData = ReflectionUtils.getConstantsValueFromName(
				context.getPackageName(), "common.Constants.isPseudoData");
		if ("true".equalsIgnoreCase(isPseudoData)) {
			try {
				InputStream is = context.getAssets().open(jsonName);
				byte[] bs = CommonHelper.InputStreamToString(is).getBytes();
				actionResponse(0, bs, 0, type);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {

			// Built by hand, so this request has no network check, no headers and no per-request
			// timeout; this.timeout keeps whatever value was last stored.
			Request request = new Request();
			request.data = data;
			request.request_type = 101;
			request.url = serviceName;
			request.requestHeader = null;
			request.connectionId = type;
			request.isCache = false;
			this.beginMillis = System.currentTimeMillis();
			this.sendOtherRequest(request);
		}
	}

	public void requestNetData(Map<String, String> maps, String serviceName,
			String jsonName, Context context) {
		// The connection id is fixed at 1 and get is false.
		requestNetData(maps, serviceName, 1, jsonName, context, false);
	}

	public void requestNetData(RequestBuilder requestBuilder) {
		if (requestBuilder == null) {
			throw new IllegalArgumentException(
					"requestBuilder should not be null.");
		}
		this.context = requestBuilder.context;

		Context context = requestBuilder.context;
		// Offline, actionResponse gets state 11 with null data and takes its error branch.
		// beginMillis is not updated here, so if no request has been sent yet (-1), the elapsed
		// time exceeds timeout and an AbsBaseActivity is told TIMEOUT_EXCEPTION.
		if (!CommonHelper.isNetworkAvailable(context)) {
			// 网络不可用
			actionResponse(11, null, 0,
					requestBuilder.connectionId);
		} else {

			Request request = requestBuilder.create();

			// 超时时间
			if (request.timeout > 0) {
				this.timeout = request.timeout;
			}
			// Taken just before sending, so that actionResponse can decide whether a failure came
			// after the timeout.
			this.beginMillis = System.currentTimeMillis();

			this.sendOtherRequest(request);
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @param serviceName
	 *            ：url
	 * @param jsonFileName
	 *            ：json文件名称
	 * @param context
	 *            ：上下文
	 * @param connectionId
	 *            ：连接id
	 */
	public void getUserInfo(String serviceName, String jsonFileName,
			AbsBaseActivity context, int connectionId) {
		this.context = context;
		String isPseudoData = ReflectionUtils.getConstantsValueFromName(
				context.getPackageName(), "common.Constants.isPseudoData");
		if ("true".equalsIgnoreCase(isPseudoData)) {
			try {
				InputStream is = context.getAssets().open(jsonFileName);
				byte[] bs = CommonHelper.InputStreamToString(is).getBytes();
				actionResponse(0, bs, 0, connectionId);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Request request = new Request();
			request.request_type = 101;
			request.url = serviceName;
			// Uname and authType are put first; sortParameters is evaluated before sign is
			// inserted, so the SHA-1 covers only those two values followed by the signKey
			// constant.
			HashMap<String, String> requestParams = new HashMap<String, String>();

			requestParams.put("Uname", AbsUserInfoCommon.getInstance(context)
					.getUserInfo().getLoginId());
			requestParams.put(
					"authType",
					ReflectionUtils.getConstantsValueFromName(
							context.getPackageName(), "common.Constants.AUTHTYPE"));
			requestParams.put(
					"sign",
					MD5Encryptor.encryptBySHA1(CommonHelper.sortParameters(
							context, requestParams)
							+ ReflectionUtils.getConstantsValueFromName(
									context.getPackageName(),
									"common.Constants.signKey")));
			request.data = HttpHelper.initRequestURLParam(requestParams);
			// Headers come from the shared NetHeaders map.
			request.requestHeader = NetHeaders.getHeaders(context);
			request.connectionId = connectionId;
			request.isCache = false;
			this.beginMillis = System.currentTimeMillis();
			this.sendOtherRequest(request);
		}
	}

	/**
	 * Called by the base class when a request completes, and directly by this class for pseudo
	 * data and the offline case; state 0 is the success path.
	 */
	@Override
	protected void actionResponse(final int state, final Object data,
			final int urlId, final int connectionId) {

		LogsPrinter.debugError(state + "");

		if (state == 0) {
			// statusCode为1030时交由界面处理
			if (data != null) {
				// Data is assumed to be a byte array and is decoded with the platform default
				// charset.
				byte[] bt = (byte[]) data;
				String content = new String(bt);
				try {
					JSONObject json = new JSONObject(content);
					String statusCode = json.optString("statusCode");
					// For an AbsBaseActivity, a statusCode of 1030 sends REFRESHLOGIN to its
					// baseHandlers, and httpDataHandler never sees the response. Other contexts
					// get the raw response posted as usual. A body that is not JSON prints the
					// JSONException and falls through to normal delivery.
					if ("1030".equals(statusCode)) {
						if (context instanceof AbsBaseActivity) {
							Message msg = new Message();
							msg.arg1 = ((AbsBaseActivity) context).REFRESHLOGIN;
							((AbsBaseActivity) context).baseHandlers
									.sendMessage(msg);
							return;
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									httpDataHandler.response(state, data,
											urlId, connectionId);
								}
							});

							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Cookies are captured only when the context's simple class name is exactly
			// LoginActivity or RegisterActivity.
			if (context != null
					&& (TextUtils.equals("LoginActivity", context.getClass()
							.getSimpleName()) || TextUtils.equals(
							"RegisterActivity", context.getClass()
									.getSimpleName()))) {
				Map<String, List<String>> responseHeader = HttpHelper
						.getResponseHeader();
				if (responseHeader != null) {
					Set<String> keys = responseHeader.keySet();
					for (String key : keys) {
						if ("Set-Cookie".equals(key)) {
							// All Set-Cookie values are joined with commas, e.g. ["a=1","b=2"]
							// gives "a=1,b=2", and stored in common.Constants.Set_Cookie; an empty
							// result is not stored.
							StringBuffer cookie = new StringBuffer();
							List<String> cookieList = responseHeader.get(key);
							for (int i = 0; i < cookieList.size(); i++) {
								if (i == cookieList.size() - 1) {
									cookie.append(cookieList.get(i));
								} else {
									cookie.append(cookieList.get(i)).append(",");
								}
							}
							String cookieString = cookie.toString();
							if (!"".equals(cookieString)) {
								ReflectionUtils
										.setConstantsValueFromName(context
												.getPackageName(),
												"common.Constants.Set_Cookie",
												cookieString);
							}

						}
					}
				}
			}
			// Posting to the main-looper handler makes the callback run on the UI thread whatever
			// thread delivered the response.
			handler.post(new Runnable() {
				@Override
				public void run() {
					httpDataHandler.response(state, data, urlId, connectionId);
				}
			});
		} else {
			// An AbsBaseActivity never gets the error through httpDataHandler; it gets a
			// baseHandlers message instead, with the connection id in arg2.
			if (context instanceof AbsBaseActivity) {
				// 请求超时或已超过超时时间，则通知超时
				if (state == 12
						|| (System.currentTimeMillis() - beginMillis > timeout)) {
					// 超时返回
					Message msg = new Message();
					// Example: with timeout 30000 and beginMillis 1000, a failure at 32000 gives
					// 31000 > 30000, so TIMEOUT_EXCEPTION is sent even when state is not 12; a
					// failure at 20000 sends DISMISSLOADINGDIALOG instead.
					msg.arg1 = ((AbsBaseActivity) context).TIMEOUT_EXCEPTION;
					msg.arg2 = connectionId;
					((AbsBaseActivity) context).baseHandlers.sendMessage(msg);
				} else {
					// 重发
					Message msg = new Message();
					msg.arg1 = ((AbsBaseActivity) context).DISMISSLOADINGDIALOG;
					msg.arg2 = connectionId;
					((AbsBaseActivity) context).baseHandlers.sendMessage(msg);
				}
			} else { // 直接回调
				handler.post(new Runnable() {
					@Override
					public void run() {
						httpDataHandler.response(state, data, urlId,
								connectionId);
					}
				});
			}
		}
	}

	/**
	 * 从connectionId中取出序号.
	 * 
	 * @param connectionId
	 * @return
	 */
	public static int getIndex(int connectionId) {
		// Example: 0x03000005 gives 5.
		return connectionId & INDEX_MARK;
	}

	public static int getType(int connectionId) {
		// The unsigned shift keeps types 128 to 255 positive, e.g. 0xFF000001 gives 255 rather
		// than -1.
		return (connectionId & TYPE_MARK) >>> BITS_OF_INDEX;
	}

	public static int makeConnectionId(int type, int index) {
		// Type bits above 8 and index bits above 24 are dropped; makeConnectionId(3, 5) is
		// 0x03000005.
		return ((type << BITS_OF_INDEX) & TYPE_MARK) | (index & INDEX_MARK);
	}

	/**
	 * Collects request settings and turns them into a Request in create. The defaults are request
	 * type 101, connection id 0, no custom headers, and a 30000 ms timeout whenever no positive
	 * timeout is given.
	 */
	public static class RequestBuilder {

		private static final int TIME_OUT = 30000;

		private final Context context;
		private final Map<String, String> params;
		private final String requestUrl;

		private int connectionTimeOut;
		private int requestType = 101;
		private int connectionId;
		private HashMap<String, String> requestHeader;
		private boolean responseAfterActivityFinish;

		public RequestBuilder(Context context, Map<String, String> params,
				String requestUrl) {
			this.context = context;
			this.params = params;
			this.requestUrl = requestUrl;
		}

		public RequestBuilder requestType(int requestType) {
			// Only 101 and 102 are accepted, so create's final else branch cannot be reached
			// through this setter.
			if (requestType != 101 && requestType != 102) {
				throw new IllegalArgumentException("invalid requestType:"
						+ requestType);
			}
			this.requestType = requestType;
			return this;
		}

		public RequestBuilder connectionId(int connectionId) {
			this.connectionId = connectionId;
			return this;
		}

		public RequestBuilder responseAfterActivityFinish(
				boolean responseAfterActivityFinish) {
			this.responseAfterActivityFinish = responseAfterActivityFinish;
			return this;
		}

		public RequestBuilder connectionTimeOut(int connectionTimeOut) {
			this.connectionTimeOut = connectionTimeOut;
			return this;
		}

		public RequestBuilder requestHeader(
				HashMap<String, String> requestHeader) {
			this.requestHeader = requestHeader;
			return this;
		}

		public Request create() {

			Request request = new Request();
			request.request_type = requestType;
			// Type 102, which get=true selects, appends the encoded params to the URL as a query
			// string and leaves the URL bare when params are null or empty. Type 101 puts them in
			// request.data instead.
			if (requestType == 102) {
				if (params != null && params.size() > 0) {
					String data = HttpHelper
							.initRequestURLParam(this.params);
					request.url = requestUrl + "?" + data;
				} else {
					// 无参get请求
					request.url = requestUrl;
				}
			} else if (requestType == 101) {
				String data = HttpHelper.initRequestURLParam(this.params);
				request.data = data;
				request.url = requestUrl;
			} else {
				throw new IllegalStateException("not defined request type:"
						+ requestType);
			}

			// One specific package gets no headers. Otherwise a caller-supplied map wins, and if
			// there is none the shared NetHeaders map itself is used, not a copy.
			String packageName = context.getPackageName();
			if (packageName.equals("com.pingan.licai")) {
				request.requestHeader = null;
			} else {
				// 公用
				if (requestHeader != null) {
					request.requestHeader = requestHeader;
				} else {
					request.requestHeader = NetHeaders.getHeaders(context);
				}
			}
			request.connectionId = connectionId;
			request.isCache = false;
			
			request.responseAfterActivityFinish = responseAfterActivityFinish;

			if (connectionTimeOut > 0) {
				request.timeout = connectionTimeOut;
			} else {
				request.timeout = TIME_OUT;
			}

			// For type 102 data is unset, so the logged line ends in "?null".
			LogsPrinter.debugError("url", request.url + "?" + request.data);

			return request;

		}
	}
}
