/*
 * Background worker for BitmapSaver. It takes queued bitmap tasks in order, writes each to its
 * path, and waits on its own monitor when the queue is empty.
 */
package cn.zalbevex.bitmap;

import java.io.IOException;

final class BitmapSaveThread extends Thread {

	final BitmapSaver owner;

	BitmapSaveThread(BitmapSaver owner) {
		this.owner = owner;
	}

	public final void run() {
		while (this.owner.running) {
			// Write out everything queued, then sleep until the saver signals new work.
			while (this.owner.queue.size() > 0) {
				BitmapTask bitmapTask = (BitmapTask) this.owner.queue.remove(0);
				try {
					// A failed write is printed and the task is dropped, and the loop moves on to
					// the next task.
					BitmapUtils.saveBitmap(bitmapTask.path, bitmapTask.bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			synchronized (this) {
				try {
					// The check runs under the same lock BitmapSaver holds when it calls notify. A
					// task added after the drain therefore cannot be missed before wait.
					if (this.owner.queue.size() == 0) {
						wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
