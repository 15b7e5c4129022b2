/*
 * Completion callback for one grid cell's network image load. When a bitmap arrives, it shows the
 * bitmap in the cell's ImageView, writes it to the given disk file through the fragment's cache
 * helper, and stores it in the adapter's memory cache under the key. A null bitmap leaves the
 * placeholder and caches nothing.
 */
package cn.zalbevex.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

final class AdapterImageListener extends SimpleImageLoadingListener {

	final WallpaperAdapter adapter;
	private final ImageView imageView;
	private final File file;
	private final String key;

	AdapterImageListener(WallpaperAdapter wallpaperadapter,
			ImageView imageview, File file, String s) {
		adapter = wallpaperadapter;
		imageView = imageview;
		this.file = file;
		key = s;
	}

	@Override
	public final void onLoadingComplete(String s, View view, Bitmap bitmap) {
		super.onLoadingComplete(s, view, bitmap);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			adapter.fragment.cacheHelper.saveBitmap(file.toString(), bitmap);
			adapter.bitmapCache.put(key, bitmap);
		}
	}
}
