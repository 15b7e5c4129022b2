/*
 * Loads the special-topic list in the background and shows it on SpecialActivity. loadTopics keeps
 * the raw response in topicJson and returns a status string. onPostExecute turns each JSON entry
 * into a map under the keys image, name, id, num and count and stores the maps in
 * activity.dataList. It then sorts them by descending id with SpecialIdComparator and attaches a
 * SpecialTopicAdapter.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.adapter.SpecialTopicAdapter;
import cn.zalbevex.exception.DataException;
import cn.zalbevex.util.ApiParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

final class SpecialListTask extends AsyncTask {
	private String topicJson;
	final SpecialActivity activity;

	private SpecialListTask(SpecialActivity specialactivity) {
        super();
        activity = specialactivity;
    }

	SpecialListTask(SpecialActivity specialactivity, byte byte0) {
		this(specialactivity);
	}

	/**
	 * Returns "success" for any non-null response, "error" for null, "IOError" on an I/O failure
	 * and null for the other caught exceptions.
	 */
	private String loadTopics() {
		String s = null;
		try {
			java.util.ArrayList<BasicNameValuePair> arraylist = ApiParams
					.build(activity);
			topicJson = HttpUtil
					.request(
							"http://api.comics.example/api/comic_api/specialtopic_list.php",
							arraylist, 2, null);
			if (topicJson != null)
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
		return loadTopics();
	}

	protected final void onPostExecute(Object obj) {
		String s = (String) obj;
		super.onPostExecute(s);
		if ("success".equals(s)) {
			// The list is replaced before parsing, so an exception mid-loop keeps the maps added
			// so far, and they are still sorted and shown.
			activity.dataList = new ArrayList();
			activity.progressBar.setVisibility(View.GONE);
			activity.listView.setVisibility(View.VISIBLE);
			try {
				JSONObject root = JsonParser.parse(topicJson);
				Iterator iterator = root
						.keys();
				do {
					if (!iterator.hasNext())
						break;
					String s1 = iterator.next().toString();
					JSONObject jsonobject = root.getJSONObject(s1);
					Map map = new HashMap();
					map.put("image", jsonobject.get("st_logo"));
					map.put("name", jsonobject.get("st_name"));
					map.put("id", jsonobject.get("st_id"));
					map.put("num", jsonobject.get("st_num"));
					map.put("count", jsonobject.get("hits"));
					activity.dataList.add(map);
				} while (true);
			} catch (DataException dataexception) {
				dataexception.printStackTrace();
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
			// With no entries the list stays visible but gets no adapter.
			if (activity.dataList.size() > 0) {
				Collections.sort(activity.dataList,
						new SpecialIdComparator(this));
				activity.listView.setAdapter(new SpecialTopicAdapter(
						activity, activity.dataList));
			}
		} else {
            // Every other outcome, including "error" and null, hides the spinner and shows the
            // empty layout with the refresh text.
            activity.progressBar.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.VISIBLE);
            activity.messageText.setText(R.string.refresh_text_two);
        }
	}
}
