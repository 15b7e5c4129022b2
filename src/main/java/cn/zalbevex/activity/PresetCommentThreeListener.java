/*
 * Preset comment button that fills the comment box with a fixed negative-reaction phrase, then
 * closes the popup, which must still be set at click time.
 */
package cn.zalbevex.activity;

import android.view.View;

final class PresetCommentThreeListener implements android.view.View.OnClickListener {
    final SendCommentActivity activity;

    PresetCommentThreeListener(SendCommentActivity sendcommentactivity) {
        super();
        activity = sendcommentactivity;
    }

    public final void onClick(View paramView) {
        activity.comment_content.setText("雷的我吐血。。。炸的我晕眩。。。");
        activity.mPopupWindow.dismiss();
    }
}
