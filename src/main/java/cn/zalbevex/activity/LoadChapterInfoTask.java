/*
 * Asks the server for download details of the chapters the activity placed in infos, then stores
 * those records and opens DownLoadChapterActivity with them. doInBackground posts the common
 * parameters plus c_id, the book id, and returns the raw response or null. onPostExecute runs on
 * the UI thread, fills each matching DownloadInfo from the data object, inserts all of infos
 * through DownloadDao and passes them on. A null response only closes the loading dialog, so
 * nothing is stored.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import cn.zalbevex.bean.DownloadInfo;
import cn.zalbevex.dao.DownloadDao;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.view.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class LoadChapterInfoTask extends AsyncTask<String, Void, String> {

	final ChapterActivity activity;
	private LoadingDialog dialog;

	LoadChapterInfoTask(ChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... arg0) {
		try {
			ArrayList<BasicNameValuePair> params = AppParams
					.buildCommonParams(activity);
			params.add(new BasicNameValuePair("c_id", activity.book_id));
			String json = HttpUtil.requestString(
					"http://www.comics.example/api/comic_api/cartoon_download.php",
					params, 2, null);
			Log.v("MY_TAG", "download json = " + json);
			// Every request failure falls through to the final return null.
			if (null != json)
				return json;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (dialog != null) {
			dialog.dismiss();
		}
		if (null != result) {
			try {
				// A leading byte order mark is stripped because JSONObject does not accept it.
				if (result != null && result.startsWith("\ufeff")) {
					result = result.substring(1);
				}
				JSONObject object = new JSONObject(result);
				String status = object.getString("status");
				// If status or data is missing, the JSONException is caught and the records are
				// still inserted and passed on without url or md5.
				JSONObject object2 = object.getJSONObject("data");
				if ("1".equals(status)) {
					// Each key of data is a chapter id; every record whose status field equals it
					// gets zip_size in chapterIndex, zip in url and zip_pwd in md5, so key "12"
					// completes the record built for chapter 12.
					Iterator<?> it = object2.keys();
					while (it.hasNext()) {
						String key = it.next().toString();
						for (int i = 0; i < activity.infos.size(); i++) {
							DownloadInfo info = (DownloadInfo) activity.infos
									.get(i);
							if (info.getStatus() == Integer.valueOf(key)) {
								JSONObject object3 = object2
										.getJSONObject(key);
								info.setChapterIndex(object3.getInt("zip_size"));
								info.setUrl(object3.getString("zip"));
								info.setMd5(object3.getString("zip_pwd"));
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < activity.infos.size(); i++) {
				Log.v("MY_TAG", "comic_id = "
						+ ((DownloadInfo) activity.infos.get(i)).getProgress()
						+ "  chapter_id = "
						+ ((DownloadInfo) activity.infos.get(i)).getStatus());
			}
			// Runs whenever a response arrived, including when status is not "1".
			DownloadDao loadDao = new DownloadDao(activity);
			loadDao.insertDownloads(activity.infos);
			Intent intent = new Intent(activity, DownLoadChapterActivity.class);
			intent.putParcelableArrayListExtra("infos", activity.infos);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onPreExecute() {
		// The dialog is shown on the UI thread before the request and dismissed at the start of
		// onPostExecute.
		dialog = LoadingDialog.createDialog(activity);
		dialog.setMessage("获取数据中........");
		dialog.show();
		super.onPreExecute();
	}

}
