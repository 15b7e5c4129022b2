package cn.zalbevex.activity;

import android.widget.TabHost;

import cn.zalbevex.R;

//章节
final class ChapterTabListener implements TabHost.OnTabChangeListener {
	final ChapterActivity activity;

    ChapterTabListener(ChapterActivity activity) {
        this.activity = activity;
    }
	public final void onTabChanged(String tag) {
		if (tag.equals(activity.tabTags[0])) {
			activity.readTabLayout.setBackgroundResource(R.drawable.tab_selected);
			activity.downloadTabLayout.setBackgroundColor(0x0fffffff);
		} else {
			activity.downloadTabLayout.setBackgroundResource(R.drawable.tab_selected);
			activity.readTabLayout.setBackgroundColor(0x0fffffff);
		}
	}

}
