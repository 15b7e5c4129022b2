/*
 * Fetches the featured-author data in the background and fills the author screen with it.
 * doInBackground stores the raw body in response and returns a status string. onPostExecute, which
 * AsyncTask runs on the UI thread after that, parses the body into the activity's three author
 * slots. It also adds one map per recognised author to activity.authors and wakes whatever waits
 * on activity.loaderThread.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

final class AuthorLoadTask extends AsyncTask
{
	final ClassifyAuthorActivity activity;
	private String response;

	private AuthorLoadTask(ClassifyAuthorActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; this package-level overload only forwards to the private
	 * constructor.
	 */
	AuthorLoadTask(ClassifyAuthorActivity activity, byte b)
	{
		this(activity);
	}

	/**
	 * Gives "success" for a non-null body, "error" for null, "IOError" on an IOException, and null
	 * when NameNotFoundException or ClientProtocolException is caught. ClientProtocolException
	 * extends IOException, so its catch must stay ahead of the IOException one or it would not
	 * compile.
	 */
	private String fetchAuthors()
	{
		String result = null;
		try
		{
			response = HttpUtil.requestString("http://www.comics.example/api/comic_api/honor_api.php", AppParams.buildCommonParams(activity), 2, null);
			if (response != null)
				result = "success";
			else
				result = "error";
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result = "IOError";
		}
		return result;
	}

	protected final Object doInBackground(Object[] params)
	{
		return fetchAuthors();
	}

	protected final void onPostExecute(Object params)
	{
		String status = (String)params;
		super.onPostExecute(status);
		// Only "success" and "IOError" change the screen; "error" and null leave it as it was,
		// progress bar included.
		if ("success".equals(status))
		{
			activity.progressBar.setVisibility(View.GONE);
			ClassifyAuthorActivity.clearProgressBar(activity);
			activity.scrollView.setVisibility(View.VISIBLE);
			if (response != null)
			{
				try
				{
					JSONObject jsonData = JsonParser.parseResponse(response);
					Iterator iterator = jsonData.keys();
					while (iterator.hasNext())
					{
						Map map = new HashMap();
						String type = iterator.next().toString();
						JSONObject authorData = jsonData.getJSONObject(type);
						String au_name = authorData.getString("au_name");
						// The profile text gets a fixed run of leading spaces before it is
						// displayed.
						String au_profile = "                      " + authorData.getString("au_profile");
						String au_pic = authorData.getString("au_pic");
						String au_id = authorData.getString("au_id");
						// The key picks the slot: "story" fills the first author, "moods" the
						// second, "proficiency" the third, and any other key adds nothing to
						// authors. The key also names the picture entry, e.g. {"story": pic,
						// "au_id": id}.
						if ("moods".equals(type))
						{
							activity.secondAuthorName.setText(au_name);
							activity.secondAuthorDesc.setText(au_profile);
							activity.secondAuthorId = au_id;
							map.put("moods", au_pic);
							map.put("au_id", au_id);
							activity.authors.add(map);
						}
						else if ("story".equals(type))
						{
							activity.firstAuthorName.setText(au_name);
							activity.firstAuthorDesc.setText(au_profile);
							map.put("story", au_pic);
							map.put("au_id", au_id);
							activity.firstAuthorId = au_id;
							activity.authors.add(map);
						}
						else if ("proficiency".equals(type))
						{
							activity.thirdAuthorName.setText(au_name);
							activity.thirdAuthorDesc.setText(au_profile);
							map.put("proficiency", au_pic);
							map.put("au_id", au_id);
							activity.thirdAuthorId = au_id;
							activity.authors.add(map);
						}
						// notify needs the monitor of loaderThread, hence the synchronized block;
						// it runs once per key, matched or not. A JSONException ends the loop with
						// the earlier slots already filled.
						synchronized (activity.loaderThread)
						{
							activity.loaderThread.notify();
						}
					}
				}
				catch (DownloadException e)
				{
					e.printStackTrace();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		else if ("IOError".equals(status))
		{
			//::::::断网,网络连接错误
			activity.progressBar.setVisibility(View.GONE);
			activity.contentLayout.setVisibility(View.VISIBLE);
			activity.emptyText.setText(R.string.refresh_text_two);
		}
	}
}
