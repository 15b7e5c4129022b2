/*
 * Supplies rows of the recommended book list: a cover, a title in 《》 brackets, an author, a red
 * update date and an alternating background. A cover comes from the byte-limited bitmapCache by
 * position if present. Otherwise it comes from a JPEG under /mnt/sdcard/bookstore/.cover named by
 * book index. Failing both, a network display task fetches it and ListImageListener saves and
 * caches it. colors maps every position to its background and is rebuilt whenever the list
 * changes.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.zalbevex.R;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bitmap.BitmapUtils;

final class RecommendListAdapter extends BaseAdapter {
    final RecommendListFragment fragment;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private List books;
    cn.zalbevex.bitmap.BitmapSaver imageStore;
    private Map colors;
    LruCache bitmapCache;

    public RecommendListAdapter(final RecommendListFragment fragment,
                                final List books) {
        this.fragment = fragment;
        // A null list becomes an empty one, so getCount returns 0.
        if (books != null) {
            this.books = books;
        } else {
            this.books = new ArrayList();
        }
        this.imageLoader = ImageLoader.getInstance();
        this.displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        this.imageStore = new cn.zalbevex.bitmap.BitmapSaver();
        this.colors = new HashMap();
        // Alternating row background colors
        for (int i = 0; i < this.books.size(); i++) {
            // Even positions get white 0xffffffff and odd ones light grey 0xfff3f3f3, so rows 0,
            // 1, 2 are white, grey, white.
            if (i % 2 == 0) {
                this.colors.put(i, 0xffffffff);
            } else {
                this.colors.put(i, 0xfff3f3f3);
            }
        }
        // Capacity is a tenth of the heap limit, in bytes as ListBitmapCache.sizeOf measures them.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int mCacheSize = maxMemory / 10;
        this.bitmapCache = new ListBitmapCache(this, mCacheSize);
    }

    /**
     * Unlike the constructor, this requires a non-null list; colors is rebuilt so every new
     * position has an entry before getView unboxes it.
     */
    public final void setBooks(final List books) {
        this.books = books;
        this.colors.clear();
        for (int i = 0; i < books.size(); i++) {
            if (i % 2 == 0) {
                this.colors.put(i, 0xffffffff);
            } else {
                this.colors.put(i, 0xfff3f3f3);
            }
        }
        this.notifyDataSetChanged();
    }

    public final int getCount() {
        return this.books.size();
    }

    public final Object getItem(final int position) {
        return this.books.get(position);
    }

    public final long getItemId(final int position) {
        return position;
    }

    public final View getView(final int position, View convertView, final ViewGroup parent) {
        ListViewHolder holder;
        if (convertView == null) {
            holder = new ListViewHolder(this, (byte) 0);
            convertView = LayoutInflater.from(this.fragment.context).inflate(
                    R.layout.item_recommend_list_layout, null);
            holder.cover = (ImageView) convertView
                    .findViewById(R.id.item_list_cover_iv);
            holder.title = (TextView) convertView
                    .findViewById(R.id.item_list_title_tv);
            holder.author = (TextView) convertView
                    .findViewById(R.id.item_list_author_tv);
            holder.date = (TextView) convertView
                    .findViewById(R.id.item_list_date_tv);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }
        BookInfo bookInfo = (BookInfo) this.books.get(position);
        Bitmap cacheBitmap = (Bitmap) bitmapCache.get(position);
        // Cancelling a pending load bound to this recycled ImageView stops an earlier row's
        // download from overwriting the cover set below.
        this.imageLoader.cancelDisplayTask(holder.cover);
        if (cacheBitmap != null) {
            try {
                // A cached bitmap is scaled to 86x120 on every display; on OutOfMemoryError the
                // cover keeps whatever it showed before.
                holder.cover.setImageBitmap(BitmapUtils.scaleBitmap(cacheBitmap, 86, 120));
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        } else {
            // Example: book index 7 maps to /mnt/sdcard/bookstore/.cover/7.jpg.
            File storedFile = new File("/mnt/sdcard/bookstore/.cover/" + String.valueOf(bookInfo.getIndex()) + ".jpg");
            if (storedFile.exists()) {
                // The decoded, scaled copy goes into the cache, so later hits rescale a bitmap
                // that is already 86x120.
                Bitmap bitmap = BitmapUtils.decodeScaled(storedFile, 86, 120);
                holder.cover.setImageBitmap(bitmap);
                bitmapCache.put(position, bitmap);
            } else {
                ListImageListener imageListener = new ListImageListener(this,
                        storedFile, position);
                // displayImage binds the load to holder.cover, so the library shows the result and
                // cancelDisplayTask above can stop it when the row is reused.
                this.imageLoader.displayImage("http://www.bookstore.example" +
                                                      bookInfo.getDescription(), holder.cover,
                        this.displayOptions, imageListener);
            }
        }
        holder.title.setText("《" + bookInfo.getUrl() + "》");
        holder.author.setText("作者：" + bookInfo.getIsbn());
        holder.date.setText("更新到：" + bookInfo.getDate());
        holder.date.setTextColor(0xffff0000);
        // Unboxing needs an entry for this position, which the constructor and setBooks provide
        // for every index of books.
        convertView.setBackgroundColor((Integer) this.colors.get(position));
        return convertView;
    }
}
