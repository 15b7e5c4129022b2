/*
 * Supplies recommendation rows that show a rounded cover, the book's url value as title, and its
 * date. A cover is looked up in three steps. First comes the memory cache by position. Next comes
 * a JPEG under /mnt/sdcard/bookstore/.logo named by book index. Last comes a network load whose
 * RecommendImageListener displays, stores and caches the result. Rows are rendered from
 * fragment.items while getCount reads books, so the two lists must hold the same entries.
 */
package cn.zalbevex.view;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.zalbevex.R;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bitmap.BitmapUtils;

final class RecommendAdapter extends BaseAdapter {
    final RecommendFragment fragment;
    private LayoutInflater inflater;
    LruCache bitmapCache;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    cn.zalbevex.bitmap.BitmapSaver imageStore;
    private List books;

    public RecommendAdapter(final RecommendFragment fragment) {
        this.fragment = fragment;
        // A null or empty fragment.items falls back to a new empty list, so getCount returns 0
        // instead of failing.
        if (this.fragment.items != null && this.fragment.items.size() > 0) {
            books = this.fragment.items;
        } else {
            books = new ArrayList();
        }
        this.inflater = LayoutInflater.from(this.fragment.context);
        // Capacity is a tenth of the heap limit in bytes: a 64 MB limit gives 6,710,886 bytes,
        // weighed by RecommendBitmapCache.sizeOf.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int mCacheSize = maxMemory / 10;
        this.bitmapCache = new RecommendBitmapCache(this, mCacheSize);
        this.imageLoader = ImageLoader.getInstance();
        // RGB_565 stores two bytes per pixel, half the memory of ARGB_8888.
        this.displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        this.imageStore = new cn.zalbevex.bitmap.BitmapSaver();
    }

    /**
     * Replaces the list used by getCount and getItem, then asks the attached list to redraw.
     */
    public final void setBooks(final List books) {
        this.books = books;
        notifyDataSetChanged();
    }

    public final int getCount() {
        return books.size();
    }

    public final Object getItem(final int position) {
        return books.get(position);
    }

    public final long getItemId(final int position) {
        return position;
    }

    public final View getView(final int position, View convertView, final ViewGroup parent) {
        RecommendViewHolder viewHolder;
        // A new row inflates the layout and keeps its holder as the view tag, and recycled rows
        // fetch that holder back.
        if (convertView == null) {
            viewHolder = new RecommendViewHolder(this, (byte) 0);
            convertView = inflater.inflate(
                    R.layout.item_recommend_recommend_layout, null);
            viewHolder.cover = (ImageView) convertView
                    .findViewById(R.id.item_recommend_cover_iv);
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.item_recommend_title_tv);
            viewHolder.date = (TextView) convertView
                    .findViewById(R.id.item_recommend_date_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecommendViewHolder) convertView.getTag();
        }
        BookInfo bookInfo = (BookInfo) this.fragment.items.get(position);
        viewHolder.title.setText(bookInfo.getUrl());
        viewHolder.date.setText(bookInfo.getDate());
        // Entries are keyed by row position, so a cached cover follows the position, not the book.
        Bitmap cacheBitmap = (Bitmap) bitmapCache.get(position);
        if (cacheBitmap != null) {
            try {
                // A cached bitmap is scaled to 196x74 and rounded with radius 6.5 on every
                // display; on OutOfMemoryError the row keeps whatever cover it already showed.
                viewHolder.cover.setImageBitmap(BitmapUtils.roundCorners(BitmapUtils.scaleBitmap(cacheBitmap, 196, 74), 6.5f));
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        } else {
            // Example: book index 42 maps to /mnt/sdcard/bookstore/.logo/42.jpg.
            File storedFile = new File("/mnt/sdcard/bookstore/.logo/" + String.valueOf(bookInfo.getIndex()) + ".jpg");
            if (storedFile.exists()) {
                // This path caches the already rounded bitmap, and a later cache hit scales and
                // rounds it again.
                Bitmap bitmap = BitmapUtils.roundCorners(BitmapUtils.decodeScaled(storedFile, 196, 74),
                                      6.5f);
                viewHolder.cover.setImageBitmap(bitmap);
                bitmapCache.put(position, bitmap);
            } else {
                // With no description no load starts, and the row keeps its current cover.
                String source = bookInfo.getDescription();
                if (source != null) {
                    RecommendImageListener imageListener = new RecommendImageListener(this, viewHolder.cover, position, storedFile);
                    // loadImage does not bind the ImageView, so RecommendImageListener sets the
                    // cover itself; the description is appended to the host as a path.
                    imageLoader.loadImage("http://www.bookstore.example" + source, displayOptions, imageListener);
                }
            }
        }
        return convertView;
    }
}
