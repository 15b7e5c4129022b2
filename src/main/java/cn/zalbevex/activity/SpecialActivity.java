/*
 * Shows a list of special topics with pull-to-refresh and paged loading. onCreate creates a cache
 * folder, finds the views, starts the first fetch when connected and then wires the click
 * handlers. The fetch task fills list with every topic and show_list with the visible prefix.
 * onLoadMore appends up to COUNT more rows after a delay, and onRefresh reruns the task with
 * isRefresh set so the task ends the refresh animation.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.R;
import cn.zalbevex.adapter.SpecialAdapter;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.NetworkUtil;
import cn.zalbevex.view.PullDownListView;
import cn.zalbevex.view.RefreshListener;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SpecialActivity extends Activity implements RefreshListener {
	ListView special_list;
	PullDownListView pullDownListView;
	SpecialAdapter adapter;
	ProgressBar bar;
	LinearLayout refresh_ll;
	TextView refresh_tv;
	/**
	 * list holds all parsed topics in sorted order; show_list is the prefix the adapter shows, and
	 * with 10 or fewer topics it is the same object.
	 */
	List list;
	List show_list;
	private static final int COUNT = 10;
	/**
	 * Set by onRefresh and cleared by the fetch task once it has finished the refresh.
	 */
	boolean isRefresh;
	/** specialtopic_list "type": "1" 热门专题; GroupActivity (精品汉化) asks for "2". */
	String topicType = "1";

	/**
	 * Copies the next count entries of list after those already shown, stopping at the end of
	 * list; with 10 shown, 25 in list and count 10 it adds indices 10 to 19, then 20 to 24 on the
	 * next call.
	 */
	final void addList(int count) {
		int end = count + show_list.size();
		for (int i = show_list.size(); i < end && i < list.size(); i++) {
			show_list.add((Map) list.get(i));
		}
	}

	private Handler handler = new Handler();

	private void initClick() {
		special_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View arg1,
					int position, long arg3) {
				// list positions are shifted by one row
				int pos = position - 1;
				// Taps can index list rather than show_list because show_list is always a prefix
				// of list in the same order; st_type "4" opens st_url in a web page, and any other
				// type opens the detail screen.
				if ("4".equals(((Map) list.get(pos)).get("st_type").toString())) {
					Intent intent = new Intent();
					intent.setClass(SpecialActivity.this,
							BannerWebActivity.class);
					intent.putExtra("web_url", ((Map) list.get(pos)).get("st_url").toString());
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(SpecialActivity.this,
							SpecialDefiniteActivity.class);
					intent.putExtra("st_id",
							(String) ((Map) list.get(pos)).get("id"));
					intent.putExtra("title_name",
							(String) ((Map) list.get(pos)).get("name"));
					intent.putExtra("num",
							(String) ((Map) list.get(pos)).get("num"));
					startActivity(intent);
				}
			}
		});
		refresh_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtil.isConnected(SpecialActivity.this)) {
					bar.setVisibility(View.VISIBLE);
					refresh_ll.setVisibility(View.GONE);
					// Retrying shows the spinner and hides the retry panel before the task fills
					// the list again.
					new SpecialActivity$MyAsyncTask(SpecialActivity.this).execute("");
				} else {
					Toast.makeText(SpecialActivity.this, "网络未连接，请检查", 2000).show();
				}
			}
		});
	}

	private ImageView refresh_iv;

	private void initViews() {
		pullDownListView = (PullDownListView) findViewById(R.id.special_pd);
		pullDownListView.setRefreshListener(this);
		special_list = (ListView) findViewById(R.id.special_list);
		bar = (ProgressBar) findViewById(R.id.special_bar);
		refresh_ll = (LinearLayout) findViewById(R.id.refresh_ll);
		refresh_iv = (ImageView) findViewById(R.id.refresh_iv);
		refresh_tv = (TextView) findViewById(R.id.refresh_tv);
		if (NetworkUtil.isConnected(this)) {
			new SpecialActivity$MyAsyncTask(this).execute("");
		} else {
			bar.setVisibility(View.GONE);
			refresh_ll.setVisibility(View.VISIBLE);
			refresh_tv.setText(R.string.common_network_unconnected_tip);
		}
	}

	private void mkdirs() {
		// The ".special" folder under AppParams.appDir is created only if it is missing.
		File low_dirs = new File(AppParams.appDir, ".special");
		if (!low_dirs.exists()) {
			low_dirs.mkdirs();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_activity);
		mkdirs();
		initViews();
		initClick();
	}

	@Override
	public void onLoadMore() {
		// The total is read when paging starts, before the delayed append runs.
		final int maxCount = list.size();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					addList(COUNT);
					pullDownListView.finishLoadMore();
					// Paging stays on only while rows remain: with 25 topics the third call shows
					// all 25 and turns it off.
					if (show_list.size() < maxCount) {
						pullDownListView.setLoadMoreEnabled(true);
					} else {
						pullDownListView.setLoadMoreEnabled(false);
					}
					adapter.setItems(show_list);
				}
			}, 1500);
		
	}

	@Override
	public void onRefresh() {
		// isRefresh is set inside the delayed runnable, just before the task that clears it is
		// started.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				isRefresh = true;
				if (NetworkUtil.isConnected(SpecialActivity.this)) {
					new SpecialActivity$MyAsyncTask(SpecialActivity.this).execute("");
				} else {
					bar.setVisibility(View.GONE);
					refresh_ll.setVisibility(View.VISIBLE);
					refresh_tv.setText(R.string.common_network_unconnected_tip);
				}
			}
		}, 1500);
	}
}
