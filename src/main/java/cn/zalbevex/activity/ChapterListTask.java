package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import cn.zalbevex.R;
import cn.zalbevex.adapter.ChapterAdapter;
import cn.zalbevex.bean.ChapterInfo;
import cn.zalbevex.bean.UserInfo;
import cn.zalbevex.exception.DataException;
import cn.zalbevex.util.ApiParams;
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
	private String json;

	private ChapterListTask(ChapterActivity paramChapterActivity) {
		super();
		this.activity = paramChapterActivity;
	}

	ChapterListTask(ChapterActivity paramChapterActivity, byte unused) {
		this(paramChapterActivity);
	}

	private String fetchChapterList() {
		String res = null;
		try {
			ArrayList data = ApiParams.getBaseParams(this.activity);
			data.add(new BasicNameValuePair("c_id", this.activity.bookId));
			this.json = HttpUtil
					.request("http://www.comics.example/api/comic_api/cartoon_chapter_list.php",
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
			this.activity.progressBar.setVisibility(8);
			this.activity.tabHost.setVisibility(0);
			this.activity.chapters = new ArrayList();
			this.activity.selectedFlags = new ArrayList();
			try {
				JSONObject jsonObj = JsonParser.parse(this.json);
				Iterator objectIterator = jsonObj.keys();
				while (objectIterator.hasNext()) {
					String key = objectIterator.next().toString();
					JSONObject objJson = jsonObj.getJSONObject(key);
					ChapterInfo chapterInfo = new ChapterInfo();
					chapterInfo.setChapterName(objJson.getString("cc_name"));
					chapterInfo.setChapterId(objJson.getInt("cc_id"));
					chapterInfo.setBookId(objJson.getInt("c_id"));

					this.activity.chapters.add(chapterInfo);
					this.activity.selectedFlags.add(false);
				}
			} catch (DataException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (this.activity.chapters.size() > 0) {
				Collections.sort(activity.chapters,
						new ChapterComparator(this));

				UserInfo userFilter = this.activity.userDao.getCurrentUser();
				if (userFilter != null) {
					this.activity.chapterFilter = String.valueOf(userFilter
							.getUserId());
				} else {
					this.activity.chapterFilter = "0";
				}

				this.activity.readChapters = this.activity.chapterDao.getReadRecords(
						this.activity.bookId, this.activity.chapterFilter);
				this.activity.downloadedInfos = this.activity.downloadDao
						.getDownloads(Integer.valueOf(this.activity.bookId).intValue(), 0);
				this.activity.readAdapter = new ChapterAdapter(
						this.activity, this.activity.chapters,
						this.activity.readChapters,
						this.activity.downloadedInfos, true, false);
				this.activity.downloadAdapter = new ChapterAdapter(
						this.activity, this.activity.chapters,
						this.activity.readChapters,
						this.activity.downloadedInfos, false, true);
				this.activity.readGrid
						.setAdapter(this.activity.readAdapter);
				this.activity.downloadGrid
						.setAdapter(this.activity.downloadAdapter);
			}
		} else {
			if ("IOError".equals(res)) {
				this.activity.progressBar.setVisibility(8);
				this.activity.emptyLayout.setVisibility(0);
				this.activity.emptyText
						.setText(R.string.io_exception);
			}
		}
	}

}
