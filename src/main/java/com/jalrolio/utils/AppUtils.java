/*
 * Static helpers over a Context for network state, app version and package name, plus the MD5
 * request signature.
 */
package com.jalrolio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class AppUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// False when there is no ConnectivityManager or no active network, and also when a network
		// exists but is not connected.
		return info != null && info.isConnected();
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any lookup failure, such as an unknown package, gives "".
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 签名：参数按 key 排序拼成 k1=v1&k2=v2...，直接接上 signKey，取小写十六进制 MD5
	 */
	public static String sign(Map<String, String> params, String signKey) {
		StringBuilder text = new StringBuilder();
		// The TreeMap sorts keys in natural String order, so the signature does not depend on the
		// caller's map order. Values go in raw, not URL-encoded. Example: {b=2, a=1} with key K is
		// hashed as "a=1&b=2K".
		for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
			if (text.length() > 0) text.append('&');
			text.append(e.getKey()).append('=').append(e.getValue());
		}
		text.append(signKey);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
				// %02x on a signed byte still prints 00 to ff, so the result is always 32
				// lowercase hex characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Java and Android always provide MD5 and UTF-8, so this branch is not expected to
			// run.
			throw new IllegalStateException(e);
		}
	}
}
