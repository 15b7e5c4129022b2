/*
 * Opens the book details screen for a tapped row of the update list, passing the book's index as
 * the "book_id" string.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.bean.BookInfo;

final class UpdateItemClickListener
	implements android.widget.AdapterView.OnItemClickListener
{
	final ClassifyUpdateActivity activity;

	UpdateItemClickListener(ClassifyUpdateActivity classifyupdateactivity)
	{
		activity = classifyupdateactivity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Intent intent = new Intent(activity, BookdetailsActivity.class);
		// Positions are one ahead of allItems: position 1 opens allItems.get(0).
		intent.putExtra("book_id", String.valueOf(((BookInfo)activity.allItems.get(position - 1)).getIndex()));
		activity.startActivity(intent);
	}
}
