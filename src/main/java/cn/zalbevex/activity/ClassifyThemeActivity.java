/*
 * Lists themes that ThemeLoadTask fetches when the network is up, and otherwise shows the error
 * layout with a network message. Item taps go to ThemeItemClickListener and the refresh button to
 * ThemeRefreshClickListener, each given this activity. The fields are package-private so those
 * classes and the task can fill themes and themeAdapter and switch the views.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalbevex.adapter.ThemeListAdapter;
import cn.zalbevex.util.NetworkUtil;

import java.util.List;

/** 主题分类 */
public class ClassifyThemeActivity extends Activity {

	ListView themeList;
	TextView errorText;
	LinearLayout errorLayout;
	private ImageView refreshButton;
	ProgressBar progressBar;
	// 主题列表
	List themes;
	// 主题列表适配器
	ThemeListAdapter themeAdapter;

	static void clearProgressBar(ClassifyThemeActivity activity) {
		activity.progressBar = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify_theme);

		themeList = (ListView) findViewById(R.id.theme_list);
		progressBar = (ProgressBar) findViewById(R.id.theme_progress);
		errorLayout = (LinearLayout) findViewById(R.id.theme_error);
		refreshButton  = (ImageView) findViewById(R.id.theme_refresh);
		errorText = (TextView) findViewById(R.id.theme_error_text);
		
		if (NetworkUtil.isNetworkAvailable(this)) {
			// Offline, the spinner is hidden and the error layout shown instead of starting a
			// load.
			new ThemeLoadTask(this, (byte) 0).execute("");
		} else {
			progressBar.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			errorText.setText(R.string.error_network_unavailable);
		}
		// Both listeners are attached whether or not a load started, so refresh stays usable after
		// an offline start.
		themeList.setOnItemClickListener(new ThemeItemClickListener(this));
		refreshButton.setOnClickListener(new ThemeRefreshClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// themeAdapter stays null unless another class assigns it, so release runs only once an
		// adapter exists.
		if (themeAdapter != null) {
			themeAdapter.release();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The null check covers a progress bar reference already cleared through clearProgressBar.
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
