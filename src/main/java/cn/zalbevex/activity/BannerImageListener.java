/*
 * Receives the result of an asynchronous banner image load: when a bitmap arrives it is shown in
 * the target banner ImageView and written to the given cache file through AuthorService, so later
 * page selections find the file and decode it from disk instead of loading it again.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.zalbevex.util.AuthorService;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * banner image loading listener
 * 
 *
 */
	final class BannerImageListener extends SimpleImageLoadingListener {
		/**
		 * banner page change listener
		 */
		final BannerPageChangeListener listener;
		
		private final ImageView imageView;
		
		private final File file;
		
		BannerImageListener(BannerPageChangeListener bannerPageChangeListener,
				ImageView bannerImage, File file) {
			listener = bannerPageChangeListener;
			this.imageView = bannerImage;
			this.file = file;
		}

		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			// A null bitmap leaves both the view and the cache file untouched.
			if (loadedImage != null) {
				imageView.setImageBitmap(loadedImage);
				new AuthorService().saveBitmap(
						file.toString(), loadedImage);
			}
		}

	}
