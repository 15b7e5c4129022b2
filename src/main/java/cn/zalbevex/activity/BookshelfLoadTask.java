/*
 * Calls the comic API for the bookshelf in one of two modes picked by activity.deleting: it either
 * fetches the user's collection or deletes the ids held in deleteIds. request builds the base
 * parameters plus user or guest identity on the worker thread and keeps the reply in response.
 * onPostExecute then either confirms the delete and refreshes the list, or parses the collection
 * into bookItems with matching selectedFlags, sorts it and installs a new ShelfAdapter.
 */
package cn.zalbevex.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.zalbevex.R;
import cn.zalbevex.adapter.ShelfAdapter;
import cn.zalbevex.bean.CartoonBean;
import cn.zalbevex.bean.UserInfo;
import cn.zalbevex.exception.DataException;
import cn.zalbevex.util.ApiParams;
import cn.zalbevex.util.HttpUtil;
import cn.zalbevex.util.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class BookshelfLoadTask extends AsyncTask {

	BookshelfLoadTask(BookshelfActivity activity) {
		this.activity = activity;
	}

	final BookshelfActivity activity;
	/**
	 * Raw reply, set in request and read only after a success status.
	 */
	private String response;

	@Override
	protected final Object doInBackground(Object... params) {
		return request();
	}

	@Override
	protected final void onPostExecute(Object s) {
		super.onPostExecute((String) s);
		if ("success".equals(s)) {
			// deleting must keep the same value between request and here, because it chooses both
			// the URL and how the reply is read.
			if (activity.deleting) {
				// A leading byte order mark is stripped so that JSONObject can parse the body.
				if (response.startsWith("\uFEFF")) {
					response = response.substring(1);
				}
				try {
					JSONObject object = new JSONObject(response);
					String status = object.getString("status");
					if ("1".equals(status)) {
						Toast.makeText(activity, "删除成功", Toast.LENGTH_LONG).show();
						// After a status 1 delete, the flags are rebuilt all false, one for each
						// current bookItems entry, so 4 items give 4 flags and the adapter's lists
						// stay the same length.
						activity.selectedFlags = new ArrayList();
						for (int i = 0; i < activity.bookItems.size(); i++) {
							activity.selectedFlags.add(false);
						}
						activity.shelfAdapter.updateData(activity.bookItems,
								activity.selectedFlags);
						activity.refreshAfterDelete();
						activity.app.setFlag(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					activity.progressBar.setVisibility(View.GONE);
					activity.historyList.setVisibility(View.VISIBLE);
					// The reply is an object whose values are comic records; each record becomes a
					// CartoonBean and a false flag, appended in the same order.
					JSONObject object = JsonParser.parse(response);
					Iterator iterator = object.keys();
					// Both lists are replaced before the loop, so a parse error partway through
					// leaves only the entries read up to that point.
					activity.bookItems = new ArrayList();
					activity.selectedFlags = new ArrayList();
					while (iterator.hasNext()) {
						JSONObject item = object.getJSONObject(iterator.next().toString());
						CartoonBean cartoon = new CartoonBean();
						cartoon.setCartoonId(item.getInt("c_id"));
						cartoon.setCartoonName(item.getString("c_name"));
						cartoon.setCoverSmall(item.getString("frontcover_small"));
						cartoon.setAuthorName(item.getString("author_name"));
						cartoon.setCollectId(item.getString("id"));
						activity.bookItems.add(cartoon);
						activity.selectedFlags.add(false);
					}
				} catch (DataException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// bookItems can still be null here only if parsing threw before the lists were
				// created and no earlier list existed.
				if (activity.bookItems != null) {
					// Sorting reorders bookItems but not selectedFlags, which is harmless here
					// because every flag is false.
					Collections.sort(activity.bookItems, new BookListComparator(this));
					activity.shelfAdapter = new ShelfAdapter(activity,
							activity.bookItems);
					activity.historyList.setAdapter(activity.shelfAdapter);
				}
			}
		} else if ("IOError".equals(s)) {
			// On an I/O failure the spinner is replaced by the error layout with the network
			// message.
			activity.progressBar.setVisibility(View.GONE);
			activity.errorLayout.setVisibility(View.VISIBLE);
			activity.errorText
					.setText(R.string.msg_internet_unhelpful);
		}
	}

	/**
	 * Returns success or error depending on whether a body arrived, IOError on an I/O failure, and
	 * null after the other caught exceptions.
	 */
	private String request() {
		String status = null;
		try {
			ArrayList headers = ApiParams.getBaseParams(activity);
			UserInfo user = activity.userDao.getUser();
			// A signed-in user sends their uid and name; a guest sends u_id 0 and the guest id
			// from userDao.
			if (user != null) {
				headers.add(new BasicNameValuePair("u_id", String
						.valueOf(user.getUid())));
				headers.add(new BasicNameValuePair("user_name", user.getUserName()));
			} else {
				headers.add(new BasicNameValuePair("u_id", "0"));
				headers.add(new BasicNameValuePair("user_name",
						activity.userDao.getGuestId()));
				Log.v("MY_TAG", "bookshelf guest_id = " + activity.userDao.getGuestId());
			}
			String url = "http://www.comics.example/api/comic_api/cartoon_list.php?type=collec";
			// Delete mode switches to the collection endpoint and sends deleteIds, in its toString
			// form, as collec_id.
			if (activity.deleting) {
				url = "http://www.comics.example/api/comic_api/collection_api.php";
				headers.add(new BasicNameValuePair("operate", "del"));
				headers.add(new BasicNameValuePair("collec_id",
						activity.deleteIds.toString()));
			}
			response = HttpUtil.request(url,
					headers, 2, null);
			Log.v("MY_TAG", "bookshelf json = " + response);
			if (response != null) {
				status = "success";
			} else {
				status = "error";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			status = "IOError";
		}
		return status;
	}

}
