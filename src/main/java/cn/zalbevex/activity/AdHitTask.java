/*
 * Reports one ad hit to the server off the UI thread: doInBackground hands its arguments to
 * recordAdHit, which adds the first argument as "ad_id" to the base request parameters and posts
 * them. The task yields "success" when any response arrives, "error" when the response is null,
 * and null when a checked exception is caught. There is no onPostExecute override, so the caller
 * never sees this result.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

import cn.zalbevex.util.ApiParams;
import cn.zalbevex.util.HttpUtil;

final class AdHitTask extends AsyncTask<String, Void, String> {
  final OtherRecommendActivity activity;
  private String response = null;
  
  AdHitTask(OtherRecommendActivity activity) {
    this.activity = activity;
  }
  
  /**
   * params[0] must exist, so execute needs at least one argument or this throws
   * ArrayIndexOutOfBoundsException. The raw response is kept in the field only for the log line.
   */
  private String recordAdHit(String... params) {
    String result = null;
    try {
      ArrayList<NameValuePair> adParams = ApiParams.getBaseParams(activity);
      NameValuePair nameValuePair = new BasicNameValuePair("ad_id", params[0]);
      adParams.add(nameValuePair);
      response = HttpUtil.request("http://www.comic-host.example/api/comic_api/ad_api.php?type=ad_hits",
              adParams, 2, null);
      Log.v("MY_TAG", "Recommend json hist = " + response);
      result = response != null ? "success" : "error";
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
  protected String doInBackground(String... params) {
    String result = recordAdHit(params);
    return result;
  }
}
