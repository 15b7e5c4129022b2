/*
 * Scrolls a MyImageView frame by frame over 200 ms. Each run moves the view by the distance gained
 * since the last frame, then reposts itself until the time is up.
 */
package cn.zalbevex.view;

final class ScrollAnimation implements Runnable {
	private final long startTime;
	private final float speed;
	private final float duration;
	final MyImageView view;

	ScrollAnimation(MyImageView myimageview, float f, long l, float f1) {
		duration = 200F;
		view = myimageview;
		startTime = l;
		speed = f1;
	}

	@Override
	public final void run() {
		long l = System.currentTimeMillis();
		float f = Math.min(duration, l - startTime);
		// With speed 0.5 and scrollOffset 50, a frame at 120 ms translates by 10.
		view.translate(0.0F, speed * f - view.scrollOffset);
		view.scrollOffset = speed * f;
		if (f < duration)
			view.handler.post(this);
	}
}
