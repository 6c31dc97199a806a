/*
 * Reads image dimensions without decoding pixels, decodes downsampled copies of large image files,
 * saves them to temporary files, and layers a frame resource over a picture. saveBitmap drives the
 * resize path: getBitMapSize decides whether a file is too big, createBitmap decodes it with a
 * sample size, and ImageUtil.save writes the result. Every call reuses the same two static
 * BitmapFactory.Options objects.
 */
package vos.client.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import vos.client.VosApplication;

public final class BitmapUtil {

	/**
	 * Returned for missing or unreadable files; Size does not override equals, so callers detect
	 * this case by identity with this instance.
	 */
	private static final Size ZERO_SIZE = new Size(0, 0);

	private final static BitmapFactory.Options OPTIONS_GET_SIZE = new BitmapFactory.Options();
	private final static BitmapFactory.Options OPTIONS_DECODE = new BitmapFactory.Options();

	public static Size getBitMapSize(File bitmap) {
		// Bounds-only decoding fills outWidth and outHeight without allocating the bitmap.
		OPTIONS_GET_SIZE.inJustDecodeBounds = true;
		if (bitmap.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(bitmap);
				BitmapFactory.decodeStream(is, null, OPTIONS_GET_SIZE);
				return new Size(OPTIONS_GET_SIZE.outWidth, OPTIONS_GET_SIZE.outHeight);
			} catch (FileNotFoundException e) {
				// unreadable file: fall through to ZERO_SIZE
			} finally {
				closeInputStream(is);
			}
		}
		return ZERO_SIZE;
	}

	/**
	 * 生成带有大头贴的图片
	 */
	public static Bitmap addBigFrame(Bitmap picBitmap, int drawable_id) {
		// The frame resource must be at least as wide and tall as the picture, because its
		// top-left region of that size is cut out and layered over the picture.
		Bitmap frameBitmap = decodeBitmap(drawable_id);
		Drawable[] array = new Drawable[2];
		array[0] = new BitmapDrawable(picBitmap);
		array[1] = new BitmapDrawable(Bitmap.createBitmap(frameBitmap, 0, 0, picBitmap.getWidth(), picBitmap.getHeight()));
		LayerDrawable layer = new LayerDrawable(array);
		return drawableToBitmap(layer);
	}

	private static Bitmap decodeBitmap(int resId) {
		return BitmapFactory.decodeResource(VosApplication.getAppContext().getResources(), resId);
	}

	private static Bitmap drawableToBitmap(Drawable drawable) {
		// Opaque drawables use RGB_565, two bytes per pixel with no alpha; anything else uses
		// ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap createBitmap(File bitmap, int width, int height) {
		Bitmap newBitmap = null;
		if (bitmap.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(bitmap);
				// The size read opens its own stream, so is still starts at the first byte for the
				// real decode.
				Size size = getBitMapSize(bitmap);
				if (size.equals(ZERO_SIZE)) {
					return newBitmap;
				}
				// Integer division, then the larger ratio: a 3000x2000 file at 800x800 gives 3 and
				// 2, so inSampleSize 3 shrinks both sides by about a third.
				int inSampleSizew = size.getWidth() / width;
				int inSampleSizeh = size.getHeight() / height;
				int inSampleSize = Math.max(inSampleSizew, inSampleSizeh);
				OPTIONS_DECODE.inSampleSize = inSampleSize;
				newBitmap = BitmapFactory.decodeStream(is, null, OPTIONS_DECODE);
			} catch (FileNotFoundException e) {
				LogUtils.v("createBitmap==" + e.toString());
			} finally {
				closeInputStream(is);
			}
		}
		return newBitmap;
	}

	public static String saveBitmap(String imageURI, int maxWidth, int maxHeight) {
		File bitmap = new File(imageURI);
		Size size = getBitMapSize(bitmap);
		// A missing file reports 0x0, which never exceeds the limits, so its path comes back
		// unchanged.
		if (size.width > maxWidth || size.height > maxHeight) {
			Bitmap newBitmap = createBitmap(bitmap, maxWidth, maxHeight);
			// A random UUID file name under the temp folder keeps repeated saves from overwriting
			// each other.
			String newPath = Files.getTempPath() + UUID.randomUUID().toString();
			boolean saved = false;

			try {
				saved = ImageUtil.save(newBitmap, newPath);

				if (null != newBitmap && ! newBitmap.isRecycled()) {
					newBitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When the save fails, the caller gets the original path back.
			if ( !saved) {
				newPath = imageURI;
			}
			return newPath;
		}
		return imageURI;

	}

	/**
	 * Accepts null and only logs a failure to close.
	 */
	private static void closeInputStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				LogUtils.v("closeInputStream==" + e.toString());
			}
		}
	}

	static class Size {
		private int width;
		private int height;

		Size(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

	}

	static class QueueEntry {
		public String path;
		public int width;
		public int height;
	}
}
