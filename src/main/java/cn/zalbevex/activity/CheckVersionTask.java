/*
 * Asks the server whether a newer app version exists and offers the update. onPreExecute builds
 * the dialog on the UI thread before the request runs, so updateDialog is ready when onPostExecute
 * shows it. The dialog buttons read updateDialog and updateUrl back from this task. onPostExecute
 * shows the dialog when the reply status is 1.
 */
package cn.zalbevex.activity;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;

/**
 * 主页版本更新任务类
 * 
 */
final class CheckVersionTask extends AsyncTask<Object, Integer, String> {

	final HomeActivity activity;

	AlertDialog updateDialog;
	String updateUrl = null;
	private String json;

	private CheckVersionTask(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	CheckVersionTask(HomeActivity activity, byte unused) {
		this(activity);
	}

	private String requestVersion() {
		String result = null;
		try {
			ArrayList<NameValuePair> params = AppParams
					.buildCommonParams(activity);
			json = HttpUtil.requestString("http://www.comicapp.example/api/app_api/check_appver.php",
					params, 2, null);
			Log.v("MY_TAG", "checkVersion json =  " + json);
			result = json != null ? "success"
					: "error";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final String doInBackground(Object... params) {
		return requestVersion();
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);

		if ("success".equals(result)) {
			try {
				// The reply is parsed directly, not through JsonParser, so status and data are
				// read from the top-level object.
				JSONObject dataObj = new JSONObject(json);
				if ("1".equals(dataObj.getString("status"))) {
					updateDialog.show();
					// show() returns at once, and updateUrl is set right after it, so the url is
					// in place before the user can press the update button. If v_url is missing,
					// the exception leaves updateUrl null and the service starts without a url.
					updateUrl = dataObj.getJSONObject("data").getString(
							"v_url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		updateDialog = new AlertDialog.Builder(activity).setTitle("软件升级")
				.setMessage("发现新版本，建议立即更新使用。")
				.setPositiveButton("更新", new UpdateConfirmClickListener(this))
				.setNegativeButton("取消", new UpdateCancelClickListener(this))
				.create();
	}

}
