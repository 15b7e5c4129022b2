/*
 * Lists reading-history entries, stored as PageLayout objects, in rows from item_history_chapter
 * that are recycled through a HistoryViewHolder. Each bind fills the cover, the names, the chapter
 * read to and the read date. It also attaches a fresh ReadClickListener and DeleteClickListener
 * for that row's book and position. Confirming a delete only posts a message to the Handler passed
 * to the constructor.
 */
package cn.zalbevex.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalbevex.R;
import cn.zalbevex.bean.PageLayout;
import cn.zalbevex.bitmap.BitmapUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class HistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List items;

    Context context;
    /**
     * Receives the message from ConfirmDeleteListener, with what 1 and the position in arg1.
     */
    Handler handler;

    public HistoryAdapter(final Context context, final List items,
            final Handler handler) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.handler = handler;
    }

    public final void setItems(final List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        // Returns null for a null or empty list instead of throwing, though getCount still calls
        // size() and so needs a non-null list.
        if (items != null && items.size() > 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public final long getItemId(final int i) {
        return i;
    }

    @Override
    public final View getView(final int position, final View view,
            final ViewGroup viewgroup) {
        View convertView = null;
        HistoryViewHolder holder = null;
        if (view == null) {
            convertView = inflater.inflate(R.layout.item_history_chapter, null);
            holder = new HistoryViewHolder(this);
            holder.cover = (ImageView) convertView
                    .findViewById(R.id.item_history_chapter_pic);
            holder.title = (TextView) convertView
                    .findViewById(R.id.item_history_chapter_booktitle);
            holder.subtitle = (TextView) convertView
                    .findViewById(R.id.item_history_chapter_booksubtitle);
            holder.readTo = (TextView) convertView
                    .findViewById(R.id.item_history_chapter_chaptertitle);
            holder.readTime = (TextView) convertView
                    .findViewById(R.id.item_history_chapter_time);
            holder.readArea = (RelativeLayout) convertView
                    .findViewById(R.id.item_history_chapter_read);
            holder.deleteArea = (RelativeLayout) convertView
                    .findViewById(R.id.item_history_chapter_delete);
            convertView.setTag(holder);
            // The colour is set only when a row is inflated, and only for odd positions (to -1);
            // recycled views are not recoloured here.
            if (position % 2 != 0) {
                convertView.setBackgroundColor(-1);
            }
        } else {
            holder = (HistoryViewHolder) view.getTag();
            convertView = view;
        }
        PageLayout book = (PageLayout) items.get(position);
        // getHeight() supplies the book id in the cover file name, the same value
        // ReadClickListener passes as the book id; decodeFile is called without an existence
        // check.
        String cp = "/mnt/sdcard/comicapp/.cover/" + book.getHeight() + ".jpg";
        File f = new File(cp);
        holder.cover.setImageBitmap(BitmapUtils.decodeFile(f, 84, 120));
        holder.title.setText(book.getName());
        holder.subtitle.setText(book.getPublisher());
        holder.readTo.setText("阅读到" + book.getTitle());
        // Unlike CommentAdapter, getAuthor() is used as milliseconds with no scaling, and
        // Long.valueOf throws on text that is not a number.
        Date date = new Date(Long.valueOf(book.getAuthor()));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        holder.readTime.setText("阅读时间：" + formatter.format(date));
        // New listeners are attached on each bind so that a recycled row acts on its current book
        // and position.
        holder.readArea.setOnClickListener(new ReadClickListener(this, book));
        holder.deleteArea.setOnClickListener(new DeleteClickListener(this,
                book, position));
        return convertView;
    }
}
