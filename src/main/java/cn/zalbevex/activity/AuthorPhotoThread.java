/*
 * Loads an author's photo on a background thread and hands it to the AuthorIntroActivity's
 * handler. It first looks for a PNG named after the activity's authorId in the author folder on
 * the SD card. If that file is missing, it downloads the photo from the server path given by
 * authorInfo.getPhotoUrl() and saves it to that file through imageStore. The bitmap is stored in
 * the activity's bitmap field and also sent as the message object, so the handler can read it from
 * either place.
 */
package cn.zalbevex.activity;

import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;

import cn.zalbevex.bitmap.BitmapUtils;
import cn.zalbevex.util.HttpUtil;

final class AuthorPhotoThread extends Thread {

	final AuthorIntroActivity activity;

	AuthorPhotoThread(AuthorIntroActivity activity) {
		this.activity = activity;
	}

	public final void run() {
        InputStream inputStream = null;
        String s = "http://www.app.example";
        s += activity.authorInfo.getPhotoUrl();
        File file;
        try {
            file = new File("/mnt/sdcard/mstars/author/" + activity.authorId + ".png");
            if (file.exists()){
                activity.bitmap = BitmapUtils.decodeFile(file.toString());
            }else{
                HttpEntity httpEntity = HttpUtil.executeRequest(s, null, 1, null);
                if (httpEntity != null)
                    inputStream = httpEntity.getContent();
                // When the request yields no entity, inputStream stays null, and only a non-null
                // bitmap is saved.
                activity.bitmap = BitmapFactory.decodeStream(inputStream);
                if (activity.bitmap != null)
                    activity.imageStore.saveBitmap(file.toString(), activity.bitmap);
            }
            // Nothing is posted when no bitmap was obtained, so the handler only receives loaded
            // photos.
            if (activity.bitmap != null){
                Message message = new Message();
                message.obj = activity.bitmap;
                activity.handler.sendMessage(message);
            }
        } catch (ClientProtocolException clientprotocolexception) {
            clientprotocolexception.printStackTrace();
        }catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }
}
