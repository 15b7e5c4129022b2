/*
 * Loads the home-page ad list in the background and fills the HomeActivity list from it.
 * doInBackground fetches the raw JSON into json. onPostExecute then runs on the UI thread: it
 * turns each entry of the parsed object into a PageInfo, sorts the list by ad_order with
 * AdOrderComparator and puts a new AdAdapter on bookList. The activity fields items, adAdapter,
 * progressBar, listLayout, retryButton and bookList are shared state that this task writes.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.adapter.AdAdapter;
import cn.zalbevex.bean.PageInfo;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

/**
 * 首页广告列表加载任务
 * 
 */
final class AdListLoadTask extends AsyncTask<Object, Integer, String> {

	final HomeActivity activity;

	private String json;

	private AdListLoadTask(HomeActivity activity) {
		super();
		this.activity = activity;
	}

	AdListLoadTask(HomeActivity activity, byte unused) {
		this(activity);
	}

	private String requestAdList() {
		String result = null;
		try {
			ArrayList<NameValuePair> params = AppParams.buildCommonParams(activity);
			params.add(new BasicNameValuePair("ad_area", "1"));
			json = HttpUtil.requestString("http://www.comicapp.example/api/app_api/ad_api.php?type=ad_list", params,
					2, null);
			result = json != null ? "success" : "error";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Only an IOException is marked IOError, and that is the one failure that shows the
			// retry button; other failures return null and leave the progress bar as it is.
			result = "IOError";
		}
		return result;
	}

	@Override
	protected final String doInBackground(Object... params) {
		return requestAdList();
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);

		if ("success".equals(result)) {
			// items is replaced before parsing, so a parse failure leaves an empty list and no
			// adapter is set.
			activity.items = new ArrayList<PageInfo>();
			activity.progressBar.setVisibility(View.GONE);
			activity.listLayout.setVisibility(View.VISIBLE);
			
			try {
				JSONObject jsonObject = JsonParser.parseResponse(json);
				// Each key of the parsed object holds one ad; key order does not matter because
				// the list is sorted afterwards.
				Iterator<?> it = jsonObject.keys();
				while (it.hasNext()) {
					JSONObject adObj = jsonObject.getJSONObject(it.next()
							.toString());

					PageInfo adItem = new PageInfo();
					adItem.setUrl(adObj.getString("ad_img"));
					adItem.setId(adObj.getInt("ad_id"));
					// PageInfo fields are reused for ad data: thumb holds the ad type, title the
					// target object id, path the link and pageCount the display order, which
					// HomeAdItemClickListener and AdOrderComparator read back.
					adItem.setThumb(adObj.getString("ad_type"));
					adItem.setTitle(adObj.getString("obj_id"));
					adItem.setPath(adObj.getString("ad_url"));
					adItem.setPageCount(adObj.getInt("ad_order"));
					activity.items.add(adItem);
				}
			} catch (DownloadException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (activity.items.size() > 0) {
				Collections.sort(activity.items, new AdOrderComparator(this));
				activity.adAdapter = new AdAdapter(activity, activity.items);
				activity.bookList.setAdapter(activity.adAdapter);
			}
		} else if ("IOError".equals(result)) {
			activity.progressBar.setVisibility(View.GONE);
			activity.retryButton.setVisibility(View.VISIBLE);
		}
	}
}
