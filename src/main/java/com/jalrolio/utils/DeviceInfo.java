/*
 * Collects device identifiers and display facts through a Context. Guarded lookups are passed as
 * lambdas to get(). get() turns a null result, or a thrown exception such as a SecurityException
 * from a missing permission or a NullPointerException from a missing service, into "". The getters
 * that read Build fields or display metrics directly do not go through it.
 */
package com.jalrolio.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备信息，设备拒绝时（无权限、无服务）返回 ""
 */
public class DeviceInfo {

	/**
	 * Like a Supplier but allowed to throw checked exceptions, so lookups such as getPackageInfo
	 * need no try block of their own.
	 */
	private interface Reader {
		Object read() throws Exception;
	}

	private final Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	private static String get(Reader reader) {
		try {
			Object value = reader.read();
			// toString lets non-string results such as the int versionCode come back as text.
			return value == null ? "" : value.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Null where the device has no telephony service; the resulting NullPointerException inside a
	 * reader is caught by get().
	 */
	private TelephonyManager phone() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getUdid() {
		return get(() -> Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public String getImei() {
		return get(() -> phone().getDeviceId());
	}

	public String getImsi() {
		return get(() -> phone().getSubscriberId());
	}

	public String getMobile() {
		return get(() -> phone().getLine1Number());
	}

	public String getScreen() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Unguarded: width and height in pixels joined by "x", e.g. "1080x1920".
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public String getSerial() {
		// getSerial throws SecurityException without the needed permission, and get() turns that
		// into "".
		return get(Build::getSerial);
	}

	public String getSystemInfo() {
		return "Android " + Build.VERSION.RELEASE;
	}

	public String getSysVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getMac() {
		// A null manager or null connection info throws inside the reader and ends as "".
		return get(() -> ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo().getMacAddress());
	}

	public String getPkVersion() {
		return get(() -> context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
	}
}
