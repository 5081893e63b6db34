package com.pingan.paframe.util;

import java.util.HashMap;

public class PAHashMap<K, V> extends HashMap<K, V> {
}
