package com.pingan.paframe.util.http;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按主机保存Cookie（名称→值），同名Cookie以后到的为准。
 */
public class CookieUtils {

	private static final Map<String, Map<String, String>> cookies = new HashMap<String, Map<String, String>>();

	/**
	 * @return 该URL主机的Cookie头内容（"a=1; b=2"），没有时为null
	 */
	public static synchronized Object getRequestCookies(String url) throws MalformedURLException {
		Map<String, String> map = cookies.get(new URL(url).getHost());
		if (map == null || map.isEmpty())
			return null;
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0)
				sb.append("; ");
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}

	/**
	 * 保存响应Set-Cookie头中的Cookie（去掉Path等属性）
	 */
	public static synchronized void getResponseCookies(HttpURLConnection conn) {
		String host = conn.getURL().getHost();
		for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
				for (String value : entry.getValue()) {
					put(host, value.split(";")[0]);
				}
			}
		}
	}

	/**
	 * 保存调用者请求头中Cookie的内容
	 */
	public static synchronized void saveCookies(HashMap<String, String> headerMap, String url) throws MalformedURLException {
		String host = new URL(url).getHost();
		for (String value : headerMap.values()) {
			for (String pair : value.split(";")) {
				put(host, pair);
			}
		}
	}

	/** pair形如"name=value" */
	private static void put(String host, String pair) {
		int index = pair.indexOf('=');
		if (index <= 0)
			return;
		Map<String, String> map = cookies.get(host);
		if (map == null) {
			map = new LinkedHashMap<String, String>();
			cookies.put(host, map);
		}
		map.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
	}
}
