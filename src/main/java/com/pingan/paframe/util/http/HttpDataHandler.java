package com.pingan.paframe.util.http;

/**
 * 网络请求结果的回调接口
 */
public interface HttpDataHandler {

	/**
	 * @param state 0成功，其他为错误码
	 * @param data 返回的数据
	 * @param urlId action编号
	 * @param connectionId 连接编号
	 */
	void response(int state, Object data, int urlId, int connectionId);
}
