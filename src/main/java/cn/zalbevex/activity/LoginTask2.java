/*
 * Logs in a just-registered account in the background and, on a status of "1", stores the user
 * locally and opens the home screen. onPreExecute shows a loading dialog, and doInBackground posts
 * the activity's email and password field. onPostExecute dismisses the dialog and parses the saved
 * response. The raw response passes between threads in loginJson, which login writes and which is
 * read only after login returns.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.bean.UserInfo;
import cn.zalbevex.exception.DataException;
import cn.zalbevex.util.ApiParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;
import cn.zalbevex.view.LoadingDialog;

final class LoginTask2 extends AsyncTask {
	private String loginJson;
	final RegistActivity activity;
	private LoadingDialog progressDialog;

	private LoginTask2(RegistActivity registactivity) {
		super();
		activity = registactivity;
	}

	LoginTask2(RegistActivity registactivity, byte byte0) {
		this(registactivity);
	}

	/**
	 * Returns "success" when any response arrives, "error" on null, and null if an exception is
	 * caught; the response body itself is left in loginJson.
	 */
	private String login() {
		String s = null;
		try {
			ArrayList<BasicNameValuePair> arraylist = ApiParams
					.build(activity);
			arraylist.add(new BasicNameValuePair("user_name", activity.email));
			arraylist.add(new BasicNameValuePair("pwd", activity.passwordEdit
					.getText().toString()));
			loginJson = HttpUtil
					.request(
							"http://api.comics.example/api/comic_api/user_api.php?type=login",
							arraylist, 2, null);
			if (loginJson != null)
				s = "success";
			else
				s = "error";
		} catch (PackageManager.NameNotFoundException namenotfoundexception) {
			namenotfoundexception.printStackTrace();
		} catch (ClientProtocolException clientprotocolexception) {
			clientprotocolexception.printStackTrace();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		return s;
	}

	protected final Object doInBackground(Object aobj[]) {
		return login();
	}

	protected final void onPostExecute(Object obj) {
		String s = (String) obj;
		super.onPostExecute(s);
		// The dialog is dismissed before any branch, so it closes even when login failed or the
		// response cannot be parsed.
		progressDialog.dismiss();
		if ("success".equals(s))
			try {
				JSONObject jsonobject = JsonParser.parse(loginJson);
				int i;
				// Only status "1" leads anywhere; other statuses, parse failures and non-success
				// results leave the user on the current screen with no message.
				if ("1".equals(jsonobject.getString("status"))) {
					UserInfo userinfo;
					i = jsonobject.getInt("uid");
					userinfo = new UserInfo();
					userinfo.setUid(i);
					userinfo.setUserName(activity.email);
					userinfo.setPassword(activity.passwordEdit.getText()
							.toString());
					userinfo.setNickname(activity.nicknameEdit.getText().toString());
					activity.dataHelper.setUser(userinfo);
					Intent intent;
					intent = new Intent(activity, HomeActivity.class);
					activity.startActivity(intent);
				}
			} catch (DataException dataexception) {
				dataexception.printStackTrace();
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = LoadingDialog.create(activity);
		LoadingDialog loadingdialog = progressDialog;
		LoadingDialog.setMessage("努力提交中......");
		progressDialog.show();
	}
}
