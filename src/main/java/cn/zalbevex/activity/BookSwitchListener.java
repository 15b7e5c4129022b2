/*
 * Switches the detail screen to another book picked from commentList, without starting a new
 * activity.
 */
package cn.zalbevex.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.BookInfo;

final class BookSwitchListener implements AdapterView.OnItemClickListener {
    final BookdetailsActivity activity;

    BookSwitchListener(BookdetailsActivity bookdetailsActivity) {
        this.activity = bookdetailsActivity;
    }

    @SuppressWarnings("rawtypes")
	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position,
                                  long id) {
        // bookId is replaced first, so anything that resetDetailViews and onRestart read from it
        // sees the newly chosen book.
        activity.bookId = String.valueOf(((BookInfo) activity.commentList
                .get(position)).getIndex());
        activity.resetDetailViews();
        activity.onRestart();
    }
}
