/*
 * Logs the saved user in again from the home screen. doInBackground sends the stored credentials
 * with the common app parameters and keeps the raw reply in json. When status is 1, onPostExecute
 * runs on the UI thread and does the rest: it switches the login buttons, reloads the avatar and
 * fills userInfo from the reply. It then saves userInfo in the database and the application object
 * and records a member login in preferences.
 */
package cn.zalbevex.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.R;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

final class HomeLoginTask extends AsyncTask<Object, Integer, String> {

	final HomeActivity activity;

	private String json;

	private HomeLoginTask(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	HomeLoginTask(HomeActivity activity, byte unused) {
		this(activity);
	}

	private String requestLogin() {
		String result = null;
		try {
			ArrayList<NameValuePair> params = AppParams
					.buildCommonParams(activity);
			// The user name is read from userInfo's title and the password from its author field,
			// so userInfo must be filled before execute is called.
			params.add(new BasicNameValuePair("user_name",
					activity.userInfo.getTitle()));
			params.add(new BasicNameValuePair("pwd", activity.userInfo
					.getAuthor()));
			json = HttpUtil.requestString(
					"http://www.comicapp.example/api/app_api/"
							+ "user_api.php?type=login",
					params, 2, null);
			Log.e("TWO_TAG", "home login json = " + json);
			// Any non-null reply counts as success. An exception leaves result null, and nothing
			// changes on the UI.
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
		return requestLogin();
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);

		if ("success".equals(result)) {
			try {
				JSONObject dataObj = JsonParser.parseResponse(json);
				if ("1".equals(dataObj.getString("status"))) {
					activity.guestButton.setVisibility(View.GONE);
					activity.loginButton
							.setBackgroundResource(R.drawable.user_icon_large);
					// 刷新用户UI
					activity.loadAvatar();
					// userInfo is refreshed from the reply before it is written to the database
					// and the application, so both receive the server's values.
					activity.parseUserInfo(dataObj);
					activity.userDao.insertUser(activity.userInfo);
					activity.app.setBookInfo(activity.userInfo);
					SharedPreferences.Editor prefsEditor = activity.prefs.edit();
					// These keys mark the user as a logged-in member, and commit writes them
					// synchronously.
					prefsEditor.putString("login_statu", "login_member");
					prefsEditor.putString("user_id",
							String.valueOf(activity.userInfo.getId()));
					prefsEditor.commit();
				}
			} catch (DownloadException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
