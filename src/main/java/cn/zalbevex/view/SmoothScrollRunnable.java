package cn.zalbevex.view;

/**
 * @Title: SmoothScrollRunnable.java
 * @Description: 让图像能够顺滑缓慢的移动的线程
 **/
final class SmoothScrollRunnable implements Runnable {
	
	final MyImageView owner;
	/** 每毫秒滑行的距离 */
	private final float distance;
	/** 持续时间（毫秒） */
	private final float duration;
	/** 开始时间 */
	private final long startTime;

	/**
	 * 在固定的200毫秒内水平滑动
	 * @param duration 未使用，持续时间固定为200毫秒
	 * @param startTime 开始时间
	 * @param distance 每毫秒滑行的距离
	 */
	SmoothScrollRunnable(final MyImageView vu, float duration, long startTime, float distance){
		owner = vu;
		this.distance = distance;
		this.duration = 200.0f;
		this.startTime = startTime;
	}

	/** 开始 */
	@Override
	public final void run() {
		long now = System.currentTimeMillis();
		float newScrollValue = Math.min(duration, now - startTime);
		// delta is the total distance since the start. moveBy gets only the increment: at 0.5
		// px/ms, 80 ms then 120 ms gives 40 then 60, a move of 20.
		float delta = distance * newScrollValue;	// 计算将要移动的距离
		owner.moveBy(delta - owner.scrollOffset, 0);// 移动图片
		owner.scrollOffset = delta;					// 设置当前移动的总距离
		// The runnable reposts itself until 200 ms have passed. The last frame lands exactly on
		// distance × 200.
		if (newScrollValue < duration){				// 如果尚未达到要求的持续时间，继续执行
			owner.handler.post(this);				// 将线程加入消息队列
		}
	}
}
