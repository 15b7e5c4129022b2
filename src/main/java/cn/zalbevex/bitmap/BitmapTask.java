/*
 * One queued save request: the bitmap and the path to write it to.
 */
package cn.zalbevex.bitmap;

import android.graphics.Bitmap;

final class BitmapTask {
	Bitmap bitmap;
	String path;
	final BitmapSaver owner;

	BitmapTask(BitmapSaver owner) {
		this.owner = owner;
	}

}
