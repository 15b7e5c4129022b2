/*
 * Posts a new comment for SendCommentActivity. A loading dialog is shown before the request.
 * doInBackground sends the book id and text, plus either the logged-in user's id and username or
 * an empty id with the visitor id. On any non-null reply, onPostExecute parses it, shows its msg
 * and finishes the activity with result code 20. I/O failures get a retry toast, and other
 * failures only close the dialog.
 */
package cn.zalbevex.activity;

import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.view.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送评论异步线程
 * @ClassName: SendCommentAsyncTask
 */
class SendCommentAsyncTask extends AsyncTask<String, Void, String> {
	
	final SendCommentActivity activity;
	private String json;//服务器返回结果
	private LoadingDialog dialog;//进度条

	SendCommentAsyncTask(SendCommentActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			ArrayList<NameValuePair> list=AppParams.buildCommonParams(activity);
			list.add(new BasicNameValuePair("c_id",activity.book_id));
			list.add(new BasicNameValuePair("comm_content",activity.content));
			Log.v("MY_TAG", "sendComment content = "+activity.content);
			// A null user marks a guest; getTitle holds the stored username.
			if(activity.user!=null){
				list.add(new BasicNameValuePair("u_id",String.valueOf(activity.user.getId())));
				list.add(new BasicNameValuePair("user_name",activity.user.getTitle()));
			}else{
				list.add(new BasicNameValuePair("u_id",""));
				list.add(new BasicNameValuePair("user_name",activity.userDAO.getVisitorId()));
			}		
			json=HttpUtil.requestString("http://www.books.example/api/app_api/comment_api.php?type=add", list, 2, null);
			Log.v("MY_TAG", "comment json ="+json);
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
			// Separates network failure from the other exceptions, which leave null.
			result="IOError";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Closed on every outcome, including a null result.
		dialog.dismiss();
		if("success".equals(result)){
			try {
				// Drops a leading byte-order mark so JSONObject can parse the text.
				if(json!=null&&json.startsWith("\ufeff")){
		        	 // 去掉返回json开头的BOM字符（"\uFEFF"）
		        	 json = json.substring(1);
		        }
		        JSONObject jsonObject = new JSONObject(json);
		        // The server's msg is shown as given, without checking a status field; a missing
		        // msg throws JSONException and the screen stays open.
		        String msg = jsonObject.getString("msg");
		        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		        Intent intent=new Intent(activity,CommentActivity.class);
		        // Result code 20, with an intent naming CommentActivity, is what the starting
		        // screen receives through onActivityResult.
		        activity.setResult(20, intent);
		        activity.finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if("IOError".equals(result)){
			Toast.makeText(activity, "网络不给力，提交失败，请重新提交", 2000).show();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		 dialog = LoadingDialog.createDialog(activity);
		 dialog.setMessage("正在提交......");
		 dialog.show();	
	}

}
