/*
 * Byte-weighted LRU cache of cover bitmaps for RecommendAdapter.
 */
package cn.zalbevex.view;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class RecommendBitmapCache extends LruCache {
    final RecommendAdapter adapter;

    RecommendBitmapCache(final RecommendAdapter adapter, final int mCacheSize) {
        super(mCacheSize);
        this.adapter = adapter;
    }

    @Override
    protected final int sizeOf(final Object key, final Object value) {
        Bitmap b = (Bitmap) value;
        // Weight is rowBytes times height: a 196x74 bitmap with 392-byte rows counts 29,008 bytes
        // toward the maximum.
        return b.getRowBytes() * b.getHeight();
    }

}
