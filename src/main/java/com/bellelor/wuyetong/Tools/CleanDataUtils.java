/*
 * Measures and empties the app's internal and external cache folders, recursing through
 * subfolders. A missing folder counts as zero bytes and is skipped.
 */
package com.bellelor.wuyetong.Tools;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class CleanDataUtils {
	// Size of the app's cache folders, in MB
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		// Rounds to two decimals and drops trailing zeros: 1572864 bytes gives 1.50, shown as
		// "1.5MB", and an empty cache gives "0MB".
		BigDecimal mb = new BigDecimal(size).divide(new BigDecimal(1024 * 1024), 2, RoundingMode.HALF_UP);
		return mb.stripTrailingZeros().toPlainString() + "MB";
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		for (File child : file.listFiles()) {
			size += getFolderSize(child);
		}
		return size;
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File child : dir.listFiles()) {
			// Each child is emptied before it is deleted, because a directory is deleted only when
			// it is empty.
			deleteContents(child);
			child.delete();
		}
	}
}
