package com.pingan.paframe.util.http;

/**
 * 一次网络请求的结果
 */
public class Response {

	public Request request;
	public int mode;
	public String url;
	/** 0: 成功, 11: 网络请求错误 */
	public int errCode;
	public byte[] data;
	/** 读取缓冲区 */
	public byte[] transportData;
	/** 最后一次读取的字节数 */
	public int readCount;
}
