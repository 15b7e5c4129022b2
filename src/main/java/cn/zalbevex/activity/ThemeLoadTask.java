/*
 * Loads the theme list in the background and shows it on the theme screen. fetchThemes stores the
 * raw body in response and returns a status. On success, onPostExecute parses each JSON entry into
 * a Label in a new activity.themes list, sorts it by index and attaches a new ThemeListAdapter.
 * After an IOException it shows the error layout instead.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.adapter.ThemeListAdapter;
import cn.zalbevex.bean.Label;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

final class ThemeLoadTask extends AsyncTask
{
	final ClassifyThemeActivity activity;
	private String response;

	private ThemeLoadTask(ClassifyThemeActivity activity)
	{
		this.activity = activity;
	}

	ThemeLoadTask(ClassifyThemeActivity activity, byte b)
	{
		this(activity);
	}

	private String fetchThemes()
	{
		// Starting at "error" means the two print-only catches also yield "error"; onPostExecute
		// ignores that status, so the progress bar stays up.
		String result = "error";
		String url = "http://www.comics.example/api/comic_api/cartoon_theme.php?type=theme";
		try
		{
			response = HttpUtil.requestString(url, AppParams.buildCommonParams(activity), 2, null);
			// The full response body is logged at verbose level.
			Log.v("MY_TAG", (new StringBuilder("JSON = ")).append(response).toString());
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
		return fetchThemes();
	}

	protected final void onPostExecute(Object result)
	{
		String status = (String)result;
		super.onPostExecute(status);
		if ("success".equals(status))
		{
			try
			{
				JSONObject jsonData = JsonParser.parseResponse(response);
				// themes is replaced before parsing, so a JSONException partway through keeps the
				// entries added so far.
				activity.themes = new ArrayList();
				for (Iterator iterator = jsonData.keys(); iterator.hasNext();)
				{
					JSONObject object = jsonData.getJSONObject(iterator.next().toString());
					Label theme = new Label();
					theme.setIndex(object.getInt("t_id"));
					theme.setName(object.getString("t_name"));
					theme.setCartoonList(object.getString("cartoon_list"));
					theme.setHits(object.getString("t_hits"));
					// The t_pic value is stored through setDesc.
					theme.setDesc(object.getString("t_pic"));
					activity.themes.add(theme);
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
			// The list is shown even if parsing failed. An adapter is only set when at least one
			// theme was read, so an empty result leaves the list without a new adapter.
			activity.progressBar.setVisibility(View.GONE);
			ClassifyThemeActivity.clearProgressBar(activity);
			activity.themeList.setVisibility(View.VISIBLE);
			if (activity.themes != null && activity.themes.size() > 0)
			{
				Collections.sort(activity.themes, new ThemeIdComparator(this));
				activity.themeAdapter = new ThemeListAdapter(activity, activity.themes);
				activity.themeList.setAdapter(activity.themeAdapter);
			}
		}
		else if ("IOError".equals(status))
		{
			activity.progressBar.setVisibility(View.GONE);
			activity.errorLayout.setVisibility(View.VISIBLE);
			activity.errorText.setText(R.string.refresh_text_two);
		}
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
