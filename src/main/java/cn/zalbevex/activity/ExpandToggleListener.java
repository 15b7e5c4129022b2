/*
 * Switches the detail text between the collapsed titleText and the full authorText, and changes
 * the statusText label to match.
 */
package cn.zalbevex.activity;

import android.view.View;

final class ExpandToggleListener implements View.OnClickListener {
    final BookdetailsActivity activity;

    ExpandToggleListener(BookdetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only GONE counts as collapsed. If authorText were INVISIBLE, the click would take the
        // collapse branch.
        if (activity.authorText.getVisibility() == View.GONE) {
            activity.authorText.setVisibility(View.VISIBLE);
            activity.titleText.setVisibility(View.GONE);
            activity.statusText.setText("收缩");
        } else {
            activity.authorText.setVisibility(View.GONE);
            activity.titleText.setVisibility(View.VISIBLE);
            activity.statusText.setText("全部");
        }
    }
}
