/*
 * An in-memory LRU cache of bitmaps whose capacity is counted in bytes rather than in entries.
 */
package cn.zalbevex.view;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapMemoryCache extends LruCache {

	final WallpaperAdapter adapter;

	BitmapMemoryCache(WallpaperAdapter wallpaperadapter, int i) {
		super(i);
		adapter = wallpaperadapter;
	}

	@Override
	protected final int sizeOf(Object obj, Object obj1) {
		// Each entry weighs its pixel bytes. A 540x540 ARGB_8888 bitmap has 2160 row bytes, so it
		// weighs 1,166,400.
		Bitmap bitmap = (Bitmap) obj1;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
