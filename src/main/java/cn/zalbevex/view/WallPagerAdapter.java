/*
 * Grid adapter for wallpaper thumbnails. Each item is drawn at half the screen width, with a
 * height scaled from the item's stored dimensions. Its bitmap comes from the first source that has
 * it: the in-memory LRU cache keyed by image path, a jpg named by item id in the fragment's log
 * directory, or a network load whose listener fills both caches. A label container showing the
 * item's level is positioned relative to the image's bottom.
 */
package cn.zalbevex.view;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import cn.zalbevex.R;
import cn.zalbevex.bean.Stats;
import cn.zalbevex.bitmap.BitmapSaver;
import cn.zalbevex.bitmap.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class WallPagerAdapter extends BaseAdapter {

	final WallPagerFragment fragment;
	private List items;
	private LayoutInflater inflater;
	LruCache bitmapCache;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	BitmapSaver diskCache;

	public WallPagerAdapter(final WallPagerFragment fragment) {
		this.fragment = fragment;
		if (fragment.items != null && fragment.items.size() > 0) {
			this.items = fragment.items;
		} else {
			items = new ArrayList();
		}
		inflater = LayoutInflater.from(fragment.context);
		// The memory cache gets a twentieth of the heap limit in bytes, e.g. a 64 MB limit gives
		// about 3.2 MB, matching BitmapLruCache's byte sizing.
		final int maxMemory = (int) Runtime.getRuntime().maxMemory();
		final int cacheSize = maxMemory / 20;
		bitmapCache = new BitmapLruCache(this, cacheSize);
		imageLoader = ImageLoader.getInstance();
		// RGB_565 stores two bytes per pixel instead of four.
		displayOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		diskCache = new BitmapSaver();
	}

	@Override
	public final int getCount() {
		return items.size();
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
		WallPagerViewHolder holder;
		if (convertView == null) {
			holder = new WallPagerViewHolder(this);
			convertView = inflater.inflate(R.layout.item_wallpager, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.container);
			convertView.setTag(holder);
		} else {
			holder = (WallPagerViewHolder) convertView.getTag();
		}
		final Stats stats = (Stats) items.get(position);
		if (stats != null) {
			final String url = stats.getName();
			final int width = fragment.screenWidth / 2;
			int height;
			float scale;
			// A ×1000 factor scales the stored size to the column width. With width 360, rank 300
			// and page 400, the factor is 1200 and the height is 480. With rank 720, the factor is
			// 2000 and the height is 200.
			if (width >= stats.getRank()) {
				final float scaleSize = width * 1000 / stats.getRank();
				height = (int) (scaleSize * stats.getPage() / 1000);
			} else {
				scale = stats.getRank() * 1000 / width;
				height = (int) (stats.getPage() * 1000 / scale);
			}
			final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					width, height);
			holder.image.setLayoutParams(lp);
			// The placeholder is set first so a recycled view doesn't keep showing the previous
			// item's image while this one loads.
			holder.image.setImageResource(R.drawable.origin);
			final Bitmap bitmap = (Bitmap) bitmapCache.get(url);
			if (bitmap != null) {
				holder.image.setImageBitmap(bitmap);
			} else {
				final File file = new File(fragment.logDir.toString(),
						stats.getSize() + ".jpg");
				if (file.exists()) {
					final Bitmap diskBitmap = BitmapUtils.load(file, width);
					if (diskBitmap != null) {
						holder.image.setImageBitmap(diskBitmap);
						// A disk hit is promoted into the memory cache under the same path key.
						bitmapCache.put(url, diskBitmap);
					}
				} else {
					// On a miss in both caches the image is fetched at the computed size;
					// CachingImageListener later writes it to this file and to the memory cache.
					imageLoader.loadImage("http://www.picture-host.example" + url, new ImageSize(
							width, height), displayOptions,
							new CachingImageListener(this, holder.image, file,
									url));
				}
			}
			final RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					width, RelativeLayout.LayoutParams.WRAP_CONTENT);
			final int heights[] = fragment.getActivity().getResources()
					.getIntArray(R.array.heights);
			Log.e("MY_TAG", "heights[0] ==" + heights[0]);
			// The container's top margin is the image height minus the first value of the heights
			// array resource, so the label sits that far above the image's bottom edge.
			lp1.topMargin = height - heights[0];
			holder.container.setLayoutParams(lp1);
			holder.text.setText(String.valueOf(stats.getLevel()));
		}
		return convertView;
	}
}
