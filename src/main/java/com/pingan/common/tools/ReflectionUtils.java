/*
 * Resolves dotted names to static fields by reflection. getResIdFromName turns "R.type.name" into
 * the int of a nested class in the given package. The constants pair reads or writes a static
 * field of the class package.first.second. Names must split into exactly three dot-separated
 * parts. The two getters throw IllegalArgumentException when nothing is found, while the setter
 * prints any reflection error and returns normally.
 */
package com.pingan.common.tools;

import java.lang.reflect.Field;

/**
 * 反射的工具类
 * @ClassName: ReflectionUtils
 */
public final class ReflectionUtils {

	private ReflectionUtils() {
	}

	/** 资源的类型 分隔符 用于分隔 资源类型*/
	private final static String MARK = ".";

	/**
	 * 获取资源 Id 通过 getString(getResIdFromName("R.string.xxx"))
	 * @param resName
	 *            示例："R.string.xxx"
	 * @return int
	 */
	public static int getResIdFromName(String _resourcePackage, String resName) {

		Class<?> clazz = null;
		String[] resTypeSteps = null;

		// A name with no dot skips the lookup and goes straight to the exception at the end.
		if (resName.contains(MARK)) {

			try {
				// 根据资源名获取资源类型
				resTypeSteps = resName.split("\\" + MARK);
				// 排除异常参数
				if (3 == resTypeSteps.length) {
					// 按内部类名直接加载
					clazz = Class.forName(_resourcePackage + MARK + resTypeSteps[0] + "$" + resTypeSteps[1]);
					// For example, ("com.app", "R.string.title") loads com.app.R$string and reads
					// its public static int field title. getField sees only public fields,
					// including inherited ones.
					Field resIdField = clazz.getField(resTypeSteps[2]);
					if (resIdField != null) {
						return resIdField.getInt(null);
					}
				}
			} catch (ClassNotFoundException e) {
				// 遍历外部类的内部类查找
				try {
					// Fallback used when the binary-name lookup fails: load the outer class and
					// scan its public member classes by simple name. Any error here is swallowed,
					// and the method ends in the exception below.
					if (3 == resTypeSteps.length) {
						for (Class<?> c : Class.forName(_resourcePackage + MARK + resTypeSteps[0]).getClasses()) {
							if (resTypeSteps[1].equals(c.getSimpleName())) {
								Field resIdField = c.getField(resTypeSteps[2]);
								if (resIdField != null) {
									return resIdField.getInt(null);
								}
							}
						}
					}
				} catch (Exception ex) {
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// Reached when the name has the wrong number of parts, the class or field is not found, or
		// reading the field fails.
		throw new IllegalArgumentException("找不到资源 " + resName);
	}

	public static String getConstantsValueFromName(String _resourcePackage, String _constantsName) {

		Class<?> clazz = null;
		String clazzName = "";
		if (_constantsName.contains(MARK)) {

			try {
				// 根据资源名获取资源类型
				String[] resTypeSteps = _constantsName.split("\\" + MARK);
				// 排除异常参数
				if (3 == resTypeSteps.length) {

					// For example, ("com.app", "common.Constants.ENVIRONMENT") loads
					// com.app.common.Constants and returns the toString of its static ENVIRONMENT
					// field.
					clazzName = _resourcePackage + MARK + resTypeSteps[0] + MARK + resTypeSteps[1];

					clazz = Class.forName(clazzName);
					return clazz.getField(resTypeSteps[2]).get(null).toString();
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		throw new IllegalArgumentException("找不到常量 ：" + _constantsName);
	}

	/**
	 * 通过反射设置常量的值
	 * @param _resourcePackage
	 * @param _constantsName
	 * @param _value
	 */
	public static void setConstantsValueFromName(String _resourcePackage, String _constantsName, String _value) {

		Class<?> clazz = null;
		String clazzName = "";

		if (_constantsName.contains(MARK)) {

			try {
				// 根据资源名获取资源类型
				String[] resTypeSteps = _constantsName.split("\\" + MARK);
				// 排除异常参数
				if (3 == resTypeSteps.length) {

					clazzName = _resourcePackage + MARK + resTypeSteps[0] + MARK + resTypeSteps[1];

					clazz = Class.forName(clazzName);
					Field field = clazz.getField(resTypeSteps[2]);
					field.setAccessible(true);
					// The value is assigned as a String to a static field. If lookup or assignment
					// fails, the error is only printed, so the caller cannot tell whether the
					// write happened.
					field.set(null, _value);
				}

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
