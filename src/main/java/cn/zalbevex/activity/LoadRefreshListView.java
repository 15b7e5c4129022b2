/*
 * Refresh callback that removes a reported DownloadInfo from the activity's list along with its
 * isSelects flag, then rebinds the adapter, shows circleView once a row has gone, and shows the
 * hint text when the list is empty.
 */
package cn.zalbevex.activity;

import android.view.View;

import cn.zalbevex.bean.DownloadInfo;
import cn.zalbevex.callback.RefreshCallback;

class LoadRefreshListView implements RefreshCallback {

	final DownLoadChapterActivity activity;

	LoadRefreshListView(DownLoadChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void refresh(DownloadInfo info) {
		for (int i = 0; i < activity.infos.size(); i++) {
			if (((DownloadInfo) (activity.infos.get(i))).equals(info)) {
				activity.infos.remove(i);
				activity.isSelects.remove(i);
				activity.isShow = true;
				// Only the first equal entry is removed.
				break;
			}
		}

		if (activity.isShow && !activity.circleView.isShown()) {
			activity.circleView.setVisibility(View.VISIBLE);
		}
		activity.adapter.setDownloadInfos(activity.infos);
		if (activity.infos.size() == 0) {
			activity.tishi_tv.setVisibility(View.VISIBLE);
		}
	}

}
