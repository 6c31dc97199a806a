/*
 * Writes a bitmap to a file as JPEG at quality 90 and reports success as a boolean.
 */
package vos.client.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtil {

	/**
	 * Writes the bitmap as a JPEG to path; true when it was written.
	 */
	public static boolean save(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		// The stream is closed on every path, and an open or write error is printed and returns
		// false.
		try (FileOutputStream out = new FileOutputStream(path)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
