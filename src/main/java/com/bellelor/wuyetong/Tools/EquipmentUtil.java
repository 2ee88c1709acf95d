/*
 * Reads the device brand from Build and the Android ID from secure settings, with neither value
 * cached.
 */
package com.bellelor.wuyetong.Tools;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class EquipmentUtil {
	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
