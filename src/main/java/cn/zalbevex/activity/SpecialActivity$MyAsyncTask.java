/*
 * Fetches the topic list for the owning SpecialActivity off the UI thread, then parses, sorts and
 * shows it on the UI thread. doInBackground keeps the raw response in the json field and returns
 * only a status ("success", "error", "IOError" or null), so onPostExecute relies on that field
 * being set first. Results are written straight into the activity's list, show_list, adapter and
 * isRefresh fields, which its paging and click code read later.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import cn.zalbevex.R;
import cn.zalbevex.adapter.SpecialAdapter;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class SpecialActivity$MyAsyncTask extends AsyncTask<String, Void, String> {
	private String json;

	final SpecialActivity activity;

	SpecialActivity$MyAsyncTask(SpecialActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String retVal = null;
		try {
			ArrayList<NameValuePair> nvps = AppParams
					.buildCommonParams(activity);
			nvps.add(new BasicNameValuePair("type", activity.topicType));
			// The response is kept in a field because the return value carries only a status for
			// onPostExecute.
			json = HttpUtil.requestString("http://www.appserver.example/api/app_api/specialtopic_list_v2.php", nvps, 2, null);
			// A null response, like the two exceptions that leave retVal null, takes no list
			// branch in onPostExecute; only a pending refresh is finished there.
			retVal = json == null ? "error" : "success";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			retVal = "IOError";
		}
		return retVal;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if ("success".equals(result)) {
			activity.list = new ArrayList();
			// An existing show_list is emptied in place, so addList below appends from index 0.
			if (activity.show_list == null) {
				activity.show_list = new ArrayList();
			} else {
				activity.show_list.clear();
			}
			activity.bar.setVisibility(View.GONE);
			activity.pullDownListView.setVisibility(View.VISIBLE);
			try {
				JSONObject jsonObject = JsonParser.parseResponse(json);
				// Only each key's value is used: it becomes one topic map, and the key itself is
				// dropped.
				Iterator it = jsonObject.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					JSONObject object = jsonObject.getJSONObject(key);
					Map map = new HashMap();
					map.put("image", object.get("st_logo"));
					map.put("name", object.get("st_name"));
					map.put("id", object.get("st_id"));
					map.put("num", object.get("st_num"));
					map.put("count", object.get("hits"));
					map.put("st_type", object.get("st_type"));
					map.put("st_url", object.get("st_url"));
					activity.list.add(map);
				}
			} catch (DownloadException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 排序
			if (activity.list.size() > 0) {
				// Ids are compared as numbers, newest first: with lhs id "3" and rhs id "12" the
				// result is 9, so "12" sorts ahead, unlike a string comparison.
				Collections.sort(activity.list, new Comparator<Map>() {
					@Override
					public int compare(Map lhs, Map rhs) {
						return Integer.valueOf(rhs.get("id").toString())
								- Integer.valueOf(lhs.get("id").toString());
					}
				});
				// With more than 10 topics, for example 25, only the first 10 are copied into
				// show_list and paging turns on; otherwise show_list becomes the same object as
				// list.
				if (activity.list.size() > 10) {
					activity.addList(10);
					activity.pullDownListView.setLoadMoreEnabled(true);
				} else {
					activity.show_list = activity.list;
				}
				activity.adapter = new SpecialAdapter(activity,
						activity.show_list);
				activity.special_list.setAdapter(activity.adapter);
				if (activity.isRefresh) {
					activity.pullDownListView.finishRefresh();
					if (activity.list.size() > 10) {
						activity.pullDownListView.setLoadMoreEnabled(true);
					}
					activity.isRefresh = false;
				}
			}
		} else if ("IOError".equals(result)) {
			activity.bar.setVisibility(View.GONE);
			activity.refresh_ll.setVisibility(View.VISIBLE);
			activity.refresh_tv.setText(R.string.common_network_get_data_error);
		}
		// This also runs on the error and null paths, so a pull-to-refresh is finished whatever
		// the fetch returned.
		if (activity.isRefresh) {
			activity.pullDownListView.finishRefresh();
			activity.isRefresh = false;
		}
	}
}
