/*
 * Dismisses the comment activity's popup on any touch and clears the reference, so later touches
 * find null and do nothing.
 */
package cn.zalbevex.activity;

import android.view.MotionEvent;
import android.view.View;

final class CommentPopupTouchListener implements android.view.View.OnTouchListener {
	final SendCommentActivity activity;

	CommentPopupTouchListener(SendCommentActivity sendcommentactivity) {
		super();
		activity = sendcommentactivity;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) {
		if (activity.mPopupWindow != null && activity.mPopupWindow.isShowing()) {
			activity.mPopupWindow.dismiss();
            activity.mPopupWindow = null;
		}
		// Returning false leaves the touch unconsumed, so the view still handles it normally.
		return false;
	}
}
