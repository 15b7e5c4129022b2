/*
 * Load callback for the fragment's header image. On completion it shows the bitmap in headerImage
 * and saves it to the given file through the fragment's cache helper.
 */
package cn.zalbevex.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

final class WallpaperLoadListener extends SimpleImageLoadingListener {

	final MoreWallPagerFragment fragment;
	private final File file;

	WallpaperLoadListener(MoreWallPagerFragment fragment, File file) {
		this.fragment = fragment;
		this.file = file;
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		fragment.headerImage.setImageBitmap(loadedImage);
		fragment.cacheHelper.saveBitmap(file.toString(), loadedImage);
	}
}
