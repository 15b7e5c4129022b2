/*
 * Runs on the owner's handler after a BitmapLoadThread finishes and shows the decoded bitmap
 * unless the view was released. For a split page with both half paths set, it then asks the image
 * loader to load again with those paths and the page number minus one.
 */
package cn.zalbevex.view;

/**
 * @Title: UpdateImageRunnable.java
 * @Description: 更新图片的线程
 **/
final class UpdateImageRunnable implements Runnable {
	final BitmapLoadThread loader;
	UpdateImageRunnable(final BitmapLoadThread ld){loader = ld;}

	@Override
	public final void run() {
		if(!loader.owner.released) {
			loader.owner.setImageBitmap(loader.owner.bitmap);
		}
		// 如果不是宽图且需要解码，或者已经释放，或者左右图片文件为空
		if ((!loader.owner.wide && loader.owner.needDecode) || loader.owner.released || loader.owner.leftFile == null || loader.owner.rightFile == null) {
			return;																							
		}
		// 用左右两半图片的路径重新加载
		loader.owner.imageLoader.loadAgain(new String[]{loader.owner.leftFile.toString(), loader.owner.rightFile.toString()}, loader.owner.index - 1);
	}
}
