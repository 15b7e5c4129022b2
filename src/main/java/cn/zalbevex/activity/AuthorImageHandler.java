/*
 * Receives author bitmaps posted by AuthorImageThread and runs on the handler's thread. In each
 * message, obj is the bitmap, arg2 is the author id and arg1 is the avatar slot. Each bitmap is
 * saved as that author's PNG through the activity's authorService, scaled, given rounded corners
 * and shown in the matching ImageView.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;

import cn.zalbevex.R;
import cn.zalbevex.bitmap.BitmapUtils;

final class AuthorImageHandler extends Handler {
	final ClassifyAuthorActivity activity;

	AuthorImageHandler(ClassifyAuthorActivity authorActivity) {
		this.activity = authorActivity;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bitmap bitmap = (Bitmap) msg.obj;
		if (bitmap != null) {
			// The file is written on every message, including when the thread read the bitmap from
			// this same file.
			File imageFile = new File("/mnt/sdcard/mstars/author/" + msg.arg2
					+ ".png");
			Log.v("MY_TAG", "file = " + imageFile.toString());
			this.activity.authorService
					.saveBitmap(imageFile.toString(), bitmap);
		}

		int size[] = this.activity.getResources().getIntArray(
				R.array.author_icon_dimen);
		Matrix matrix = new Matrix();
		// The width is fitted to size[0] and the same factor is used for both axes, so the aspect
		// ratio is kept. For example, size[0] = 80 and a 160×200 bitmap give scale 0.5 and an
		// 80×100 result.
		float scale = (float) size[0] / (float) bitmap.getWidth();
		matrix.setScale(scale, scale);
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// The slot codes are the ones AuthorImageThread sets: 0 is the first avatar, 2 the second
		// and 3 the third. Any other code shows nothing.
		switch (msg.arg1) {
		case 2:
			this.activity.secondAvatar.setImageBitmap(BitmapUtils.roundCorners(
					scaledBitmap, size[1]));
			break;
		case 0:
			this.activity.firstAvatar.setImageBitmap(BitmapUtils.roundCorners(
					scaledBitmap, size[1]));
			break;
		case 3:
			this.activity.thirdAvatar.setImageBitmap(BitmapUtils.roundCorners(
					scaledBitmap, size[1]));
			break;
		}
	}
}
