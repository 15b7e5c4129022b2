/*
 * Holds one list row's cover, title, author and profile views for reuse; the byte argument of the
 * second constructor is ignored.
 */
package cn.zalbevex.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class CoverViewHolder
{
	ImageView coverView;
	final CoverListAdapter adapter;
	TextView titleView;
	TextView authorView;
	TextView profileView;


	private CoverViewHolder(CoverListAdapter adapter)
	{
		this.adapter = adapter;
	}

	CoverViewHolder(CoverListAdapter adapter, byte b)
	{
		this(adapter);
	}

}
