/*
 * Loads the newest-comics list in the background and shows it on the update screen. fetchUpdates
 * stores the raw body in response. onPostExecute parses every entry into a BookInfo in a fresh
 * allItems, sorts it by popularity and hands loadedItems to a new UpdateAdapter. On every status
 * it also ends a pull-down refresh marked by isLoading, which UpdateRefreshRunnable sets.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import cn.zalbevex.adapter.UpdateAdapter;
import cn.zalbevex.bean.BookInfo;
import cn.zalbevex.exception.DownloadException;
import cn.zalbevex.util.AppParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

final class UpdateLoadTask extends AsyncTask
{
	final ClassifyUpdateActivity activity;
	private String response;

	private UpdateLoadTask(ClassifyUpdateActivity classifyupdateactivity)
	{
		activity = classifyupdateactivity;
	}

	UpdateLoadTask(ClassifyUpdateActivity classifyupdateactivity, byte b)
	{
		this(classifyupdateactivity);
	}

	/**
	 * Returns "success", "error", or "IOError". The two print-only exceptions leave it null, and
	 * onPostExecute then only ends a pending refresh.
	 */
	private String fetchUpdates()
	{
		String status = null;
		try
		{
			response = HttpUtil.requestString("http://www.comics.example/api/comic_api/cartoon_list.php?type=new", AppParams.buildCommonParams(activity), 2, null);
			if (response != null)
				status = "success";
			else
				status = "error";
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
			status = "IOError";
		}
		return status;
	}

	protected final Object doInBackground(Object params[])
	{
		return fetchUpdates();
	}

	protected final void onPostExecute(Object obj)
	{
		String status;
		status = (String)obj;
		super.onPostExecute(status);
		if ("success".equals(status))
		{
			// The progress bar is hidden and the list shown before parsing, so both change even
			// when parsing fails.
			activity.allItems = new ArrayList();
			activity.progressBar.setVisibility(View.GONE);
			activity.listView.setVisibility(View.VISIBLE);
			try
			{
				JSONObject jsonData = JsonParser.parseResponse(response);
				Iterator iterator = jsonData.keys();
				while (iterator.hasNext())
				{
					JSONObject object = jsonData.getJSONObject(iterator.next().toString());
					BookInfo cartoon = new BookInfo();
					// Fields land under other names: c_name in url, frontcover_small in
					// description, new_chapter in date, update_time in author, popularity in
					// edition and collection in summary. The comparator reads popularity back from
					// edition.
					cartoon.setIndex(object.getInt("c_id"));
					cartoon.setUrl(object.getString("c_name"));
					cartoon.setDescription(object.getString("frontcover_small"));
					cartoon.setDate(object.getString("new_chapter"));
					cartoon.setAuthor(object.getString("update_time"));
					cartoon.setEdition(object.getString("popularity"));
					cartoon.setSummary(object.getString("collection"));
					activity.allItems.add(cartoon);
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
			// With no item read, the adapter is left as it was; the isLoading block at the end
			// still closes a pending refresh.
			if (activity.allItems.size() > 0)
			{
				// The sort runs outside the try, so a popularity value that is not an integer
				// escapes onPostExecute as NumberFormatException.
				Collections.sort(activity.allItems, new UpdatePopularityComparator(this));
				activity.loadedItems = new ArrayList();
				// With 10 or fewer items, loadedItems is the same list object as allItems. With
				// more, the adapter starts on the first ten and load-more is enabled.
				if (activity.allItems.size() <= 10)
				{
					activity.loadedItems = activity.allItems;
				} else {
					activity.addNextPage();
					activity.pullDownListView.setLoadMoreEnabled(true);
				}
				activity.adapter = new UpdateAdapter(activity, activity.loadedItems);
				activity.listView.setAdapter(activity.adapter);
				// This block clears isLoading, so the one at the end skips. For more than ten
				// items it enables load-more again after onRefreshComplete.
				if (activity.isLoading)
				{
					activity.pullDownListView.onRefreshComplete();
					activity.isLoading = false;
					if (activity.allItems.size() > 10)
						activity.pullDownListView.setLoadMoreEnabled(true);
				}
			}
		}
		else if ("IOError".equals(status) || "error".equals(status))
		{
			// Unlike the other loaders here, a null body ("error") also shows the no-network
			// layout.
			activity.progressBar.setVisibility(View.GONE);
			activity.noNetworkLayout.setVisibility(View.VISIBLE);
			activity.noNetworkText.setText(R.string.refresh_text_two);
		}
		// Runs for every status, null included, so a pulled refresh always ends.
		if (activity.isLoading)
		{
			activity.pullDownListView.onRefreshComplete();
			activity.isLoading = false;
		}
	}
}
