/*
 * Any one marker in Build's fingerprint, model, hardware or product strings is enough for true.
 * Every match is case-sensitive.
 */
package com.jalrolio.utils;

import android.content.Context;
import android.os.Build;

public class EmulatorDetector {

	/** Build 的字段为模拟器时返回 true */
	public static boolean isSimulator(Context context) {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
				|| Build.PRODUCT.startsWith("sdk");
	}
}
