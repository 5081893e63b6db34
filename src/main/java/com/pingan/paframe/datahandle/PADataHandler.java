package com.pingan.paframe.datahandle;

import com.pingan.paframe.util.PAHashMap;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 把XML应答解析成PAHashMap：根元素的子元素为键；叶子元素的值为其文本，含子元素的为嵌套的
 * PAHashMap，同级重名的元素合为List。属性忽略。
 */
public class PADataHandler {

	private PAHashMap<String, Object> objectMap = new PAHashMap<String, Object>();

	@SuppressWarnings("unchecked")
	public void parseData(byte[] data) throws Exception {
		XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
		xpp.setInput(new ByteArrayInputStream(data), null);
		xpp.nextTag();
		Object root = readElement(xpp);
		objectMap = root instanceof PAHashMap ? (PAHashMap<String, Object>) root : new PAHashMap<String, Object>();
	}

	public PAHashMap<String, Object> getObjectMap() {
		return objectMap;
	}

	/** 从START_TAG读到对应的END_TAG */
	private Object readElement(XmlPullParser xpp) throws Exception {
		PAHashMap<String, Object> map = new PAHashMap<String, Object>();
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = xpp.next()) != XmlPullParser.END_TAG && event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String name = xpp.getName();
				add(map, name, readElement(xpp));
			} else if (event == XmlPullParser.TEXT) {
				text.append(xpp.getText());
			}
		}
		if (map.isEmpty())
			return text.toString().trim();
		return map;
	}

	@SuppressWarnings("unchecked")
	private static void add(PAHashMap<String, Object> map, String name, Object value) {
		Object old = map.get(name);
		if (old == null) {
			map.put(name, value);
		} else if (old instanceof List) {
			((List<Object>) old).add(value);
		} else {
			List<Object> list = new ArrayList<Object>();
			list.add(old);
			list.add(value);
			map.put(name, list);
		}
	}
}
