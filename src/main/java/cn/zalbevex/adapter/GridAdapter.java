/*
 * Binds a list of maps to grid cells. Each map gives three drawable resource ids under "bg",
 * "title" and "text". Every call sets all three, so a recycled cell never shows an earlier cell's
 * images.
 */
package cn.zalbevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zalbevex.R;

import java.util.List;
import java.util.Map;

/**
 * 类型宫格（ClassifyTypeActivity）：每格一张背景（"bg"）上的标题图（"title"）和文字图（"text"），
 * 都是本地图片资源。
 */
public final class GridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List items;

    public GridAdapter(final Context context, final List items) {
        inflater = LayoutInflater.from(context);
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
    public final View getView(final int position, final View convertView,
            final ViewGroup parent) {
        // The grid's convertView is reused when offered. Otherwise a fresh classify_type_item cell
        // is inflated.
        final View view = convertView != null ? convertView
                : inflater.inflate(R.layout.classify_type_item, null);
        final Map item = (Map) items.get(position);
        // The values are unboxed from Integer, so a map missing any of the three keys throws
        // NullPointerException here or in the two lines below.
        view.setBackgroundResource((Integer) item.get("bg"));
        ((ImageView) view.findViewById(R.id.classify_type_item_title)).setImageResource((Integer) item.get("title"));
        ((ImageView) view.findViewById(R.id.classify_type_item_text)).setImageResource((Integer) item.get("text"));
        return view;
    }
}
