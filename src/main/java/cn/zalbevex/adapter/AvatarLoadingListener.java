/*
 * Image-loader callback tied to one avatar file. On completion it passes the file's path and the
 * loaded bitmap to the adapter's dataStore.saveBitmap. Failed or cancelled loads write nothing,
 * since only completion is overridden.
 */
package cn.zalbevex.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * After an avatar downloads, this writes it to the avatar file that getView checks first; the
 * row shows it from there when it is bound again.
 */
final class AvatarLoadingListener extends SimpleImageLoadingListener {
	final CommentAdapter adapter;
	private final File file;

	AvatarLoadingListener(CommentAdapter adapter, File file) {
		this.adapter = adapter;
		this.file = file;
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		adapter.dataStore.saveBitmap(file.toString(), loadedImage);
	}
}
