/*
 * Background worker that empties the activity's shared authors queue while the activity is
 * visible. Each queue entry maps "au_id" to the author id and one other key, the image type, to a
 * relative image path. The image comes from the author's local PNG when that file exists and is
 * downloaded otherwise. It is then decoded and sent to the activity's handler. When the queue is
 * empty the thread waits on itself until it is notified, then checks visible and the queue again.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

import cn.zalbevex.util.HttpUtil;

/**
 * 作者图片下载线程
 * 
 */
final class AuthorImageThread extends Thread {
	final ClassifyAuthorActivity activity;

	AuthorImageThread(ClassifyAuthorActivity authorActivity) {
		this.activity = authorActivity;
	}

	public final void run() {
		while (this.activity.visible) {
			while (this.activity.authors.size() > 0) {
				// Entries are taken from the front, so authors are handled in the order they were
				// queued.
				Map map = (Map) this.activity.authors.remove(0);
				String authorId = null;
				String imageUrl = null;
				String imageType = null;
				Iterator iterator = map.keySet().iterator();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					// Any key other than "au_id" is treated as the image type, with its value used
					// as the path suffix. If there are several such keys, the last one iterated
					// wins.
					if ("au_id".equals(key)) {
						authorId = (String) map.get(key);
					} else {
						imageUrl = "http://www.comics.example"
								+ (String) map.get(key);
						imageType = key;
					}
				}
				try {
					File imageFile = new File(
							"/mnt/sdcard/mstars/author/" + authorId + ".png");
					Bitmap bitmap;
					if (imageFile.exists()) {
						bitmap = BitmapFactory.decodeFile(imageFile.toString());
					} else {
						// The network is used only when the cached file is missing. The handler
						// then writes the file, so later runs read it from disk.
						byte data[] = EntityUtils.toByteArray(HttpUtil.executeRequest(imageUrl, null, 1, null));
						bitmap = BitmapFactory.decodeByteArray(data, 0,
								data.length);
					}
					if (bitmap != null) {
						// 发信息给 handler
						Message msg = new Message();
						// 图片
						msg.obj = bitmap;
						// ID
						msg.arg2 = Integer.valueOf(authorId);
						// 类型
						if ("moods".equals(imageType)) {
							msg.arg1 = 2;
						} else if ("stroy".equals(imageType)) {
							msg.arg1 = 0;
						} else if ("proficiency".equals(imageType)) {
							msg.arg1 = 3;
						}
						this.activity.handler.sendMessage(msg);
					}
				} catch (ClientProtocolException clientprotocolexception) {
					clientprotocolexception.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// wait() requires holding this object's monitor, which is why the block is
			// synchronized. Without it the call throws IllegalMonitorStateException.
			synchronized (this) {
				try {
					wait();
				} catch (InterruptedException interruptedexception) {
					interruptedexception.printStackTrace();
				}
			}
		}
	}
}
