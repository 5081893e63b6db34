package com.pingan.paframe.exception;

/**
 * 请求的数据已在缓存中
 */
public class ReadFromCacheException extends Exception {
}
