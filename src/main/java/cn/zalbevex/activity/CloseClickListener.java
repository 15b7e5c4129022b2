/*
 * Closes the book detail screen when its close control is clicked, with no other state change.
 */
package cn.zalbevex.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final BookdetailsActivity activity;

    CloseClickListener(BookdetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
