/*
 * The two interface languages; their constant names are what the language preference stores.
 */
package com.pingan.investor.bean;

/**
 * 语言类型
 *
 */
public enum LanguageType {
	ENGLISH, CHINESE
}
