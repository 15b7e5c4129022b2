/*
 * Feeds a grid of book covers. Each row shows a cover image, a title, a second text line, and
 * optional rating and status badges chosen by four flags given to the constructor. A cover is
 * looked up first in bitmapRefs (soft references keyed by row position), then in a cover file
 * named after the book's index, and last downloaded by the image loader. That download's
 * CoverLoadListener writes the file and fills bitmapRefs. A ViewHolder kept as the row's tag lets
 * recycled rows skip the view lookups.
 */
package cn.zalbevex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalbevex.R;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bitmap.BitmapSaver;
import cn.zalbevex.bitmap.BitmapUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BookCoverAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * Icons for scores 1 to 8: a score n picks index n - 1, so a score outside 1..8 throws.
	 */
	private int[] ratingIcons = new int[] {
		R.drawable.startscore_1,
		R.drawable.startscore_2,
		R.drawable.startscore_3,
		R.drawable.startscore_4,
		R.drawable.startscore_5,
		R.drawable.startscore_6,
		R.drawable.startscore_7,
		R.drawable.startscore_8
	};
	private ImageLoader imageLoader;
	private boolean showRating;
	private boolean showUpdate;
	private boolean showStatus;
	private boolean showDescription;
	private DisplayImageOptions displayOptions;
	/**
	 * Maps row position to a SoftReference of the decoded cover; the garbage collector may clear
	 * these under memory pressure, which getView sees as a null bitmap.
	 */
	@SuppressWarnings("rawtypes")
	Map bitmapRefs;
	BitmapSaver imageStore;

	@SuppressWarnings("rawtypes")
	public BookCoverAdapter(Context context, List list,
			boolean showRating, boolean showUpdate, boolean showStatus, boolean showDescription) {
		this.inflater = LayoutInflater.from(context);
		// A null list becomes a new empty list, so getCount and getItem never see null. Any other
		// list is kept by reference, not copied.
		if (list == null)
			this.items = new ArrayList();
		else
			this.items = list;

		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
								.cacheInMemory()
								.bitmapConfig(Bitmap.Config.RGB_565)
								.cacheOnDisc()
								.build();
		imageStore = new BitmapSaver();
		this.showRating = showRating;
		this.showUpdate = showUpdate;
		this.showStatus = showStatus;
		this.showDescription = showDescription;
		bitmapRefs = new HashMap();
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public final View getView(final int position, View view, ViewGroup group) {
		// A new row is inflated and its views found once; a recycled row takes its ViewHolder back
		// from the tag, and the shared holder field is reassigned on every call.
		if (view == null) {
			holder = new ViewHolder(this);
			view = this.inflater.inflate(R.layout.book_cover, null);
			holder.coverView = ((ImageView) view.findViewById(R.id.cover_image));
			holder.titleView = ((TextView) view.findViewById(R.id.book_title));
			holder.authorView = ((TextView) view.findViewById(R.id.text_summary));
			holder.ratingView = ((ImageView) view.findViewById(R.id.rating_score));
			holder.badgeView = ((ImageView) view.findViewById(R.id.book_format));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final BookInfo book = (BookInfo) this.items.get(position);
		String rating;
		SoftReference ref;
		Bitmap bitmap;
		// A recycled row may still have a download running for the position it showed before;
		// cancelling it keeps that image from landing in this row.
		imageLoader.cancelDisplayTask(holder.coverView);
		if (bitmapRefs.containsKey(position)) {
			ref = (SoftReference) bitmapRefs.get(position);
			bitmap = (Bitmap)ref.get();
			// When the reference was cleared, the entry is dropped and this call sets no image;
			// the next getView for this position goes on to the file or the download.
			if(bitmap == null) bitmapRefs.remove(position);
			else {
				holder.coverView.setImageBitmap(bitmap);
			}
		} else {
			File bookCover = new File("/mnt/sdcard/mstars/cover/" + book.getIndex() + ".jpg");
			if (bookCover.exists()) {
				bitmap = BitmapUtils.decodeFile(bookCover, 86, 120);
				holder.coverView.setImageBitmap(bitmap);
				bitmapRefs.put(position, new SoftReference(bitmap));
			} else {
				// Not on disk yet: the URL is built from getDescription, and the listener saves
				// the result to bookCover and caches it under this position.
				String coverUrl = "http://www.comics.example" + book.getDescription();
				imageLoader.displayImage(coverUrl, holder.coverView, displayOptions, 
										 new CoverLoadListener(this, bookCover, position));
			}
		}
		if (this.showRating) {
			holder.ratingView.setVisibility(View.VISIBLE);
			rating = ((BookInfo) this.items.get(position)).getSummary();
			if (rating != null) {
				// several comma-separated values: use the first non-empty one
				if (rating.length() > 1) {
					String[] ratingParts = rating.split(",");
					for (int i = 0; ; i++) {
						if (i >= ratingParts.length) {
							rating = null;
							break;
						}
						if (!"".equals(ratingParts[i])) {
							rating = ratingParts[i];
							break;
						}
					}
				}
			} else {
				rating = null;
			}
			if(rating != null) {
				holder.ratingView.setImageResource(ratingIcons[Integer.valueOf(rating).intValue() - 1]);
			} else {
				holder.ratingView.setImageDrawable(null);
			}
		}
		holder.titleView.setText(((BookInfo) this.items.get(position)).getUrl());
		holder.authorView.setText(((BookInfo) this.items.get(position)).getIsbn());
		// Later flags overwrite the second line: showUpdate replaces the getIsbn text with the
		// update date, and showDescription then replaces that with getTitle.
		if (this.showUpdate) {
			holder.authorView.setText("更新到" + ((BookInfo) this.items.get(position)).getDate());
			holder.authorView.setTextColor(-196351);
		}
		if (this.showStatus)
			holder.badgeView.setVisibility(View.VISIBLE);
		else
			holder.badgeView.setVisibility(View.GONE);
		if (this.showDescription) {
			BookInfo localBook = (BookInfo) this.items.get(position);
			holder.authorView.setText(localBook.getTitle());
			if (this.showStatus) {
				return view;
			} else {
				holder.authorView.setBackgroundColor(-682998);
				holder.authorView.setTextColor(-789517);
				return view;
			}	
		} else {
			return view;
		}
	}
}
