package cn.zalbevex.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * After a cover downloads, this writes it to the cover file that getView checks first.
 */
final class GridCoverLoadingListener extends SimpleImageLoadingListener {
	final BookGridAdapter adapter;
	private final File file;

	GridCoverLoadingListener(BookGridAdapter adapter, File file) {
		this.adapter = adapter;
		this.file = file;
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		adapter.dataStore.saveBitmap(file.toString(), loadedImage);
	}
}
