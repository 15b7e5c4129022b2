/*
 * Shows a pull-down list of update entries and pages them in from a full list ten at a time.
 * onCreate wires the list's load callbacks to this activity and either starts an UpdateLoadTask or
 * shows the no-network panel. Refresh and load-more requests are answered after a 1.5 second delay
 * by runnables posted on the handler. onDestroy releases the adapter if one was set.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zalbevex.adapter.UpdateAdapter;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.util.NetworkUtil;
import cn.zalbevex.view.LoadListener;
import cn.zalbevex.view.PullDownListView;

import java.util.List;

public class ClassifyUpdateActivity extends Activity implements LoadListener {

	PullDownListView pullDownListView;
	ListView listView;
	ProgressBar progressBar;
	LinearLayout noNetworkLayout;
	TextView noNetworkText;
	private ImageView retryButton;

	private Handler handler = new Handler();

	List allItems;
	List loadedItems;
	UpdateAdapter adapter;

	boolean isLoading = false;

	// Moves up to ten more entries from the full list into the shown list
	void addNextPage() {
		// Example: with 20 shown and 25 in total, end is 30 but the loop stops at 25, adding
		// indices 20 to 24; with nothing left it adds none.
		int end = loadedItems.size() + 10;
		for (int size = loadedItems.size(); size < end && size < allItems.size(); size++) {
			loadedItems.add((BookInfo) allItems.get(size));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classify_update);

		pullDownListView = (PullDownListView) findViewById(R.id.activity_classify_update_pullDownListView);
		listView = pullDownListView.listView;
		pullDownListView.setLoadListener(this);

		progressBar = (ProgressBar) findViewById(R.id.include_progressBar_progressBar);
		noNetworkLayout = (LinearLayout) findViewById(R.id.include_no_network_linear);
		retryButton = (ImageView) findViewById(R.id.include_no_network_retry_btn);
		noNetworkText = (TextView) findViewById(R.id.include_no_network_text);

		if (NetworkUtil.isNetworkAvailable(this)) {
			// Loads only when a connection is reported; otherwise the spinner is hidden and the
			// no-network panel is shown instead.
			new UpdateLoadTask(this, (byte) 0).execute("");
		} else {
			progressBar.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
			noNetworkText.setText(R.string.no_network_text);
		}

		listView.setOnItemClickListener(new UpdateItemClickListener(this));
		retryButton.setOnClickListener(new UpdateRetryClickListener(this));
	}

	@Override
	public final void onRefresh() {
		handler.postDelayed(new UpdateRefreshRunnable(this), 1500);
	}

	@Override
	public final void onLoadMore() {
		// The total size is read now and handed to the delayed runnable, so the runnable gets the
		// count from when more was requested.
		int totalCount = allItems.size();
		handler.postDelayed(new UpdatePostLoadRunnable(this,
				totalCount), 1500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.release();
		}
		if (progressBar != null) {
			progressBar = null;
		}
	}

}
