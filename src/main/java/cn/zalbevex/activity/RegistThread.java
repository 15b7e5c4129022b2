/*
 * Sends a registration request on a background thread and hands the outcome back to the UI. The
 * email comes from the activity, the nickname and password from the constructor, and the guest id
 * from dataHelper. The server's status string is written into activity.password, and then a
 * RegistResultRunnable is posted to activity.handler.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.util.ApiParams;
import cn.zalbevex.util.HttpUtil;

final class RegistThread extends Thread {
	private final String nickname;
	private final String password;
	final RegistActivity activity;

	RegistThread(RegistActivity registactivity, String s,
			String s1) {
		super();
		activity = registactivity;
		nickname = s;
		password = s1;
	}

	public final void run() {
		try {
			ArrayList<BasicNameValuePair> arraylist = ApiParams
					.build(activity);
			// Encoding to UTF-8 bytes and decoding them back yields the same text as nickname.
			String s = new String(nickname.getBytes("UTF-8"), "UTF-8");
			arraylist.add(new BasicNameValuePair("user_name", activity.email));
			arraylist.add(new BasicNameValuePair("nickname", s));
			arraylist.add(new BasicNameValuePair("pwd", password));
			arraylist.add(new BasicNameValuePair("guest_id", activity.dataHelper.getGuestId()));
			String s1 = HttpUtil
					.request(
							"http://api.comics.example/api/comic_api/user_api.php?type=register",
							arraylist, 1, null);
			Log.v("MY_TAG", (new StringBuilder("regist_json = ")).append(s1).toString());
			JSONObject jsonobject = new JSONObject(s1);
			activity.password = jsonobject.getString("status");
		} catch (PackageManager.NameNotFoundException namenotfoundexception) {
			namenotfoundexception.printStackTrace();
		} catch (ClientProtocolException clientprotocolexception) {
			clientprotocolexception.printStackTrace();
		} catch (IOException ioexception) {
			Log.v("MY_TAG", (new StringBuilder("e = ")).append(
					ioexception.toString()).toString());
			ioexception.printStackTrace();
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		// Posted even after a caught exception, so the UI always gets a callback; in that case the
		// activity's password field keeps its earlier value.
		activity.handler.post(new RegistResultRunnable(this));
	}
}
