/*
 * Reports one click on a home-page ad to the server in the background. The caller passes the ad id
 * as the first execute argument, and postAdHit adds it to the common app parameters, posts the
 * request and keeps the raw reply in json. The task has no onPostExecute, so the result string is
 * never acted on.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;

final class AdHitsTask extends AsyncTask<String, Integer, String> {

	final HomeActivity activity;

	private String json = null;

	private AdHitsTask(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	AdHitsTask(HomeActivity activity, byte unused) {
		this(activity);
	}

	private String postAdHit(String... parameter) {
		String result = null;
		try {
			ArrayList<NameValuePair> params = AppParams.buildCommonParams(activity);
			params.add(new BasicNameValuePair("ad_id", parameter[0]));
			json = HttpUtil.requestString("http://www.comicapp.example/api/app_api/ad_api.php?type=ad_hits", params,
					2, null);
			// Any non-null reply counts as success, and an exception leaves result null.
			result = json != null ? "success" : "error";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final String doInBackground(String... parameter) {
		return postAdHit(parameter);
	}

}
