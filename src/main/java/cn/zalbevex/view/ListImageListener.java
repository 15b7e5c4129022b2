/*
 * When a cover download completes, writes the bitmap to the row's disk file through the adapter's
 * imageStore and caches it under the row position. Later getView calls then find it in memory or
 * on disk.
 */
package cn.zalbevex.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

final class ListImageListener extends SimpleImageLoadingListener {
    private final File file;
    final RecommendListAdapter adapter;
    private final int position;

    ListImageListener(final RecommendListAdapter adapter, final File file,
                      final int position) {
        this.adapter = adapter;
        this.file = file;
        this.position = position;
    }

    @Override
    public final void onLoadingComplete(final String imageUri, final View view,
                                        final Bitmap loadedImage) {
        this.adapter.imageStore.saveBitmap(this.file.toString(),
                                           loadedImage);
        // The key is the list position, matching the lookup bitmapCache.get(position) in getView.
        adapter.bitmapCache.put(this.position, loadedImage);
    }
}
