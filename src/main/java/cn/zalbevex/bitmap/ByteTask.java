/*
 * One queued write request: the bytes and the target file path.
 */
package cn.zalbevex.bitmap;

final class ByteTask {

	byte[] data;

	String path;

	final ByteSaver owner;

	ByteTask(ByteSaver owner) {
		super();
		this.owner = owner;
	}

}
