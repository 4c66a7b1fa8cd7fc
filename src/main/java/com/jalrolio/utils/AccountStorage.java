/*
 * Reads the account list kept on shared external storage as a properties file. getAll returns the
 * raw key/value entries and leaves splitting name:password:uid to the caller. isReady only checks
 * that external storage is mounted.
 */
package com.jalrolio.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

/**
 * 各游戏共享的账号，存于外部存储 jalrolio/accounts.properties：user0、user1... = 账号:密码:uid
 */
public class AccountStorage {

	public boolean isReady(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 文件中的全部条目，文件不存在时为空 */
	public Map getAll() {
		Properties accounts = new Properties();
		File file = new File(Environment.getExternalStorageDirectory(), "jalrolio/accounts.properties");
		try (FileInputStream in = new FileInputStream(file)) {
			accounts.load(in);
		} catch (IOException e) {
			// A missing or unreadable file, or a failure partway through loading, gives an empty
			// map rather than a partial one.
			accounts.clear();
		}
		return accounts;
	}
}
