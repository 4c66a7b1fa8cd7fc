/*
 * Copies the current session and token into the WebView cookie store for the platform host, after
 * HttpClient.address has applied any baseUrl, so pages loaded from that host send them back.
 * ResourceUtil must already hold the login's values when this runs.
 */
package com.jalrolio.utils;

import android.webkit.CookieManager;

import com.jalrolio.net.HttpClient;
import com.jalrolio.net.ResourceUtil;

public class UserCenterUtil {

	/** 把登录会话（sessid、token）作为平台地址的 cookie 交给页面 */
	public static void prepare() {
		CookieManager cookies = CookieManager.getInstance();
		String url = HttpClient.address("https://api.platform.example/");
		cookies.setCookie(url, "sessid=" + ResourceUtil.sessionId);
		cookies.setCookie(url, "token=" + ResourceUtil.token);
	}
}
