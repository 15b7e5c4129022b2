/*
 * Binds a list of BookInfo records to grid cells inflated from item_frag_mine, and reuses each
 * cell's views through a BookGridViewHolder kept in the view tag. A map keyed by position holds
 * one background colour per row, alternating by parity, and setBooks rebuilds it whenever the list
 * is replaced. A cover is decoded from a local .cover file named after the book's index when that
 * file exists. Otherwise the shared ImageLoader fetches it from the server path in
 * getDescription(), and a CoverLoadingListener receives the data store and the target file.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.zalbevex.R;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.bitmap.BitmapSaver;
import cn.zalbevex.bitmap.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BookGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List books;
    /**
     * Maps each position to a colour int: even positions get -1 and odd ones -789517. getView
     * unboxes the entry for its position, so the map must have a key for every index of books.
     */
    private Map rowColors;

    private ImageLoader imageLoader;
    BitmapSaver dataStore;
    private DisplayImageOptions displayOptions;

    /**
     * A null list becomes an empty one, so getCount returns zero instead of failing.
     */
    public BookGridAdapter(final Context context, final List books) {
        if (books != null) {
            this.books = books;
        } else {
            this.books = new ArrayList();
        }
        rowColors = new HashMap();
        for (int i = 0; i < this.books.size(); i++) {
            if (i % 2 == 0) {
                rowColors.put(i, -1);
            } else {
                rowColors.put(i, -789517);
            }
        }
        inflater = LayoutInflater.from(context);

        imageLoader = ImageLoader.getInstance();
        // RGB_565 uses two bytes per pixel instead of four, which halves the memory of each cover
        // loaded from the network.
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        dataStore = new BitmapSaver();
    }

    /**
     * Rebuilds the colour map for the new list before notifying, so every new position has an
     * entry. For example, a list of 3 gives keys 0 and 2 mapped to -1 and key 1 mapped to -789517.
     */
    public final void setBooks(final List books) {
        this.books = books;
        rowColors.clear();
        for (int i = 0; i < books.size(); i++) {
            if (i % 2 == 0) {
                rowColors.put(i, -1);
            } else {
                rowColors.put(i, -789517);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return books.size();
    }

    @Override
    public final Object getItem(final int position) {
        return books.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View view,
            final ViewGroup parent) {
        View convertView = null;
        final BookGridViewHolder holder;
        if (view == null) {
            holder = new BookGridViewHolder(this);
            convertView = inflater.inflate(R.layout.item_frag_mine, null);
            holder.cover = (ImageView) convertView
                    .findViewById(R.id.item_frag_mine_pic);
            holder.author = (TextView) convertView
                    .findViewById(R.id.item_frag_mine_author);
            holder.category = (TextView) convertView
                    .findViewById(R.id.item_frag_mine_category);
            holder.publisher = (TextView) convertView
                    .findViewById(R.id.item_frag_mine_publisher);
            holder.views = (TextView) convertView
                    .findViewById(R.id.item_frag_mine_views);
            holder.title = (TextView) convertView
                    .findViewById(R.id.item_frag_mine_title);
            holder.subject = (TextView) convertView
                    .findViewById(R.id.item_frag_mine_subject);
            convertView.setTag(holder);
        } else {
            holder = (BookGridViewHolder) view.getTag();
            convertView = view;
        }
        BookInfo book = (BookInfo) books.get(position);
        // Cover files are named by book index, so index 42 gives .cover/42.jpg, and an existing
        // file skips the network.
        String cp = "/mnt/sdcard/comicapp/.cover/" + book.getIndex() + ".jpg";
        File f = new File(cp);
        // A recycled cell may still have a pending network load for an earlier position;
        // cancelling it first stops a late image from replacing this row's cover.
        imageLoader.cancelDisplayTask(holder.cover);
        if (f.exists()) {
            holder.cover.setImageBitmap(BitmapUtils.decodeFile(f, 62, 86));
        } else {
            imageLoader.displayImage(
                    "http://www.comicapp.example" + book.getDescription(),
                    holder.cover, displayOptions,
                    new CoverLoadingListener(dataStore, f));
        }
        holder.author.setText(book.getIsbn());
        holder.title.setText(book.getUrl());
        holder.category.setText(book.getLanguage());
        holder.publisher.setText(book.getSummary());
        holder.views.setText(book.getEdition());
        holder.subject.setText("题材：" + book.getPublisher());
        convertView.setBackgroundColor((Integer) rowColors.get(position));

        return convertView;
    }

}
