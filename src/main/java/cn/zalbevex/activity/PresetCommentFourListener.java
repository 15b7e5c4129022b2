/*
 * Preset comment button that fills the comment box with a fixed phrase of praise and
 * encouragement, then closes the popup, which must still be set at click time.
 */
package cn.zalbevex.activity;

import android.view.View;

final class PresetCommentFourListener implements android.view.View.OnClickListener
{

    final SendCommentActivity activity;

    PresetCommentFourListener(SendCommentActivity sendcommentactivity)
    {
        super();
        activity = sendcommentactivity;
    }

    public final void onClick(View paramView) {
        activity.comment_content.setText("好看~赞一个！请作者继续加油哦~~");
        activity.mPopupWindow.dismiss();
    }
}
