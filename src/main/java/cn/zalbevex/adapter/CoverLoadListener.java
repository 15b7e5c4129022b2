/*
 * Callback given to the image loader for one cover download. When the image arrives, it writes the
 * image to the cover file and puts a soft reference to it into the adapter's bitmapRefs under the
 * row position, so that row's next getView finds it without downloading.
 */
package cn.zalbevex.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.lang.ref.SoftReference;

final class CoverLoadListener extends SimpleImageLoadingListener {
	private final File coverFile;
	private final int position;
	final BookCoverAdapter adapter;

	CoverLoadListener(BookCoverAdapter adapter, File file, int position) {
		this.adapter = adapter;
		this.coverFile = file;
		this.position = position;
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		this.adapter.imageStore.saveBitmap(this.coverFile.toString(), loadedImage);
		this.adapter.bitmapRefs.put(Integer.valueOf(this.position), new SoftReference(loadedImage));
	}
}
