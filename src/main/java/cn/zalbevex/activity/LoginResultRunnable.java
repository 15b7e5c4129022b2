/*
 * Applies the result of a LoginThread request on the thread of the HomeActivity handler it is
 * posted to. It parses the response string left in the activity. On status 1 it builds a new
 * userInfo, saves the login to preferences, closes the login dialog and opens MainActivity.
 * Statuses 2 and 3 show an error toast, and a null response does nothing.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.bean.Book;

final class LoginResultRunnable implements Runnable {

	final LoginThread loginThread;

	LoginResultRunnable(LoginThread loginThread) {
		super();
		this.loginThread = loginThread;
	}

	@Override
	public final void run() {
		if (loginThread.activity.response != null) {
			try {
				// A leading byte order mark is stripped, because JSONObject cannot parse text that
				// starts with it.
				if (loginThread.activity.response.startsWith("\uFEFF")) {
					loginThread.activity.response = loginThread.activity.response
							.substring(1);
				}
				JSONObject resObj = new JSONObject(loginThread.activity.response);
				loginThread.activity.status = resObj.getString("status");
				if ("1".equals(loginThread.activity.status)) {
					loginThread.activity.userInfo = new Book();
					JSONObject dataObj = resObj.getJSONObject("data");
					loginThread.activity.uid = dataObj.getString("uid");
					String nickname = dataObj.getString("nickname");
					if (nickname != null) {
						loginThread.activity.userInfo.setIsbn(nickname);
					}
					// uid must be a decimal number for Integer.valueOf; any other value throws a
					// NumberFormatException out of run.
					loginThread.activity.userInfo.setId(Integer
							.valueOf(loginThread.activity.uid));
					loginThread.activity.parseUserInfo(dataObj);
					// 刷新用户UI
					loginThread.activity.loadAvatar();
					SharedPreferences.Editor prefsEditor = loginThread.activity.prefs.edit();
					prefsEditor.putString("login_statu", "login_member");
					Log.e("MY_TAG", "login u_id" + loginThread.activity.uid);
					prefsEditor.putString("user_id", loginThread.activity.uid);
					prefsEditor.commit();
					loginThread.activity.loginDialog.dismiss();
					loginThread.activity.saveLoginUser();
					Intent intent = new Intent(loginThread.activity,
							MainActivity.class);
					loginThread.activity.startActivity(intent);
					loginThread.activity.finish();
					Toast.makeText(loginThread.activity, "登录成功",
							Toast.LENGTH_LONG).show();
				} else if ("2".equals(loginThread.activity.status)) {
					Toast.makeText(loginThread.activity, "用户名或者密码错误",
							Toast.LENGTH_LONG).show();
				} else if ("3".equals(loginThread.activity.status)) {
					Toast.makeText(loginThread.activity, "用户名或者密码错误",
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
