/*
 * Opens the book details screen for a tapped comic row, passing its id as the "book_id" string
 * extra.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.CartoonBean;

final class ComicItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{
	final ComicStripActivity activity;

	ComicItemClickListener(ComicStripActivity comicstripactivity)
	{
		activity = comicstripactivity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Intent intent = new Intent(activity, BookdetailsActivity.class);
		// Positions are one ahead of allItems indices: position 1 reads allItems.get(0).
		intent.putExtra("book_id", String.valueOf(((CartoonBean)activity.allItems.get(position - 1)).getId()));
		activity.startActivity(intent);
	}
}
