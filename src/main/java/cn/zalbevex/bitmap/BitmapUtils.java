/*
 * Static helpers that decode image files with power-of-two sampling and that scale, round, crop,
 * halve and write bitmaps. The sampled decode reads the file's bounds, picks a sample size from
 * them and decodes again. load and decodeScaled build on it.
 */
package cn.zalbevex.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes, scales, rounds, crops and saves the bitmaps of covers, avatars and pages. A file that
 * is missing or can't be decoded gives null.
 */
public final class BitmapUtils {

	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Decodes with the largest power-of-two sampling that keeps the bitmap at least reqWidth
	 * wide and reqHeight high; a size of 0 is not checked.
	 */
	public static Bitmap decodeFile(File file, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass fills only outWidth and outHeight. On a missing or unreadable file they are
		// -1, so the loop never runs and the second decode returns null.
		BitmapFactory.decodeFile(file.toString(), options);
		int sampleSize = 1;
		// Zero sizes count as 1. For example, a 640x860 file at 160x215 doubles to 2, then to 4
		// (160x215), and stops before 8. load(file, 100) on a 1000x3000 file stops at 8, giving
		// 125x375.
		while (options.outWidth / (sampleSize * 2) >= Math.max(1, reqWidth)
				&& options.outHeight / (sampleSize * 2) >= Math.max(1, reqHeight)) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(file.toString(), options);
	}

	/** Decodes for the given width only. */
	public static Bitmap load(File file, int width) {
		return decodeFile(file, width, 0);
	}

	/** Decodes and scales to exactly width x height. */
	public static Bitmap decodeScaled(File file, int width, int height) {
		Bitmap bitmap = decodeFile(file, width, height);
		// The sampled bitmap is then stretched to exactly width x height, ignoring aspect ratio.
		// For example, a 500x700 file asked for 86x120 samples at 4 to 125x175 first.
		return bitmap == null ? null : scaleBitmap(bitmap, width, height);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		// Each side is rounded and kept at least 1 pixel, since a zero size makes
		// createScaledBitmap throw. A 3-pixel side at scale 0.1 becomes 1.
		return scaleBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)));
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** A copy whose corners are cut round with the given radius in pixels. */
	public static Bitmap roundCorners(Bitmap bitmap, float radius) {
		if (bitmap == null) {
			return null;
		}
		// The output is ARGB_8888 so the cut corners can stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// Order matters here. The rounded rectangle is drawn first as a mask, and SRC_IN then
		// keeps the bitmap's pixels only where that mask is.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** The top part of the bitmap, at most height pixels high. */
	public static Bitmap cropBitmap(Bitmap bitmap, int height) {
		// The height is capped at the bitmap's own, since createBitmap throws when the area
		// exceeds it. A 500-pixel bitmap cut at 800 stays 500 high.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				Math.min(height, bitmap.getHeight()));
	}

	public static Bitmap leftHalf(Bitmap bitmap) {
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight());
	}

	public static Bitmap rightHalf(Bitmap bitmap) {
		// With an odd width the extra column goes to the right half: 101 pixels split into 50 on
		// the left and 51 starting at x=50.
		int half = bitmap.getWidth() / 2;
		return Bitmap.createBitmap(bitmap, half, 0, bitmap.getWidth() - half, bitmap.getHeight());
	}

	/** A copy of its own for a background save, so the caller may recycle the original. */
	public static Bitmap prepareForSave(Bitmap bitmap) {
		return bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	/** JPEG bytes of the bitmap. */
	public static byte[] toBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Writes the bitmap to path, as PNG for a ".png" path and JPEG otherwise, creating missing
	 * folders.
	 */
	public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The suffix check is case-sensitive, so a ".PNG" path is written as JPEG.
			Bitmap.CompressFormat format = path.endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			// compress reports failure by returning false, which becomes an IOException, and the
			// finally block closes the stream on both paths.
			if (!bitmap.compress(format, 100, out)) {
				throw new IOException("cannot write " + path);
			}
		} finally {
			out.close();
		}
	}
}
