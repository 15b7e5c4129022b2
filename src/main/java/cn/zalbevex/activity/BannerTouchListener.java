/*
 * Pauses banner auto-rotation while a finger is on the banner and resumes it on release, then
 * passes every event to the activity's gesture detector so taps still reach the banner gesture
 * listener.
 */
package cn.zalbevex.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * banner 触摸监听器
 * banner 转动
 * 
 *
 */
	final class BannerTouchListener implements View.OnTouchListener{
		/**
		 * other recommend activity
		 */
		final OtherRecommendActivity activity;
		
		BannerTouchListener(OtherRecommendActivity activity) {
			this.activity = activity;
		}

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activity.visible = false;
				activity.ready = true;
				// Removing all pending messages stops any scheduled page advance at once.
				activity.bannerHandler.removeCallbacksAndMessages(null);
				System.out
						.println("InfiniteLoopViewPager  dispatchTouchEvent =====>>> ACTION_DOWN");
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				activity.ready = true;
				activity.visible = false;
				activity.bannerHandler.removeCallbacksAndMessages(null);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.visible = true;
				activity.ready = false;
				activity.bannerHandler.removeCallbacksAndMessages(null);
				// Message 1 moves nothing; after 500 ms it only re-arms BannerHandler's loop,
				// which runs since visible is now true and ready false.
				activity.bannerHandler.sendEmptyMessageDelayed(1, 500);
			}
			return activity.gestureDetector.onTouchEvent(event); // 通过手势监听器来检测触摸事件
		}
	}
