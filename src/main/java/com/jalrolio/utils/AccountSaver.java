/*
 * Reads and writes the current account in a private SharedPreferences file. save() overwrites the
 * single slot of name, password and uid in one edit. hasAccount() treats a missing or empty name
 * as no account.
 */
package com.jalrolio.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 保存当前账号（SharedPreferences 文件 jzaccount_file_name）
 */
public class AccountSaver {

	private static final String FILE = "jzaccount_file_name";

	private final Context context;

	public AccountSaver(Context context) {
		this.context = context;
	}

	public void save(String name, String pwd, String uid) {
		// apply() writes to disk in the background, but read() sees the new values at once,
		// because they are updated in memory first.
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString("jzaccount_1", name)
				.putString("jzpassword_1", pwd).putString("jzuid_1", uid).apply();
	}

	/** 读取指定文件的 key，没有时返回 "" */
	public String read(String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public String read(String key) {
		return read(FILE, key);
	}

	public boolean hasAccount() {
		return !TextUtils.isEmpty(read("jzaccount_1"));
	}
}
