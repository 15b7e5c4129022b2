/*
 * Opens WallPagerDefiniteActivity for the tapped wall item and, at the same time, records a hit
 * for it through a background HitRecordTask.
 */
package cn.zalbevex.view;

import android.content.Intent;

import cn.zalbevex.activity.WallPagerDefiniteActivity;
import cn.zalbevex.bean.Stats;
import cn.zalbevex.wall.lib.WallItemClickListener;

final class WallPagerItemClickListener implements WallItemClickListener {
    final WallPagerFragment fragment;

    WallPagerItemClickListener(final WallPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final int id) {
        Intent intent = new Intent(this.fragment.getActivity(),
                WallPagerDefiniteActivity.class);
        // The getSize value is both the id sent in the hit request and the id extra, while
        // getLabel goes in as url and getLevel as like.
        Stats stat = (Stats) this.fragment.items.get(id);
        HitRecordTask task = new HitRecordTask(this.fragment, (byte) 0);
        task.execute(new String[]{String.valueOf(stat.getSize())});
        intent.putExtra("id", stat.getSize());
        intent.putExtra("url", stat.getLabel());
        intent.putExtra("like", stat.getLevel());
        this.fragment.startActivity(intent);
    }
}
