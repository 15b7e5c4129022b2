/*
 * Runs the banner auto-rotation loop on the activity's pager, rescheduling itself after each step
 * while the activity's flags allow it.
 */
package cn.zalbevex.activity;

import android.os.Handler;
import android.os.Message;

/**
 * banner 转动消息处理
 * 
 * handler for banner
 * 
 *
 */
	final class BannerHandler extends Handler {
		/**
		 * other recommend activity
		 */
		final OtherRecommendActivity activity;
		
		BannerHandler(OtherRecommendActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				activity.bannerPager.setCurrentItem(activity.bannerPager.getCurrentItem() + 1, true);
				// A touch sets visible false and ready true, which ends the chain here; message 1
				// restarts the chain without moving a page.
				if (activity.visible && !activity.ready) {
					sendEmptyMessageDelayed(0, activity.bannerInterval);
				}
				break;
			case 1:
				if (activity.visible && !activity.ready) {
					sendEmptyMessageDelayed(0, activity.bannerInterval);
				}
				break;
			default:
				break;
			}
		}
	}
