/*
 * Registers a guest session when none is stored yet. doInBackground posts the common app
 * parameters to the guest login endpoint and keeps the raw response in the json field, which
 * onPostExecute later reads on the UI thread. On success it parses guest_id, stores it on the
 * activity and through its dao, and only then starts NewBookdetailsActivity$MyAsyncTask.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.util.Log;

import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

class FirstAsyncTask extends AsyncTask<String, Void, String>{

	final NewBookdetailsActivity activity;
	 private String json;
	
	 FirstAsyncTask(NewBookdetailsActivity activity){
		 this.activity = activity;
	 }
	 
	@Override
	protected String doInBackground(String... params) {
		// Stays null when any caught exception is thrown, and onPostExecute then does nothing
		// because it proceeds only on "success".
		String result = null;
		try{
			json = HttpUtil.requestString("http://www.comicapp.example/api/comicapp_api/guest_login.php", 
					AppParams.buildCommonParams(activity), 2, null);
			Log.e("MY_TAG", "first json = " + json);
			if(json != null){
				result = "success";
			}else{
				result = "error";
			}
		}catch(NameNotFoundException e){
			e.printStackTrace();
		}catch(ClientProtocolException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if("success".equals(result)){
			try{
				JSONObject jsonObject = JsonParser.parseResponse(json);
				// getString throws JSONException if the key is absent, so no visitor is inserted
				// and the detail load is not started.
				activity.guest_id = jsonObject.getString("guest_id");
				activity.dao.insertVisitor(activity.guest_id);
				
				// Starting the detail load only after guest_id is set means it runs with the new
				// id.
				new NewBookdetailsActivity$MyAsyncTask(activity).execute("");
				
			}catch(DownloadException e){
				e.printStackTrace();
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}

}
