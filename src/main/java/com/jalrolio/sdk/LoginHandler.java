/*
 * Runs the login flow's steps on this handler's thread, passing each message to the owning
 * LoginManager according to msg.what. Value 40 chooses between logging in with the account in
 * accountSaver, logging in with the first valid account in storage, or registering a visitor.
 * Value 4 logs in with the credentials in a ResponseInfo, 5 opens the user-info page, and 20 shows
 * msg.obj as a toast.
 */
package com.jalrolio.sdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalrolio.net.ResourceUtil;
import com.jalrolio.model.ResponseInfo;
import com.jalrolio.utils.AppUtils;
import com.jalrolio.utils.UserCenterUtil;

class LoginHandler extends Handler {

	/** 引用登录管理器 */
	final LoginManager loginManager;

	/**
	 * Instantiates a new login handler.
	 * 
	 * @param loginManager
	 *            the login manager
	 */
	LoginHandler(LoginManager loginManager) {
		this.loginManager = loginManager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 自动登录，没有已保存的账号时注册游客账号
		case 40:
			String name = "";
			String password = "";
			String uid = "";
			// The account held by accountSaver wins; storage and visitor registration are tried
			// only when it has none.
			if (!loginManager.accountSaver.hasAccount()) {
				if (loginManager.accountStorage
						.isReady(loginManager.context)
						&& AppUtils
								.isNetworkAvailable(loginManager.context)) {
					loginManager.loadAccounts();

					// loadAccounts adds to the three lists together and only for complete entries,
					// so any empty or null list means there is no usable stored account; a visitor
					// is then registered with blank name, password and code and visitor flag "1".
					if (loginManager.accountNames == null
							|| loginManager.accountNames.size() <= 0
							|| loginManager.accountPasswords == null
							|| loginManager.accountPasswords
									.size() <= 0
							|| loginManager.accountUids == null
							|| loginManager.accountUids.size() <= 0) {
						loginManager.register("", "", "","1");
					} else {
						// Index 0 is the first valid entry loadAccounts found while probing keys
						// from user0 upward.
						name = loginManager.accountNames.get(0);
						password = loginManager.accountPasswords.get(0);
						uid = loginManager.accountUids.get(0);
						ResourceUtil.saveAccount(name, password, uid);
						loginManager.login(name, password);
					}
				} else {
					// When storage is not ready or there is no network, stored accounts are never
					// read and a visitor registration is sent at once.
					loginManager.register("", "", "","1");
				}
			} else {
				// The name and uid are read from the "jzaccount_file_name" group, while the
				// password uses the one-argument read.
				name = loginManager.accountSaver.read(
						"jzaccount_file_name", "jzaccount_1");
				password = loginManager.accountSaver
						.read("jzpassword_1");
				uid = loginManager.accountSaver.read(
						"jzaccount_file_name", "jzuid_1");
				ResourceUtil.saveAccount(name, password, uid);
				loginManager.login(name, password);
			}
			break;

		// 用返回的账号密码登录
		case 4:
			// msg.obj must be a ResponseInfo here; any other type throws ClassCastException on the
			// handler thread.
			ResponseInfo info = (ResponseInfo) msg.obj;
			loginManager.login(info.getUsername(), info.getPassword());
			break;

		// 打开用户中心或实名认证页面
		case 5:
			// UserCenterUtil.prepare runs only after a login has set ResourceUtil.loggedIn.
			if (ResourceUtil.loggedIn) {
				UserCenterUtil.prepare();
			}
			ResponseInfo responseInfo = (ResponseInfo) msg.obj;
			// The plain URL is tried before the auth URL, and the auth URL is opened with type
			// "AUTHENTICATION"; when both are empty, nothing opens.
			if (!TextUtils.isEmpty(responseInfo.getUrl())) {
				loginManager.openUserInfo(responseInfo.getUrl(), "");
			} else if (!TextUtils.isEmpty(responseInfo.getAuthUrl())) {
				loginManager.openUserInfo(responseInfo.getAuthUrl(),
						"AUTHENTICATION");
			}
			break;
		// 显示提示信息
		case 20:
			String showmsg = (String) msg.obj;
			loginManager.showToast(showmsg);
			break;
		}
	}
}
