/*
 * Fetches archive details for the chapters queued in pendingDownloads, then opens the download
 * screen. onPreExecute shows a loading dialog, and doInBackground posts bookId with the base
 * params and returns the raw reply or null. onPostExecute closes the dialog and copies the zip
 * size, URL and password from the reply into the matching DownloadInfo entries. It then saves all
 * the entries through DownloadDao and passes them to DownLoadChapterActivity.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import cn.zalbevex.bean.DownloadInfo;
import cn.zalbevex.dao.DownloadDao;
import cn.zalbevex.util.ApiParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.view.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取下载章节的详细信息JSON异步线程
 * 
 */
final class DownloadInfoTask extends AsyncTask {
	
	final ChapterActivity activity;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute. AsyncTask calls both on the UI
	 * thread in that order, so it is set before it is used.
	 */
	private LoadingDialog loadingDialog;

	private DownloadInfoTask(ChapterActivity paramChapterActivity) {
		super();
		this.activity = paramChapterActivity;
	}

	DownloadInfoTask(ChapterActivity paramChapterActivity, byte unused) {
		this(paramChapterActivity);
	}

	/**
	 * Any exception or empty reply gives null, and onPostExecute then only closes the dialog.
	 */
	private String fetchDownloadInfo() {
		String json = null;
		try {
			ArrayList data = ApiParams.getBaseParams(this.activity);
			data.add(new BasicNameValuePair("c_id", this.activity.bookId));
			json = HttpUtil
					.request("http://www.comics.example/api/comic_api/cartoon_download.php",
							data, 2, null);
			// 返回内容含有压缩包密码，不写入日志
			Log.v("MY_TAG", "download json received = " + (json != null));

			if (json != null) {
				return json;
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	protected final Object doInBackground(Object[] paramArrayOfObjects) {
		return fetchDownloadInfo();
	}

	protected final void onPostExecute(Object paramObject) {
		String str = (String) paramObject;
		super.onPostExecute(str);
		// The dialog is dismissed before the result is checked, so it closes on both success and
		// failure.
		this.loadingDialog.dismiss();
		if (str != null) {
			try {
				JSONObject downLoadInfoObject = new JSONObject(str);
				String status = downLoadInfoObject.getString("status");
				// This is read before the status check, so a reply without "data" throws here and
				// no entry is updated.
				JSONObject dbJsonObj = downLoadInfoObject
						.getJSONObject("data");
				if ("1".equals(status)) {
					// The keys of data are chapter ids as decimal text. Every pending entry with
					// that chapter id gets the archive fields, and entries with no matching key
					// keep their old values.
					Iterator iterator = dbJsonObj.keys();
					while (iterator.hasNext()) {
						String reKey = iterator.next().toString();
						//刷新数据库downloadInfo对象
						for (int i = 0; i < this.activity.pendingDownloads
								.size(); i++) {
							DownloadInfo downInfo = (DownloadInfo) this.activity.pendingDownloads
									.get(i);
							if (downInfo.getChapterId() == Integer.valueOf(reKey)
									.intValue()) {
								JSONObject downLoc = dbJsonObj
										.getJSONObject(reKey);
								downInfo.setZipSize(downLoc.getInt("zip_size"));
								downInfo.setZipUrl(downLoc.getString("zip"));
								downInfo
										.setZipPassword(downLoc.getString("zip_pwd"));
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < this.activity.pendingDownloads.size(); i++) {
				Log.v("MY_TAG", "comic_id = "
						+ ((DownloadInfo) this.activity.pendingDownloads
								.get(i)).getComicId() + "  chapter_id = "
						+ ((DownloadInfo) this.activity.pendingDownloads
								.get(i)).getChapterId());
			}

			// This runs whenever the reply was non-null, even if parsing failed or the status was
			// not "1". In that case the entries are saved and the screen opens without archive
			// details.
			DownloadDao downloadDao = new DownloadDao(this.activity);
			downloadDao.saveAll(this.activity.pendingDownloads);
			Intent downLoadIntent = new Intent(this.activity,
					DownLoadChapterActivity.class);
			downLoadIntent.putParcelableArrayListExtra("infos",
					this.activity.pendingDownloads);
			this.activity.startActivity(downLoadIntent);
		}
	}

	protected final void onPreExecute() {
		this.loadingDialog = LoadingDialog.create(this.activity);
		this.loadingDialog.setMessage("获取数据中........");
		this.loadingDialog.show();
		super.onPreExecute();
	}
}
