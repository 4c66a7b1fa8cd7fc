/*
 * A static field, so one Handler serves the whole process and the last assignment wins.
 */
package com.jalrolio.common;

import android.os.Handler;

public class JzApi {

	/** 游戏传入的 Handler，登录结果以消息 1 发给它 */
	public static Handler handler;
}
