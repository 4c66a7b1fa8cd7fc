/*
 * Finds a resource id by name and type in the app's own package; getIdentifier returns 0 when no
 * such resource exists.
 */
package com.jalrolio.util;

import android.content.Context;

public class ResourceUtil {

	/** 按名称和类型查找本包的资源 id */
	public static int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
