package cn.zalbevex.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * After a cover downloads, this writes it to the cover file that getView checks first.
 */
final class BookCoverLoadingListener extends SimpleImageLoadingListener {
	final BookListAdapter adapter;
	private final File file;

	BookCoverLoadingListener(BookListAdapter adapter, File file) {
		this.adapter = adapter;
		this.file = file;
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		adapter.dataStore.saveBitmap(file.toString(), loadedImage);
	}
}
