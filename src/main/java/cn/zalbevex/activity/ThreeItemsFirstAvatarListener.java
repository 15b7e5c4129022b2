/*
 * Image-loader callback that writes a finished download into the thumbnail view of
 * loader.activity. Failed and cancelled loads change nothing, since only completion is overridden.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows the avatar of the first of three comments on the details screen in the first comment row.
 */
final class ThreeItemsFirstAvatarListener extends SimpleImageLoadingListener {

	ThreeItemsFirstAvatarListener(BookDetailsLoader loader) {
		this.loader = loader;
	}

	final BookDetailsLoader loader;

	/**
	 * A null bitmap changes nothing, so the view keeps what it showed before.
	 */
	@Override
	public final void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		if (loadedImage != null) {
			// The bitmap goes to the activity field rather than the view argument, whichever view
			// the load began with.
			loader.activity.thumbnail.setImageBitmap(loadedImage);
		}
	}

}
