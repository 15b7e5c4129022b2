/*
 * Sends a password change for ResetPwdActivity in the background and applies the server's answer
 * on the UI thread. doInBackground adds the old and new passwords and the stored user's id to the
 * common parameters and keeps the raw reply. onPostExecute drops a leading byte-order mark and
 * reads status. On success it writes the new password to the local database and to the
 * application's cached user, then closes the screen. This task shows no loading dialog.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cn.zalbevex.bean.Book;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置用户密码异步线程
 * @ClassName: ResetPwdAsyncTask
 */
class ResetPwdAsyncTask extends AsyncTask<String, Void, String> {
	
	final ResetPwdActivity activity;//持有activity对象
	private String json;
	ResetPwdAsyncTask(ResetPwdActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			ArrayList<NameValuePair> list=AppParams.buildCommonParams(activity);
			list.add(new BasicNameValuePair("old_pwd",activity.old_str));
			list.add(new BasicNameValuePair("new_pwd",activity.new_str));
			// Requires a user saved in the local database; the id comes from that record, not from
			// the screen.
			list.add(new BasicNameValuePair("u_id",String.valueOf(activity.dao.getUser().getId())));
			json=HttpUtil.requestString("http://www.books.example/api/app_api/user_api.php?type=edit_pwd", list, 2, null);
			 if(json!=null){
				 result = "success";
			 }else{
				 result = "error";
			 }
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Only I/O failures get their own result, which onPostExecute turns into a retry
			// toast; the other exceptions leave null and nothing is shown.
			result="IOError";
		}
		return result;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if("success".equals(result)){
			Log.v("MY_TAG", "reset_pwd json = "+json);		
			try {
				// A reply starting with U+FEFF would not parse as JSON, so that first character is
				// dropped first.
				if(json!=null&&json.startsWith("\ufeff")){
		        	 // 去掉返回json开头的BOM字符
		        	 json = json.substring(1);
		        }
		        JSONObject jsonObject = new JSONObject(json);
		        String status = jsonObject.getString("status");
		        // Status 1 means success, 2 a wrong old password and 0 a new password equal to the
		        // old one; any other value shows nothing.
		        if("1".equals(status)){//修改成功
		        	Toast.makeText(activity, "密码修改成功", Toast.LENGTH_LONG).show();
					// The password is kept in the stored Book's author field, so that field is
					// replaced and saved, then the same object is handed to the application.
					Book user=activity.dao.getUser();
					user.setAuthor(activity.new_str);
					activity.dao.updatePassword(user);
					activity.application.setBookInfo(user);
					activity.finish();
		        }else if("2".equals(status)){//原始密码错误
		        	Toast.makeText(activity, "原始密码错误,请重新输入", Toast.LENGTH_LONG).show();
		        }else if("0".equals(status)){
		        	Toast.makeText(activity, "修改密码失败，新密码不能与旧密码一致", Toast.LENGTH_LONG).show();
		        }		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if("IOError".equals(result)){
			Toast.makeText(activity, "网络不给力，请重新提交", 2000).show();
		}
	}

}
