/*
 * Runs the registration request for RegistActivity. onPreExecute shows a loading dialog.
 * doInBackground posts the common app parameters plus username, nickname, password and guest id,
 * and keeps the raw reply in json. onPostExecute closes the dialog and parses json; on status "1"
 * it stores the account locally, marks a logged-in member in shared preferences and moves to
 * MainActivity. The string passed between the two steps only says whether a reply arrived, and
 * null means a caught exception.
 */
package cn.zalbevex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cn.zalbevex.bean.Book;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;
import cn.zalbevex.view.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册异步线程
 * @ClassName: RegistAsyncTask
 */
class RegistAsyncTask extends AsyncTask<String, Void, String> {
	
	/**
	 * Source of every input and the context for the dialog, preferences and navigation.
	 */
	final RegistActivity activity;//持有activity对象
	/**
	 * Written on the background thread and read in onPostExecute, which AsyncTask runs after
	 * doInBackground returns.
	 */
	private String json;
	private LoadingDialog dialog;

	RegistAsyncTask(RegistActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			String nickname=activity.nickname_et.getText().toString();
			String pwd=activity.pwd_et.getText().toString();
			// The registration fields are appended after the common parameters.
			ArrayList<NameValuePair> list=AppParams.buildCommonParams(activity);
			String charsetUTF8 = "UTF-8";
         	byte[] encodingbyte=nickname.getBytes(charsetUTF8);
         	nickname = new String(encodingbyte,charsetUTF8);
			list.add(new BasicNameValuePair("user_name", activity.username));
			list.add(new BasicNameValuePair("nickname", nickname));
			list.add(new BasicNameValuePair("pwd", pwd));
			list.add(new BasicNameValuePair("guest_id", activity.dao.getVisitorId()));
			 json=HttpUtil.requestString("http://www.books.example/api/app_api/user_api.php?type=register", list, 1, null);
			 Log.v("MY_TAG", "regist_json = "+json);			
			 // Any non-null reply counts as "success" here, even one reporting a server-side
			 // failure; the status field is judged in onPostExecute.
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
		}
		// Stays null if one of the caught exceptions was thrown, and then onPostExecute only
		// closes the dialog.
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Closed before any branch so it also goes away on failure; it was created in
		// onPreExecute, which always runs first.
		dialog.dismiss();
		if("success".equals(result)){
			JSONObject object = null;
			try {
				object = JsonParser.parseResponse(json);
				String status=object.getString("status");
				// Statuses other than "1" fall through without any message.
				if("1".equals(status)){	
					 Toast.makeText(activity, "账号"+activity.username+"注册成功", Toast.LENGTH_LONG).show();
					 // The account is stored as a Book: id from uid, title holds the username,
					 // author the password and isbn the nickname. SendCommentActivity reads the
					 // same fields back this way.
					 Book user=new Book();
					 user.setId(object.getInt("uid"));
					 user.setTitle(activity.username);
					 user.setAuthor(activity.pwd_et.getText().toString());
					 user.setIsbn(activity.nickname_et.getText().toString());
					 activity.dao.insertUser(user);
					 // login_statu and user_id in the "preferences" file record the logged-in
					 // member; commit writes synchronously, before the screen switch.
					 SharedPreferences sp=activity.getSharedPreferences("preferences",Context.MODE_PRIVATE);
					 Editor editor=sp.edit();
					 editor.putString("login_statu", "login_member");							 
					 editor.putString("user_id", object.getString("uid"));
					 editor.commit();
					 Intent intent = new Intent(activity,MainActivity.class);
					 activity.startActivity(intent);
					 // Finishing removes the registration screen from the back stack.
					 activity.finish();	
				}
			} catch (DownloadException e) {				
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		 dialog = LoadingDialog.createDialog(activity);
		 dialog.setMessage("努力提交中......");
		 dialog.show();	
	}

}
