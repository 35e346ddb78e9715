/*
 * Static helpers: a null-or-empty string test, writing a bitmap to a PNG file in the app's files
 * directory, and the status and navigation bar heights in pixels read from the platform's dimen
 * resources, 0 when the platform does not define one.
 */
package com.fenleren.hybrid.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Business Utility
 */
public class BizUtil {

	public static boolean isEmpty(String str) {
		// Only null and "" count as empty; a string of spaces does not.
		return str == null || str.length() == 0;
	}

	/**
	 * Writes the bitmap as PNG to a new file in the app's files folder and returns that file.
	 */
	public static File bitmapToFile(Context context, Bitmap bitmap) {
		// Named by the current millisecond, so two calls in the same millisecond write the same
		// file and the later one replaces the earlier.
		File file = new File(context.getFilesDir(), "img_" + System.currentTimeMillis() + ".png");

		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// On failure the file is still returned and may be empty or absent.
			Log.e("BizUtil", "bitmapToFile : " + e.getMessage());
		}

		return file;
	}

	public static int getStatusBarHeight(Context context) {
		return getSystemDimen(context, "status_bar_height");
	}

	public static int getNavigationBarHeight(Context context) {
		return getSystemDimen(context, "navigation_bar_height");
	}

	// 시스템 dimen 값(px), 없으면 0
	private static int getSystemDimen(Context context, String name) {
		Resources res = context.getResources();
		// getIdentifier returns 0 when the platform has no such dimen, which gives a height of 0.
		int resId = res.getIdentifier(name, "dimen", "android");
		return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
	}
}
