/*
 * List adapter for the in-progress downloads screen. Each row shows the book's cover and title,
 * plus its downloaded and total size as text and as a progress bar. In edit mode it also shows a
 * selection mark from the fragment's checked-state list. The bar and text views are tagged with
 * strings built from the book index, such as bar12_ and text12_.
 */
package cn.zalbevex.view;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalbevex.R;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bitmap.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class LoadAdapter extends BaseAdapter {

	final ManageMentLoadFragment fragment;
	private List items;

	public LoadAdapter(final ManageMentLoadFragment fragment) {
		this.fragment = fragment;
		// Shares the fragment's load list rather than copying it; null falls back to an empty
		// list.
		if (fragment.loadList != null) {
			items = fragment.loadList;
		} else {
			items = new ArrayList();
		}
	}

	public final void setItems(final List items) {
		if (items != null) {
			this.items = items;
			notifyDataSetChanged();
		}
	}

	public final void setEditMode(final boolean editMode) {
		fragment.editing = editMode;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// items is never null here, because the constructor always assigns a list and setItems
		// ignores null.
		return items.size() > 0 ? items.size() : 0;
	}

	@Override
	public final Object getItem(final int position) {
		return items.size() > 0 ? items.get(position) : null;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup parent) {
		LoadViewHolder holder;
		if (convertView == null) {
			holder = new LoadViewHolder(this);
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.item_load, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.checkbox);
			// 1.progressBar 2.已下载/总共
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress);
			holder.totalText = (TextView) convertView.findViewById(R.id.total);
			holder.downloadedText = (TextView) convertView
					.findViewById(R.id.downloaded);
			convertView.setTag(holder);
		} else {
			holder = (LoadViewHolder) convertView.getTag();
		}
		final BookInfo bookInfo = (BookInfo) items.get(position);
		// 根据book的ID号查询下载进度
		final List list = fragment.dataLoader.getDownloadedSize(bookInfo
				.getIndex());

		final File coverFolder = new File("/mnt/sdcard/comicapp/.cover/",
				bookInfo.getIndex() + ".jpg");
		// The cover is read from index.jpg in a fixed folder and decoded at 62 by 86.
		holder.cover.setImageBitmap(BitmapUtils.decodeFile(coverFolder, 62, 86));
		holder.name.setText(bookInfo.getUrl());
		// getDownloadedSize is read as [downloaded, total]; e.g. [512, 2048] sets the bar's max to
		// 2048 and progress to 512, with both sizes passed through formatSize for the texts. With
		// no data, the row keeps the texts and bar values its recycled view last showed.
		if (list != null && list.size() > 0) {
			// 显示已下载多少，共多少
			holder.downloadedText.setText("下载：" + fragment.formatSize((Integer) list.get(0)));
			holder.totalText.setText("/"
					+ fragment.formatSize((Integer) list.get(1)));
			Log.v("MY_TAG", "list.get(1) = " + list.get(1));
			holder.progressBar.setMax((Integer) list.get(1));
			holder.progressBar.setProgress((Integer) list.get(0));
		}
		// Edit mode reveals the checkbox and expects one checked flag per row; otherwise the
		// checkbox is hidden.
		if (fragment.editing) {
			holder.checkBox.setVisibility(View.VISIBLE);
			if ((Boolean) fragment.checkedStates.get(position)) {
				holder.checkBox.setImageResource(R.drawable.btn_selected);
			} else {
				holder.checkBox.setImageResource(R.drawable.btn_unselected);
			}
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// Builds the index followed by an underscore, e.g. 12 gives 12_, producing the tags bar12_
		// and text12_.
		final String name = new StringBuilder(
				String.valueOf(String.valueOf(bookInfo.getIndex()))).append(
				"_").toString();
		holder.progressBar.setTag("bar" + name);
		holder.downloadedText.setTag("text" + name);
		return convertView;
	}
}
