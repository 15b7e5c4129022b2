/*
 * Fetches reading labels for ReadLabelActivity off the UI thread and fills its label grid. The
 * background step sends the user's year and sex to the label API, keeps the raw JSON in
 * responseJson and returns a status string. onPostExecute, on the UI thread, branches on that
 * status. On success, each JSON entry becomes a Label in activity.labels and a LabelAdapter is
 * attached to gridView. On an I/O failure, the empty layout with the retry text is shown.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import cn.zalbevex.bean.Label;
import cn.zalbevex.exception.DataException;
import cn.zalbevex.util.ApiParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class LabelLoadTask extends AsyncTask {

	final ReadLabelActivity activity;
	private String responseJson = null;

	private LabelLoadTask(ReadLabelActivity activity) {
		this.activity = activity;
	}

	LabelLoadTask(ReadLabelActivity activity, byte ignored) {
		this(activity);
	}

	/**
	 * Returns "success" when the request produced a body, "error" when it returned null, and
	 * "IOError" on an I/O failure. It returns null when building the parameters or the protocol
	 * step threw, and onPostExecute then changes nothing on screen.
	 */
	private String loadLabels() {
		String res = null;

		try {
			ArrayList params = ApiParams.create(this.activity);
			// Missing profile fields are sent as empty strings rather than left out, so the
			// request always carries year and sex.
			String year = "";
			if (this.activity.userProfile.getYear() != null) {
				year = this.activity.userProfile.getYear();
			}
			String sex = "";
			if (this.activity.userProfile.getSex() != null) {
				sex = this.activity.userProfile.getSex();
			}
			params.add(new BasicNameValuePair("year", year));
			params.add(new BasicNameValuePair("sex", sex));
			params.add(new BasicNameValuePair("user", "0"));

			this.responseJson = HttpUtil.requestString("http://www.app.example/api/app_api/label_api.php?", params, 1, null);
			Log.v("MY_TAG", "ReadLabel json = " + this.responseJson);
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
		return loadLabels();
	}

	protected final void onPostExecute(Object obj) {
		String res = (String) obj;
		super.onPostExecute(res);
		if ("success".equals(res)) {
			this.activity.progressBar.setVisibility(View.GONE);
			ReadLabelActivity.access$3300(this.activity);
			this.activity.gridView.setVisibility(View.VISIBLE);
			// The JSON is parsed only now on the UI thread, from the responseJson field that the
			// background step filled in before returning.
			try {
				JSONObject root = JsonParser.parse(this.responseJson);
				Iterator keys = root.keys();
				// labels is replaced only after the JSON parses. A parse failure therefore keeps
				// its earlier value, while a failure inside the loop keeps the entries read so
				// far.
				this.activity.labels = new ArrayList();
				while (keys.hasNext()) {
					String key = keys.next().toString();
					JSONObject item = root.getJSONObject(key);
					Label label = new Label();
					label.setName(item.getString("lb_name"));
					label.setId(item.getInt("lb_id"));
					this.activity.labels.add(label);
				}
			} catch (DataException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// An adapter is attached even for a partial list; this check is false only when
			// parsing failed before labels was ever assigned.
			if (this.activity.labels != null) {
				this.activity.labelWorker = new LabelAdapter(this.activity, (byte) 0);
				this.activity.gridView.setAdapter(this.activity.labelWorker);
			}
		} else if ("IOError".equals(res)) {
			// "error" and null results reach neither branch, so they leave the screen as it was.
			this.activity.progressBar.setVisibility(View.GONE);
			this.activity.emptyLayout.setVisibility(View.VISIBLE);
			this.activity.emptyText.setText(R.string.refresh_text_two);
			return;
		}
	}
}
