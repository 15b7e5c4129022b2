/*
 * Sends the email and password typed into HomeActivity to the login endpoint off the UI thread. It
 * stores the raw reply in the activity's response field, then posts a LoginResultRunnable to the
 * activity's handler to act on it.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;

/**
 * 登录线程
 * 
 */
final class LoginThread extends Thread {

	final HomeActivity activity;

	LoginThread(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			ArrayList<NameValuePair> params = AppParams
					.buildCommonParams(activity);
			params.add(new BasicNameValuePair("user_name", activity.email));
			params.add(new BasicNameValuePair("pwd", activity.password));
			activity.response = HttpUtil.requestString(
					"http://www.comicapp.example/api/app_api/"
							+ "user_api.php?type=login",
					params, 2, null);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			System.out.println(e);
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(e);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			System.out.println(e);
		}
		// The result is posted even after an exception, so the runnable always runs; in that case
		// response keeps its previous value.
		activity.handler.post(new LoginResultRunnable(this));
	}

}
