/*
 * Image-loader callback that, once a remote bitmap arrives, shows it in the given ImageView. It
 * then stores the bitmap in the adapter's disk cache under the target file's path, and in its
 * memory cache under the key passed in.
 */
package cn.zalbevex.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

final class CachingImageListener extends SimpleImageLoadingListener {

	final WallPagerAdapter adapter;
	private final ImageView imageView;
	private final File file;
	private final String imageKey;

	CachingImageListener(final WallPagerAdapter adapter,
			final ImageView imageView, final File file, final String imageKey) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.file = file;
		this.imageKey = imageKey;
	}

	@Override
	public final void onLoadingComplete(final String imageUri, final View view,
			final Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		// The ImageView captured at construction is used, not the view argument.
		imageView.setImageBitmap(loadedImage);
		// 存到文件缓存中
		adapter.diskCache.saveBitmap(file.toString(), loadedImage);
		// 存到内存缓存中,注意存内存是用keyword，图片地址是URL
		adapter.bitmapCache.put(imageKey, loadedImage);
	}

}
