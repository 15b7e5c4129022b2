/*
 * Preset comment button that fills the comment box with a fixed short recommendation phrase, then
 * closes the popup, which must still be set at click time.
 */
package cn.zalbevex.activity;

import android.view.View;

final class PresetCommentTwoListener implements android.view.View.OnClickListener
{
    final SendCommentActivity activity;

    PresetCommentTwoListener(SendCommentActivity sendcommentactivity)
    {
        super();
        activity = sendcommentactivity;
    }

    public final void onClick(View paramView) {
        activity.comment_content.setText("真棒！追到底！值得一看！");
        activity.mPopupWindow.dismiss();
    }
}
