/*
 * Writes a cover that the image loader downloaded for AuthorBookAdapter into the file chosen for
 * that book, so the adapter reads it from disk next time.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

final class CoverLoadListener extends SimpleImageLoadingListener {
    final AuthorBookAdapter adapter;
    private final File coverFile;

    CoverLoadListener(AuthorBookAdapter author, File coverFile) {
        this.adapter = author;
        this.coverFile = coverFile;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        // A null bitmap is skipped and no file is written, so the next display tries the download
        // again.
        if (loadedImage != null)
            adapter.activity.imageStore.saveBitmap(coverFile.toString(),
                    loadedImage);
    }
}
