/*
 * Takes a downloaded special-topic banner Bitmap from message.obj, saves it under a file named
 * from st_id and shows it in banner_iv. A null object is ignored.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class CoverHandler extends Handler {
    final SpecialDefiniteActivity activity;

    CoverHandler(SpecialDefiniteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        final Bitmap bitmap = (Bitmap) message.obj;
        if (bitmap != null) {
            // PicDownloadThread checks this same path first, so a saved banner is read from disk
            // on the next load instead of being downloaded again.
            final File coverFile = new File(
                    "/mnt/sdcard/comicapp/special/" + activity.st_id + "_pic.jpg");
            activity.bitmapTools.saveBitmap(coverFile.toString(), bitmap);
            activity.banner_iv.setImageBitmap(bitmap);
        }
    }
}
