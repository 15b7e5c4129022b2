/*
 * Lists tags as text cells, each showing a Note's text on a background colour built from its
 * source value. Every getView inflates a fresh cell and ignores convertView, so no cell is reused.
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

public final class ColorTagAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;
	
	@SuppressWarnings("rawtypes")
	public ColorTagAdapter(Context context, List list) {
		this.inflater = LayoutInflater.from(context);
		// The list is stored as given and must not be null, since getCount calls size on it.
		this.items = list;
	}
	
	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View itemView = this.inflater.inflate(R.layout.tags_layout, null);
		TextView tagView = (TextView)itemView.findViewById(R.id.text_tags);
		Note tag = (Note)this.items.get(position);
		tagView.setText(tag.getText());
		// getSource must return hex digits without '#', for example "FF8800", which becomes
		// "#FF8800". Color.parseColor throws IllegalArgumentException on anything else.
		tagView.setBackgroundColor(Color.parseColor(new StringBuilder("#").append(tag.getSource()).toString()));
		return itemView;
	}
}
