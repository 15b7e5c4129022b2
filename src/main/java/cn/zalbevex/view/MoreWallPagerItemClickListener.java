/*
 * Opens the wallpaper detail screen for a tapped item, after starting a hit report task for it.
 * The item's getSize, getLabel and getLevel values go into the extras id, url and like, together
 * with intent_code 20.
 */
package cn.zalbevex.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.zalbevex.activity.WallPagerDefiniteActivity;
import cn.zalbevex.bean.Stats;

final class MoreWallPagerItemClickListener implements AdapterView.OnItemClickListener {

	final MoreWallPagerFragment fragment;

	MoreWallPagerItemClickListener(final MoreWallPagerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		final Intent intent = new Intent(fragment.getActivity(),
				WallPagerDefiniteActivity.class);
		final Stats stats = (Stats) fragment.items.get(position);
		// The report task receives the same id, as a string.
		new HitReportTask(fragment, (byte) 0).execute(new String[] { String.valueOf(stats.getSize()) });
		intent.putExtra("id", stats.getSize());
		intent.putExtra("url", stats.getLabel());
		intent.putExtra("like", stats.getLevel());
		intent.putExtra("intent_code", 20);
		fragment.startActivity(intent);
	}

}
