package cn.zalbevex.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * After a special's image downloads, this writes it to the cache file that getView checks first.
 */
final class SpecialCoverLoadingListener extends SimpleImageLoadingListener {
	final SpecialAdapter adapter;
	private final File file;

	SpecialCoverLoadingListener(SpecialAdapter adapter, File file) {
		this.adapter = adapter;
		this.file = file;
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		adapter.cacheHelper.saveBitmap(file.toString(), loadedImage);
	}
}
