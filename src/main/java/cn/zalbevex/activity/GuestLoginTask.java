/*
 * Registers this device as a guest with the server and records the guest id. doInBackground posts
 * the common app parameters and keeps the raw reply in json. onPostExecute runs on the UI thread:
 * it reads guest_id from the parsed response, stores it through the activity's userDao and hands
 * it to the application object.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

final class GuestLoginTask extends AsyncTask<Object, Integer, String> {

	final HomeActivity activity;

	private String json;

	private GuestLoginTask(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	GuestLoginTask(HomeActivity activity, byte unused) {
		this(activity);
	}

	private String requestGuestLogin() {
		String result = null;
		try {
			ArrayList<NameValuePair> params = AppParams.buildCommonParams(activity);
			json = HttpUtil.requestString("http://www.comicapp.example/api/app_api/guest_login.php", params,
					2, null);
			Log.e("MY_TAG", "first json = " + json);
			// Any non-null reply is treated as success. An exception leaves result null, so
			// onPostExecute does nothing.
			result = json != null ? "success" : "error";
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
		return requestGuestLogin();
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);

		if ("success".equals(result)) {
			try {
				JSONObject dataObj = JsonParser.parseResponse(json);
				String guestId = dataObj.getString("guest_id");
				// The id is saved locally before it is set on the application; if guest_id is
				// absent, the JSONException skips both steps.
				activity.userDao.insertVisitor(guestId);
				activity.app.setGuestId(guestId);
			} catch (DownloadException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
