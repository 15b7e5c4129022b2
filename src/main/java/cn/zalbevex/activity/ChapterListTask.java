/*
 * Loads a book's chapter list off the UI thread and then fills the chapter screen. doInBackground
 * posts book_id with the common params, keeps the raw reply in json and returns a status string.
 * onPostExecute runs on the UI thread. It parses the reply into Chapter objects, sorts them, reads
 * the user's reading history and download records, and binds two SelectableItemAdapter instances
 * over the same list to the read and download grids. On an IO failure it swaps the progress bar
 * for a retry layout.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import cn.zalbevex.R;
import cn.zalbevex.adapter.SelectableItemAdapter;
import cn.zalbevex.bean.Book;
import cn.zalbevex.bean.Chapter;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 章节列表JSON线程
 * 
 */
final class ChapterListTask extends AsyncTask {

	final ChapterActivity activity;
	/**
	 * Written in the background call and read in onPostExecute. AsyncTask runs these two in that
	 * order.
	 */
	private String json;

	private ChapterListTask(ChapterActivity paramChapterActivity) {
		super();
		this.activity = paramChapterActivity;
	}

	ChapterListTask(ChapterActivity paramChapterActivity, byte unused) {
		this(paramChapterActivity);
	}

	/**
	 * Returns "success" when a body came back, "error" when the call returned null, "IOError" on
	 * IOException, and null for the other two exceptions. Only "success" and "IOError" change the
	 * UI, so null or "error" leaves the progress bar showing.
	 */
	private String fetchChapterList() {
		String res = null;
		try {
			ArrayList data = AppParams.buildCommonParams(this.activity);
			data.add(new BasicNameValuePair("c_id", this.activity.book_id));
			this.json = HttpUtil
					.requestString("http://www.comics.example/api/comic_api/cartoon_chapter_list.php",
							data, 2, null);
			if (json != null) {
				res = "success";
			} else {
				res = "error";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClientProtocolException clientprotocolException) {
			clientprotocolException.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			res = "IOError";
		}
		return res;
	}

	protected final Object doInBackground(Object[] paramArrayOfObjects) {
		return fetchChapterList();
	}

	protected final void onPostExecute(Object paramObject) {
		String res = (String) paramObject;
		super.onPostExecute(res);
		if ("success".equals(res)) {
			this.activity.bar.setVisibility(View.GONE);
			this.activity.tabHost.setVisibility(View.VISIBLE);
			// Both lists are recreated together and kept the same length, with one false selection
			// flag per chapter.
			this.activity.list = new ArrayList();
			this.activity.isSelects = new ArrayList();
			try {
				JSONObject jsonObj = JsonParser.parseResponse(this.json);
				Iterator objectIterator = jsonObj.keys();
				// Each top-level key holds one chapter object with cc_name, cc_id and c_id. A
				// parse error ends the loop, and the chapters read before it stay in the list.
				while (objectIterator.hasNext()) {
					String key = objectIterator.next().toString();
					JSONObject objJson = jsonObj.getJSONObject(key);
					Chapter chapterInfo = new Chapter();
					chapterInfo.setName(objJson.getString("cc_name"));
					chapterInfo.setChapterId(objJson.getInt("cc_id"));
					chapterInfo.setBookId(objJson.getInt("c_id"));

					this.activity.list.add(chapterInfo);
					this.activity.isSelects.add(false);
				}
			} catch (DownloadException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (this.activity.list.size() > 0) {
				// Only list is sorted and isSelects is not reordered. This causes no mismatch here
				// because every flag is still false.
				Collections.sort(activity.list,
						new ChapterComparator(this));

				Book userFilter = this.activity.userDAO.getUser();
				if (userFilter != null) {
					// Uses "0" when there is no user record, the same convention as the account
					// sync.
					this.activity.user_id = String.valueOf(userFilter
							.getId());
				} else {
					this.activity.user_id = "0";
				}

				this.activity.histories = this.activity.dao.getHistoryList(
						this.activity.book_id, this.activity.user_id);
				// book_id must be decimal integer text, or Integer.valueOf throws.
				this.activity.loadInfos = this.activity.loadDao
						.getDownloads(Integer.valueOf(this.activity.book_id).intValue(), 0);
				this.activity.read_adapter = new SelectableItemAdapter(
						this.activity, this.activity.list,
						this.activity.histories,
						this.activity.loadInfos, true, false);
				this.activity.load_adapter = new SelectableItemAdapter(
						this.activity, this.activity.list,
						this.activity.histories,
						this.activity.loadInfos, false, true);
				this.activity.read_grid
						.setAdapter(this.activity.read_adapter);
				this.activity.download_grid
						.setAdapter(this.activity.load_adapter);
			}
		} else {
			if ("IOError".equals(res)) {
				this.activity.bar.setVisibility(View.GONE);
				this.activity.refresh_ll.setVisibility(View.VISIBLE);
				this.activity.refresh_tv
						.setText(R.string.io_exception);
			}
		}
	}

}
