/*
 * Image-loader callback tied to one cache file. On completion it passes the file's path and the
 * bitmap to the BitmapSaver it was given. ThemeListAdapter and UpdateAdapter create one per
 * download over the adapter's single saver, which their release stops.
 */
package cn.zalbevex.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cn.zalbevex.bitmap.BitmapSaver;

import java.io.File;

/**
 * After a cover downloads, this writes it to the cache file that the adapter's getView checks
 * first. The list adapters of this package share it, each with its own saver.
 */
final class CoverLoadingListener extends SimpleImageLoadingListener {
	private final BitmapSaver saver;
	private final File file;

	CoverLoadingListener(BitmapSaver saver, File file) {
		this.saver = saver;
		this.file = file;
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		saver.saveBitmap(file.toString(), loadedImage);
	}
}
