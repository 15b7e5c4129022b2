/*
 * Retries loading the current chapter after ChapterInfoTask has shown the failure prompt: it hides
 * that prompt and starts a new ChapterInfoTask.
 */
package cn.zalbevex.activity;

import android.view.View;

/**
 * 本地章节重新加载按钮监听
 */
final class ReloadClickListener implements View.OnClickListener {

	final ReadComicActivity activity;

	ReloadClickListener(ReadComicActivity readActivity) {
		activity = readActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.loadingLayout.setVisibility(View.GONE);
		new ChapterInfoTask(activity, (byte) 0).execute(new String[] { "" });
	}

}
