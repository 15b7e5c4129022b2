/*
 * Logs the user in off the UI thread: doInBackground posts the activity's email and password with
 * the base API params and keeps the raw body in response, then onPostExecute parses its JSON on
 * the UI thread. On status 1 it builds a UserInfo from the data object, saves login state and user
 * id in preferences, closes the login dialog, gives the user to the app object and userDao, and
 * opens MainActivity; status 2 or 3 shows a wrong-credentials toast.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.zalbevex.bean.UserInfo;
import cn.zalbevex.net.ApiParams;
import cn.zalbevex.net.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步登录
 * 在用户点击登录时，容许用户异步登录，获得用户真实资料
 * login task
 * 
 *
 */
final class LoginTask extends AsyncTask {
	/**
	 * menu activity
	 */
	final MenuActivity activity;
	
	private String response;
	
	/**
	 * Returns success when any body came back, error when the request gave null, and null when a
	 * caught exception was thrown; onPostExecute acts only on success.
	 */
	private String loginRequest() {
		String resultStr = null;
		try {
			ArrayList params = ApiParams.getBaseParams(activity);
			params.add(new BasicNameValuePair("user_name", activity.email));
			params.add(new BasicNameValuePair("pwd", activity.password));
			response = HttpUtil.request("https://www.comic-portal.example/api/portal_api/user_api.php?type=login", 
					params,2,null);
			if (response != null) {
				resultStr = "success";
			} else {
				resultStr = "error";
			}
			
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultStr;

	}

	private LoginTask(
			MenuActivity activity) {
		this.activity = activity;
	}

	LoginTask(MenuActivity activity, byte marker) {
		this(activity);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return loginRequest();
	}

	@Override
	protected void onPostExecute(Object result) {
		String resultStr = (String) result;
		super.onPostExecute(resultStr);

		if ("success".equals(resultStr)) {
			// A leading byte-order mark U+FEFF would make JSONObject reject the text, so it is
			// stripped before parsing.
			if (response.startsWith("\uFEFF")) {
				response = response.substring(1);
			}

			try {
				JSONObject jsonObject = new JSONObject(response);
				String status = jsonObject.getString("status");
				// Any status other than 1, 2 or 3 ends without a message.
				if ("1".equals(status)) {
					activity.user = new UserInfo();
					JSONObject data = jsonObject.getJSONObject("data");
					String nickname = data.getString("nickname");
					// org.json getString throws on a missing key rather than returning null, and
					// the handler below only prints it, so every key read here must be present.
					if (nickname != null) {
						activity.user.setNickname(nickname);
					}
					String userID = data.getString("uid");
					
					// uid must be decimal digits; otherwise Integer.valueOf throws
					// NumberFormatException, which the JSONException handler does not catch.
					activity.user.setUid(Integer.valueOf(userID));
					// commit writes the login marker and user id synchronously, before the dialog
					// is dismissed.
					SharedPreferences.Editor editor = activity.preferences.edit();
					editor.putString("login_statu", "login_member");
					editor.putString("user_id", userID);

					editor.commit();

					activity.loginDialog.dismiss();
					
					activity.user.setPassword(activity.password);
					activity.user.setUserName(activity.email);
					
					String user_pic = data.getString("user_pic");
					String taste_name = data.getString("taste_name");
					String label_list = data.getString("label_list");
					String sex = data.getString("sex");
					String years = data.getString("years");
					String user_profile = data.getString("user_profile");
					String taste_list = data.getString("taste_list");

					// user_pic, sex, years and user_profile skip the literal text null, while
					// taste_name, taste_list and label_list skip only the empty string.
					if (user_pic != null && !"null".equals(user_pic)) {
						activity.user.setUserPic(user_pic);
					}
					if (taste_name != null && !"".equals(taste_name)) {
						StringBuilder stringBuilder = new StringBuilder(
								taste_name);
						// The first character of taste_name and taste_list is dropped before
						// storing; a 5-character value keeps its last 4 characters.
						stringBuilder.deleteCharAt(0);
						activity.user
								.setTasteName(stringBuilder.toString());
					}
					if (taste_list != null && !"".equals(taste_list)) {
						StringBuilder stringBuilder = new StringBuilder(
								taste_list);
						stringBuilder.deleteCharAt(0);
						activity.user.setTasteList(stringBuilder.toString());
					}

					if (label_list != null && !"".equals(label_list)) {
						activity.user.setLabelList(label_list);
					}
					
					if (sex != null && !"null".equals(sex)) {
						activity.user.setSex(sex);
					}

					if (years != null && !"null".equals(years)) {
						activity.user.setYears(years);
					}

					if (user_profile != null && !"null".equals(user_profile)) {
						activity.user.setUserProfile(user_profile);
					}
					
					activity.app.setUser(activity.user);

					activity.userDao.saveUser(activity.user);
					Intent intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);
					Toast.makeText(activity, "登录成功", Toast.LENGTH_LONG)
							.show();
				} else if ("2".equals(status)) {
					Toast.makeText(activity, "用户名或者密码错误",
							Toast.LENGTH_LONG).show();
				} else if ("3".equals(status)) {
					Toast.makeText(activity, "用户名或者密码错误",
							Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
