/*
 * Queues bitmaps for writing on one background thread, so callers return at once. The worker
 * starts in the constructor.
 */
package cn.zalbevex.bitmap;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BitmapSaver {
	private Thread worker = new BitmapSaveThread(this);
	List queue = Collections.synchronizedList(new ArrayList());
	boolean running = true;

	public BitmapSaver() {
		this.worker.start();
	}

	public final void stop() {
		this.running = false;
	}

	/**
	 * Returns false, and queues nothing, for a null bitmap or a path that already exists. True
	 * means only that the task was queued, not that the file was written.
	 */
	public final boolean saveBitmap(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		if (file.exists()) {
			return false;
		}
		BitmapTask bitmapTask = new BitmapTask(this);
		bitmapTask.bitmap = bitmap;
		bitmapTask.path = path;
		queue.add(bitmapTask);
		// Notifies under the worker's own monitor, which is the lock the worker waits on.
		synchronized (this.worker) {
			this.worker.notify();
		}
		return true;
	}

}
