/*
 * Deletes every entry in the app directory in the background while a loading dialog is shown, then
 * reports success with a toast.
 */
package cn.zalbevex.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.FileUtils;
import cn.zalbevex.view.LoadingDialog;

import java.io.File;
import java.io.IOException;

/**
* 清理缓存
*/
final class ClearCacheTask extends AsyncTask {
	
	private LoadingDialog progressDialog;	
	final AccountActivity activity;

	private ClearCacheTask(AccountActivity accountActivity) {
		super();
		activity = accountActivity;
	}

	ClearCacheTask(AccountActivity accountActivity, byte b) {
		this(accountActivity);
	}

	/**
	 * A failure on one entry marks the result "error", but the loop continues with the remaining
	 * entries.
	 */
	private static String clearCache() {
		File[] files = AppParams.appDir.listFiles();
		String result = "success";
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			try {
				if (false) {
					throw (IOException) null;
				}
				FileUtils.deleteFile(file.toString());
			} catch (IOException e) {
				e.printStackTrace();
				result = "error";
			}
		}
		return result;
	}

	protected final Object doInBackground(Object[] arg0) {
		return clearCache();
	}

	protected final void onPostExecute(Object obj) {
		String result = (String) obj;
		super.onPostExecute(result);
		// The dialog is dismissed in both cases; only success shows a toast, and an error shows
		// nothing.
		progressDialog.dismiss();
		if ("success".equals(result)) {
			Toast.makeText(activity, "清理成功 ", Toast.LENGTH_SHORT).show();
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		// The message is set through a static call after the dialog is created.
		progressDialog = LoadingDialog.createDialog(activity);
		LoadingDialog.setMessage("正在清理数据......");
		progressDialog.show();
	}
	
}
