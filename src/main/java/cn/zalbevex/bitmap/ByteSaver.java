/*
 * Queues byte arrays for writing on one background thread, started by the constructor, so callers
 * do not wait for disk I/O.
 */
package cn.zalbevex.bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ByteSaver {
	boolean running = true;
	List queue = Collections.synchronizedList(new ArrayList());
	private Thread worker = new ByteSaveThread(this);

	public ByteSaver() {
		worker.start();
	}

	/**
	 * Returns false for null data or an existing file. It returns true once the task is queued,
	 * before anything is written.
	 */
	public final boolean saveBytes(String path, byte[] bytes) {
		if (bytes == null) {
			return false;
		}
		File file = new File(path);
		if (file.exists()) {
			return false;
		}
		ByteTask byteTask = new ByteTask(this);
		byteTask.data = bytes;
		byteTask.path = path;
		queue.add(byteTask);
		synchronized (worker) {
			worker.notify();
			return true;
		}
	}

}
