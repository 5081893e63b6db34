/*
 * Maps URL keys to values read from an XML asset file. The file is chosen by the app's
 * common.Constants.ENVIRONMENT constant, which is read through ReflectionUtils. getUrlFromMap
 * parses the whole file once into a static map on first use and serves later keys from that map.
 * getUrlFromXML scans the file on each call and stops at the first match. Both take each string
 * element's first attribute as the key and its text as the value.
 */
package com.pingan.common.tools;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 * url工具类
 * @ClassName: UrlUtils
 */
public final class UrlUtils {

	private UrlUtils() {
	}

	/**
	 * Filled lazily and never reloaded. A change of environment after first use has no effect, and
	 * a failed parse leaves a partial or empty map cached.
	 */
	private static Map<String, String> map = null;

	public static String getUrlFromMap(Context context, String key) {
		if (map == null) {
			map = generateMap(context);
		}

		// A key that is not in the file returns null.
		return map.get(key);
	}

	private static Map<String, String> generateMap(Context context) {
		String filename = getXmlFilename(context);
		Map<String, String> map = new HashMap<String, String>();

		String name = "";
		String value = "";
		InputStream in = null;
		try {
			in = context.getAssets().open(filename);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(in, "utf-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {

				} else if (eventType == XmlPullParser.START_TAG) {
					if ("string".equals(xpp.getName())) {
						// The key is taken from the first attribute by position, not by name. For
						// example, a string element with name="login" gives the key "login".
						name = xpp.getAttributeValue(0);
					}
				} else if (eventType == XmlPullParser.END_TAG) {

				} else if (eventType == XmlPullParser.TEXT) {
					// The text is trimmed, so whitespace-only text between tags is skipped as
					// empty. A later entry with the same key overwrites the earlier one.
					value = xpp.getText().trim();
					if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
						map.put(name, value);
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			// Any parse or I/O error is printed, and the entries read so far are still returned.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return map;
	}

	private static String getXmlFilename(Context context) {
		String env = ReflectionUtils.getConstantsValueFromName(context.getPackageName(), "common.Constants.ENVIRONMENT");
		String filename = "";
		// Matching ignores case, so "PROD" and "prod" both pick the production file. Any other
		// value, including null, throws.
		if ("prod".equalsIgnoreCase(env)) {
			filename = "strings_url_prod.xml";
		} else if ("test".equalsIgnoreCase(env)) {
			filename = "strings_url_test.xml";
		} else if ("p3".equalsIgnoreCase(env)) {
			filename = "strings_url_p3.xml";
		} else if ("p1".equalsIgnoreCase(env)) {
			filename = "strings_url_p1.xml";
		} else if ("p5".equalsIgnoreCase(env)) {
			filename = "strings_url_p5.xml";
		} else {
			throw new IllegalArgumentException("应用环境配置错误！！！");
		}
		return filename;
	}

	// 直接遍历Xml查找指定key对应的url
	private static String getUrlFromXML(Context context, String key) {
		String filename = getXmlFilename(context);
		String name = "";
		String value = "";
		InputStream in = null;
		try {
			in = context.getAssets().open(filename);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(in, "utf-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {

				} else if (eventType == XmlPullParser.START_TAG) {
					if ("string".equals(xpp.getName())) {
						name = xpp.getAttributeValue(0);
					}
				} else if (eventType == XmlPullParser.END_TAG) {

				} else if (eventType == XmlPullParser.TEXT) {
					// Unlike generateMap, the text is not trimmed here, so any surrounding
					// whitespace stays in the returned value.
					value = xpp.getText();
					if (!TextUtils.isEmpty(name) && TextUtils.equals(name, key) && !TextUtils.isEmpty(value)) {
						return value;
					}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns an empty string, not null, when the key is absent or reading fails.
		return "";
	}
}
