/*
 * Fetches the recommended comic list for the search screen in the background and shows it as a
 * sorted list. loadRecommend stores the raw response in searchJson and returns a status string. On
 * the UI thread, onPostExecute turns each JSON entry into a BookInfo in activity.results, sorts
 * the list with SortOrderComparator and attaches a SearchResultAdapter. The adapter and comparator
 * read results through this task, so results must be filled before either is used.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

final class RecommendLoadTask3 extends AsyncTask {
	private String searchJson;
	final SearchActivity activity;

	private RecommendLoadTask3(SearchActivity searchactivity) {
		super();
		activity = searchactivity;
	}

	RecommendLoadTask3(SearchActivity searchactivity, byte byte0) {
		this(searchactivity);
	}

	/**
	 * Returns "success" for any non-null response, "error" for null, "IOError" for an I/O failure
	 * and null for the other caught exceptions; only the first and third change the screen.
	 */
	private String loadRecommend() {
		String s;
		try {
			ArrayList<BasicNameValuePair> arraylist = AppParams
					.buildCommonParams(activity);
			arraylist.add(new BasicNameValuePair("recommend_area", "6"));
			searchJson = HttpUtil
					.requestString(
							"http://api.comics.example/api/comic_api/cartoon_list.php?type=recommend",
							arraylist, 2, null);
			Log.v("MY_TAG", (new StringBuilder("search_json = ")).append(
					searchJson).toString());
			if (searchJson != null)
				s = "success";
			else
				s = "error";
		} catch (PackageManager.NameNotFoundException namenotfoundexception) {
			namenotfoundexception.printStackTrace();
			s = null;
		} catch (ClientProtocolException clientprotocolexception) {
			clientprotocolexception.printStackTrace();
			s = null;
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
            s = "IOError";
        }

		return s;
	}

	protected final Object doInBackground(Object aobj[]) {
		return loadRecommend();
	}

	protected final void onPostExecute(Object obj) {
		String s = (String) obj;
		super.onPostExecute(s);
		if ("success".equals(s)) {
			// The spinner is hidden and the list shown before parsing, so a parse failure leaves a
			// visible but unfilled list.
			activity.progressBar.setVisibility(View.GONE);
            activity.releaseProgressBar();
			activity.resultList.setVisibility(View.VISIBLE);
			try {
				JSONObject root = JsonParser.parseResponse(searchJson);
				Iterator iterator = root.keys();
				// A fresh list replaces earlier results; if an exception stops the loop, the
				// entries added so far are kept and still shown.
				activity.results = new ArrayList();
				do {
					if (!iterator.hasNext())
						break;
					String s1 = iterator.next().toString();
					JSONObject jsonobject = root.getJSONObject(s1);
					BookInfo cartoonbean = new BookInfo();
					// Each entry maps c_id to index, c_name to url and frontcover to description;
					// the adapter and click handler later read the name back through getUrl.
					cartoonbean.setIndex(jsonobject
							.getInt("c_id"));
					cartoonbean.setUrl(jsonobject
							.getString("c_name"));
					cartoonbean.setDescription(jsonobject
							.getString("frontcover"));
					activity.results.add(cartoonbean);
				} while (true);
			} catch (DownloadException dataexception) {
				dataexception.printStackTrace();
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
			if (activity.results != null
					&& activity.results.size() > 0) {
				Collections.sort(activity.results,
						new SortOrderComparator(this));
				activity.resultList
						.setAdapter(new SearchResultAdapter(this));
			}
        } else if ("IOError".equals(s)) {
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.emptyLayout.setVisibility(View.VISIBLE);
            this.activity.emptyText.setText(R.string.refresh_text_two);
        }
    }
}
