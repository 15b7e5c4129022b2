/*
 * Loads one chapter's reading data for ReadComicActivity. In the background it posts the user,
 * book and chapter ids to the chapter-info service. If a downloaded zip of the chapter exists and
 * has a stored password, it also extracts that zip once into a hidden cache folder. On the UI
 * thread it then reads the page count and image root URL from the response, installs a fresh
 * PageAdapter and positions the gallery. A modal dialog stays up from onPreExecute until
 * onPostExecute, and a null or zip failure result shows the reload prompt that ReloadClickListener
 * handles.
 */
package cn.zalbevex.activity;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalbevex.R;
import cn.zalbevex.dao.DownloadDao;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取章节内容
 */
final class ChapterInfoTask extends AsyncTask {

	private String response;
	private Dialog progressDialog;
	final ReadComicActivity activity;

	private ChapterInfoTask(ReadComicActivity readActivity) {
		super();
		activity = readActivity;
	}

	/**
	 * The byte argument is ignored; this is the constructor other classes call.
	 */
	ChapterInfoTask(ReadComicActivity readActivity, byte b) {
		this(readActivity);
	}

	/**
	 * Returns "success" when a response body arrived, "error" when it was null, "zip_error" on
	 * extraction failure and null on any other caught exception.
	 */
	private String downloadChapter() {
		String result = null;
		try {
			ArrayList<BasicNameValuePair> params = AppParams
					.buildCommonParams(activity);
			// 用户Id
			if (activity.userProfile != null) {
				params.add(new BasicNameValuePair("u_id", String
						.valueOf(activity.userProfile.getId())));
				params.add(new BasicNameValuePair("user_name", activity.userProfile
						.getIsbn()));
			} else {
				params.add(new BasicNameValuePair("u_id", "0"));
				params.add(new BasicNameValuePair("user_name", activity.dataHelper
						.getVisitorId()));
			}
			// 漫画Id
			params.add(new BasicNameValuePair("c_id", String
					.valueOf(activity.chapter.getBookId())));
			// 章节Id
			params.add(new BasicNameValuePair("cc_id", String
					.valueOf(activity.chapter.getChapterId())));

			// 调用post方法，传入参数
			response = HttpUtil.requestString("http://www.comicreader.example/api/app_api/cartoon_chapter_info.php", params,
					2, null);

			// 章节压缩包名称
			String fileName = String.valueOf(activity.chapter.getBookId())
					+ "_" + activity.chapter.getChapterId();
			// Downloaded chapters are stored as <bookId>_<chapterId>.zip, e.g. book 12 chapter 340
			// gives 12_340.zip.
			File zipFile = new File("/mnt/sdcard/comicreader/download/", fileName
					+ ".zip");
			if (zipFile.exists()) {
				activity.favoriteDao = new DownloadDao(activity);
				String password = activity.favoriteDao.getPasswd(activity.chapter.getBookId(), activity.chapter.getChapterId());
				// Without a stored password nothing is extracted and cacheFile is left as it was.
				if(password != null){
					activity.cacheFile = new File("/mnt/sdcard/comicreader/.zipfile/"
							+ fileName);
					// Extraction happens only once per chapter; an existing cache folder is reused
					// as is.
					if(!activity.cacheFile.exists()){
						String cachePath = "/mnt/sdcard/comicreader/.zipfile/" + fileName;
						// 将本地压缩包解压到缓存目录
						ZipFile zip = new ZipFile(zipFile);
						if (!zip.isValidZipFile()) {
							throw new ZipException("压缩文件不合法,可能被损坏.");
						}
						File destDir = new File(cachePath);
						if (destDir.isDirectory() && !destDir.exists()) {
							destDir.mkdir();
						}
						// The password is applied only to encrypted archives.
						if (zip.isEncrypted()) {
							zip.setPassword(password.toCharArray());
						}
						zip.extractAll(cachePath);
					}
				}
			}
			// Only the network response decides the result, even when the local zip was extracted.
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
		} catch (ZipException e) {
			e.printStackTrace();
			result = "zip_error";
		}
		return result;
	}

	protected final Object doInBackground(Object[] arg0) {
		return downloadChapter();
	}

	protected final void onPostExecute(Object obj) {
		String result = (String) obj;
		super.onPostExecute(result);
		// The dialog is closed first, so it goes away whatever the result.
		progressDialog.dismiss();
		progressDialog = null;
		Log.e("MY_TAG", "ReadComicActivity onPostExecute result = " + result);
		if ("success".equals(result)) {
			try {
				// A parse failure is only logged; the adapter below is still installed with
				// whatever page count the chapter already had.
				JSONObject json = JsonParser.parseResponse(response);
				activity.chapter.setPageNum(json.getInt("cc_page"));
				activity.chapter.setRootUrl(json.getString("s_root"));
			} catch (DownloadException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.gallery.setAdapter(new PageAdapter(activity,(byte)0));
			// Clears the bitmap cache keyed by page number, since those entries belong to the
			// previous chapter.
			activity.pageMap.clear();
			// A nonzero readIndex restores the saved reading position and updates the page
			// indicator.
			if(activity.readIndex != 0){
				activity.gallery.setSelection(activity.readIndex);
				activity.displayIndicator();
			}
			// loading is set by a backward chapter switch, so the previous chapter opens on its
			// last page, e.g. a page count of 20 selects position 19; the flag is then cleared.
			if(activity.loading){
				activity.gallery.setSelection(activity.chapter.getPageNum()-1);
				activity.loading = false;
			}
		} else if("zip_error".equals(result) || result == null){
			activity.loadingLayout.setVisibility(View.VISIBLE);
			activity.pageIndicator.setText("加载失败，点击图标重新加载");
		}
	}

	/**
	 * Shows the blocking dialog before the background work starts; onPostExecute expects it to
	 * exist.
	 */
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = new Dialog(activity, R.style.NewDialog);
		progressDialog.show();
		View v = LayoutInflater.from(activity).inflate(R.layout.dialog, null);
		progressDialog.setContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

}
