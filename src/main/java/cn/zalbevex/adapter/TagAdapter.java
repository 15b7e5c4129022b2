/*
 * Shows topic tags, held as Note objects, as text cells from item_topic_tags, each coloured by the
 * hex string in getSource(). There is no setter, so the list passed in stays for the adapter's
 * lifetime, and every call inflates a new cell.
 */
package cn.zalbevex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalbevex.R;
import cn.zalbevex.bean.Note;

import java.util.List;

public final class TagAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List tags;

    public TagAdapter(final Context context, final List tags) {
        this.inflater = LayoutInflater.from(context);
        this.tags = tags;
    }

    @Override
    public final int getCount() {
        return tags.size();
    }

    @Override
    public final Object getItem(final int position) {
        return tags.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View view,
            final ViewGroup parent) {
        String section = null;
        View convertView = inflater.inflate(R.layout.item_topic_tags, null);
        TextView tagName = (TextView) convertView
                .findViewById(R.id.item_topic_tag);
        Note tag = (Note) tags.get(position);
        tagName.setText(tag.getText());
        section = tag.getSource();
        // getSource() must hold hex digits without the leading '#', so "FF8800" becomes "#FF8800".
        // Color.parseColor accepts six or eight digits and throws IllegalArgumentException
        // otherwise, including a null source turned into "#null".
        tagName.setBackgroundColor(Color.parseColor("#" + section));
        return convertView;
    }
}
