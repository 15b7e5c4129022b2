/*
 * Handles a finished avatar download from Universal Image Loader. It saves the bitmap to a .jpg
 * file named after the user id in a fixed sdcard folder, then scales and rounds it for the
 * HomeActivity avatar view.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;

import cn.zalbevex.R;
import cn.zalbevex.bitmap.BitmapUtils;

/**
 * 通过UIL下载头像的监听器
 * 
 */
final class HeadImageLoadingListener extends SimpleImageLoadingListener {

	final HomeActivity activity;

	HeadImageLoadingListener(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		if (loadedImage != null) {
			// 保存头像到sd卡
			File avatarFile = new File("/mnt/sdcard/mstars/.head/"
					+ activity.userInfo.getId() + ".jpg");
			// A failed save is only logged, and the avatar is still shown.
			try {
				BitmapUtils.saveBitmap(avatarFile.toString(), loadedImage);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Index 0 of arg_avatar is divided by the loaded width to give the factor passed to
			// scaleBitmap, e.g. 120 / 240 = 0.5. Index 1 is passed to roundCorners.
			int[] bitmapArgs = activity.getResources().getIntArray(
					R.array.arg_avatar);
			Bitmap showBitmap = BitmapUtils.scaleBitmap(loadedImage, (float) bitmapArgs[0]
					/ (float) loadedImage.getWidth());
			showBitmap = BitmapUtils.roundCorners(showBitmap,
					bitmapArgs[1]);
			activity.avatar.setImageBitmap(showBitmap);
		}
	}
}
