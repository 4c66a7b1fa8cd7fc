/*
 * Handles the reply to a registration. On status "success" it sends the username and password
 * taken from the reply, not the ones that were sent, to the manager's handler under code 4, with
 * empty page addresses. Any other status, or a reply that is not JSON, goes to onFail, which
 * forwards only the text under code 20.
 */
package com.jalrolio.sdk;

import com.jalrolio.callback.ResultCallback;
import com.jalrolio.model.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理注册返回：成功后用返回的账号登录
 */
class RegisterCallback implements ResultCallback {

	private final LoginManager loginManager;

	RegisterCallback(LoginManager loginManager) {
		this.loginManager = loginManager;
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if ("success".equals(json.optString("status"))) {
				LoginManager.sendMessage(4, new ResponseInfo(json.optString("username"),
						json.optString("password"), "", ""), loginManager.handler);
			} else {
				onFail(json.optString("msg"));
			}
		} catch (JSONException e) {
			onFail(e.getMessage());
		}
	}

	@Override
	public void onFail(String msg) {
		LoginManager.sendMessage(20, msg, loginManager.handler);
	}
}
