/*
 * Binds BookInfo records to list rows inflated from item_frag_all, showing a cover, a title and an
 * author line. In select mode each row also shows a selection box, and a check mark driven by a
 * parallel list of Boolean flags. Rows are recycled through a BookViewHolder in the view tag. A
 * cover comes from the local .cover file for the book's index when it exists, otherwise from the
 * shared ImageLoader with a CoverLoadingListener. The constructor alone builds the colour map and
 * the first flag list; the setters only swap lists or the mode and call notifyDataSetChanged.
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

public final class BookListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List books;
    /**
     * Holds one Boolean per position, which getView reads in select mode, so it must be at least
     * as long as books whenever selectMode is true.
     */
    private List checked;
    private Map rowColors;

    private ImageLoader imageLoader;
    BitmapSaver dataStore;
    private DisplayImageOptions displayOptions;

    private boolean selectMode = false;

    /**
     * books must be non-null, because the constructor calls size() on it; each position starts
     * unchecked.
     */
    public BookListAdapter(final Context context, final List books) {
        inflater = LayoutInflater.from(context);
        this.books = books;
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        dataStore = new BitmapSaver();
        checked = new ArrayList();
        rowColors = new HashMap();
        if (books.size() > 0) {
            // alternate row backgrounds: white, light grey
            for (int i = 0; i < books.size(); i++) {
                checked.add(false);
                if (i % 2 == 0) {
                    rowColors.put(i, -1);
                } else {
                    rowColors.put(i, -789517);
                }
            }
        }
    }

    public final void setChecked(final List checked) {
        this.checked = checked;
        notifyDataSetChanged();
    }

    /**
     * The colour map is not rebuilt here, so it keeps keys only for the positions counted in the
     * constructor, while getView unboxes an entry for every position.
     */
    public final void setBooksAndChecked(final List list,
                                         final List checked) {
        books = list;
        this.checked = checked;
        notifyDataSetChanged();
    }

    /**
     * Only changes the visibility of the box and mark on the next redraw; the checked flags are
     * left as they are.
     */
    public final void setSelectMode(final boolean selectMode) {
        this.selectMode = selectMode;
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
        BookViewHolder holder = null;
        if (view == null) {
            convertView = inflater.inflate(R.layout.item_frag_all, null);
            holder = new BookViewHolder(this);
            holder.cover = (ImageView) convertView
                    .findViewById(R.id.item_frag_all_pic);
            holder.title = (TextView) convertView
                    .findViewById(R.id.item_frag_all_title);
            holder.author = (TextView) convertView
                    .findViewById(R.id.item_frag_all_author);
            holder.selectBox = (ImageView) convertView
                    .findViewById(R.id.item_frag_all_select);
            holder.checkMark = (ImageView) convertView
                    .findViewById(R.id.item_frag_all_select_mark);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (BookViewHolder) convertView.getTag();
        }
        BookInfo book = (BookInfo) books.get(position);
        String cp = "/mnt/sdcard/comicapp/.cover/" + book.getIndex() + ".jpg";
        File f = new File(cp);
        // Cancels any pending network load on a recycled cover view, so a late result for an
        // earlier row cannot overwrite this one.
        imageLoader.cancelDisplayTask(holder.cover);
        if (f.exists()) {
            holder.cover.setImageBitmap(BitmapUtils.decodeFile(f, 86, 120));
        } else {
            imageLoader.displayImage(
                    "http://www.comicapp.example" + book.getDescription(),
                    holder.cover, displayOptions,
                    new CoverLoadingListener(dataStore, f));
        }
        holder.title.setText(book.getUrl());
        holder.author.setText("作者：" + book.getIsbn());

        // Outside select mode both box and mark are hidden with INVISIBLE, which keeps their
        // layout space, so the row does not shift when the mode changes.
        if (selectMode) {
            holder.selectBox.setVisibility(View.VISIBLE);
            if ((Boolean) checked.get(position)) {
                holder.checkMark.setVisibility(View.VISIBLE);
            } else {
                holder.checkMark.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.selectBox.setVisibility(View.INVISIBLE);
            holder.checkMark.setVisibility(View.INVISIBLE);
        }
        convertView.setBackgroundColor((Integer) rowColors.get(position));

        return convertView;
    }
}
