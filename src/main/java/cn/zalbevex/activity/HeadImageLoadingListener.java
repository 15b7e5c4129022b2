package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;

import cn.zalbevex.R;
import cn.zalbevex.image.BitmapUtil;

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
			File avatarFile = new File("/mnt/sdcard/comicapp/head/"
					+ activity.userInfo.getUid() + ".jpg");
			try {
				BitmapUtil.save(avatarFile.toString(), loadedImage);
			} catch (IOException e) {
				e.printStackTrace();
			}
			int[] bitmapArgs = activity.getResources().getIntArray(
					R.array.arg_avatar);
			Bitmap showBitmap = BitmapUtil.scale(loadedImage, (float) bitmapArgs[0]
					/ (float) loadedImage.getWidth());
			showBitmap = BitmapUtil.roundCorners(showBitmap,
					bitmapArgs[1]);
			activity.avatarView.setImageBitmap(showBitmap);
		}
	}
}
