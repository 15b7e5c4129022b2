/*
 * Grid adapter that shows one square wallpaper thumbnail per Stats item. getView reuses rows
 * through ViewHolder tags, then fills the image from three tiers in order. First it tries a
 * byte-sized memory LRU keyed by item name, then a JPEG in the fragment's cache directory named
 * after the item size. Last comes the fragment's image loader, whose AdapterImageListener writes
 * the result back into both caches.
 */
package cn.zalbevex.view;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import cn.zalbevex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.zalbevex.bean.Stats;
import cn.zalbevex.bitmap.BitmapUtils;

final class WallpaperAdapter extends BaseAdapter {

	final MoreWallPagerFragment fragment;
	private LayoutInflater inflater;
	private List items;
	LruCache bitmapCache;

	public WallpaperAdapter(MoreWallPagerFragment moreWallPagerFragment,
			List list) {
		fragment = moreWallPagerFragment;
		// A null or empty list is replaced by a fresh ArrayList, so the adapter never starts with
		// null items.
		if (list != null && list.size() > 0)
			items = list;
		else
			items = new ArrayList();
		inflater = LayoutInflater.from(moreWallPagerFragment.getActivity());
		// The cast applies before the division, so a 268435456-byte heap limit gives 13421772
		// bytes of cache.
		int i = (int) Runtime.getRuntime().maxMemory() / 20;
		bitmapCache = new BitmapMemoryCache(this, i);
	}

	public final void setItems(List list) {
		items = list;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns null for an empty list instead of indexing into it.
		if (items != null && items.size() > 0)
			return items.get(position);
		else
			return null;
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;

		// Inflates only for new rows; a recycled row already carries its ViewHolder as its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.main, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(cn.zalbevex.R.id.more_wallpager_fragment_item_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Stats stats = (Stats) items.get(position);
		// Cells are squares of half the screen width, for example 540x540 on a 1080-pixel screen.
		// The same size drives both decoding and loading.
		int width = fragment.screenWidth / 2;
		int height = fragment.screenWidth / 2;
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
				width, height);
		viewHolder.imageView.setLayoutParams(layoutparams);
		// The placeholder is set first, so a recycled row does not keep the previous item's bitmap
		// while this one loads.
		viewHolder.imageView.setImageResource(R.drawable.wall_item_bg);
		if (stats != null) {
			Bitmap bitmap = (Bitmap) bitmapCache.get(stats.getName());
			if (bitmap != null) {
				viewHolder.imageView.setImageBitmap(bitmap);
			} else {
				// Disk files are named by the item's size plus .jpg, while the memory key is the
				// item name. Both must stay stable for an item to hit either cache.
				File file = new File(fragment.cacheDir,
						(new StringBuilder(String.valueOf(stats.getSize())))
								.append(".jpg").toString());
				if (file.exists()) {
					Bitmap bitmap1 = BitmapUtils.decodeFile(file, width, height);
					if (bitmap1 != null) {
						viewHolder.imageView.setImageBitmap(bitmap1);
						// Decoded disk images are promoted into memory, so the next bind skips
						// decoding.
						bitmapCache.put(stats.getName(), bitmap1);
					}
				} else {
					String s = stats.getName();
					ImageView imageview = viewHolder.imageView;
					fragment.imageLoader.loadImage(s, new ImageSize(width, height),
							fragment.displayOptions, new AdapterImageListener(this,
									imageview, file, s));
				}
			}
		}
		return convertView;
	}
}
