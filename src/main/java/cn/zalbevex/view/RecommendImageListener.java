/*
 * Finishes a network cover load for RecommendAdapter: it shows the bitmap with rounded corners in
 * the row's ImageView, writes the original to the disk file, and caches it under the row position.
 */
package cn.zalbevex.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import cn.zalbevex.bitmap.BitmapUtils;

final class RecommendImageListener extends SimpleImageLoadingListener {
    private int position;
    private File file;
    final RecommendAdapter adapter;
    private ImageView imageView;

    public RecommendImageListener(final RecommendAdapter adapter, final ImageView imageView, final int position, final File file) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.file = file;
        this.position = position;
    }

    @Override
    public final void onLoadingComplete(final String imageUri, final View view,
                                        final Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        // Only the displayed copy is rounded; the unscaled, unrounded original is saved and
        // cached, and getView scales and rounds it on a later cache hit.
        imageView.setImageBitmap(BitmapUtils.roundCorners(loadedImage, 6.5f));
        adapter.imageStore.saveBitmap(this.file.toString(),
                                   loadedImage);
        adapter.bitmapCache.put(position, loadedImage);
    }

}
