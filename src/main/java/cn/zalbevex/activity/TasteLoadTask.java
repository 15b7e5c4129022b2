/*
 * Loads the taste catalogue for ReadTasteActivity. The background step requests the taste API with
 * the common parameters, keeps the response in responseJson and returns a status string.
 * onPostExecute, on the UI thread, turns each JSON entry into a ColorTag with id, name and colour,
 * sorts the tags by id and shows them in categoryGrid through a ColorTagAdapter. An I/O failure
 * shows the empty layout instead.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import cn.zalbevex.adapter.ColorTagAdapter;
import cn.zalbevex.bean.ColorTag;
import cn.zalbevex.exception.DataException;
import cn.zalbevex.util.ApiParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

final class TasteLoadTask extends AsyncTask {

	final ReadTasteActivity activity;
	private String responseJson;

	private TasteLoadTask(ReadTasteActivity activity) {
		this.activity = activity;
	}

	TasteLoadTask(ReadTasteActivity activity, byte ignored) {
		this(activity);
	}

	/**
	 * Returns "success" for a body, "error" when the request returned null, and "IOError" on an
	 * I/O failure. It returns null when building the parameters or the protocol step threw.
	 */
	private String loadTastes() {
		String res = null;
		try {
			this.responseJson = HttpUtil
					.requestString("http://www.app.example/api/app_api/taste_api.php",
							ApiParams.create(this.activity), 2, null);
			if (this.responseJson != null)
				res = "success";
			else
				res = "error";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
			res = "IOError";
		}

		return res;
	}

	protected final Object doInBackground(Object[] params) {
		return loadTastes();
	}

	protected final void onPostExecute(Object obj) {
		String res = (String) obj;
		super.onPostExecute(res);
		if ("success".equals(res)) {
			this.activity.progressBar.setVisibility(View.GONE);
			this.activity.categoryGrid.setVisibility(View.VISIBLE);
			try {
				JSONObject root = JsonParser.parse(this.responseJson);
				Iterator keys = root.keys();
				// tastes is reset only after the JSON parses. If parsing fails, it keeps its
				// earlier value, and the null check below decides whether the grid gets an
				// adapter.
				this.activity.tastes = new ArrayList();
				while (keys.hasNext()) {
					ColorTag colorTag = new ColorTag();
					String key = keys.next().toString();
					JSONObject item = root
							.getJSONObject(key);
					colorTag.setId(item.getInt("ta_id"));
					colorTag.setName(item.getString("ta_name"));
					colorTag.setColor(item.getString("ta_color"));
					this.activity.tastes.add(colorTag);
				}
			} catch (DataException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (this.activity.tastes != null) {
				// Sorting by id gives the grid a fixed order whatever order the JSON keys were
				// iterated in.
				Collections.sort(this.activity.tastes,
						new TasteIdComparator(this));
				this.activity.categoryGrid
						.setAdapter(new ColorTagAdapter(this.activity,
								this.activity.tastes));
			}
		} else if ("IOError".equals(res)) {
			// "error" and null results reach neither branch and leave the progress bar showing.
			this.activity.progressBar.setVisibility(View.GONE);
			this.activity.emptyLayout.setVisibility(View.VISIBLE);
			this.activity.emptyText.setText(R.string.refresh_text_two);
			return;
		}
	}
}
