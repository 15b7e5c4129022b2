/*
 * Image-loader callback that shows a loaded bitmap in the bookCover view of the loader's activity
 * and then saves it to the file given at construction. A failed save is only printed, so the cover
 * stays on screen even when it cannot be stored.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.view.View;

import cn.zalbevex.bitmap.BitmapUtils;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;

final class AvatarLoadingListener extends SimpleImageLoadingListener {

	AvatarLoadingListener(BookDetailsLoader loader, File file) {
		this.loader = loader;
		this.file = file;
	}

	private final File file;
	final BookDetailsLoader loader;

	@Override
	public final void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		// A null bitmap skips both the display and the save, leaving the current cover as it was.
		if (loadedImage != null) {
			loader.activity.bookCover.setImageBitmap(loadedImage);
			// 存储书封
			try {
				BitmapUtils.saveBitmap(file.toString(), loadedImage);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
