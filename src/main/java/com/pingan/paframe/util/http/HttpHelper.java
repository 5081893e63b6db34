/*
 * Holds process-wide network settings in static fields and supplies the helpers the HTTP layer
 * uses around each request. init() reads two flags from string resources found by name: whether a
 * proxy may be used and whether the production address applies. checkAPN() then decides from the
 * active network whether requests go through the system proxy. initURL() puts a lazily cached host
 * in front of relative URLs. The remaining helpers build query strings, percent-encode URLs, keep
 * the latest response headers and restore the platform TLS defaults. Every resource and preference
 * lookup needs PAFrameConfig.context and PAFrameConfig.res to be set first.
 */
package com.pingan.paframe.util.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.pingan.paframe.PAFrameConfig;
import com.pingan.paframe.util.log.PALog;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * HttpHandler的辅助类，管理网络连接地址等内容的配置信息。
 */
public class HttpHelper {

	static final String TAG = HttpHelper.class.getSimpleName();

	/** 调用的是否是生产地址 */
	protected static boolean isProductAddress = true;

	/** 是否使用代理 */
	protected static boolean ALOW_PROXY = true;

	/** 代理的地址 */
	protected static String ADRESS = "";

	/** 代理的端口号 */
	protected static int PORT = 0;

	/** 是否使用代理 */
	protected static boolean USE_APN = false;

	/** 应用调用的主机资源 */
	static String hostURL = "";

	/** 用户使用访问网络的APN，WAP名称 */
	static String extraName;
	/** 用于保存后台返回响应的HTTP头消息 */
	static Map<String, List<String>> responseHeaderMap;

	/** 默认cmwap接入点，是否使用代理。 */
	private static String WAP_DEFALUT_NAME = "wap_defalut";

	/** 系统默认的主机名校验 */
	private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	// 使用系统默认的主机名校验
	protected static final HostnameVerifier VERIFY_WITH_DEFAULT = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			// Delegates to the verifier captured when the class loaded, so a later call to
			// setDefaultHostnameVerifier does not change what this one checks.
			return DEFAULT_HOSTNAME_VERIFIER.verify(hostname, session);
		}
	};

	/**
	 * 初始化网络相关的信息
	 */
	public static void init() {
		// The two steps are independent, and a failure in either leaves that flag at its current
		// value, which starts as true.
		initProxy(); // 初始化是否使用代理的标志

		initCurrentHost(); // 是否使用生产地址/测试地址
	}

	/** 初始化是否使用代理的标志 */
	private static void initProxy() {
		String alowWap = "";
		try {
			// getIdentifier returns 0 for an unknown name, and getString then throws, so a missing
			// resource lands in the catch and ALOW_PROXY keeps its current value.
			alowWap = findStringByName("pa_af_nw_alowwap"); // 是否使用代理，默认为true
			// parseBoolean gives true only for "true" in any letter case, so any other text, even
			// an empty string, turns the proxy off.
			ALOW_PROXY = Boolean.parseBoolean(alowWap);
		} catch (Exception e) {
			PALog.e(TAG, "convert the string pa_af_nw_alowwap to boolean exception... " + e.toString());
		}
	}

	/** 初始化是否使用生产地址 */
	private static void initCurrentHost() {
		String isProductAddress = "";
		try {
			isProductAddress = findStringByName("pa_af_nw_isProductAddress"); // 是否使用生产地址，默认为true
			// The local variable shadows the field, which is why the class name qualifies the
			// assignment.
			HttpHelper.isProductAddress = Boolean.parseBoolean(isProductAddress);
		} catch (Exception e) {
			PALog.e(TAG, "convert the string pa_af_nw_isProductAddress to boolean exception... " + e.toString());
		}
	}

	/**
	 * 如果是直接访问后台，则网络请求的URL不需要再加前缀
	 * 
	 * @param sendURL
	 *            请求的URL
	 * @return
	 */
	protected static String initURL(String sendURL) {
		if (!hasProtocol(sendURL)) {
			// An empty hostURL means the host is not loaded yet, so getHostUrl() runs only once.
			if ("".equals(hostURL)) {
				hostURL = getHostUrl();
			}
			PALog.e(TAG, "hostURL==" + hostURL);
			sendURL = hostURL + sendURL;
		}
		return sendURL;
	}

	/** 使用APN上网 */
	protected static void checkAPN() {
		if (!ALOW_PROXY) {
			USE_APN = false;
		} else {
			// This call must come first because it also refreshes extraName, which the condition
			// below reads.
			String netType = getConnectType();

			ADRESS = android.net.Proxy.getDefaultHost();

			// The proxy is taken only off wifi, with a non-empty system proxy host and an APN
			// extra info of "cmwap"; any other network turns it off again.
			if (!"wifi".equalsIgnoreCase(netType) && ADRESS != null && !"".equals(ADRESS)
					&& "cmwap".equalsIgnoreCase(extraName)) {
				// PORT changes only when the proxy is chosen, and otherwise keeps its earlier
				// value.
				PORT = android.net.Proxy.getDefaultPort();
				USE_APN = true;
			} else {
				USE_APN = false;
			}
		}
	}

	/**
	 * Get the network info
	 */
	private static String getConnectType() {
		String networkInfo;
		try {
			ConnectivityManager cm = (ConnectivityManager) PAFrameConfig.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				networkInfo = info.getTypeName();
				// extraName is updated only when there is an active network, so with no connection
				// it keeps the value from the last call.
				extraName = info.getExtraInfo();
				// The type name, for example "WIFI", is compared in checkAPN without regard to
				// case.
				if (networkInfo == null || networkInfo.equals("")) {
					networkInfo = "unknown";
				}
			} else {
				networkInfo = "unknown";
			}
		} catch (Exception e) {
			PALog.e("Exception fetching ActiveNetworkInfo value.", e.toString());
			// Any failure, including an unset context, yields an empty string, which checkAPN
			// treats as not wifi.
			networkInfo = "";
		}

		return networkInfo;
	}

	/**
	 * 保存默认cmwap接入点数据，是否使用代理。
	 * 
	 * @param needProxy
	 *            是否使用代理
	 */
	protected static void putCmwapState(boolean needProxy) {
		// Writes the same file and key that getCmwapState reads, which returns false until a value
		// has been saved.
		SharedPreferences sp = PAFrameConfig.context.getSharedPreferences("shared_config", Context.MODE_PRIVATE);
		Editor spEditor = sp.edit();
		spEditor.putBoolean(WAP_DEFALUT_NAME, needProxy);
		spEditor.commit();
	}

	/**
	 * 获取默认cmwap接入点，是否使用代理
	 * 
	 * @return 返回是否使用CMWAP代理
	 */
	protected static boolean getCmwapState() {
		SharedPreferences sp = PAFrameConfig.context.getSharedPreferences("shared_config", Context.MODE_PRIVATE);
		return sp.getBoolean(WAP_DEFALUT_NAME, false);
	}

	protected static String getHostUrl() {
		return "https://service.example/";
	}

	/**
	 * 获取响应的HTTP头消息结果
	 * 
	 * @return 返回响应的HTTP头消息结果
	 */
	public static Map<String, List<String>> getResponseHeader() {
		return responseHeaderMap;
	}

	/**
	 * 获取响应的HTTP头消息内容
	 * 
	 * @param conn
	 *            HttpURLConnection对象
	 */
	protected static void getResponseHeader(HttpURLConnection conn) {
		// The map goes into a static field shared by all requests, so getResponseHeader() returns
		// the headers of the latest call. The loop below only logs them.
		responseHeaderMap = conn.getHeaderFields();
		if (!responseHeaderMap.isEmpty()) {
			Iterator<Entry<String, List<String>>> it = responseHeaderMap.entrySet().iterator();
			Entry<String, List<String>> entry;
			while (it.hasNext()) {
				entry = it.next();
				PALog.i(TAG, "name = " + entry.getKey());
				PALog.i(TAG, "value = " + entry.getValue().toString());
			}
		}
	}

	/**
	 * 是否已包含协议
	 * 
	 * @param sendURL
	 *            String
	 * @return boolean
	 */
	private static boolean hasProtocol(String sendURL) {
		String protocol = getUrlProtocol(sendURL);
		return (protocol != null);
	}

	/**
	 * 获取URL的协议
	 * 
	 * @param sendURL
	 *            String
	 * @return String 协议，URL无效时为null
	 */
	protected static String getUrlProtocol(String sendURL) {
		// Stays null when the text cannot be parsed as a URL, and hasProtocol relies on that null.
		String protocol = null;
		try {
			URL url = new URL(sendURL);
			protocol = url.getProtocol();
		} catch (MalformedURLException e1) {
			PALog.e(TAG, e1.toString());
		}
		return protocol;
	}

	/**
	 * 通过id获取字符串
	 * 
	 * @param sid
	 *            int
	 * @return String
	 */
	public static String getStringById(int sid) {
		return PAFrameConfig.res.getString(sid);
	}

	/**
	 * 通过string的名字（不通过id）获取字符串资源
	 * 
	 * @param name
	 *            string的名字
	 * @return 字符串资源
	 */
	public static String findStringByName(String name) {
		// Resolves the name against this package's string resources, and the result may be an id
		// of 0.
		int id = PAFrameConfig.res.getIdentifier(name, "string", PAFrameConfig.context.getPackageName());
		return PAFrameConfig.res.getString(id);
	}

	/**
	 * 初始化请求URL参数
	 * 
	 * @param requestParam
	 *            请求参数
	 * @return 返回请求URL参数
	 */
	public static String initRequestURLParam(Map<String, String> requestParam) {
		// Builds "k1=v1&k2=v2" in the map's iteration order. Values are encoded and keys are not,
		// so {"a":"x y"} gives "a=x+y". A null or empty value gives "a=", and a null map gives "".
		StringBuffer query = new StringBuffer();
		if (requestParam != null) {

			Iterator<String> keys = requestParam.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = requestParam.get(key);
				// A separator goes in before each pair except the first, which is detected by the
				// buffer still being empty.
				if (!"".equals(query.toString())) {
					query.append("&");
				}

				query.append(key);
				query.append("=");
				if (value == null || "".equals(value)) {
					query.append("");
				} else {
					query.append(URLEncoder.encode(value));
				}
			}
			return query.toString();
		} else {
			return query.toString();
		}
	}

	/**
	 * 处理URL中的中文等非ASCII字符及空格，其余ASCII字符保持不变
	 * 
	 * @return urlEncode
	 */
	protected static String urlEncode(String url) {
		// Spaces become %20 and other ASCII characters stay as they are, reserved ones included.
		// Each other character becomes its UTF-8 bytes as uppercase %XX, so 'é' becomes "%C3%A9".
		StringBuffer sb = new StringBuffer();
		int len = url.length();
		for (int i = 0; i < len; i++) {
			char ch = url.charAt(i);
			if (ch == ' ') {
				sb.append("%20");
			} else if (ch < 128) {
				sb.append(ch);
			} else {
				String tmp = String.valueOf(ch);
				byte[] bs = new byte[0];
				try {
					bs = tmp.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				for (int j = 0; j < bs.length; j++) {
					sb.append('%');
					// The mask matters because bytes are signed: 0xC3 is -61, and & 0xf0 then >> 4
					// gives 12, or 'C'. The next line takes the low nibble, 3.
					sb.append("0123456789ABCDEF".charAt((bs[j] & 0xf0) >> 4));
					sb.append("0123456789ABCDEF".charAt(bs[j] & 0xf));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 使用系统默认的证书和主机名校验。
	 */
	protected static void restoreDefaultTrust() {
		// This is a global default, so it affects every HttpsURLConnection the process opens
		// afterwards.
		HttpsURLConnection.setDefaultHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);

		try {
			// Install the platform default trust managers
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key managers and trust managers make the context use the platform defaults. On
			// failure the previous socket factory stays in place.
			sc.init(null, null, new java.security.SecureRandom());

			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			Log.e("test", "", e);
		}
	}
}
