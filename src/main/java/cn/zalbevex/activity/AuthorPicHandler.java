/*
 * Shows a Bitmap handed over in message.obj as the author's avatar. A null object is ignored, so a
 * failed download leaves the current image in place.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class AuthorPicHandler extends Handler {
    final AuthorIntroActivity activity;

    AuthorPicHandler(AuthorIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        final Bitmap bitmap = (Bitmap) message.obj;
        if (bitmap != null) {
            activity.avatar.setImageBitmap(bitmap);
        }
    }
}
