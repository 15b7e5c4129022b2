/*
 * Loads the chapter list for activity.book_id and builds both grids of ChapterActivity.
 * doInBackground stores the raw response in json and reports "success", "error" or "IOError", or
 * null for the other exceptions. onPostExecute parses chapters into activity.list with one false
 * flag each in isSelects, sorts them by id, loads the user id, history and stored downloads, and
 * attaches a read adapter and a download adapter over the same list. Only "IOError" shows the
 * failure panel; "error" and null leave the progress bar showing.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import cn.zalbevex.R;
import cn.zalbevex.bean.Book;
import cn.zalbevex.bean.Chapter;
import cn.zalbevex.adapter.SelectableItemAdapter;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class MyAsyncTask extends AsyncTask<String, Void, String> {

	final ChapterActivity activity;
	/**
	 * Raw response, written on the background thread and read later in onPostExecute.
	 */
	private String json;

	MyAsyncTask(ChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... arg0) {
		String str = null;
		try {
			ArrayList<BasicNameValuePair> params = AppParams
					.buildCommonParams(activity);
			params.add(new BasicNameValuePair("c_id", activity.book_id));
			json = HttpUtil
					.requestString(
							"http://www.comics.example/api/comic_api/cartoon_chapter_list.php",
							params, 2, null);
			if (null != json) {
				str = "success";
			} else {
				str = "error";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			str = "IOError";
		}
		return str;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if ("success".equals(result)) {
			if (activity.bar != null) {
				activity.bar.setVisibility(View.GONE);
			}
			activity.tabHost.setVisibility(View.VISIBLE);
			// Fresh lists replace earlier ones on each successful load, so a retry does not append
			// duplicate chapters.
			activity.list = new ArrayList();
			activity.isSelects = new ArrayList();
			JSONObject object;
			try {
				object = JsonParser.parseResponse(json);
				Iterator<?> it = object.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					JSONObject object2 = object.getJSONObject(key);
					Chapter chapter = new Chapter();
					chapter.setName(object2.getString("cc_name"));
					chapter.setChapterId(object2.getInt("cc_id"));
					chapter.setBookId(object2.getInt("c_id"));
					activity.list.add(chapter);
					// Every flag is false, so sorting list afterwards keeps isSelects aligned with
					// it by index and size.
					activity.isSelects.add(false);
				}
			} catch (DownloadException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// When parsing fails or yields no chapters, no adapters are set and the grids stay
			// empty.
			if (activity.list.size() > 0) {
				Collections.sort(activity.list, new Comparator<Chapter>() {

					@Override
					public int compare(Chapter lhs, Chapter rhs) {
						// Ascending chapter id: ids 7, 3, 5 become 3, 5, 7.
						return lhs.getChapterId() - rhs.getChapterId();
					}
				});
				// With no stored user, history is looked up under user id "0".
				Book book = activity.userDAO.getUser();
				if (book != null) {
					activity.user_id = String.valueOf(book.getId());
				} else {
					activity.user_id = "0";
				}
				activity.histories = activity.dao
						.getHistoryList(activity.book_id, activity.user_id);
				activity.loadInfos = activity.loadDao.getDownloads(
						Integer.valueOf(activity.book_id), 0);
				// Both adapters share list, histories and loadInfos and differ only in their two
				// boolean flags.
				activity.read_adapter = new SelectableItemAdapter(activity,
						activity.list, activity.histories, activity.loadInfos,
						true, false);
				activity.load_adapter = new SelectableItemAdapter(activity,
						activity.list, activity.histories, activity.loadInfos,
						false, true);
				activity.read_grid.setAdapter(activity.read_adapter);
				activity.download_grid.setAdapter(activity.load_adapter);
			}
		} else if ("IOError".equals(result)) {
			if (activity.bar != null) {
				activity.bar.setVisibility(View.GONE);
			}
			activity.refresh_ll.setVisibility(View.VISIBLE);
			activity.refresh_tv.setText(R.string.data_load_fail);
		}
	}

}
