/*
 * Turns the platform's login reply into the SDK's login outcome. A reply counts as success only
 * when status is "success". The session and token then go into ResourceUtil, the account is saved
 * through the manager's AccountSaver and the result is reported, followed by a page message if the
 * reply names a page. Any other status, a reply that is not JSON, or a transport failure ends in
 * onFail. onFail reports "fail" and passes the text on to the manager's handler.
 */
package com.jalrolio.sdk;

import android.text.TextUtils;

import com.jalrolio.callback.ResultCallback;
import com.jalrolio.model.ResponseInfo;
import com.jalrolio.net.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理登录返回
 */
class LoginCallback implements ResultCallback {

	private final LoginManager loginManager;
	private final String uname;
	private final String password;

	LoginCallback(LoginManager loginManager, String uname, String password) {
		this.loginManager = loginManager;
		this.uname = uname;
		this.password = password;
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// optString gives "" for a missing status, so a reply without one fails with its msg,
			// which may also be "".
			if (!"success".equals(json.optString("status"))) {
				onFail(json.optString("msg"));
				return;
			}
			// Stored before notifyLoginResult, so the token and session passed to it, and any page
			// opened next, already see the new session.
			ResourceUtil.sessionId = json.optString("sessid");
			ResourceUtil.token = json.optString("gametoken");
			String uid = json.optString("uid");
			// Saves the name and password this callback was built with, since the reply is not
			// read for credentials, together with the uid from the reply.
			loginManager.accountSaver.save(uname, password, uid);
			loginManager.notifyLoginResult("success", json.optString("msg"), uname, uid,
					json.optString("time"), ResourceUtil.token, ResourceUtil.sessionId);
			String url = json.optString("url");
			String authUrl = json.optString("authurl");
			// 返回页面地址时打开用户中心或实名认证
			if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(authUrl)) {
				// Either address alone is enough, and the ResponseInfo carries both, with "" for a
				// missing one.
				LoginManager.sendMessage(5, new ResponseInfo(uname, password, url, authUrl), loginManager.handler);
			}
		} catch (JSONException e) {
			// A reply that is not JSON is reported like a refusal, carrying the parser's message.
			onFail(e.getMessage());
		}
	}

	@Override
	public void onFail(String msg) {
		// Only result, msg and name are filled; uid, time, token and session go out as "". The
		// ResourceUtil session fields keep their earlier values.
		loginManager.notifyLoginResult("fail", msg, uname, "", "", "", "");
		LoginManager.sendMessage(20, msg, loginManager.handler);
	}
}
