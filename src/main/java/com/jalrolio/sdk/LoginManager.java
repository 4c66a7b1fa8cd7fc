/*
 * Holds the SDK's account state and turns login and register requests into SdkRequest calls, using
 * LoginHandler to run steps on the thread its Handler is bound to. The constructor posts message
 * 40, so the auto-login-or-register step runs only after construction returns, when that looper
 * reaches it. loadAccounts fills three parallel lists from AccountStorage and writes each valid
 * entry back through AccountSaver. login and register attach a LoginCallback or RegisterCallback
 * for the server reply. notifyLoginResult sets ResourceUtil.loggedIn on success and forwards a
 * LoginMessageinfo to JzApi.handler with what = 1.
 */
package com.jalrolio.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalrolio.common.JzApi;
import com.jalrolio.model.LoginMessageinfo;
import com.jalrolio.utils.AccountSaver;
import com.jalrolio.utils.AccountStorage;
import com.jalrolio.utils.AppUtils;
import com.jalrolio.net.ResourceUtil;
import com.jalrolio.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginManager {
	Context context;
	public AccountSaver accountSaver;
	public AccountStorage accountStorage;
	/**
	 * Parallel lists: index i in names, passwords and uids always describes the same stored
	 * account, because loadAccounts adds to all three together.
	 */
	List<String> accountNames = new ArrayList<>();
	List<String> accountPasswords = new ArrayList<>();
	List<String> accountUids = new ArrayList<>();
	/**
	 * Made in a field initializer, so it binds to the looper of the thread that constructs
	 * LoginManager; that thread must have a Looper.
	 */
	Handler handler = new LoginHandler(this);

	public LoginManager(Context context) {
		this.context = context;
		this.accountSaver = new AccountSaver(this.context);
		this.accountStorage = new AccountStorage();
		// 启动时自动登录或注册
		handler.sendEmptyMessage(40);
	}

	/**
	 * Each storage value under key "user" + i must split on ':' into exactly three parts,
	 * name:password:uid. For example, "a:b:c" gives name a, password b and uid c, while "a:b" or a
	 * missing key is skipped. Keys user0 to user(size-1) are probed, where size is the map's size.
	 */
	final void loadAccounts() {
		String userName = "empty";
		String password = "empty";
		String uid = "empty";
		// Clearing first keeps repeated calls from appending duplicates to the lists.
		this.accountNames.clear();
		this.accountPasswords.clear();
		this.accountUids.clear();
		Map all = this.accountStorage.getAll();
		int i = 0;
		String accountEntry;
		while (i < all.size()) {
			accountEntry = (String) all.get("user" + i);
			if (accountEntry == null || accountEntry.split(":").length != 3)
				userName = "empty";
            else
				userName = accountEntry.split(":")[0];

			String entryPassword;
			if (accountEntry == null || accountEntry.split(":").length != 3)
				entryPassword = "empty";
            else
				entryPassword = accountEntry.split(":")[1];

			String entryUid;
			if (accountEntry == null || accountEntry.split(":").length != 3)
				entryUid = "empty";
            else
				entryUid = accountEntry.split(":")[2];

			if ((!entryUid.equals("empty")) && (!userName.equals("empty"))
					&& (!entryPassword.equals("empty"))) {
				this.accountNames.add(userName);
				this.accountPasswords.add(entryPassword);
				this.accountUids.add(entryUid);
			}
			i++;
		}
		// A second pass walks the same keys in reverse and saves each valid entry to accountSaver,
		// from the highest index down to user0.
		for (i = all.size() - 1; i >= 0; i--) {
			accountEntry = (String) all.get("user" + i);
			if ((accountEntry == null) || (accountEntry.split(":").length != 3))
				userName = "empty";
            else
				userName = accountEntry.split(":")[0];
			if ((accountEntry == null) || (accountEntry.split(":").length != 3))
				password = "empty";
            else
				password = accountEntry.split(":")[1];
			if ((accountEntry == null) || (accountEntry.split(":").length != 3))
				uid = "empty";
            else
				uid = accountEntry.split(":")[2];
			if ((uid.equals("empty")) || (userName.equals("empty")) || (password.equals("empty")))
				continue;
			this.accountSaver.save(userName, password, uid);
		}
	}

	/**
	 * obtainMessage ties the message to the given handler, so sendToTarget queues it there; key
	 * becomes what and message becomes obj.
	 */
	public static void sendMessage(int key, Object message, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = key;
		msg.obj = message;
		msg.sendToTarget();
	}

	final void login(String uname, String password) {
		ResultCallback loginListener = new LoginCallback(this, uname, password);
		int appId = ResourceUtil.appId;
		String signKey = ResourceUtil.signKey;
		String version = AppUtils.getAppVersion(this.context);
		SdkRequest.getInstance().login(this.context, appId, signKey, version, uname, password, loginListener);
	}

	public void showToast(String string) {
		try {
			// Any exception while building or showing the toast is swallowed, so it never
			// propagates to the handler.
			Toast.makeText(this.context, string, Toast.LENGTH_SHORT).show();
		} catch (Exception exception) {
		}
	}

	public void openUserInfo(String url, String type) {
		// A null or empty URL opens nothing.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent();
        // NEW_TASK allows starting the activity from a context that is not an Activity; SINGLE_TOP
        // reuses the page if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url",url);
        intent.putExtra("type",type);
		intent.setClass(this.context,
				com.jalrolio.activity.JzUserinfoActivity.class);
		this.context.startActivity(intent);
	}

	public void register(String uname, String password, String verifycode,String visitor) {
		ResultCallback registerListener = new RegisterCallback(this);
		int appId = ResourceUtil.appId;
		String signKey = ResourceUtil.signKey;
		String version = AppUtils.getAppVersion(this.context);
		SdkRequest.getInstance().register(this.context, appId, signKey, version, uname, password, verifycode,visitor, registerListener);
	}

	public void notifyLoginResult(String resultStatus, String result,
			String userName, String uid, String time,String gameToken,String sessid) {
		// Only the exact string "success" sets loggedIn, but the result message is sent to
		// JzApi.handler for every status.
		if (resultStatus.equals("success")) {
			ResourceUtil.loggedIn = true;
		}
		LoginMessageinfo loginMessageinfo = new LoginMessageinfo();
		loginMessageinfo.setMsg(result);
		loginMessageinfo.setResult(resultStatus);
		loginMessageinfo.setTime(time);
		loginMessageinfo.setGametoken(gameToken);
		loginMessageinfo.setUid(uid);
		loginMessageinfo.setUserName(userName);
        loginMessageinfo.setSessid(sessid);
		Message message = new Message();
		message.obj = loginMessageinfo;
		message.what = 1;
		JzApi.handler.sendMessage(message);
	}
}
