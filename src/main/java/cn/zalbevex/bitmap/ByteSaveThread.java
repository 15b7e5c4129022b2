/*
 * Background worker for ByteSaver. It takes queued byte tasks in order, writes each array to its
 * file, and waits on its own monitor when the queue is empty.
 */
package cn.zalbevex.bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class ByteSaveThread extends Thread {

	final ByteSaver owner;

	ByteSaveThread(ByteSaver owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		while (owner.running) {
			// Write out everything queued, then sleep until the saver signals new work.
			while (owner.queue.size() > 0) {
				ByteTask byteTask = (ByteTask) owner.queue.remove(0);
				try {
					String path = byteTask.path;
					byte[] bytes = byteTask.data;
					// Tasks with a null path or null data are skipped without writing.
					if ((path != null) && (bytes != null)) {
						File file = new File(path);
						// Missing parent directories are created first. An existing file is
						// truncated and replaced, because FileOutputStream opens it without
						// append.
						if (!file.exists()) {
							file.getParentFile().mkdirs();
							file.createNewFile();
						}
						FileOutputStream out = new FileOutputStream(file);
						out.write(bytes);
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			synchronized (this) {
				try {
					// Checked under the lock ByteSaver notifies on, so work queued after the drain
					// is not slept through.
					if (owner.queue.size() == 0) {
						wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
