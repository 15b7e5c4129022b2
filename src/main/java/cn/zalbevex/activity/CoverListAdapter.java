/*
 * Backs the comic list: each row shows a cover, a framed title, an author line and a profile on
 * alternating background colours. The colour for each position is computed up front into
 * rowColors, in both the constructor and updateComics, and getView looks it up. A cover comes from
 * a local file named after the comic id when that file exists. Otherwise the image loader
 * downloads it, and CoverLoadingListener hands the finished bitmap to bitmapCache under that
 * file's path.
 */
package cn.zalbevex.activity;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.zalbevex.bean.CartoonBean;
import cn.zalbevex.image.AuthorService;
import cn.zalbevex.bitmap.BitmapUtils;

final class CoverListAdapter extends BaseAdapter
{
	final ComicStripActivity activity;
	private List comics;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	AuthorService bitmapCache;
	/**
	 * Maps each position 0..size-1 to its background colour: even indices get -1, odd ones
	 * -789517. getView unboxes the entry, so a position without one throws NullPointerException;
	 * replace the list only through updateComics.
	 */
	private Map rowColors;

	public CoverListAdapter(ComicStripActivity context, List list)
	{
		activity = context;
		comics = list;
		imageLoader = ImageLoader.getInstance();
		// Caches downloads in memory and on disk, and decodes them as RGB_565, two bytes per pixel
		// with no alpha.
		displayOptions = (new DisplayImageOptions.Builder()).cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc().build();
		bitmapCache = new AuthorService();
		rowColors = new HashMap();
		for (int i = 0; i < list.size(); i++)
			if (i % 2 == 0)
				rowColors.put(Integer.valueOf(i), Integer.valueOf(-1));
			else
				rowColors.put(Integer.valueOf(i), Integer.valueOf(-789517));

	}

	public final void clearCache()
	{
		bitmapCache.clear();
	}

	public final void updateComics(List list)
	{
		comics = list;
		rowColors.clear();
		for (int i = 0; i < list.size(); i++)
			if (i % 2 == 0)
				rowColors.put(Integer.valueOf(i), Integer.valueOf(-1));
			else
				rowColors.put(Integer.valueOf(i), Integer.valueOf(-789517));

		notifyDataSetChanged();
	}

	public final int getCount()
	{
		return comics.size();
	}

	public final Object getItem(int position)
	{
		return comics.get(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		CoverViewHolder holder;
		// Rows are recycled: the holder stored as the view's tag keeps the four child views, so
		// findViewById runs only when a row is first inflated.
		if (convertView == null)
		{
			holder = new CoverViewHolder(this,(byte)0);
			convertView = LayoutInflater.from(activity).inflate(R.layout.comicstrip_list_item, null);
			holder.coverView = (ImageView)convertView.findViewById(R.id.comicstrip_item_cover);
			holder.titleView = (TextView)convertView.findViewById(R.id.comicstrip_item_title);
			holder.authorView = (TextView)convertView.findViewById(R.id.comicstrip_item_author);
			holder.profileView = (TextView)convertView.findViewById(R.id.comicstrip_item_profile);
			convertView.setTag(holder);
		} else
		{
			holder = (CoverViewHolder)convertView.getTag();
		}
		CartoonBean comic = (CartoonBean)comics.get(position);
		File file = new File((new StringBuilder("/mnt/sdcard/comics/cover/")).append(String.valueOf(comic.getId())).append(".jpg").toString());
		// A recycled row may still have a download pending for its previous comic; cancelling it
		// stops that image from landing on this row later.
		imageLoader.cancelDisplayTask(holder.coverView);
		// For comic id 42 the local cover is 42.jpg in the cover directory; it is decoded with 86
		// and 120 instead of being fetched.
		if (file.exists())
		{
			holder.coverView.setImageBitmap(BitmapUtils.decodeFile(file, 86, 120));
		} else
		{
			imageLoader.displayImage((new StringBuilder("http://www.comics.example")).append(comic.getCoverUrl()).toString(), holder.coverView, displayOptions, new CoverLoadingListener(this, file));
		}
		holder.titleView.setText((new StringBuilder("\u300A")).append(comic.getName()).append("\u300B").toString());
		holder.authorView.setText((new StringBuilder("\u4F5C\u8005\uFF1A")).append(comic.getAuthor()).toString());
		holder.profileView.setText(comic.getProfile());
		convertView.setBackgroundColor(((Integer)rowColors.get(Integer.valueOf(position))).intValue());
		return convertView;
	}
}
