/*
 * LruCache whose entries weigh their bitmap's bytes (row bytes times height, e.g. 400 × 100 =
 * 40000), so maxSize acts as a byte budget.
 */
package cn.zalbevex.view;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache {

	final WallPagerAdapter adapter;

	BitmapLruCache(final WallPagerAdapter adapter, final int maxSize) {
		super(maxSize);
		this.adapter = adapter;
	}

	@Override
	protected final int sizeOf(final Object key, final Object value) {
		final Bitmap bitmap = (Bitmap) value;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

}
