/*
 * Grid adapter over activity.tasteIcons: each cell shows one icon resource, getItem returns that
 * resource id, and the item id is the position.
 */
package cn.zalbevex.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

final class TasteImageAdapter extends BaseAdapter
{
	final ClassifyTasteActivity activity;

	TasteImageAdapter(ClassifyTasteActivity activity)
	{
		this.activity = activity;
	}

	public final int getCount()
	{
		return activity.tasteIcons.length;
	}

	public final Object getItem(int position)
	{
		return Integer.valueOf(activity.tasteIcons[position]);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = LayoutInflater.from(activity).inflate(R.layout.taste_grid_item, null);
		((ImageView)view.findViewById(R.id.taste_grid_item_icon)).setImageResource(activity.tasteIcons[position]);
		// A fresh cell is inflated on every call. Positions 2, 3, 6 and 7 get a fixed background
		// colour; all others keep the layout's own.
		switch (position)
		{
		default:
			break;

		case 2:
		case 3:
		case 6:
		case 7:
			view.setBackgroundColor(0xfff3f3f3);
			break;
		}
		return view;
	}
}
