/*
 * Lists PageLayout entries in rows from item_download_second, with getName() as the title line and
 * getTitle() as the second line. A row is inflated anew on every call and the passed view is
 * ignored, so each row starts from the layout's own background.
 */
package cn.zalbevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalbevex.R;
import cn.zalbevex.bean.PageLayout;

import java.util.List;

public final class TwoLineAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List items;

    public TwoLineAdapter(final Context context, final List items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View view,
            final ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.item_download_second, null);
        TextView title = (TextView) convertView
                .findViewById(R.id.item_download_second_title);
        TextView author = (TextView) convertView
                .findViewById(R.id.item_download_second_author);
        PageLayout page = (PageLayout) items.get(position);
        title.setText(page.getName());
        author.setText(page.getTitle());

        // Even positions (0, 2, 4 and so on) get -789517, and odd positions keep the layout
        // default. Because no view is reused, a colour set here never leaks into another row.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(-789517);
        }
        return convertView;
    }
}
