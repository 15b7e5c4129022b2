/*
 * An LRU cover cache for RecommendListAdapter whose capacity is counted in bytes rather than in
 * entries.
 */
package cn.zalbevex.view;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class ListBitmapCache extends LruCache {
    final RecommendListAdapter adapter;

    ListBitmapCache(final RecommendListAdapter adapter, final int mCacheSize) {
        super(mCacheSize);
        this.adapter = adapter;
    }

    @Override
    protected final int sizeOf(final Object key, final Object value) {
        Bitmap b = (Bitmap) value;
        // Each entry weighs rowBytes times height, so an 86x120 bitmap with 172-byte rows counts
        // as 20,640 bytes.
        return b.getRowBytes() * b.getHeight();
    }
}
