/*
 * Opens the chapter list for the current book, passing its id, its name and two more of its fields
 * as extras.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;

final class ChapterClickListener implements View.OnClickListener {
    final BookdetailsActivity activity;

    ChapterClickListener(BookdetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final Intent intent = new Intent(activity, ChapterActivity.class);
        intent.putExtra("book_id", String.valueOf(activity.bookId));
        intent.putExtra("book_name", activity.bookName);
        // The "status" extra carries sourceUrl and "book_author" carries bookStatus, so
        // ChapterActivity has to read them under these keys.
        intent.putExtra("status", activity.sourceUrl);
        intent.putExtra("book_author", activity.bookStatus);
        activity.startActivity(intent);
    }
}
