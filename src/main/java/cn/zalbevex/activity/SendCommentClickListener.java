/*
 * Opens the comment-writing screen for the book shown on the detail page, passing the current
 * bookId as the "book_id" extra.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;

final class SendCommentClickListener implements View.OnClickListener {
    final BookdetailsActivity activity;

    SendCommentClickListener(BookdetailsActivity bookdetailsActivity1) {
        this.activity = bookdetailsActivity1;
    }

    @Override
    public final void onClick(View view) {
        final Intent intent = new Intent(activity, SendCommentActivity.class);
        intent.putExtra("book_id", activity.bookId);
        activity.startActivity(intent);
    }
}
