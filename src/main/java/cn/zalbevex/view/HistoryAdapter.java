/*
 * List adapter for the download-history screen, rendering each book row with its cover, title and
 * author text. In edit mode it also shows a selection mark read from the fragment's checked-state
 * list. Its items normally share the fragment's history list, and edit mode lives on the fragment,
 * so listeners that change those lists call notifyDataSetChanged on this adapter.
 */
package cn.zalbevex.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalbevex.R;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bitmap.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class HistoryAdapter extends BaseAdapter {

	final ManageMentHistoryFragment fragment;
	private List items;

	public HistoryAdapter(final ManageMentHistoryFragment fragment) {
		this.fragment = fragment;
		// Shares the fragment's list rather than copying it, so removals made through the fragment
		// show after a refresh; a null list falls back to an empty one.
		if (fragment.historyList != null) {
			items = fragment.historyList;
		} else {
			items = new ArrayList();
		}
	}

	/**
	 * Null is ignored so the adapter keeps its current list.
	 */
	public final void setItems(final List items) {
		if (items != null) {
			this.items = items;
			notifyDataSetChanged();
		}
	}

	public final void setEditMode(final boolean editMode) {
		fragment.editMode = editMode;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(final int position) {
		// Reads from the fragment's history list, not items; that is the same object whenever
		// items came from the constructor or from setItems with that list.
		return items != null && items.size() > 0 ? fragment.historyList
				.get(position) : null;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup parent) {
		HistoryViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.item_history, null);
			holder = new HistoryViewHolder(this);
			holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		final BookInfo bookInfo = (BookInfo) items.get(position);
		// The cover is looked up as index.jpg in a fixed folder and decoded at 62 by 86.
		final File coverFolder = new File("/mnt/sdcard/comicapp/.cover/",
				bookInfo.getIndex() + ".jpg");
		holder.cover.setImageBitmap(BitmapUtils.decodeFile(coverFolder, 62, 86));
		holder.name.setText(bookInfo.getUrl());
		holder.author.setText("作者：" + bookInfo.getIsbn());
		if (fragment.editMode) {
			// Edit mode expects checkedStates to hold one Boolean per row at the same position.
			if ((Boolean) fragment.checkedStates.get(position)) {
				holder.checkBox.setImageResource(R.drawable.btn_selected);
			} else {
				holder.checkBox.setImageResource(R.drawable.btn_unselected);
			}
		} else {
			holder.checkBox.setImageResource(R.drawable.ic_arrow);
		}
		return convertView;
	}
}
