/*
 * Opens the comment list for whichever book the detail screen shows at click time, passing bookId
 * unchanged as the "book_id" extra.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;

final class CommentClickListener implements View.OnClickListener {
    final BookdetailsActivity activity;

    CommentClickListener(BookdetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final Intent intent = new Intent(activity, CommentActivity.class);
        intent.putExtra("book_id", activity.bookId);
        activity.startActivity(intent);
    }
}
