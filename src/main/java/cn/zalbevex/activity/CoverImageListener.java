/*
 * Handles a finished cover download for MenuActivity: the bitmap is scaled so its width equals
 * sizes[0], cropped with sizes[1] and shown in head_icon, while the unscaled original is written
 * to the cache file.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.view.View;

import cn.zalbevex.bitmap.BitmapUtils;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;

/**
 * 加载图片监听器(封面大图)
 * image'loading listener(book's cover image)
 * 
 *
 */
final class CoverImageListener extends SimpleImageLoadingListener {
	/**
	 * menu activity
	 */
	final MenuActivity activity;
	
	private final int[] sizes;
	
	private final File file;
	
	CoverImageListener(MenuActivity activity,int[] sizes,File cacheFile) {
		this.activity = activity;
		this.sizes = sizes;
		this.file = cacheFile;
	}

	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		if (loadedImage != null) {
			// The factor is target width over loaded width; a 400-pixel-wide image with sizes[0]
			// of 200 is scaled by 0.5.
			Bitmap scaledImage = BitmapUtils.scaleBitmap(loadedImage,(float)sizes[0]/(float)loadedImage.getWidth());
			activity.head_icon.setImageBitmap(BitmapUtils.cropBitmap(scaledImage,sizes[1]));
			try {
				// A failure to create the file is only printed, and the image is still shown.
				file.createNewFile();
				BitmapUtils.saveBitmap(file.toString(), loadedImage);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
