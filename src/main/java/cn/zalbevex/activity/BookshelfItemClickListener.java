/*
 * Handles taps on bookshelf items in two modes chosen by the activity's editing flag. While
 * editing, it flips the tapped position's selection flag and passes the whole flag list to the
 * adapter; otherwise it opens BookdetailsActivity for the tapped book.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.CartoonBean;

/**
 * 控制点击item
 * 
 */
final class BookshelfItemClickListener implements AdapterView.OnItemClickListener {

	BookshelfItemClickListener(BookshelfActivity activity) {
		this.activity = activity;
	}

	final BookshelfActivity activity;

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (activity.editing) {
			// Each flip is a remove followed by an add at the same index, so the list keeps its
			// size and order; a true at position 2 becomes false.
			if ((Boolean) activity.selectedFlags.get(position)) {
				activity.selectedFlags.remove(position);
				activity.selectedFlags.add(position, false);
			} else {
				activity.selectedFlags.remove(position);
				activity.selectedFlags.add(position, true);
			}
			activity.shelfAdapter.updateSelection(activity.selectedFlags);
		} else {
			CartoonBean bean = (CartoonBean) activity.bookItems.get(position);
			Intent intent = new Intent(activity, BookdetailsActivity.class);
			// The cartoon id is sent as a String under book_id.
			intent.putExtra("book_id", String.valueOf(bean.getCartoonId()));
			activity.startActivity(intent);
		}
	}

}
