/*
 * Supplies spinner rows from item_vip_spinner, each showing one list element as text. Every
 * element must be a CharSequence because getView casts it, and other types throw
 * ClassCastException. A new row is inflated on each call and the passed view is ignored.
 */
package cn.zalbevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalbevex.R;

import java.util.ArrayList;

public final class StringListAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private ArrayList items;

    /**
     * The list is stored by reference, so later changes to it appear after notifyDataSetChanged;
     * setItems swaps the reference and redraws.
     */
    public StringListAdapter(final Context context, final ArrayList items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public final void setItems(final ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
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
        View convertView = inflater.inflate(R.layout.item_vip_spinner, null);
        TextView text = (TextView) convertView
                .findViewById(R.id.item_vip_spinner_text);
        text.setText((CharSequence) items.get(position));
        return convertView;
    }
}
