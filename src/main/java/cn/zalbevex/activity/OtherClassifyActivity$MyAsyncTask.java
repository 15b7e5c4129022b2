/*
 * Fetches the theme list off the UI thread, then parses it on the UI thread into Label objects,
 * sorts them by index and hands them to a new grid adapter. The raw body passes between the two
 * phases through the json field. Any non-success result hides the progress bar and shows the
 * refresh row with a network message instead.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import cn.zalbevex.bean.Label;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

class OtherClassifyActivity$MyAsyncTask extends AsyncTask<String, Void, String> {

	/**
	 * Written on the worker thread in doInBackground and read only in onPostExecute, which
	 * AsyncTask runs afterwards on the UI thread.
	 */
	private String json;
	final OtherClassifyActivity activity;

	OtherClassifyActivity$MyAsyncTask(OtherClassifyActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Returns "success" when a body arrived and "error" when the request gave null. It returns
	 * "IOError" on an I/O failure, and null on the other two caught exceptions. onPostExecute shows
	 * the grid on "success" and the refresh row for any other result, beyond hiding the bar.
	 */
	@Override
	protected String doInBackground(final String... params) {
		String msg = null;
        
		try {
			json = HttpUtil.requestString("http://www.comics.example/api/comics_api/cartoon_theme.php?type=theme",
					AppParams.buildCommonParams(activity), 2, null);
			if (json != null)
				msg = "success";
			else
				msg = "error";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			msg = "IOError";
		}
		return msg;
	}

	@Override
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
		
		activity.bar.setVisibility(View.GONE);
		if ("success".equals(result)) {
			// The grid is made visible before parsing, so a parse failure or an empty list still
			// leaves it shown, with no adapter set.
			activity.gridView.setVisibility(View.VISIBLE);
			try {

				final JSONObject jsonObject = JsonParser.parseResponse(json);
				// 数据获得
				activity.themes = new ArrayList<Label>();

				// Each top-level key maps to one theme object: t_id becomes the index, t_name the
				// name, and t_pic the image path stored in desc.
				for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
					final JSONObject object = jsonObject.getJSONObject(iterator.next().toString());
					final Label label = new Label();
					label.setIndex(object.getInt("t_id"));
					label.setName(object.getString("t_name"));
					label.setDesc(object.getString("t_pic"));
					activity.themes.add(label);
				}
			} catch (final DownloadException e) {
				e.printStackTrace();
			} catch (final JSONException e) {
				e.printStackTrace();
			}

			// After a parse error the list may be empty or hold only the themes read before the
			// failure; an empty list returns here without an adapter.
			if (activity.themes == null || activity.themes.size() <= 0)
				return;
	
				//排序
				Collections.sort(activity.themes, new OtherClassifyActivity$MyAsyncTask$1(this));
				activity.gridView.setAdapter(new OtherClassifyActivity$MyGridAdapter(activity));

			
		} else {
			activity.refresh_ll.setVisibility(View.VISIBLE);
			activity.refresh_tv.setText(R.string.noGoodNet);
		}
	}



};
