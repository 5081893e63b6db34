/*
 * Persists the chosen language as its enum constant name in a private preferences file and reads
 * it back, defaulting to CHINESE.
 */
package com.pingan.investor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.investor.bean.LanguageType;

/**
 * Language 本地存储
 */
public class LanguageSharedPreferences {

	private static final String FILE_NAME = "investor_language";
	private static final String KEY_NAME = "language";

	/**
	 * 返回语言类型
	 */
	public static LanguageType getLanguageType(Context context) {
		// CHINESE is the result for a missing key, a null value or any string other than
		// "ENGLISH".
		LanguageType languageType = LanguageType.CHINESE;

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		String value = sharedPreferences.getString(KEY_NAME, null);
		if (value != null && value.equals(LanguageType.ENGLISH.toString())) {
			languageType = LanguageType.ENGLISH;
		}

		return languageType;
	}

	/**
	 * 更新语言文件
	 * 
	 * @param type 为null时不做任何修改
	 */
	public static void updateLanguageType(Context context, LanguageType type) {
		if (type != null) {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Stores the constant name that getLanguageType compares against; writing here does
			// not change Constants.languageType itself.
			editor.putString(KEY_NAME, type.toString());
			editor.commit();
		}
	}
}
