/*
 * Fetches the list of chapters for the current book and stores it in ReadComicActivity. The
 * background step posts the book id and keeps the raw response. onPostExecute parses each entry
 * into a Chapter and sorts the list by chapter id with ChapterComparator2. When no position was
 * passed in, it also finds the current chapter's index.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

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
 * 获取章节列表
 */
final class ChapterListTask2 extends AsyncTask {

	private String response;
	final ReadComicActivity activity;
	
	private ChapterListTask2(ReadComicActivity readActivity) {
		super();
		activity = readActivity;
	}

	ChapterListTask2(ReadComicActivity readActivity, byte b) {
		this(readActivity);
	}

	/**
	 * Returns "success" or "error" depending on whether a response body arrived, or null when the
	 * request threw.
	 */
	private String fetchChapterList() {
		String result = null;
		try {
			ArrayList<BasicNameValuePair> params = AppParams
					.buildCommonParams(activity);
			// 漫画Id
			params.add(new BasicNameValuePair("c_id", String
					.valueOf(activity.chapter.getBookId())));
			// 调用post方法，传入参数
			response = HttpUtil.requestString("http://www.comicreader.example/api/app_api/cartoon_chapter_list.php", params,
					2, null);
			if (response != null) {
				result = "success";
			} else
				result = "error";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected final Object doInBackground(Object[] arg0) {
		return fetchChapterList();
	}

	protected final void onPostExecute(Object obj) {
		String result = (String) obj;
		super.onPostExecute(result);
		if ("success".equals(result)) {
			// The list is replaced even if parsing fails, leaving it empty or partly filled.
			activity.chapters = new ArrayList();
			try {
				JSONObject o1 = JsonParser.parseResponse(response);
				JSONObject o = null;
				// The response is an object whose values are chapter objects; only the values'
				// fields are read and the keys are ignored.
				for (Iterator<?> iterator = o1.keys(); iterator.hasNext();) {
					o = o1.getJSONObject(iterator.next().toString());
					Chapter chapterInfo = new Chapter();
					chapterInfo.setName(o.getString("cc_name"));
					chapterInfo.setChapterId(o.getInt("cc_id"));
					chapterInfo.setBookId(o.getInt("c_id"));
					activity.chapters.add(chapterInfo);
				}
			} catch (DownloadException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// With an empty list neither sorting nor the position lookup happens.
			if(activity.chapters.size() > 0){
				Collections.sort(activity.chapters, new ChapterComparator2(this));
				// The current chapter's index is looked up only while position is still -1 (not passed in).
				if(activity.position == -1){
					for (int i = 0; i < activity.chapters.size(); i++) {
						Chapter c = (Chapter) activity.chapters.get(i);
						// Matching uses Chapter.equals against the current chapter.
						if (activity.chapter.equals(c)){
							activity.position = i;
							Log.v("MY_TAG", "readComic_position = " + i);
							// Returning here skips setBooks below, so the list reaches the
							// application object only when position was already set or no chapter
							// matched.
							return;
						}
					}					
				}
				activity.application.setBooks(activity.chapters);
			}
		}
	}

}
