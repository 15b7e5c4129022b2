/*
 * Fetches a ranked book list over HTTP, sorts it by popularity and shows it ten rows at a time in
 * a pull-down list. onCreate, the retry icon and onRefresh each start MyAsyncTask. Its background
 * step downloads the JSON text, and its main-thread step parses it into list, sorts it and copies
 * a prefix into show_list for the adapter. onLoadMore later appends further slices of list to
 * show_list. When there is no connection or a download fails, a notice panel with a retry icon
 * replaces the progress bar.
 */
package cn.zalbevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalbevex.adapter.BookGridAdapter;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;
import cn.zalbevex.util.NetworkUtil;
import cn.zalbevex.view.PullDownListView;
import cn.zalbevex.view.RefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 榜单
 * 
 */
public class ChartsActivity extends Activity implements RefreshListener{
	PullDownListView pullDownListView;
	ListView charts_list;
	/**
	 * list holds every parsed book in sorted order; show_list holds the prefix of it now on
	 * screen, or is the same object as list when under ten books arrived.
	 */
	List list, show_list;
	BookGridAdapter adapter;
	ProgressBar bar;
	LinearLayout refresh_ll;
	TextView refresh_tv;
	private ImageView refresh_iv;
	
	/**
	 * Copies up to limit books from list into show_list, starting where show_list ends, so
	 * show_list stays a prefix of list.
	 */
	final void addList(int limit) {
		// Upper index bound: with 10 shown, limit 10 and 25 in list, indices 10–19 are added; the
		// next call adds only 20–24 because of the list.size() check.
		int oldListSize = limit + show_list.size();
		for (int i = show_list.size(); i < oldListSize && i < list.size(); i++) {
			BookInfo bookInfo = (BookInfo) list.get(i);
			show_list.add(bookInfo);
		}
	}

	private Handler handler = new Handler();
	/**
	 * Set by onRefresh and cleared in onPostExecute, so only a pull-to-refresh load calls
	 * finishRefresh.
	 */
	boolean isRefresh = false;
	private void initListClick() {
		charts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(ChartsActivity.this,
						NewBookdetailsActivity.class);
				// Indexes list rather than show_list, which works because show_list is a prefix of
				// list in the same order; the row position is reduced by one before lookup.
				intent.putExtra("book_id",
						String.valueOf(((BookInfo) list.get(position - 1))
								.getIndex()));
				startActivity(intent);

			}

		});

		refresh_iv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.v("MY_TAG", "Chartsactivity refresh_iv onClick");
				// Retries only when connected, swapping the notice panel for the progress bar
				// while the task runs.
				if (NetworkUtil.isConnected(ChartsActivity.this)) {
					bar.setVisibility(View.VISIBLE);
					refresh_ll.setVisibility(View.GONE);

					MyAsyncTask task = new MyAsyncTask();
					task.execute("");
				} else {
					Toast.makeText(ChartsActivity.this, "还是没有网络哦", 2000).show();
				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charts_layout);
		bar = (ProgressBar) this.findViewById(R.id.charts_bar);
		refresh_ll = (LinearLayout) this
				.findViewById(R.id.refresh_layout_network_fail);
		refresh_tv = (TextView) this
				.findViewById(R.id.refrash_notice_text_network_fail);
		refresh_iv = (ImageView) this
				.findViewById(R.id.refrash_imageview_network_fail);

		pullDownListView = (PullDownListView) findViewById(R.id.pulldown_list);
		charts_list = pullDownListView.listView;
		pullDownListView.setRefreshListener(this);
		initListClick();

		if (NetworkUtil.isConnected(this)) {
			MyAsyncTask task = new MyAsyncTask();
			task.execute("");
		} else {
			bar.setVisibility(View.GONE);
			refresh_ll.setVisibility(View.VISIBLE);
			refresh_tv.setText(R.string.nowifi_tips);
		}
	}

	public void onLoadMore() {
		// Total book count; load-more stays enabled while fewer than this are shown. With 25
		// books, 20 shown keeps it on, and 25 shown turns it off.
		final int oldListSize = list.size();
		final int loadCount = 10;// 默认每次加载10个数据
		
		// The handler was created with the activity, so this runs on the main thread after 1500
		// ms, where the list view can be updated.
		handler.postDelayed(new Runnable() {
			
			public void run() {
				addList(loadCount);
				pullDownListView.finishLoadMore();
				if (show_list.size() < oldListSize) {
					pullDownListView.setLoadMoreEnabled(true);
				} else {
					pullDownListView.setLoadMoreEnabled(false);
				}
				adapter.setBooks(show_list);
			}
		}, 1500);

	}

	public void onRefresh() {
		handler.postDelayed(new Runnable() {

			public void run() {
				// Emptied before the reload, though onPostExecute assigns a fresh list on success.
				list.clear();
				isRefresh = true;
				MyAsyncTask task = new MyAsyncTask();
				task.execute("");
			}
		}, 1500);
	}

	class MyAsyncTask extends AsyncTask<String, Void, String> {

		private String json;

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the package lookup or HTTP protocol step throws; onPostExecute
			// ignores null and "error" results, leaving the current screen as it is.
			String result = null;
			try {
				String url = "http://api.comics.example/api/comic_api/cartoon_list.php?type=order";

				ArrayList args = AppParams.buildCommonParams(ChartsActivity.this);
				String r = HttpUtil.requestString(url, args, 2, null);
				json = r;
				if (json != null) {
					result = "success";
				} else {
					result = "error";
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				result = "IOError";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if ("success".equals(result)) {
				list = new ArrayList();
				bar.setVisibility(View.GONE);
				pullDownListView.setVisibility(View.VISIBLE);
				
				try {
					JSONObject root = JsonParser.parseResponse(json);
					JSONObject data;
					// Each top-level key maps to one book object; the key itself is used only for
					// the lookup.
					Iterator it = root.keys();
					while (it.hasNext()) {
						String key = it.next().toString();
						data = root.getJSONObject(key);
						BookInfo bookInfo = new BookInfo();
						bookInfo.setIndex(data.getInt("c_id"));
						// The popularity string is stored as edition, which the sort below parses
						// as an integer.
						bookInfo.setEdition(data.getString("popularity"));
						bookInfo.setUrl(data.getString("c_name"));
						bookInfo.setIsbn(data.getString("author_name"));
						bookInfo.setDescription(data
								.getString("frontcover_small"));
						bookInfo.setPublisher(data.getString("t_name"));
						bookInfo.setLanguage(data.getString("c_status_name"));
						bookInfo.setSummary(data.getString("collection"));
						list.add(bookInfo);
					}
				} catch (DownloadException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// With no books, show_list, the adapter and the refresh state are left unchanged.
				if (list.size() > 0) {
					Collections.sort(list, new Comparator<BookInfo>() {

						// Sorts descending: with b1 at 12 and b2 at 30, 30 − 12 = 18 is positive,
						// so b2 comes first.
						public int compare(BookInfo b1, BookInfo b2) {
							return Integer.valueOf(b2.getEdition())
									- Integer.valueOf(b1.getEdition());
						}
					});
					
					if(show_list == null){
						show_list = new ArrayList();
					}else{
						show_list.clear();
					}
					Log.v("TWO_TAG", "chartsActivity list.size = "+list.size());
					if (list.size() < 10) {
						// Under ten books, show_list becomes list itself, so all rows show and
						// load-more is not enabled here.
						show_list = list;
						adapter = new BookGridAdapter(ChartsActivity.this,show_list);
					} else {
						addList(10);
						adapter = new BookGridAdapter(ChartsActivity.this,show_list);
						pullDownListView.setLoadMoreEnabled(true);
					}
					charts_list.setAdapter(adapter);
					
					if(isRefresh){
						isRefresh = false;
						pullDownListView.finishRefresh();
						// After a refresh, load-more is re-enabled only when more than ten books
						// exist.
						if(list.size()>10){
							pullDownListView.setLoadMoreEnabled(true);
						}
					}
				}
			} else if ("IOError".equals(result)) {
				bar.setVisibility(View.GONE);
				refresh_ll.setVisibility(View.VISIBLE);
				refresh_tv.setText(R.string.refresh_notice_down_fail);
			}
		}
	}
}
