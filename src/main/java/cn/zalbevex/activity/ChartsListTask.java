/*
 * Fetches the ranking list off the UI thread and binds it to the chart screen. doInBackground
 * requests the list with the base params, keeps the body in json and returns a status string.
 * onPostExecute parses each top-level JSON entry into a CartoonBean and sorts the beans by
 * popularity, highest first. It shows all books when there are fewer than 10; otherwise it shows
 * what loadMoreBooks puts in shownBooks and enables loading more. It also finishes a pending pull
 * refresh, and on IO failure it replaces the progress bar with an error message.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import cn.zalbevex.R;
import cn.zalbevex.adapter.ChartListAdapter;
import cn.zalbevex.bean.CartoonBean;
import cn.zalbevex.exception.DataException;
import cn.zalbevex.util.ApiParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

//排行类容的异步列表 json 线程
final class ChartsListTask extends AsyncTask {
	/**
	 * Raw reply, written in the background call and read in onPostExecute.
	 */
	private String json;

	final ChartsActivity activity;

	private ChartsListTask(ChartsActivity chartActivity) {
		super();
		activity = chartActivity;
	}

	ChartsListTask(ChartsActivity chartActivity, byte unused) {
		this(chartActivity);
	}

	/**
	 * Returns "success", "error" for a null body, "IOError" on IOException, and null for the other
	 * exceptions. Only "success" and "IOError" change the UI.
	 */
	private String fetchChartsList() {
		String re = null;
		try {
			List<NameValuePair> listParams = ApiParams
					.getBaseParams(this.activity);
			String url = "http://www.comics.example/api/comic_api/cartoon_list.php?type=order";
			json = HttpUtil.request(url, listParams, 2, null);
			if (this.json != null) {
				re = "success";
			} else {
				re = "error";
			}
		} catch (PackageManager.NameNotFoundException nameNotFound) {
			nameNotFound.printStackTrace();
		} catch (ClientProtocolException clientProtocol) {
			clientProtocol.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			re = "IOError";
		}
		return re;
	}

	protected final Object doInBackground(Object[] params) {
		return fetchChartsList();
	}

	protected final void onPostExecute(Object result) {
		String re = (String) result;
		super.onPostExecute(re);
		if ("success".equals(re)) {
			// A fresh list is created for each result, so a reload never adds to earlier results.
			this.activity.books = new ArrayList();
			this.activity.progressBar
					.setVisibility(View.GONE);
			this.activity.pullList
					.setVisibility(View.VISIBLE);

			try {
				JSONObject jsonObject = JsonParser.parse(this.json);
				Iterator<String> iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					// A JSONException or DataException ends parsing, and the beans added before it
					// are still shown.
					JSONObject json = jsonObject.getJSONObject(iterator
							.next().toString());
					CartoonBean cartoonBean = new CartoonBean();
					cartoonBean.setBookId(json.getInt("c_id"));
					cartoonBean.setPopularity(json.getString("popularity"));
					cartoonBean.setName(json.getString("c_name"));
					cartoonBean.setAuthorName(json.getString("author_name"));
					cartoonBean.setCoverUrl(json
							.getString("frontcover_small"));
					cartoonBean.setTypeName(json.getString("t_name"));
					cartoonBean.setStatusName(json.getString("c_status_name"));
					cartoonBean.setCollection(json.getString("collection"));
					this.activity.books.add(cartoonBean);
				}
			} catch (DataException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (this.activity.books.size() > 0) {
				Collections.sort(activity.books,
						new ChartsComparator(this));

				this.activity.shownBooks = new ArrayList();
				Log.v("TWO_TAG", "chartsActivity list.size = "
						+ this.activity.books.size());
				// For example, 7 books are all shown directly, while 25 books go through
				// loadMoreBooks with loading more enabled.
				if (this.activity.books.size() < 10) {
					// Here shownBooks becomes the same list object as books.
					this.activity.shownBooks = this.activity.books;
					this.activity.chartAdapter = new ChartListAdapter(
							this.activity,
							this.activity.shownBooks);
				} else {
					ChartsActivity.loadMoreBooks(this.activity);
					this.activity.chartAdapter = new ChartListAdapter(
							this.activity,
							this.activity.shownBooks);
					this.activity.pullList.setCanLoadMore(true);
				}

				this.activity.chartList
						.setAdapter(this.activity.chartAdapter);
				// loadingMore marks a pull refresh in progress. It is cleared and the list is told
				// the refresh has finished.
				if (this.activity.loadingMore) {
					this.activity.loadingMore = false;
					this.activity.pullList.onRefreshComplete();
					if (this.activity.books.size() > 10) {
						this.activity.pullList.setCanLoadMore(true);
					}
				}
			}

		} else {
			if ("IOError".equals(re)) {
				this.activity.progressBar
						.setVisibility(View.GONE);
				this.activity.errorLayout.setVisibility(View.VISIBLE);
				this.activity.errorText
						.setText(R.string.io_exception);
			}
		}
	}
}
