/*
 * Handles the image loader's callback for one grid cell. When a bitmap arrives, it shows a scaled,
 * rounded-corner copy in the cell's image view and writes the full downloaded image to the cache
 * file. That saved file lets the adapter decode the picture locally on later getView calls instead
 * of downloading it again.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.zalbevex.bitmap.BitmapUtils;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

class OtherClassifyActivity$MyGridAdapter$OnLoadingListener extends SimpleImageLoadingListener {
		final OtherClassifyActivity$MyGridAdapter adapter;
		private File file;
		private ImageView iv;

		public OtherClassifyActivity$MyGridAdapter$OnLoadingListener(final OtherClassifyActivity$MyGridAdapter adapter,
				final File file, final ImageView iv) {
			this.adapter = adapter;
			this.file = file;
			this.iv = iv;
		}

		@Override
		public void onLoadingComplete(final String imageUri, final View view,
				final Bitmap loadedImage) {

			super.onLoadingComplete(imageUri, view, loadedImage);
			// A null bitmap leaves both the view and the cache file untouched.
			if (loadedImage != null) {
				// 显示缩放后的圆角图片，并保存原图
				final Bitmap bitmap = BitmapUtils.scaleBitmap(loadedImage, 100, 100);
				final Bitmap roundCorners = BitmapUtils.roundCorners(bitmap, 10.0f);
				iv.setImageBitmap(roundCorners);
				adapter.bitmapSaver.saveBitmap(file.toString(), loadedImage);
			}
		}
	}
