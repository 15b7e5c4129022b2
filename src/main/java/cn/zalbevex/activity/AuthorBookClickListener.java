/*
 * Opens the book detail screen for the tapped grid cell and passes the book's index as the
 * "book_id" string extra.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.BookInfo;

final class AuthorBookClickListener implements AdapterView.OnItemClickListener {
    final AuthorIntroActivity activity;

    AuthorBookClickListener(AuthorIntroActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("rawtypes")
	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position,
                                  long id) {
        // The position indexes books directly, as AuthorBookAdapter.getItem does, so both must
        // read the same list.
        final BookInfo cartoonBean = (BookInfo) activity.books.get(position);
        final Intent intent = new Intent(activity, BookdetailsActivity.class);
        intent.putExtra("book_id", String.valueOf(cartoonBean.getIndex()));
        activity.startActivity(intent);
    }
}
