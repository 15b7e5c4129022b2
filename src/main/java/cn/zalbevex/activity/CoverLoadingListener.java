/*
 * Image-loader callback for one cover download: when the bitmap arrives, it is saved into the
 * adapter's bitmapCache, keyed by the path of that comic's local cover file.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

final class CoverLoadingListener extends SimpleImageLoadingListener
{
	final CoverListAdapter adapter;
	private final File file;

	CoverLoadingListener(CoverListAdapter adapter, File file)
	{
		this.adapter = adapter;
		this.file = file;
	}

	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		adapter.bitmapCache.save(file.toString(), loadedImage);
	}
}
