/*
 * Adds the current book to the user's collection. onPreExecute shows a loading dialog,
 * doInBackground posts the common parameters plus c_id, user fields and operate=collec, and
 * onPostExecute dismisses the dialog and parses the reply. A status of "1" marks the application
 * ready and switches the join icon and label to the collected state. The json field carries the
 * raw response from the background thread to the UI thread.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cn.zalbevex.R;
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

class TextAsyncTask extends AsyncTask<String, Void, String>{

	final NewBookdetailsActivity activity;
	private LoadingDialog dialog;
	private String json;
	
	TextAsyncTask(NewBookdetailsActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			ArrayList<NameValuePair> formparams = AppParams.buildCommonParams(activity);
			formparams.add(new BasicNameValuePair("c_id", activity.book_id));
            // A logged-in user sends its id and title. A guest sends an empty u_id with the stored
            // visitor id as user_name.
            if(activity.user != null){
            	formparams.add(new BasicNameValuePair("u_id", String.valueOf(activity.user.getId())));
            	formparams.add(new BasicNameValuePair("user_name", activity.user.getTitle()));
            }else{
            	formparams.add(new BasicNameValuePair("u_id", ""));
            	formparams.add(new BasicNameValuePair("user_name", activity.dao.getVisitorId()));
            }
            formparams.add(new BasicNameValuePair("operate", "collec"));
            json = HttpUtil.requestString("http://www.comicapp.example/api/comicapp_api/collection_api.php",
	         		 formparams, 2, null);
            Log.v("IAP", "NewBookdetails json = " + json);
            if(json != null){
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
			// ClientProtocolException, a subclass of IOException, is caught above, so only other
			// I/O failures map to "IOError". Protocol and package-name errors leave the result
			// null, and no toast is shown.
			result = "IOError";
		}
		return result;
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = LoadingDialog.createDialog(activity);
		dialog.setMessage("努力提交中......");
		dialog.show();
		
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Dismissed before the result is checked, so the dialog closes on every outcome, including
		// null.
		dialog.dismiss();
		if("success".equals(result)){
			try{
				//去掉开头的BOM
				if(json != null && json.startsWith("\uFEFF")){
					json = json.substring(1);
				}
				JSONObject jsonObject = new JSONObject(json);
				String status = jsonObject.getString("status");
				String msg = jsonObject.getString("msg");
				
				// Any other status leaves the UI unchanged and does not show msg.
				if("1".equals(status)){
					activity.application.setReady(true);
					activity.join_iv.setImageResource(R.drawable.iv_book_layer_join_v);
					activity.join_tv.setText("已收藏");
					
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}else if("IOError".equals(result)){
			Toast.makeText(activity, "网络不给力，请重新提交", Toast.LENGTH_LONG).show();
		}
	}

}
