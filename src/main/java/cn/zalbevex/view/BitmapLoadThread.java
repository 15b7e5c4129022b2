/*
 * Decodes a page image off the UI thread for its MyImageView, writing results straight into the
 * owner's fields and then posting an UpdateImageRunnable to the owner's handler so the bitmap is
 * shown on the handler's thread. A whole image is decoded to the requested size. In split mode
 * with a numeric base name, cached left and right halves named after the page number are used. The
 * source is decoded only when a half is missing, and is halved only when wider than tall. Missing
 * halves are written back through the owner's cache.
 */
package cn.zalbevex.view;

import android.util.Log;

import cn.zalbevex.bitmap.BitmapUtils;

import java.io.File;

/**
 * @Title: BitmapLoadThread.java
 * @Description: 从硬盘或者缓冲中加载图像的线程
 **/
final class BitmapLoadThread extends Thread {
	final MyImageView owner;
	private final File file;
	private final int side;
	
	BitmapLoadThread(final MyImageView vu, File path, int sd){
		super();
		owner = vu;
		file = path;
		side = sd;
	}

	@Override
	public final void run() {
		// Checked only once at the start; a cancel or release during decoding does not stop this
		// thread, which is why UpdateImageRunnable checks released again.
		if (owner.cancelled || owner.released) {							// 如果执行过或者释放过就退出
			return;
		}
		// Reset on each run; needDecode later decides both whether the source is decoded here and
		// whether UpdateImageRunnable loads the halves again.
		owner.needDecode = false;
		if (!owner.splitImage){												// 如果需要加载的不是两半的图片
			owner.needDecode = true;										// 必须解码
			owner.sourceBitmap = BitmapUtils.decodeFile(file, owner.reqWidth, owner.reqHeight);
			owner.bitmap = owner.sourceBitmap;
		} else {
			String s = MyImageView.getBaseName(file.toString());
			Log.v("TWO_TAG", "MyImageView run s = " + s);
			if(s.matches("[0-9]+")) {				// 文件名为纯数字的页码
				owner.index = Integer.valueOf(s);	// 加载图片的页码
				owner.leftFile = new File(owner.cacheDir, owner.index + "_left.view");
				owner.rightFile = new File(owner.cacheDir, owner.index + "_right.view");
				if (!owner.leftFile.exists()) {
					owner.needDecode = true;
				}
				if (!owner.rightFile.exists()) {
					owner.needDecode = true;
				}
			}else {
				owner.needDecode = true;
			}
			if (owner.needDecode) {
				try {
					owner.sourceBitmap = BitmapUtils.decodeFile(file, owner.reqWidth, owner.reqHeight);
					if (owner.sourceBitmap != null && s.matches("[0-9]+")) {
						// Only landscape images are split: 1600x1000 sets wide true, 1000x1600
						// sets it false.
						owner.wide = owner.sourceBitmap.getWidth() > owner.sourceBitmap.getHeight();
						if (owner.wide) {
							owner.leftBitmap = BitmapUtils.leftHalf(owner.sourceBitmap);
							owner.rightBitmap = BitmapUtils.rightHalf(owner.sourceBitmap);
						}
					}
				} catch (OutOfMemoryError e) {
					if (owner.sourceBitmap != null) {
						owner.sourceBitmap.isRecycled();
					}
					owner.sourceBitmap = null;
					System.gc();
				}
			}
			// When both halves are already on disk needDecode stays false, so the requested half
			// is read from its file; side 10 picks left, 11 picks right, and any other value
			// leaves bitmap unchanged.
			if (!owner.wide && owner.needDecode) {
				owner.bitmap = owner.sourceBitmap;
			} else {
				switch (side) {
				case 10:														// 如果是左边
					if (owner.leftBitmap == null && owner.leftFile != null) {	// 如果缓冲为空，但是存储路径不为空
						owner.leftBitmap = BitmapUtils.decodeFile(owner.leftFile, owner.reqWidth, owner.reqHeight); // 提取左面图片
					}
					owner.bitmap = owner.leftBitmap;							// 将提取到的图片装载到bitmap中
					break;
				case 11:														// 如果是右边
					if (owner.rightBitmap == null && owner.rightFile != null) {	// 如果缓冲为空，但是存储路径不为空
						owner.rightBitmap = BitmapUtils.decodeFile(owner.rightFile, owner.reqWidth, owner.reqHeight); // 提取右面图片
					}
					owner.bitmap = owner.rightBitmap;							// 将提取到的图片装载到bitmap中
					break;
				}
				// The exists check keeps a half that was read back from disk from being written
				// again.
				if (owner.leftFile != null && !owner.leftFile.exists() && owner.leftBitmap != null) { /* 只有在硬盘上没有 */
					owner.cache.saveBytes(owner.leftFile.toString(), BitmapUtils.toBytes(owner.leftBitmap)); // 将左面图片放入缓冲，为了以后加速执行
				}
				if (owner.rightFile != null && !owner.rightFile.exists() && owner.rightBitmap != null) { /* 只有在硬盘上没有 */
					owner.cache.saveBytes(owner.rightFile.toString(), BitmapUtils.toBytes(owner.rightBitmap)); // 将右面图片放入缓冲，为了以后加速执行
				}
			}
		}
		owner.handler.post(new UpdateImageRunnable(this));
	}
}
