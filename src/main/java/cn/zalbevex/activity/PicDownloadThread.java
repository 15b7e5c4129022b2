/*
 * Runs a loop that loads the special topic's banner and posts it to the activity's handler. It
 * then waits on its own monitor until another thread notifies it, and loads again. Each pass reads
 * the cache file named from st_id if it exists, and otherwise downloads banner_url from the site.
 * The loop ends only when isLoop is false after a wake-up.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

import cn.zalbevex.util.HttpUtil;

/**
 * 获取封面相关信息
 */

final class PicDownloadThread extends Thread {
    final SpecialDefiniteActivity activity;

    PicDownloadThread(SpecialDefiniteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        while (activity.isLoop) {
            if (activity.banner_url != null) {
                final String cover = "http://www.comicapp.example" + activity.banner_url;
                try {
                    final File file = new File("/mnt/sdcard/comicapp/special/" + activity.st_id + "_pic.jpg");
                    Bitmap bitmap;
                    if (file.exists()) {
                        bitmap = BitmapFactory.decodeFile(file.toString());
                    } else {
                        byte[] imageBytes = EntityUtils.toByteArray(HttpUtil.executeRequest(cover, null, 1, null));
                        // decodeByteArray returns null for bytes it cannot decode, and a null
                        // bitmap is never posted.
                        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    }
                    if (bitmap != null) {
                        final Message message = new Message();
                        message.obj = bitmap;
                        activity.handler.sendMessage(message);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 等待下一次唤醒后重新加载
            synchronized (this) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
