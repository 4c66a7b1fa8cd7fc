package com.jalrolio.callback;

/**
 * 平台接口请求的回调
 */
public interface ResultCallback {

	/** 请求成功，result 为返回内容 */
	void onSuccess(String result);

	/** 请求失败（无网络、HTTP 错误） */
	void onFail(String msg);
}
