/*
 * Immutable carrier of an account and page addresses from the login and register callbacks to
 * LoginManager's handler. After a registration, url and authUrl are empty strings; after a login
 * they hold whatever the reply gave, possibly "".
 */
package com.jalrolio.model;

/**
 * 注册或登录返回的账号、页面地址
 */
public class ResponseInfo {

	private final String username;
	private final String password;
	private final String url;
	private final String authUrl;

	public ResponseInfo(String username, String password, String url, String authUrl) {
		this.username = username;
		this.password = password;
		this.url = url;
		this.authUrl = authUrl;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getUrl() {
		return url;
	}

	public String getAuthUrl() {
		return authUrl;
	}
}
