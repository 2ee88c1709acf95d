/*
 * Writes image bytes to a file and returns the written path, or "" on failure. The Bitmap
 * overloads compress the image to JPEG at quality 100 through bitmapToBytes, then pass the bytes
 * to the byte-array overload, which does the writing. When no directory is given, a fresh folder
 * under external storage is used, named with the current time to the second, so separate saves
 * land in different folders unless they fall within the same second.
 */
package com.bellelor.wuyetong.Tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtilcll {

	@SuppressLint("SimpleDateFormat")
	public static String saveFile(Context context, String filename,
			Bitmap bitmap) {
		// Passing "" as the directory makes the byte-array overload pick the timestamped folder.
		return saveFile(context, "", filename, bitmap);
	}

	// 保存文件图片
	public static String saveFile(Context context, String dir, String filename,
			Bitmap bitmap) {
		return saveFile(context, dir, filename, bitmapToBytes(bitmap));
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG quality, so the byte array is as large as JPEG gets for
		// this image.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	// Returns the written file's path, or "" if writing or closing failed
	@SuppressLint("SimpleDateFormat")
	public static String saveFile(Context context, String dir, String filename,
			byte[] bitmap) {
		FileOutputStream out = null;
		String path = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.CHINA);
			// A null, empty or whitespace-only dir is replaced, for example with "<external
			// storage>/cxs/20240101120000/" for a save at 12:00:00.
			if (dir == null || dir.trim().length() == 0) {
				dir = Environment.getExternalStorageDirectory() + "/cxs/"
						+ formatter.format(new Date()) + "/";
			}

			File f = new File(dir);
			if (!f.exists()) {
				// The result of mkdirs is not checked; if the folder cannot be made, the
				// FileOutputStream constructor throws and the path becomes "".
				f.mkdirs();
			}

			// The path is set before the write, so every later failure has to reset it to ""
			// explicitly.
			path = new File(dir, "" + filename).getPath();
			out = new FileOutputStream(new File(dir, "" + filename));
			out.write(bitmap);
		} catch (Exception e) {
			path = "";
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				path = "";
			}
		}
		return path;
	}
}
