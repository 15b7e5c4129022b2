/*
 * Zooms a MyImageView over 200 ms about a fixed focus point. Each run sets the scale to the start
 * value plus speed times elapsed time, then reposts itself until the time runs out.
 */
package cn.zalbevex.view;

final class ZoomAnimation implements Runnable {
	private final long startTime;
	private final float targetX;
	private final float targetY;
	private final float startValue;
	private final float speed;
	private final float duration = 200F;
	final MyImageView view;

	ZoomAnimation(MyImageView myimageview, float f, long l, float f1,
			float f2, float f3, float f4) {
		view = myimageview;
		startTime = l;
		startValue = f1;
		speed = f2;
		targetX = f3;
		targetY = f4;
	}

	@Override
	public final void run() {
		long l = System.currentTimeMillis();
		float f = Math.min(duration, l - startTime);
		// Start 1.0 with speed 0.005 reaches 2.0 at 200 ms; later frames clamp at that value.
		float f1 = startValue + speed * f;
		view.zoomTo(f1, targetX, targetY);
		if (f < duration)
			view.handler.post(this);
	}
}
