/*
 * Preset comment button that fills the comment box with a fixed gushing-praise phrase, then closes
 * the popup, which must still be set at click time.
 */
package cn.zalbevex.activity;

import android.view.View;

final class PresetCommentOneListener implements android.view.View.OnClickListener {

    final SendCommentActivity activity;

    PresetCommentOneListener(SendCommentActivity sendcommentactivity) {
        super();
        activity = sendcommentactivity;
    }

    public final void onClick(View paramView) {
        activity.comment_content.setText("好有爱好有型~萌死个人哦~果断扑倒拖回家~");
        activity.mPopupWindow.dismiss();
    }
}
