/*
 * Changes the signed-in user's password on the server in the background and applies the result.
 * resetPassword sends the activity's old and new passwords with the stored user's uid and keeps
 * the raw response in resultJson. onPostExecute reads its status and, on success, updates both the
 * locally saved user and the application's copy before closing the screen.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.bean.UserInfo;
import cn.zalbevex.util.ApiParams;
import cn.zalbevex.util.HttpUtil;

final class ResetPwdTask extends AsyncTask {
	private String resultJson;
	final ResetPwdActivity activity;

	private ResetPwdTask(ResetPwdActivity resetpwdactivity) {
		super();
		activity = resetpwdactivity;
	}

	ResetPwdTask(ResetPwdActivity resetpwdactivity, byte byte0) {
		this(resetpwdactivity);
	}

	/**
	 * Returns "success" for any non-null response, "error" for null, "IOError" on an I/O failure
	 * and null for the other caught exceptions; only "success" and "IOError" produce visible
	 * feedback.
	 */
	private String resetPassword() {
		String s = null;
		try {
			ArrayList<BasicNameValuePair> arraylist = ApiParams
					.build(activity);
			arraylist.add(new BasicNameValuePair("old_pwd", activity.oldPassword));
			arraylist.add(new BasicNameValuePair("new_pwd", activity.newPassword));
			arraylist.add(new BasicNameValuePair("u_id", String
					.valueOf(activity.dataHelper.getUser().getUid())));
			resultJson = HttpUtil
					.request(
							"http://api.comics.example/api/comic_api/user_api.php?type=edit_pwd",
							arraylist, 2, null);
			if (resultJson != null)
				s = "success";
			else
				s = "error";
		} catch (PackageManager.NameNotFoundException namenotfoundexception) {
			namenotfoundexception.printStackTrace();
		} catch (ClientProtocolException clientprotocolexception) {
			clientprotocolexception.printStackTrace();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
            s = "IOError";
        }

		return s;
	}

	protected final Object doInBackground(Object aobj[]) {
		return resetPassword();
	}

	protected final void onPostExecute(Object obj) {
		String s = (String) obj;
		super.onPostExecute(s);
		if ("success".equals(s)) {
            Log.v("MY_TAG", (new StringBuilder("reset_pwd json = ")).append(
					resultJson).toString());
			try {
				JSONObject jsonobject = new JSONObject(resultJson);
				String s1 = jsonobject.getString("status");
				// Status 1 succeeds, 2 means the old password was wrong and 0 means the new one
				// matched the old; any other status is ignored with no message.
				if ("1".equals(s1)) {
					Toast.makeText(activity, "密码修改成功", Toast.LENGTH_LONG).show();
					UserInfo userinfo = activity.dataHelper.getUser();
					userinfo.setPassword(activity.newPassword);
					activity.dataHelper.saveUser(userinfo);
					activity.application.setUser(userinfo);
					activity.finish();
				} else if ("2".equals(s1))
					Toast.makeText(activity, "原始密码错误,请重新输入", Toast.LENGTH_LONG).show();
				else if ("0".equals(s1))
					Toast.makeText(activity, "修改密码失败，新密码不能与旧密码一致", Toast.LENGTH_LONG)
							.show();
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
		} else if ("IOError".equals(s))
            Toast.makeText(activity, "网络不给力，请重新提交", 2000).show();
    }
}
