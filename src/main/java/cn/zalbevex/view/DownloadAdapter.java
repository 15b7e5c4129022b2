/*
 * Supplies the rows of the fragment's download list, each with a cartoon's cover, name, downloaded
 * and total size with a progress bar, and a check icon while the fragment is editing. Rows are
 * recycled through a ViewHolder kept as the view tag. The item list starts as fragment.cartoons
 * when that is not null, so removals made there show after notifyDataSetChanged.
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
import cn.zalbevex.bean.CartoonBean;
import cn.zalbevex.bitmap.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class DownloadAdapter extends BaseAdapter {
	final ManageMentLoadFragment fragment;
	/**
	 * Shares the fragment's cartoons list when it exists; otherwise an empty list until setItems
	 * supplies one.
	 */
	private List items;

	public DownloadAdapter(ManageMentLoadFragment fragment) {
		super();
		this.fragment = fragment;
		if (fragment.cartoons != null) {
			List cartoons = fragment.cartoons;
			items = cartoons;
			return;
		}
		items = new ArrayList();
	}

	/**
	 * A null list is ignored and the previous items stay in place.
	 */
	public final void setItems(List list) {
		if (list != null) {
			items = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * The editing flag lives on the fragment, and getView reads it for every row it binds.
	 */
	public final void setEditing(boolean editing) {
		fragment.editing = editing;
		notifyDataSetChanged();
	}

	public int getCount() {
		int i;
		if (items.size() > 0) {
			i = items.size();
			return i;
		} else {
			i = 0;
			return i;
		}
	}

	public Object getItem(int position) {
		if (items.size() > 0) {
			return items
					.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A null convertView means a fresh row, so the layout is inflated and its child views
		// cached in a holder; otherwise the holder comes back from the tag.
		if (convertView == null) {
			holder = new ViewHolder(this);
			view = LayoutInflater.from(
					this.fragment.getActivity()).inflate(
					R.layout.download_item, null);
			holder.coverImage = ((ImageView) view
					.findViewById(R.id.cover_image));
			holder
					.titleText = ((TextView) view
					.findViewById(R.id.title_text));
			holder
					.checkIcon = ((ImageView) view
					.findViewById(R.id.check_icon));
			holder
					.progressBar = ((ProgressBar) view
					.findViewById( R.id.progressBar));
			holder.totalText = ((TextView) view
					.findViewById(R.id.total_size_text_view));
			holder
					.downloadText = ((TextView) view
					.findViewById( R.id.download_size_text_view));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		CartoonBean cartoon = (CartoonBean) items
				.get(position);
		// Index 0 is the value labelled as downloaded and index 1 the total after the slash; they
		// also become the bar's progress and max.
		List sizes = this.fragment.dbHelper.getSizeInfo(cartoon.getId());

		// The cover comes from <cartoonId>.jpg in the cover folder, decoded by
		// BitmapUtils.decodeScaled with 62 and 86.
		File coverFile = new File("/mnt/sdcard/mstars/cover/",
				cartoon.getId() + ".jpg");
		holder.coverImage.setImageBitmap(BitmapUtils.decodeScaled(
				coverFile, 62, 86));
		holder.titleText.setText(cartoon.getName());
		ManageMentLoadFragment owner;
		// Without size info the text views and bar are not touched, so a recycled row keeps what
		// it last showed.
		if ((sizes != null) && (sizes.size() > 0)) {
			TextView downloadTextView = holder.downloadText;
			owner = this.fragment;
			downloadTextView.setText("下载："
							+ ManageMentLoadFragment.access$2800(((Integer) sizes
									.get(0)).intValue()));
			TextView totalTextView = holder.totalText;
			owner = this.fragment;
			totalTextView.setText("/"
							+ ManageMentLoadFragment.access$2800(((Integer) sizes
									.get(1)).intValue()));
			int i = ((Integer) sizes.get(0)).intValue();
			int j = ((Integer) sizes.get(1)).intValue();
			Log.v("MY_TAG", "list.get(1) = " + j);
			holder.progressBar.setMax( j);
			holder.progressBar.setProgress( i);
		}

		if (this.fragment.editing) {
			holder.checkIcon.setVisibility(View.VISIBLE);
			// While editing, selected needs an entry for every position, since it is read with the
			// same index as items.
			if (((Boolean) this.fragment.selected.get( position))
					.booleanValue())
				holder.checkIcon
						.setImageResource(R.drawable.icon_select);
			else
				holder.checkIcon
						.setImageResource(R.drawable.icon_noselect);
		} else {
			holder.checkIcon.setVisibility(View.GONE);
		}

		// Tags the bar and text with the cartoon id, e.g. "bar12_" and "text12_" for cartoon 12,
		// so they can be found by tag.
		String str = cartoon.getId() + "_";
		holder.progressBar.setTag("bar" + str);
		holder.downloadText.setTag("text" + str);
		return view;
	}
}
