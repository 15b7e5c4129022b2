/*
 * Shows a short toast with the current page out of the chapter's total whenever the gallery
 * selection changes.
 */
package cn.zalbevex.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * 页面选择监听器
 */
final class PageSelectedListener implements AdapterView.OnItemSelectedListener {
	final ReadComicActivity activity;

	PageSelectedListener(ReadComicActivity readActivity) {
		activity = readActivity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// The position is zero-based, so selection 4 in a 20-page chapter shows 5/20; a duration
		// of 0 is Toast.LENGTH_SHORT.
		Toast.makeText(
				activity,
				new StringBuilder(String.valueOf(1 + activity.gallery.getSelectedItemPosition())).append("/").append(activity.chapter.getPageNum()).toString(), 0).show();
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) {
	}

}
